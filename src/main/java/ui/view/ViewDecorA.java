/*
 * Adds only an empty public no-argument constructor to DecorBase.
 */
package ui.view;

import decoration.DecorBase;

public final class ViewDecorA extends DecorBase {

    public ViewDecorA() {}
}
