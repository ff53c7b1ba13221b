/*
 * Finishes the push popup's slide-in: it clears itself from the decor animator so later moves do
 * not trigger it again, then schedules message 1000 for four seconds later.
 */
package com.belnovex.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SlideInEndListener extends AnimatorListenerAdapter {
	public final FPPushStylePopup popup;

	public SlideInEndListener (FPPushStylePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onAnimationEnd (Animator animation) {
		super.onAnimationEnd (animation);
		popup.getDecorView().animate().setListener (null);
		popup.handler.sendEmptyMessageDelayed (1000, 1000 * 4);
	}
}
