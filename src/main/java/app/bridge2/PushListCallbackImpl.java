/*
 * PushListCallback implementation that only keeps a reference to the push list activity and
 * declares no methods of its own.
 */
package app.bridge2;

import callback.PushListCallback;

import com.torreren.magicapp.activity.PushListActivity;

public final class PushListCallbackImpl
    implements PushListCallback
{

    public final PushListActivity activity;

    public PushListCallbackImpl(PushListActivity activity)
    {
        this.activity = activity;
    }
}
