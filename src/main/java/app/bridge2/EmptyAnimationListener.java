package app.bridge2;

import android.view.animation.Animation;

/**
 * Animation listener that ignores all callbacks.
 */
public final class EmptyAnimationListener implements Animation.AnimationListener {

    /**
     * Every callback is ignored and no state is held, so one instance can serve any number of
     * animations.
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        // No-op, intentional empty
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // No-op
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // No-op
    }
}
