/*
 * Builds the settings screen and reacts to its buttons and switches. onCreate inflates the layout,
 * checks a fixed list of child views in order, and throws a NullPointerException naming the first
 * one that is missing; otherwise it builds the binding, sets it as content and fills in the
 * version, device model and OS release. It then asks the imported BelnoVexManager for device info
 * twice, each time with a different listener, and for an app report, and reads the shake flag from
 * AppSettings. Clicks come to onClick and switch changes to onCheckedChanged, both chosen by view
 * id; listeners are registered only after the initial values are set.
 */
package com.torreren.magicapp.activity;

import databinding.SettingsBinding;

import util.PushDataHelper;

import settings.AppSettings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.belnovex.android.ananti.BelnoVexManager;
import com.google.android.material.appbar.AppBarLayout;
import com.torreren.magicapp.R;

import dialog.UpdateDialogClickListener;

import app.bridge2.DismissClickListener;
import app.bridge2.SettingsAdCheckListener;
import app.bridge2.SettingsPlaceholderListener;
import app.bridge2.SettingsPushCheckListener;
import app.bridge2.SettingsPlaceholderAltListener;
import app.bridge2.SettingsVersionListener;

import androidx.viewbinding.ViewBindings;

/**
 * Settings screen. It handles its own button clicks and switch toggles, and reads its initial
 * values from BelnoVex and the app's saved settings.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Simple class name of the runtime class, for example "SettingsActivity" for this class
     * itself.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * Set only when every required view was found; if any lookup fails, onCreate throws before
     * assigning it, so later methods can rely on it being non-null.
     */
    public SettingsBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushDataHelper.getInstance().init(this);

        // Inflated with no parent and attachToRoot false, so the tree is detached until
        // setContentView attaches it below.
        View view = getLayoutInflater().inflate(R.layout.activity_settings, null, false);

        // 레이아웃의 뷰를 순서대로 찾고, 없는 뷰가 있으면 그 ID로 예외를 던진다
        int id;
        // Each break jumps past this block to the throw at the end, with id still holding the view
        // that was not found. For example, if settings_push_switch is absent, id equals
        // R.id.settings_push_switch and the message ends with that view's resource name. Normal
        // completion returns before the throw.
        bind:
        {
            id = R.id.settings_top_view;
            if (ViewBindings.findChildViewById(view, id) == null) break bind;
            id = R.id.settings_bottom_view;
            if (ViewBindings.findChildViewById(view, id) == null) break bind;
            id = R.id.settings_app_bar;
            if ((AppBarLayout) ViewBindings.findChildViewById(view, id) == null) break bind;
            id = R.id.settings_back_btn;
            ImageView backButton = (ImageView) ViewBindings.findChildViewById(view, id);
            if (backButton == null) break bind;
            id = R.id.settings_first_row;
            if ((LinearLayout) ViewBindings.findChildViewById(view, id) == null) break bind;
            id = R.id.settings_second_row;
            if ((LinearLayout) ViewBindings.findChildViewById(view, id) == null) break bind;
            id = R.id.settings_third_row;
            if ((LinearLayout) ViewBindings.findChildViewById(view, id) == null) break bind;
            id = R.id.settings_fourth_row;
            if ((LinearLayout) ViewBindings.findChildViewById(view, id) == null) break bind;
            id = R.id.settings_scroll;
            if (ViewBindings.findChildViewById(view, id) == null) break bind;
            // The root is the inflated view itself, not a lookup, so it cannot be null; a layout
            // whose top element is not a CoordinatorLayout fails here with a ClassCastException.
            CoordinatorLayout root = (CoordinatorLayout) view;
            id = R.id.settings_content;
            if (ViewBindings.findChildViewById(view, id) == null) break bind;
            id = R.id.settings_ad_switch;
            Switch adSwitch = (Switch) ViewBindings.findChildViewById(view, id);
            if (adSwitch == null) break bind;
            id = R.id.settings_push_switch;
            Switch pushSwitch = (Switch) ViewBindings.findChildViewById(view, id);
            if (pushSwitch == null) break bind;
            id = R.id.settings_shake_switch;
            Switch shakeSwitch = (Switch) ViewBindings.findChildViewById(view, id);
            if (shakeSwitch == null) break bind;
            id = R.id.settings_title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleText == null) break bind;
            id = R.id.settings_toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
            if (toolbar == null) break bind;
            id = R.id.settings_version_text;
            TextView versionText = (TextView) ViewBindings.findChildViewById(view, id);
            if (versionText == null) break bind;
            id = R.id.settings_version_label;
            if ((TextView) ViewBindings.findChildViewById(view, id) == null) break bind;
            id = R.id.settings_dialog_btn;
            TextView dialogButton = (TextView) ViewBindings.findChildViewById(view, id);
            if (dialogButton == null) break bind;
            id = R.id.settings_model_label;
            if ((TextView) ViewBindings.findChildViewById(view, id) == null) break bind;
            id = R.id.settings_os_label;
            if ((TextView) ViewBindings.findChildViewById(view, id) == null) break bind;
            id = R.id.settings_model_text;
            TextView modelText = (TextView) ViewBindings.findChildViewById(view, id);
            if (modelText == null) break bind;
            id = R.id.settings_info_text;
            TextView infoText = (TextView) ViewBindings.findChildViewById(view, id);
            if (infoText == null) break bind;
            id = R.id.settings_info_label;
            if ((TextView) ViewBindings.findChildViewById(view, id) == null) break bind;
            id = R.id.settings_os_text;
            TextView osVersionText = (TextView) ViewBindings.findChildViewById(view, id);
            if (osVersionText == null) break bind;
            id = R.id.settings_reset_btn;
            TextView resetButton = (TextView) ViewBindings.findChildViewById(view, id);
            if (resetButton == null) break bind;
            id = R.id.settings_notification_btn;
            TextView notificationButton = (TextView) ViewBindings.findChildViewById(view, id);
            if (notificationButton == null) break bind;

            // The same root is passed in both the first and the third argument positions.
            binding = new SettingsBinding(root, backButton, root, adSwitch, pushSwitch, shakeSwitch,
                    titleText, toolbar, versionText, dialogButton, modelText,
                    infoText, osVersionText, resetButton, notificationButton);
            // Called after the binding exists so binding.root is the view the activity shows.
            setContentView(root);

            PushDataHelper.getInstance().applyInsets(this, binding.root);

            // Removing the toolbar's content insets lets the title sit flush with the toolbar
            // edges before it becomes the support action bar.
            binding.toolbar.setContentInsetsAbsolute(0, 0);
            setSupportActionBar(binding.toolbar);

            binding.titleText.setText(getString(R.string.settings_title));
            // The version shown is this fixed literal, not read from the package info, so it must
            // be edited by hand when the version changes.
            binding.versionText.setText("1.3.0");
            // Build.MODEL is the device model name and Build.VERSION.RELEASE is the user-visible
            // Android version, for example "14".
            binding.modelText.setText(Build.MODEL);
            binding.osVersionText.setText(Build.VERSION.RELEASE);

            // 기기 정보 가져오기
            BelnoVexManager.getInstance(this).getDeviceInfo(new SettingsAdCheckListener(this));
            // This is a different BelnoVexManager class from the one above. Each instance
            // reports to its own listener.
            com.belnovex.android.ananti.BelnoVexManager.getInstance(this).getDeviceInfo(new SettingsPushCheckListener(this));

            // 앱 정보 가져오기
            BelnoVexManager.getInstance(this).getAppReport(new SettingsVersionListener(this));

            // 기타 설정 가져오기
            boolean shakeSetting = AppSettings.getInstance(this).preferences.getBoolean("shake_enabled", true);
            // The default true applies when "shake_enabled" was never saved, so on first launch
            // the switch shows on. This runs before the listener is set at the end of onCreate, so
            // setting the initial state does not call onCheckedChanged and write the value back.
            binding.shakeSwitch.setChecked(shakeSetting);

            // All four buttons share this activity as their click listener, and onClick tells them
            // apart by id.
            binding.backButton.setOnClickListener(this);
            binding.notificationButton.setOnClickListener(this);
            binding.dialogButton.setOnClickListener(this);
            binding.shakeSwitch.setOnCheckedChangeListener(this);
            binding.resetButton.setOnClickListener(this);
            // Leaves onCreate here so the exception below is reached only through a break.
            return;
        }
        // getResourceName returns the full "package:type/entry" form, for example
        // "com.torreren.magicapp:id/settings_toolbar".
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onClick(View view) {
        // Ids not listed below fall through without doing anything.
        switch (view.getId()) {
            case R.id.settings_back_btn:
                // 뒤로가기버튼
                finish();
                break;
            case R.id.settings_dialog_btn:
                // The positive button gets an UpdateDialogClickListener built with 2 and this
                // activity; the negative button gets a DismissClickListener.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage(getString(R.string.settings_dialog_msg));
                alertDialogBuilder.setPositiveButton(getString(R.string.dialog_positive_btn), new UpdateDialogClickListener(2, this));
                alertDialogBuilder.setNegativeButton(getString(R.string.dialog_negative_btn), new DismissClickListener());
                alertDialogBuilder.show();
                break;
            case R.id.settings_notification_btn:
                // 알림설정 버튼
                Intent intent = new Intent();
                // This action string is the value of Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                // which opens the system page for this app's notifications.
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

                // From Android 8.0 (API 26) the settings page reads the package from
                // EXTRA_APP_PACKAGE; older releases read the "app_package" and "app_uid" extras
                // instead, so the branch sends the form each release expects.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                } else {
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                }
                // startActivity throws ActivityNotFoundException if no installed activity handles
                // this action.
                startActivity(intent);
                break;
            case R.id.settings_reset_btn:
                // 초기화버튼
                binding.adSwitch.setChecked(true);
                binding.pushSwitch.setChecked(true);
                break;
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Chooses the action by the id of the switch that changed; other ids are ignored.
        switch (buttonView.getId()) {
            case R.id.settings_ad_switch:
                // The ad switch goes to the com.belnovex.android manager and the push switch to
                // the ananti manager. Both call setAdvertisePushEnable with the new state.
                BelnoVexManager.getInstance(this).setAdvertisePushEnable(isChecked, new SettingsPlaceholderListener(this));
                break;
            case R.id.settings_push_switch:
                com.belnovex.android.ananti.BelnoVexManager.getInstance(this).setAdvertisePushEnable(isChecked, new SettingsPlaceholderAltListener(this));
                break;
            case R.id.settings_shake_switch:
                // 흔들기 기능 switch
                AppSettings.getInstance(this).put(isChecked, "shake_enabled");
                break;
        }

    }
}
