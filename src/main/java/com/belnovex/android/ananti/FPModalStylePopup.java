/*
 * Shows a campaign image in a modal dialog with rounded top corners and one of two button layouts
 * chosen by the vmode argument: "ba", matched ignoring case, shows rlContainer, and any other
 * value shows llContainer. setImage and setCampaignListener must be called before showing, and the
 * arguments carry vmode, c_idx and m_idx. In portrait, onViewCreated scales the image to the
 * device width, capped at 1080. In landscape it posts a ModalPopupHeightTask to the visible
 * container, and fitImageToScreen scales the image to the usable window height less a margin. A
 * read report goes out through requestMessageList when the view is created, and every click closes
 * the dialog after notifying the listener.
 */
package com.belnovex.android.ananti;

import android.app.Activity;
import android.app.Dialog;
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

import com.belnovex.android.ananti.interfaces.OnCampaignClickListener;

import org.json.JSONObject;

import androidx.fragment.app.DialogFragment;

public class FPModalStylePopup extends DialogFragment implements View.OnClickListener {
    public final String tag = getClass().getSimpleName();

    /**
     * The views are kept as fields so fitImageToScreen can resize them after onViewCreated has
     * returned.
     */
    public View rlContainer;
    public View llContainer;
    public ImageView imageView;

    /**
     * Set by setImage before onViewCreated, then replaced by a scaled copy in onViewCreated or
     * fitImageToScreen.
     */
    public Bitmap image;
    public OnCampaignClickListener campaignListener;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fp_modal_style_layout, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // PopupShowListener is given this fragment and runs when the dialog is shown.
        dialog.setOnShowListener(new PopupShowListener(this));
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View txtvTodayClose = view.findViewById(R.id.txtv_today_close);
        View imgvClose = view.findViewById(R.id.imgv_close);
        View btnTodayClose = view.findViewById(R.id.btn_today_close);
        View btnClose = view.findViewById(R.id.btn_close);
        rlContainer = view.findViewById(R.id.rl_container);
        llContainer = view.findViewById(R.id.ll_container);
        imageView = view.findViewById(R.id.imgv_image);

