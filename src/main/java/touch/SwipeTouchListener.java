package touch;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.fragment.app.DialogFragment;

import web.ProgressWebDialogFragment;
import web.WebDialogFragment;

/**
 * A downward swipe on a web dialog (mode 1: WebDialogFragment, 2: ProgressWebDialogFragment): the dialog follows the
 * finger, and slides out when let go a quarter of its height down or flung down; else it goes back. A tap is left to
 * the view.
 */
public final class SwipeTouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object fragment;

    private float startY;
    private VelocityTracker tracker;

    public SwipeTouchListener(int mode, Object fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        View decor = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
        ViewConfiguration configuration = ViewConfiguration.get(view.getContext());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = event.getRawY();
            tracker = VelocityTracker.obtain();
        }
        if (tracker == null) return false;
        float moved = event.getRawY() - startY;
        boolean dragged = moved > configuration.getScaledTouchSlop();
        // The decor view moves with the finger, so the speed is taken on the screen's coordinates.
        MotionEvent onScreen = MotionEvent.obtain(event);
        onScreen.setLocation(event.getRawX(), event.getRawY());
        tracker.addMovement(onScreen);
        onScreen.recycle();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                decor.setTranslationY(Math.max(0, moved));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.computeCurrentVelocity(1000);
                boolean flung = dragged && tracker.getYVelocity() > configuration.getScaledMinimumFlingVelocity();
                tracker.recycle();
                tracker = null;
                if (moved > decor.getHeight() / 4f || flung) {
                    if (mode == 1) WebDialogFragment.slideOut((WebDialogFragment) fragment);
                    else ProgressWebDialogFragment.slideOut((ProgressWebDialogFragment) fragment);
                } else {
                    decor.animate().translationY(0).setDuration(150).start();
                }
                break;
        }
        return dragged;
    }
}
