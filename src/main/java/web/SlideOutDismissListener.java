/*
 * Dismisses a web dialog once its slide-out animation ends.
 */
package web;

import android.animation.Animator;

import androidx.fragment.app.DialogFragment;

/** The end of a web dialog's slide-out (WebDialogFragment, ProgressWebDialogFragment) dismisses it. */
public final class SlideOutDismissListener implements Animator.AnimatorListener {
    public final DialogFragment fragment;

    public SlideOutDismissListener(DialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Dismissing at the end lets the slide finish before the dialog goes.
        fragment.dismiss();
    }

    /**
     * Android follows a cancel with onAnimationEnd, so a cancelled slide still dismisses.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
