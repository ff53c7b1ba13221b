/*
 * Shows a campaign message as a card that slides down from the top of the screen. The card can be
 * dragged up to close or tapped to open, and it slides away on its own four seconds after
 * appearing. onViewCreated fills in the title, text, colors and an optional downloaded image,
 * parks the window above the screen, then calls slideInAndMarkShown. Handler message 1000 is the
 * auto-dismiss signal: SlideInEndListener schedules it after the slide-in, and a touch, a pause or
 * the back key cancels it. Drag, tap and timer closes all go through slideOutAndDismiss.
 */
package com.belnovex.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.belnovex.android.ananti.BelnoVexManager;
import com.belnovex.android.ananti.FPLogger;
import com.belnovex.android.ananti.FPUtility;
import com.belnovex.android.ananti.NetworkUtility;
import com.belnovex.android.ananti.ResourceIds;
import com.belnovex.android.ananti.interfaces.OnCampaignClickListener;

import org.json.JSONObject;

public class FPPushStylePopup extends DialogFragment {
	
	public final String logTag = getClass().getSimpleName();
	public OnCampaignClickListener campaignListener;
	/**
	 * Message 1000 clears anything else still queued, then slides the popup out.
	 */
	public final Handler handler = new Handler (Looper.getMainLooper()) { // 4초 뒤 사라지게 하기 위한 핸들러
		@Override
		public void handleMessage (Message message) {
			super.handleMessage (message);
			
			switch (message.what) {
				case 1000:
					handler.removeCallbacksAndMessages (null);
					slideOutAndDismiss();
					break;
			}
		}
	};
	public CardView cardView;
	/**
	 * Fraction of the card height dragged upward in the current gesture; above 0.3 on release, the
	 * popup closes.
	 */
	public float dragProgress;
	/**
	 * Card Y minus the finger's raw Y at touch-down, so the window follows the finger without
	 * jumping.
	 */
	public float dragOffset;
	/**
	 * True when an auto-dismiss was pending at pause time.
	 */
	public boolean hidePending;
	
	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		
		// 타이틀 제거
		dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
		// 최상위에서 클릭 이벤트 텀
		dialog.getWindow().setFlags (
			WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
			WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		
		// With no dimming and a transparent window, only the card shows, pinned to the top by
		// gravity.
		dialog.getWindow().clearFlags (WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT)); // 배경 투명
		dialog.getWindow().setGravity (Gravity.TOP);
		
		return dialog;
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate (ResourceIds.layout.fp_push_style_layout, container, false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// A pending auto-dismiss is dropped on pause and scheduled again on resume.
		hidePending = handler.hasMessages (1000);
		handler.removeCallbacksAndMessages (null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The delay restarts at the full four seconds, not at the time that was left.
		if (hidePending) handler.sendEmptyMessageDelayed (1000, 1000 * 4);
		
		// The window spans the full device width, while the card inside it is capped at 1080 in
		// onViewCreated.
		Window window = getDialog().getWindow();
		window.setLayout (	// 사이즈 조절
			FPUtility.getInstance().getDeviceWidth (getActivity()),
			ViewGroup.LayoutParams.WRAP_CONTENT
		);
	}
	
	@Override
	public void onViewCreated (View view, Bundle savedInstanceState) {
		getDialog().setOnKeyListener (new DialogInterface.OnKeyListener() { // 백버튼 눌렀을 때
			@Override
			public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event) {
				// Clears any scheduled close and sends message 1000 at once to slide out, besides
				// calling dismiss directly. Returning false leaves the key event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					handler.removeMessages (1000);
					handler.sendEmptyMessage (1000);
					dismiss();
				}
				
				return false;
			}
		});
		
		cardView = view.findViewById (ResourceIds.id.container);
		TextView txtvTitle = view.findViewById (ResourceIds.id.txtv_title);
		TextView txtvMessage = view.findViewById (ResourceIds.id.txtv_message);
		ImageView imgvImage = view.findViewById (ResourceIds.id.imgv_image);
		
		// Being clickable makes the card take the down event. The touch listener returns false, so
		// it needs this to get the move and up events that follow.
		cardView.setClickable (true);
		cardView.setOnTouchListener (touchListener);
		
