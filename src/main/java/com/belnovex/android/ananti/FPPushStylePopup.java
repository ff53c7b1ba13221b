/*
 * Shows a push message as a banner dialog that slides down from the top of the screen, then hides
 * itself after four seconds or when swiped up. onCreateDialog builds a transparent, untitled,
 * non-dimming window pinned to the top. onViewCreated fills the title, message, colours and
 * optional image from the fragment arguments, parks the window above the screen, and calls
 * slideInAndScheduleHide once the image has loaded or failed. The shared handler carries the
 * auto-hide message (what 1000), which touches, pause and resume cancel or re-arm. A tap reports
 * the click to the server and the campaign listener before the banner slides out.
 */
package com.belnovex.android.ananti;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.belnovex.android.ananti.interfaces.OnCampaignClickListener;

import org.json.JSONObject;

public class FPPushStylePopup extends DialogFragment {

    public final String tag = getClass().getSimpleName();
    /**
     * dragOffset is the gap between the card's y and the finger's raw y at touch-down;
     * dragProgress is how far the card has been dragged, as a fraction of its height.
     */
    public float dragOffset, dragProgress;
    public CardView container; // will be used for y calculations
    /**
     * Records whether an auto-hide was still queued at pause, so onResume knows whether to re-arm
     * it.
     */
    public boolean hidePending;

    /**
     * When null, a tap only slides the banner out and reports nothing.
     */
    public OnCampaignClickListener campaignListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Let touches outside the popup pass through to the windows behind it.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Top gravity, together with y animations on the decor view, is what moves the banner in
        // from above and back out.
        dialog.getWindow().setGravity(Gravity.TOP);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.layout.fp_push_style_layout, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Drops the pending auto-hide message, so the 4000 ms timer does not fire while the
        // fragment is paused; onResume schedules it again.
        hidePending = handler.hasMessages(1000);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A full 4000 ms starts again on resume, not the time that was left before the pause.
        if (hidePending) handler.sendEmptyMessageDelayed(1000, 4000);

