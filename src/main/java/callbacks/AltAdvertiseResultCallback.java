package callbacks;

import android.animation.Animator;

import androidx.fragment.app.DialogFragment;

/** The end of a web dialog's slide-out (mode 9: WebDialogFragment, 10: ProgressWebDialogFragment) dismisses it. */
public final class AltAdvertiseResultCallback implements Animator.AnimatorListener {
    public final int mode;
    public final Object fragment;

    public AltAdvertiseResultCallback(int mode, Object fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ((DialogFragment) fragment).dismiss();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
