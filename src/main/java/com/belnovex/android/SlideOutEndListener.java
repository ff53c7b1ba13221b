/*
 * Ends a popup's slide-out. Only the end event is handled: the superclass call runs first, then
 * the popup is dismissed.
 */
package com.belnovex.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Dismisses the popup once the slide-out animation finishes.
 */
class SlideOutEndListener extends AnimatorListenerAdapter {
	public final FPPushStylePopup popup;

	public SlideOutEndListener (FPPushStylePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onAnimationEnd (Animator animation) {
		super.onAnimationEnd (animation);
		popup.dismiss();
	}
}
