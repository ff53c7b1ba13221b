/*
 * Shows a campaign image in a dialog fragment sized to the screen, and turns taps on its close,
 * not-today and image views into listener callbacks. The caller must pass the bitmap with setImage
 * and the campaign fields as arguments before the view is created. onViewCreated then picks the
 * banner or list container from vmode. It scales the bitmap at once in portrait, or through
 * fitImageToWindow after layout in other orientations, and reports the display with
 * requestMessageList. Every tap ends in onClick, which dismisses the dialog.
 */
package com.belnovex.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.ImageView;

import com.belnovex.android.ananti.BelnoVexManager;
import com.belnovex.android.ananti.FPLogger;
import com.belnovex.android.ananti.FPUtility;
import com.belnovex.android.ananti.NetworkUtility;
import com.belnovex.android.ananti.ResourceIds;
import com.belnovex.android.ananti.interfaces.OnCampaignClickListener;

import org.json.JSONObject;

import androidx.fragment.app.DialogFragment;

public class FPModalStylePopup extends DialogFragment implements
	View.OnClickListener {
	
	public final String logTag = getClass().getSimpleName();
	/**
	 * Replaced by a scaled copy while the view is sized, so after that it holds the instance from
	 * setImage only when no scaling was needed.
	 */
	public Bitmap bitmap;
	public ImageView imageView;
	public View bannerContainer;
	public View listContainer;
	/**
	 * Optional; each callback is skipped while it is null.
	 */
	public OnCampaignClickListener campaignListener;
	
	public void setImage (Bitmap aBitmap) {
		bitmap = aBitmap;
	}
	
	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setOnShowListener (new DialogInterface.OnShowListener() {
			@Override
			public void onShow (DialogInterface dialogInterface) {
			}
		});
		
		return dialog;
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate (ResourceIds.layout.fp_modal_style_layout, container, false);
	}
	
	@Override
	public void onViewCreated (View view, Bundle savedInstanceState) {
		View txtvTodayClose = view.findViewById (ResourceIds.id.txtv_today_close);
		View imgvClose = view.findViewById (ResourceIds.id.imgv_close);
		View btnTodayClose = view.findViewById (ResourceIds.id.btn_today_close);
		View btnClose = view.findViewById (ResourceIds.id.btn_close);
		bannerContainer = view.findViewById (ResourceIds.id.rl_container);
		listContainer = view.findViewById (ResourceIds.id.ll_container);
		imageView = view.findViewById (ResourceIds.id.imgv_image);
		
		txtvTodayClose.setOnClickListener (this);
		imgvClose.setOnClickListener (this);
		btnTodayClose.setOnClickListener (this);
		btnClose.setOnClickListener (this);
		
		imageView.setOnClickListener (this);
		
		imageView.setOutlineProvider (new ViewOutlineProvider() {
			@Override
			public void getOutline (View view, Outline outline) {
				int cornerRadius = (int) getContext().getResources().getDimension (ResourceIds.dimen.fp_24dp);
				int left = 0;
				int top = 0;
				int right = view.getWidth();
				int bottom = view.getHeight() + cornerRadius; // 하단 라운딩이 안생기기 위해 더함
				outline.setRoundRect (left, top, right, bottom, cornerRadius);
			}
		});
		
		// Without clipping, the outline only shapes shadows; clipping is what cuts the image to
		// the rounded top corners.
		imageView.setClipToOutline (true);
		
		if (getArguments() != null) {
			// vmode "ba" in any letter case shows the banner container; any other value, a missing
			// one included, shows the list container.
			if ("ba".equalsIgnoreCase(getArguments().getString("vmode"))) {
				bannerContainer.setVisibility (View.VISIBLE);
			} else {
				listContainer.setVisibility (View.VISIBLE);
			}
			
			// Portrait sizes from the device width at once. Other orientations wait for layout,
			// because fitImageToWindow needs the banner container's measured height.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				int width = FPUtility.getInstance().getDeviceWidth (getActivity());
				
				// Widths of 1080 and above are capped at 1080, so the image is never wider than
				// that.
				if (width >= 1080) {
					FPLogger.e (logTag, "Device Width 최대치를 초과하여 강제 1080로 변경 : 1080");
					width = 1080;
				}
				
				// Scales both sides by one rate to keep the aspect ratio: a 1080x1620 bitmap on a
				// 720-wide screen gives rate 0.667 and about 720x1080.
				if (width != bitmap.getWidth()) {
					float rate = (float) width / (float) bitmap.getWidth();
					bitmap = Bitmap.createScaledBitmap (bitmap, (int) (bitmap.getWidth() * rate), (int) (bitmap.getHeight() * rate), true);
				}
				
				// 이미지 높이 조절 계산
				int height = (width * bitmap.getHeight()) / bitmap.getWidth();
				
				// The height applies the scaled bitmap's aspect ratio to the target width. Both
				// containers get the bitmap width so the frame matches the image.
				imageView.getLayoutParams().width = bitmap.getWidth();
				imageView.getLayoutParams().height = height;
				bannerContainer.getLayoutParams().width = bitmap.getWidth();
				listContainer.getLayoutParams().width = bitmap.getWidth();
				imageView.setImageBitmap (bitmap);
			} else {
				if ("ba".equalsIgnoreCase(getArguments().getString("vmode"))) {
					bannerContainer.post (new Runnable() {
						@Override
						public void run() {
							// Banner mode takes the banner container's height off the usable
							// screen height; list mode takes off nothing.
							fitImageToWindow (bannerContainer.getHeight());
						}
					});
				} else {
					listContainer.post (new Runnable() {
						@Override
						public void run() {
							fitImageToWindow (0);
						}
					});
				}
			}
			
			if (getArguments() != null) {
				// Reports the shown message by c_idx and m_idx; both result callbacks are ignored.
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
					}
				);
			}
		}
	}
	
	/**
	 * Fits the bitmap to the usable window height minus bannerContainerHeight, then sizes the
	 * image view and both containers. It reads the activity and view sizes, so it must run on the
	 * main thread after layout, while the fragment is attached.
	 */
	public final void fitImageToWindow (int bannerContainerHeight) {
		int screenHeight = 0;
		
		WindowManager windowManager = getActivity().getWindowManager();
		
		if (windowManager != null) {
			// On API 30 and above, the height is the window bounds minus the status and navigation
			// bar insets, counted even while the bars are hidden. Older versions use the display's
			// heightPixels as is.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				WindowMetrics currentWindowMetrics = windowManager.getCurrentWindowMetrics();
				WindowInsets windowInsets = currentWindowMetrics.getWindowInsets();
				Insets safeInsets = windowInsets.getInsetsIgnoringVisibility (
					WindowInsets.Type.systemBars()
				);
				
				screenHeight =
					currentWindowMetrics.getBounds().height() - safeInsets.top - safeInsets.bottom;
			} else {
				DisplayMetrics displayMetrics = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics (displayMetrics);
				screenHeight = displayMetrics.heightPixels;
			}
		}
		
		screenHeight -= bannerContainerHeight;
		
		// Example: a usable height of 1000 with no banner and a 1000x2000 bitmap gives rate 0.5, a
		// 500x1000 bitmap and a 500x1000 image view.
		if (screenHeight != bitmap.getHeight()) {
			float rate = (float) screenHeight / (float) bitmap.getHeight();
			bitmap = Bitmap.createScaledBitmap (bitmap, (int) (bitmap.getWidth() * rate), (int) (bitmap.getHeight() * rate), true);
		}
		
		// Multiplies before dividing to lose less to integer division. After scaling, the bitmap
		// height is close to screenHeight, so this comes out near the bitmap width.
		imageView.getLayoutParams().width = bitmap.getWidth() * screenHeight / bitmap.getHeight();
		imageView.getLayoutParams().height = bitmap.getHeight();
		bannerContainer.getLayoutParams().width = bitmap.getWidth();
		listContainer.getLayoutParams().width = bitmap.getWidth();
		imageView.setImageBitmap (bitmap);
	}
	
	public void setCampaignListener (OnCampaignClickListener listener) {
		campaignListener = listener;
	}
	
	@Override
	public void onClick (View view) {
		// Built once from all fragment arguments and passed to whichever callback fires.
		JSONObject campaignData = FPUtility.getInstance().bundleToJson (getArguments());
		
		int id = view.getId();
		
		if (id == ResourceIds.id.txtv_today_close || id == ResourceIds.id.btn_today_close) {
			// "Today close" records the message through saveMessageIdx before the listener is told.
			FPUtility.getInstance().saveMessageIdx (getArguments().getString ("m_idx"));
			
			if (campaignListener != null) {
				campaignListener.onNotToday (campaignData);
			}
		} else if (id == ResourceIds.id.imgv_close || id == ResourceIds.id.btn_close) {
			if (campaignListener != null) {
				campaignListener.onClose (campaignData);
			}
		} else if (id == ResourceIds.id.imgv_image) {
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
					}
				);
			}
			
			if (campaignListener != null) {
				campaignListener.onClick (campaignData);
			}
		}
		
		// Runs for every tap. Only these five views have this listener, so each button and the
		// image closes the dialog.
		dismiss();
	}
	
}