        txtvTodayClose.setOnClickListener(this);
        imgvClose.setOnClickListener(this);
        btnTodayClose.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        imageView.setOnClickListener(this);

        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline extends curve pixels below the view, so once clipped only the top
                // two corners are rounded and the bottom edge stays square.
                int curve = (int) (getContext().getResources().getDimension(R.dimen.fp_24dp));
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + curve, curve);
            }
        });
        // Clipping to the outline is what makes the rounded corners visible on the image.
        imageView.setClipToOutline(true);


        if (getArguments() != null) {

            // Only the container that matches vmode is made visible here. Both containers later
            // get the same width.
            if ("ba".equalsIgnoreCase(getArguments().getString("vmode"))) {
                rlContainer.setVisibility(View.VISIBLE);
            } else {
                llContainer.setVisibility(View.VISIBLE);
            }

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                int deviceWidth = FPUtility.getInstance().getDeviceWidth(getActivity());

                // The cap uses >= here, while FPCenterPopup uses >; at exactly 1080 both give the
                // same width.
                if (deviceWidth >= 1080) {
                    FPLogger.e(tag, "Device Width 최대치를 초과하여 강제 1080로 변경 : 1080");
                    deviceWidth = 1080;
                }

                //Bitmap image의 width값이 다를경우 비율에 맞게 크기를 축소/확대
                if (deviceWidth != image.getWidth()) {
                    // Example: deviceWidth 1080 and a 720x960 bitmap give a ratio of 1.5,
                    // producing 1080x1440.
                    float ratio = (float) deviceWidth / (float) image.getWidth();
                    image = Bitmap.createScaledBitmap(
                        image,
                        (int) (image.getWidth() * ratio),
                        (int) (image.getHeight() * ratio),
                        true
                    );
                }

                //Device 최대 (또는 축소) 처리 width 값
                int height = image.getHeight() * deviceWidth / image.getWidth();
                // The bitmap is now about deviceWidth wide, so the view and both containers take
                // that width and height keeps the aspect ratio.
                imageView.getLayoutParams().width = image.getWidth();
                imageView.getLayoutParams().height = height;
                rlContainer.getLayoutParams().width = image.getWidth();
                llContainer.getLayoutParams().width = image.getWidth();
                imageView.setImageBitmap(image);
            } else {
                if ("ba".equalsIgnoreCase(getArguments().getString("vmode"))) {
                    // Landscape sizing is deferred by posting to the visible container: argument 0
                    // goes with rlContainer and 1 with llContainer.
                    rlContainer.post(new ModalPopupHeightTask(this, 0));
                } else {
                    llContainer.post(new ModalPopupHeightTask(this, 1));
                }
            }

            if (getArguments() != null) {
                // Reports the message as displayed; the reply is only logged.
                BelnoVexManager.getInstance(getContext()).requestMessageList(
                    getArguments().getString("c_idx"),
                    getArguments().getString("m_idx"),
                    new NetworkUtility.ObjectListener() {
                        @Override
                        public void onComplete(String code, String msg, JSONObject data) {
                            FPLogger.i("setReadMsg onComplete", "code : " + code + " | message : " + msg);
                        }

                        @Override
                        public void onError(String code, String msg) {
                            FPLogger.i("setReadMsg onError", "code : " + code + " | message : " + msg);
                        }
                    });
            }
        }
    }

    //Fit image to screen
    public final void fitImageToScreen(int marginPadding) {
        // baseHeight stays 0 when the activity has no WindowManager.
        int baseHeight = 0;

        FPUtility.getInstance();
        Activity activity = getActivity();
        WindowManager wm = activity.getWindowManager();

        if (wm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics = wm.getCurrentWindowMetrics();
                WindowInsets windowInsets = windowMetrics.getWindowInsets();

                // getInsetsIgnoringVisibility counts the system bars even while they are hidden.
                // Example: a bounds height of 2400 with an 80 px status bar and a 48 px navigation
                // bar gives 2272.
                Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());

                int insetsTop = insets.top;
                int insetsBottom = insets.bottom;

                baseHeight = windowMetrics.getBounds().height() - insetsTop - insetsBottom;

            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                // Before API 30 the display height is used as is, with no inset subtraction.
                baseHeight = metrics.heightPixels;
            }
        }

        int imgHeight = baseHeight - marginPadding;

        //Bitmap image의 height값이 다를경우 비율에 맞게 크기를 축소/확대
        if (imgHeight != image.getHeight()) {
            // Example: imgHeight 900 and a 1200x1600 bitmap give a ratio of 0.5625, producing
            // 675x900.
            float ratio = (float) imgHeight / (float) image.getHeight();
            image = Bitmap.createScaledBitmap(
                image,
                (int) (image.getWidth() * ratio),
                (int) (image.getHeight() * ratio),
                true
            );
        }

        // The width is taken at imgHeight with the aspect ratio kept, while both containers take
        // the bitmap's own width.
        int width = image.getWidth() * imgHeight / image.getHeight();
        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = image.getHeight();
        rlContainer.getLayoutParams().width = image.getWidth();
        llContainer.getLayoutParams().width = image.getWidth();
        imageView.setImageBitmap(image);
    }

    @Override
    public void onClick(View view) {
        // The arguments are converted to JSON once for whichever listener callback fires.
        JSONObject jsonObject = FPUtility.getInstance().bundleToJson(getArguments());
        int viewId = view.getId();

        // Either today-close view stores m_idx and calls onNotToday, while either plain close view
        // only calls onClose.
        if (viewId == R.id.txtv_today_close || viewId ==  R.id.btn_today_close) {
            FPUtility.getInstance().saveMessageIdx(getArguments().getString("m_idx"));

            if (campaignListener != null) campaignListener.onNotToday(jsonObject);
        } else if (viewId == R.id.imgv_close || viewId == R.id.btn_close) {
            if (campaignListener != null) campaignListener.onClose(jsonObject);
        } else if (viewId == R.id.imgv_image) {
            if (getArguments() != null) {
                FPUtility.getInstance().saveMessageIdx(getArguments().getString("m_idx"));

                // Reports the image click. The reply is only logged, and the listener is called
                // without waiting for it.
                BelnoVexManager.getInstance(getContext()).checkCampaignMessage(
                    getArguments().getString("c_idx"),
                    getArguments().getString("m_idx"),
                    new NetworkUtility.ObjectListener() {
                        @Override
                        public void onComplete(String code, String msg, JSONObject data) {
                            FPLogger.i("checkMsg onComplete", "code : " + code + " | message : " + msg);
                        }

                        @Override
                        public void onError(String code, String msg) {
                            FPLogger.i("checkMsg onError", "code : " + code + " | message : " + msg);
                        }
                    }
                );
            }

            if (campaignListener != null) campaignListener.onClick(jsonObject);
        }

        // Every registered view's click ends by closing the dialog.
        dismiss();
    }

    public void setCampaignListener(OnCampaignClickListener campaignListener) {
        this.campaignListener = campaignListener;
    }

    /**
     * Must be called before onViewCreated, which reads the image without a null check.
     */
    public void setImage(Bitmap image) {
        this.image = image;
    }
}