        // The window spans the device width; its height wraps the card.
        getDialog().getWindow().setLayout(FPUtility.getInstance().getDeviceWidth(getActivity()), FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        getDialog().setOnKeyListener(new DialogKeyListener(this));

        container = view.findViewById(ResourceIds.id.container);
        TextView txtv_title = view.findViewById(ResourceIds.id.txtv_title);
        TextView txtv_message = view.findViewById(ResourceIds.id.txtv_message);
        ImageView imgv_image = view.findViewById(ResourceIds.id.imgv_image);

        container.setClickable(true);
        container.setOnTouchListener(touchListener);

        if (getArguments() != null) {

            // The card is capped at 1080 pixels wide: on a 1440-pixel device the card is 1080 wide
            // inside a full-width window.
            int widthPixels = FPUtility.getInstance().getDeviceWidth(getActivity());
            if(widthPixels > 1080) {
                FPLogger.e(tag, "Device Width 최대치를 초과하여 강제 1080로 변경 : " + 1080);
                widthPixels = 1080;
            }
            container.getLayoutParams().width = widthPixels;

            String m_fontcolor = getArguments().getString("m_fontcolor");
            String m_bgcolor = getArguments().getString("m_bgcolor");
            String m_img_link = getArguments().getString("m_img_link");
            String m_title = FPUtility.with(getContext()).formatText(getArguments().getString("m_title"));
            String m_msg = FPUtility.with(getContext()).formatText(getArguments().getString("m_msg"));

            txtv_title.setText(m_title);
            txtv_message.setText(m_msg);

            // A non-empty colour string that Color.parseColor cannot read throws
            // IllegalArgumentException here.
            if(!TextUtils.isEmpty(m_fontcolor)) {
                txtv_title.setTextColor(Color.parseColor(m_fontcolor));
                txtv_message.setTextColor(Color.parseColor(m_fontcolor));
            }

            if(!TextUtils.isEmpty(m_bgcolor)) {
                container.setCardBackgroundColor(Color.parseColor(m_bgcolor));
            }

            // Posted so the card has been measured first; the zero-length move parks the window
            // above the screen by card height plus status bar height.
            container.post(new Runnable() {
                @Override
                public void run() {
                    getRootView().animate().y(-(container.getHeight() + FPUtility.getInstance().getStatusBarHeight(getContext()))).setDuration(0).start();
                }
            });

            // Every path (image loaded, load failed, no link) ends in slideInAndScheduleHide, so
            // the banner appears even without an image.
            if (!TextUtils.isEmpty(m_img_link)) {
                BelnoVexManager.getInstance(getContext()).getAttachedImageURL(m_img_link, new NetworkUtility.NetworkBitmapListener() {
                    @Override
                    public void onComplete(String code, String message, Bitmap bitmap) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        Bitmap finalBitmap = bitmap;
                        // Images 160 px wide or wider are scaled to exactly 160 px wide with the
                        // same aspect ratio, so 400x300 becomes 160x120; narrower ones stay as
                        // they are.
                        if(width >= 160) {
                            int maxWidth = 160;
                            int maxHeight = (int)(height * ((float) maxWidth / width));
                            finalBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
                        }
                        imgv_image.setImageBitmap(finalBitmap);
                        slideInAndScheduleHide();
                    }

                    @Override
                    public void onError(String code, String message) {
                        imgv_image.setVisibility(View.GONE);
                        slideInAndScheduleHide();
                    }
                });
            } else {
                imgv_image.setVisibility(View.GONE);
                slideInAndScheduleHide();
            }
        }
    }

    public final View.OnTouchListener touchListener = new View.OnTouchListener() {

        @SuppressLint({"ClickableViewAccessibility", "Recycle"})
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Keeping the offset lets later moves follow the finger without the card
                    // jumping to it.
                    dragOffset = v.getY() - event.getRawY();
                    // A finger on the card cancels the auto-hide; every release then dismisses the
                    // banner itself.
                    handler.removeCallbacksAndMessages(null);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float newY = event.getRawY() + dragOffset;
                    // Example: on a 200-pixel card, newY of -80 gives a dragProgress of 0.4.
                    dragProgress = Math.abs(newY / v.getHeight());

                    // Dragging below the resting position clamps y and progress to 0, so the
                    // banner only moves upward.
                    if (newY > 0) {
                        newY = dragProgress = 0;
                    }
                    getRootView().animate().y(newY).setDuration(0).start();
                    break;
                case MotionEvent.ACTION_UP:
                    // A release past 30% of the height closes the banner without a click (0.4
                    // above); at 0.3 or less, even after a short drag, the release counts as a
                    // tap.
                    if (Math.abs(dragProgress) > 0.3) {
                        handler.removeCallbacksAndMessages(null);
                        slideOutAndDismiss();
                    } else {
                        getRootView().animate().y(-FPUtility.getInstance().getStatusBarHeight(getContext())).setDuration(200).start();
                        if(campaignListener != null) {
                            if(getArguments() != null) {
                                // The message index is saved and the server check sent before the
                                // listener receives the arguments as JSON.
                                FPUtility.getInstance().saveMessageIdx(getArguments().getString("m_idx"));
                                BelnoVexManager.getInstance(getContext()).checkCampaignMessage(getArguments().getString("c_idx"), getArguments().getString("m_idx"), new NetworkUtility.ObjectListener() {
                                    @Override
                                    public void onComplete(String code, String message, JSONObject object) {
                                        FPLogger.i("checkMsg onComplete", "code : " + code + " | " + "message : " + message);
                                    }

                                    @Override
                                    public void onError(String code, String message) {
                                        FPLogger.i("checkMsg onError", "code : " + code + " | " + "message : " + message);
                                    }
                                });
                            }

                            JSONObject jsonObject = FPUtility.getInstance().bundleToJson(getArguments());
                            campaignListener.onClick(jsonObject);
                        }
                        slideOutAndDismiss();
                    }
                    break;
            }
            // Returning false leaves the event to the clickable card's own handling.
            return false;
        }
    };

    /**
     * Bound to the main looper, so the hide animation runs on the UI thread; only what 1000 is
     * handled.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1000) {
                // Clearing the queue first means no second hide message can run after this one.
                handler.removeCallbacksAndMessages(null);
                slideOutAndDismiss();
            }
        }
    };

    public final void slideOutAndDismiss() {
        // dismiss is called only when the 300 ms slide-up ends, so the window leaves the screen
        // before it is removed.
        getRootView().animate().y(-(container.getHeight() + FPUtility.getInstance().getStatusBarHeight(getContext()))).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
            }
        }).start();
    }

    public final View getRootView() {
        // All movement animates the dialog window's decor view, not the card inside it.
        return getDialog().getWindow().getDecorView();
    }

    public final void slideInAndScheduleHide() {
        // Posted behind the move that first places the banner above the screen, so that move
        // cannot cancel the slide-in.
        container.post(new Runnable() {
            @Override
            public void run() {
                getRootView().animate().y(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The view's animator keeps its listener, so without clearing it each
                        // later drag move would fire this callback again and queue another hide.
                        getRootView().animate().setListener(null);
                        // The 4000 ms auto-hide is armed only after the banner is fully in view.
                        handler.sendEmptyMessageDelayed(1000, 4000);
                    }
                }).start();
            }
        });

        if(getArguments() != null) {
            // Reports the shown message to the server by campaign and message index; the results
            // are only logged.
            BelnoVexManager.getInstance(getContext()).requestMessageList(getArguments().getString("c_idx"), getArguments().getString("m_idx"), new NetworkUtility.ObjectListener() {
                @Override
                public void onComplete(String code, String message, JSONObject object) {
                    FPLogger.i("setReadMsg onComplete", "code : " + code + " | " + "message : " + message);
                }

                @Override
                public void onError(String code, String message) {
                    FPLogger.i("setReadMsg onError", "code : " + code + " | " + "message : " + message);
                }
            });
        }
        FPUtility.getInstance().saveMessageIdx(getArguments().getString("m_idx"));
    }

    /**
     * Must be set before the banner is tapped for the click to be reported.
     */
    public void setCampaignListener(OnCampaignClickListener campaignListener) {
        this.campaignListener = campaignListener;
    }
}