		if (getArguments() != null) {
			// 뷰 사이즈 적용
			int width = FPUtility.getInstance().getDeviceWidth (getActivity());
			
			if (width > 1080) {
				FPLogger.e (logTag, "Device Width 최대치를 초과하여 강제 1080로 변경 : 1080");
				width = 1080;
			}
			
			cardView.getLayoutParams().width = width;
			
			String fontColor = getArguments().getString ("m_fontcolor");
			String bgColor = getArguments().getString ("m_bgcolor");
			String imgLink = getArguments().getString ("m_img_link");
			String title = FPUtility.with (getContext()).formatText (getArguments().getString ("m_title"));
			String message = FPUtility.with (getContext()).formatText (getArguments().getString ("m_msg"));
			
			txtvTitle.setText (title);
			txtvMessage.setText (message);
			
			// Colors must be strings Color.parseColor accepts, such as #RRGGBB; empty or missing
			// ones keep the layout's colors.
			if (!TextUtils.isEmpty (fontColor)) {
				txtvTitle.setTextColor (Color.parseColor (fontColor));
				txtvMessage.setTextColor (Color.parseColor (fontColor));
			}
			
			if (!TextUtils.isEmpty (bgColor)) {
				cardView.setCardBackgroundColor (Color.parseColor (bgColor));
			}
			
			// Posted so the card has its measured height. Moving by that height plus the status
			// bar puts the whole window above the screen with no animation.
			cardView.post (new Runnable() {
				@Override
				public void run() {
					getDecorView().animate().y (-(cardView.getHeight() + FPUtility.getInstance().getStatusBarHeight (getContext()))).setDuration (0).start();
				}
			});
			
			// slideInAndMarkShown runs once on each branch: after the image arrives, after a
			// failed download with the image hidden, or at once when there is no link.
			if (!TextUtils.isEmpty (imgLink)) {
				BelnoVexManager.getInstance (getContext()).getAttachedImageURL (imgLink, new NetworkUtility.NetworkBitmapListener() {
					@Override
					public void onComplete (String title, String contents, Bitmap sender) {
						int srcWidth = sender.getWidth();
						int srcHeight = sender.getHeight();
						
						if (srcWidth >= 160) {
							// 기준이미지가 이보다 작으면 원본 사이즈유지
							// 최대넓이 : 160px
							int targetWidth = 160;
							float ratio = targetWidth / (float) srcWidth;
							int targetHeight = (int) (srcHeight * ratio);
							// Example: a 640x480 image gives ratio 0.25 and becomes 160x120; a
							// 100x80 image keeps its size.
							sender = Bitmap.createScaledBitmap (sender, targetWidth, targetHeight, true);
						}
						
						imgvImage.setImageBitmap (sender);
						slideInAndMarkShown();
					}
					
					@Override
					public void onError (String code, String message) {
						imgvImage.setVisibility (View.GONE);
						slideInAndMarkShown();
					}
				});
			} else {
				imgvImage.setVisibility (View.GONE);
				slideInAndMarkShown();
			}
		}
	}
	
	public final View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch (View view, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					dragOffset = view.getY() - event.getRawY();
					// A touch cancels the pending auto-dismiss.
					handler.removeCallbacksAndMessages (null);
					break;
				case MotionEvent.ACTION_MOVE:
					// Example: with the card starting at Y 0 and the finger moved 80 px up on a
					// 200 px card, y is -80 and dragProgress 0.4. Downward drags are clamped to 0,
					// so the card never moves below its resting place.
					float y = event.getRawY() + dragOffset;
					dragProgress = Math.abs (y / view.getHeight());
					
					if (y > 0) {
						y = 0;
						dragProgress = 0;
					}
					
					getDecorView().animate().y (y).setDuration (0).start();
					break;
				case MotionEvent.ACTION_UP:
					// A release past 30 percent closes the popup; anything less, a plain tap
					// included, counts as a click.
					if (Math.abs (dragProgress) > 0.3) {
						handler.removeCallbacksAndMessages (null);
						slideOutAndDismiss();
					} else {
						// The window moves back toward its resting spot. If a listener is set, the
						// message is saved, reported with checkCampaignMessage and passed to
						// onClick. The popup then slides out either way.
						getDecorView().animate().y (-FPUtility.getInstance().getStatusBarHeight (getContext())).setDuration (200).start();
						
						if (campaignListener != null) {
							if (getArguments() != null) {
								FPUtility.getInstance().saveMessageIdx (getArguments().getString ("m_idx"));
								BelnoVexManager.getInstance (getContext()).checkCampaignMessage (
									getArguments().getString ("c_idx"),
									getArguments().getString ("m_idx"),
									new NetworkUtility.ObjectListener() {
										@Override
										public void onComplete (String code, String message, JSONObject object) {
										
										}
										
										@Override
										public void onError (String code, String message) {
										
										}
									});
							}
							
							JSONObject campaignData = FPUtility.getInstance().bundleToJson (getArguments());
							campaignListener.onClick (campaignData);
						}
						
						slideOutAndDismiss();
					}
					
					break;
			}
			
			return false;
		}
	};
	
	/**
	 * Moves the window back above the screen over 300 ms, with SlideOutEndListener attached to the
	 * animator for the end of the move.
	 */
	public final void slideOutAndDismiss() {
		getDecorView().animate().y (-(cardView.getHeight() + FPUtility.getInstance().getStatusBarHeight (getContext())))
			.setDuration (300)
			.setListener (new SlideOutEndListener (this))
			.start();
	}
	
	/**
	 * Animations move the dialog window's decor view, so the whole popup moves, not just the card.
	 */
	public final View getDecorView() {
		return getDialog().getWindow().getDecorView();
	}
	
	public void setCampaignListener (OnCampaignClickListener listener) {
		campaignListener = listener;
	}
	
	// 슬라이드 인 애니메이션 종료 시 자동 닫힘 예약
	public final void slideInAndMarkShown() {
		// Reports the display and calls saveMessageIdx on each call. It is only called from inside the
		// non-null-arguments block, which the getArguments read below relies on.
		// Posted behind the move that first places the card above the screen, so that move cannot
		// cancel the slide-in.
		cardView.post (new Runnable() {
			@Override
			public void run() {
				getDecorView().animate().y (0).setDuration (300)
					.setListener (new SlideInEndListener (FPPushStylePopup.this))
					.start();
			}
		});
		
		if (getArguments() != null) {
			// Reports the display with requestMessageList; the outcome is ignored.
			BelnoVexManager.getInstance (getContext()).requestMessageList (
				getArguments().getString ("c_idx"),
				getArguments().getString ("m_idx"),
				new NetworkUtility.ObjectListener() {
					@Override
					public void onComplete (String code, String message, JSONObject object) {
					
					}
					
					@Override
					public void onError (String code, String message) {
					
					}
				});
		}
		
		FPUtility.getInstance().saveMessageIdx (getArguments().getString ("m_idx"));
	}
	
}
