package decoration;

/**
 * The common base of the ui.view decorations.
 */
public abstract class DecorBase {
}
