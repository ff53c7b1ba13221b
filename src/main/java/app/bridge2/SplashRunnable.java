/*
 * Drives the launch splash, and mode 0 plays a sequence configured by JSON saved under
 * "splash_data". With no usable JSON, the splash container fades out in 375 ms. With JSON but no
 * saved image, or with an expiry time already passed, it calls scheduleLaunch at once. Otherwise
 * it shows the image with a timed movement and fade. Any other mode hides the splash, shows the
 * web view, enqueues a fetch whose reply goes to SplashCallback, marks the activity resumed and
 * asks for notification permission.
 */
package app.bridge2;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torreren.magicapp.R;
import com.torreren.magicapp.activity.MainActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import settings.AppSettings;

/**
 * Handles splash screen display logic.
 */
public final class SplashRunnable implements Runnable {

    public final MainActivity activity;
    public final int mode; // 0 = run splash sequence, else post-splash continuation

    public SplashRunnable(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (mode == 0) {
            runSplashSequence();
        } else {
            ((FrameLayout) activity.binding.splashContainer).setVisibility(View.GONE);
            ((WebView) activity.binding.webView).setVisibility(View.VISIBLE);
            ((service.AppService) ((components.Component) core.AppServices.getInstance().component).service()).fetch().enqueue(
                    new SplashCallback(activity)
            );
            activity.resumed = true;
            activity.requestNotificationPermission();
        }
    }

    private void runSplashSequence() {
        AppSettings localSettings = AppSettings.getInstance(activity);
        // Dereferences the instance before the static preferences field is read, so a null result
        // from getInstance fails here with a NullPointerException.
        localSettings.getClass();
        JSONObject jsonObject = null;
        // The empty default means nothing was saved, so parsing is skipped and the fade-out path
        // runs.
        String jsonString = AppSettings.preferences.getString("splash_data", "");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                // Malformed JSON is printed and leaves jsonObject null, so it is handled the same
                // as no saved data.
                e.printStackTrace();
            }
        }

        // This path also runs when the JSON parses but is empty. The hide animation resource is
        // shortened to 375 ms, and MainAnimationListener gets mode 1, not the mode 0 used for the
        // image sequence.
        if (jsonObject == null) {
            Animation exitAnim = AnimationUtils.loadAnimation(activity, R.anim.splash_2_hide_animation);
            exitAnim.setDuration(375L);
            exitAnim.setAnimationListener(new MainAnimationListener(activity, 1));
            ((FrameLayout) activity.binding.splashContainer).startAnimation(exitAnim);
        } else {
            // Saved data shows the splash only when splash.jpg exists in the app's external
            // Pictures directory; without it the page is shown at once.
            File imageFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "splash.jpg");
            if (imageFile.exists()) {
                String expireDateStr = jsonObject.optString("expireDate");
                if (!TextUtils.isEmpty(expireDateStr)) {
                    // Expects twelve digits: year, month, day, hour and minute, read in the
                    // device's default time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                    try {
                        Date expireDate = sdf.parse(expireDateStr);
                        // Once the current time passes the expiry, the image is not shown and the
                        // launch goes ahead directly.
                        if (System.currentTimeMillis() > expireDate.getTime()) {
                            activity.scheduleLaunch();
                            return;
                        }
                    } catch (ParseException e2) {
                        // An unparsable expiry is printed and ignored, so the splash still plays
                        // as if it had no expiry.
                        e2.printStackTrace();
                    }
                }

                // duration is given in seconds, so 5 becomes 5000 ms. A missing or non-numeric
                // value gives 0 through optLong, and every animation below then has zero length.
                long duration = jsonObject.optLong("duration") * 1000L;
                String animType = jsonObject.optString("animationType");

                // true makes every animation in the set share the set's interpolator.
                AnimationSet animSet = new AnimationSet(true);
                Animation moveAnim;
                // The match is exact and case-sensitive. Any other value, including a missing one,
                // falls back to splash_count_normal.
                if ("UpAndDown".equals(animType)) {
                    moveAnim = AnimationUtils.loadAnimation(activity, R.anim.splash_count_down_animation);
                } else if ("DownAndUp".equals(animType)) {
                    moveAnim = AnimationUtils.loadAnimation(activity, R.anim.splash_count_up_animation);
                } else if ("LeftAndRight".equals(animType)) {
                    moveAnim = AnimationUtils.loadAnimation(activity, R.anim.splash_left_and_right);
                } else if ("RightAndLeft".equals(animType)) {
                    moveAnim = AnimationUtils.loadAnimation(activity, R.anim.splash_right_and_left);
                } else {
                    moveAnim = AnimationUtils.loadAnimation(activity, R.anim.splash_count_normal);
                }
                moveAnim.setDuration(duration);

                Animation alphaAnim = AnimationUtils.loadAnimation(activity, R.anim.splash_counter_animation);
                // The fade covers the first 30% of the run, so 5000 ms gives 1500 ms, while the
                // movement runs the full 5000 ms.
                alphaAnim.setDuration((long) (duration * 0.3));
                animSet.addAnimation(alphaAnim);
                animSet.addAnimation(moveAnim);

                android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
                ((ImageView) activity.binding.splashImage).setScaleX(1.05f);
                ((ImageView) activity.binding.splashImage).setScaleY(1.05f);
                ((ImageView) activity.binding.splashImage).setScaleType(ImageView.ScaleType.CENTER_CROP);
                ((ImageView) activity.binding.splashImage).setImageBitmap(bitmap);

                // The listener is on the image's set, so its end callback comes when the movement
                // finishes, not when the container hide does.
                animSet.setAnimationListener(new MainAnimationListener(activity, 0));

                Animation hideAnim = AnimationUtils.loadAnimation(activity, R.anim.splash_2_hide_animation);
                // The container hide starts at 85% and lasts 15%, ending with the movement. For
                // 5000 ms it starts at 4250 ms and runs 750 ms.
                hideAnim.setStartOffset((long) (duration * 0.85));
                hideAnim.setDuration((long) (duration * 0.15));

                ((ImageView) activity.binding.splashImage).setVisibility(View.VISIBLE);
                ((FrameLayout) activity.binding.splashContainer).startAnimation(hideAnim);
                ((ImageView) activity.binding.splashImage).startAnimation(animSet);
            } else {
                // Saved data without splash.jpg skips the splash and its expiry check entirely.
                activity.scheduleLaunch();
            }
        }
    }
}
