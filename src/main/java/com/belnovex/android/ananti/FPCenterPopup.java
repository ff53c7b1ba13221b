/*
 * Shows a campaign image as a borderless dialog. The caller supplies the Bitmap through setImage
 * and a listener through setCampaignListener before showing, and the arguments Bundle carries
 * c_idx and m_idx. When the view is built, the image is scaled to the device width less the
 * container's side margins, capped at 1080 px, and a read report is sent through
 * BelnoVexManager.requestMessageList. Each of the three clickable views ends in dismiss(). The
 * today-close button and the image also store m_idx, the image reports the click through
 * checkCampaignMessage, and the listener receives the arguments as JSON.
 */
package com.belnovex.android.ananti;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.belnovex.android.ananti.interfaces.OnCampaignClickListener;

import org.json.JSONObject;

import android.view.ViewGroup.MarginLayoutParams;

public class FPCenterPopup extends DialogFragment implements View.OnClickListener {
    /**
     * Log tag taken from the runtime class name.
     */
    public final String tag = getClass().getSimpleName();

    /**
     * Must be set before onViewCreated. It is replaced there by a scaled copy, and if it is still
     * null the dialog dismisses itself.
     */
    public Bitmap image;
    public OnCampaignClickListener campaignListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fp_center_style_layout, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        //no title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background drops the default dialog frame, so only the inflated
        // layout shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View btnTodayClose = view.findViewById(R.id.btn_today_close);
        View btnClose = view.findViewById(R.id.btn_close);
        View container = view.findViewById(R.id.container);
        ImageView imgvImage = view.findViewById(R.id.imgv_image);

        btnTodayClose.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        imgvImage.setOnClickListener(this);

        // Sizing and the read report run only when arguments were given; without them the image is
        // never placed in the view.
        if (getArguments() != null) {
            //Image의 width 값을 구함
            int deviceWidth = FPUtility.getInstance().getDeviceWidth(getActivity());
            int marginPadding = 0;

            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) container.getLayoutParams();
            if (marginLayoutParams != null) {
                // The container's left and right margins are taken off the width the image may
                // use.
                marginPadding = marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                FPLogger.e(tag, "margin : " + marginPadding);
            }

            // Example: a 1440 px screen is capped to 1080 and the margins are dropped, so the
            // image is 1080 px wide. A 720 px screen with 16 + 16 px margins gives 688.
            if (deviceWidth > 1080) {
                FPLogger.e(tag, "Device Width 최대 값을 초과하여 강제 1080로 변경 : 1080");
                deviceWidth = 1080;
                marginPadding = 0;
            }

            int imgWidth = deviceWidth - marginPadding;
            FPLogger.e(tag, "이미지 여백 값 제외 : " + imgWidth);

            // This check runs after the width math but before any Bitmap call, so a missing image
            // closes the dialog instead of being measured.
            if (image == null){
                dismiss();
                return;
            }

            //Bitmap image의 width값이 다를경우 비율에 맞게 크기를 축소/확대
            if (imgWidth != image.getWidth()) {
                // Example: imgWidth 688 and a 1032x1548 bitmap give a ratio of about 0.667,
                // producing about 688x1032.
                float ratio = (float) imgWidth / (float) image.getWidth();
                image = Bitmap.createScaledBitmap(
                    image,
                    (int) (image.getWidth() * ratio),
                    (int) (image.getHeight() * ratio),
                    true
                );
            }

            //Device 최대 (또는 축소) 처리 width 값으로 여백값을 제외한 값을 적용
            container.getLayoutParams().width = imgWidth;
            // Keeps the bitmap's aspect ratio at imgWidth. After scaling this is about the
            // bitmap's own height, differing only by int truncation.
            imgvImage.getLayoutParams().height = image.getHeight() * imgWidth / image.getWidth();
            imgvImage.setImageBitmap(image);
            if (getArguments() != null) {
                // Reports the message as displayed; the reply is only logged and does not affect
                // the dialog.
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

    /**
     * Each resume sets the window to the full device width, which is not capped at 1080 like the
     * image, and to match-parent height, replacing the default dialog size.
     */
    @Override
    public void onResume() {
        super.onResume();

        //원하는 사이즈로 변경하기
        getDialog().getWindow().setLayout(FPUtility.getInstance().getDeviceWidth(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        dismiss();
    }

    @Override
    public void onClick(View view) {
        // The arguments are converted to JSON once and passed to whichever listener callback
        // fires.
        JSONObject jsonObject = FPUtility.getInstance().bundleToJson(getArguments());
        int viewId = view.getId();

        if (view.getId() == R.id.btn_today_close) {
            FPUtility.getInstance().saveMessageIdx(getArguments().getString("m_idx"));

            if (campaignListener != null) campaignListener.onNotToday(jsonObject);
        } else if (view.getId() == R.id.btn_close) {
            if (campaignListener != null) campaignListener.onClose(jsonObject);
        } else if (viewId == R.id.imgv_image) {
            FPUtility.getInstance().saveMessageIdx(getArguments().getString("m_idx"));

            if (getArguments() != null) {
                FPUtility.getInstance().saveMessageIdx(getArguments().getString("m_idx"));

                // Reports the image click to the server. The reply is only logged, and the
                // listener is called without waiting for it.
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

        // Every click on the three registered views closes the dialog after its callback.
        dismiss();
    }

    /**
     * A null listener just means the callbacks are skipped.
     */
    public void setCampaignListener(OnCampaignClickListener campaignListener) {
        this.campaignListener = campaignListener;
    }

    /**
     * Must be called before onViewCreated, because that is where the image is scaled and shown.
     */
    public void setImage(Bitmap image) {
        this.image = image;
    }
}
