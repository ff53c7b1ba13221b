/*
 * Animation listener for the main screen that tells the activity when an animation ends; start and
 * repeat events do nothing. The mode picks one of two end branches, and both call
 * onAnimationFinished, so any mode value gives the same visible effect.
 */
package app.bridge2;

import android.view.animation.Animation;

import com.torreren.magicapp.activity.MainActivity;

import java.util.Objects;

public final class MainAnimationListener implements Animation.AnimationListener
    {
        /**
         * The value 0 takes the first onAnimationEnd branch; any other value takes the default
         * branch.
         */
        public final int mode;
        public final MainActivity activity;

        public MainAnimationListener(MainActivity activity, int mode)
        {
            this.mode = mode;
            this.activity = activity;
        }

        // Unused per-mode hooks, all empty.
        private void skipAnimationStart(Animation animation)
        {
        }

        private void skipAnimationRepeat(Animation animation)
        {
        }

        private void skipAnimationEnd(Animation animation)
        {
        }

        private void skipAnimationUpdate(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            MainActivity activity = this.activity;
            switch(this.mode)
            {
            case 0:
                {
                    // Objects.toString is null-safe and its result is discarded, so a null
                    // animation does not throw here.
                    Objects.toString(animation);
                    activity.onAnimationFinished();
                    return;
                }
            default:
                {
                    // The static state is read but not used before the shared finish call.
                    int state = MainActivity.currentState;
                    activity.onAnimationFinished();
                    return;
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
            int mode = this.mode;
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
            int mode = this.mode;
        }

    }
