package touch;

import android.view.MotionEvent;
import android.view.View;

/** A downward swipe on a web dialog (mode 1: WebDialogFragment, 2: ProgressWebDialogFragment). */
public final class SwipeTouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object fragment;

    public SwipeTouchListener(int mode, Object fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
