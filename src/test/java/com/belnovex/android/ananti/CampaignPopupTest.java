/*
 * Drives in-app campaign popups from server fetch to on-screen fragment to reports back to the
 * server. setUp starts an activity and a PushServer, registers the device with setDevice, and
 * serves a generated 40x20 PNG whose URL becomes the campaign image. Each test places campaigns
 * built by campaign() in the server's targeted list, keyed by device index, or in its general
 * list. It then calls a showInAppPush method and waits with shown() for the popup fragment's view.
 * After checking what the popup displays, the test clicks or taps it and waits for the server's
 * displayed and clicked sets to hold "c_idx:m_idx".
 */
package com.belnovex.android.ananti;

import static com.belnovex.android.ananti.BelnoVexManagerTest.call;
import static com.belnovex.android.ananti.BelnoVexManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belnovex.android.ananti.interfaces.OnCampaignClickListener;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pushserver.PushServer;

/** In-app campaigns: fetched from the push server stand-in, shown as popups on a fragment host, reported back. */
@RunWith(RobolectricTestRunner.class)
public class CampaignPopupTest {

    /** Remembers what the popup told the app last. */
    static final class Outcome implements OnCampaignClickListener {
        /**
         * event holds "click", "close" or "notToday", or on failure the type string itself, so
         * tests can compare it directly with a failure code.
         */
        String event;
        JSONObject campaign;

        public void onClick(JSONObject result) { event = "click"; campaign = result; }
        public void onClose(JSONObject result) { event = "close"; campaign = result; }
        public void onNotToday(JSONObject result) { event = "notToday"; campaign = result; }
        public void onFailed(String type, String msg) { event = type; }
    }

    FragmentActivity activity;
    PushServer server;
    BelnoVexManager manager;
    PushServer.Device device;
    String image;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Only the static instance is reset here, so getInstance builds a manager bound to this
        // test's activity.
        BelnoVexManager.instance = null;
        server = PushServer.start(activity);
        manager = BelnoVexManager.getInstance(activity);
        // setDevice's answer is awaited but its code is not checked; the device record is read
        // from the server next.
        call(manager::setDevice);
        device = server.devices.get(BelnoVexManager.getDeviceIdx(activity));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // ImageIO writes a 40x20 RGB image as PNG bytes, and the server serves them at the URL it
        // returns, which tests use as m_img_link.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        image = server.image("banner.png", png.toByteArray());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the campaign JSON with c_idx, m_idx and vmode from the arguments; the "<br>" in
     * m_title tests its conversion to a newline, and m_link_url ends with m so a click can be
     * traced back to the campaign.
     */
    public static JSONObject campaign(String c, String m, String mode, String image) throws Exception {
        return new JSONObject().put("c_idx", c).put("m_idx", m).put("vmode", mode).put("m_img_link", image)
                .put("m_title", "Spa<br>day").put("m_msg", "20% off").put("m_link_url", "https://example.org/" + m);
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T shown(Class<T> kind) throws InterruptedException {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment fragment : activity.getFragmentManager().getFragments()) {
                if (kind.isInstance(fragment) && fragment.getView() != null) found[0] = fragment;
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    static void assertImage(View view) {
        // The casts fail unless the image view holds a BitmapDrawable, and the check fails unless
        // that drawable has a bitmap, so a missing or unloaded image fails the test.
        assertNotNull(((BitmapDrawable) ((ImageView) view.findViewById(ResourceIds.id.imgv_image)).getDrawable()).getBitmap());
    }

    static void tap(View.OnTouchListener listener, View view) {
        // Sends DOWN then UP at (10,10), both stamped with the same time, straight to the listener
        // without going through the view's own touch dispatch.
        long now = SystemClock.uptimeMillis();
        listener.onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        listener.onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void modalPopupIsReportedAndLeftOutAfterTodayClose() throws Exception {
        // Mode "ba" is shown with FPModalStylePopup.
        server.targetedCampaigns.put(device.index, Arrays.asList(campaign("7", "71", "ba", image)));
        Outcome outcome = new Outcome();

        manager.showInAppPushTarget(outcome);
        FPModalStylePopup popup = shown(FPModalStylePopup.class);

        assertImage(popup.getView());
        assertEquals(View.VISIBLE, popup.rlContainer.getVisibility());
        // Layout has to finish before the close button's on-screen rectangle can be measured.
        shadowOf(Looper.getMainLooper()).idle();
        View close = popup.getView().findViewById(ResourceIds.id.imgv_close);
        Rect shown = new Rect();
        assertTrue(close.getGlobalVisibleRect(shown));
        // The close button's full width must be visible, not cut off by its parent.
        assertEquals(close.getWidth(), shown.width());
        waitFor(() -> device.displayed.contains("7:71"));

        popup.getView().findViewById(ResourceIds.id.txtv_today_close).performClick();
        assertEquals("notToday", outcome.event);
        assertEquals("71", outcome.campaign.getString("m_idx"));

        // After "not today" the same campaign is left out, so a second show fails with "901".
        manager.showInAppPushTarget(outcome);
        waitFor(() -> "901".equals(outcome.event));
    }

    @Test
    public void centerPopupImageTapIsReportedAsAClick() throws Exception {
        // Mode "cp" is shown with FPCenterPopup.
        server.targetedCampaigns.put(device.index, Arrays.asList(campaign("8", "81", "cp", image)));
        Outcome outcome = new Outcome();

        manager.showInAppPush(outcome);
        FPCenterPopup popup = shown(FPCenterPopup.class);
        assertImage(popup.getView());
        waitFor(() -> device.displayed.contains("8:81"));

        popup.getView().findViewById(ResourceIds.id.imgv_image).performClick();
        assertEquals("click", outcome.event);
        // The click passes the campaign, including its link, back to the app.
        assertEquals("https://example.org/81", outcome.campaign.getString("m_link_url"));
        waitFor(() -> device.clicked.contains("8:81"));
    }

    /** Tagged campaigns come first: "0100" needs one of its tags on the device, "0200" all of them. */
    @Test
    public void pushStylePopupShowsTheTagTargetedCampaignFirst() throws Exception {
        // The device holds golf and spa, but not ski.
        call(a -> manager.addTag("golf,spa", a));
        server.campaigns.add(campaign("9", "90", "ps", image));
        server.campaigns.add(campaign("9", "91", "ps", image).put("m_tag", "golf,ski").put("m_tag_state", "0100"));
        // Campaign 92 needs both golf and ski, so it does not qualify.
        server.campaigns.add(campaign("9", "92", "ps", image).put("m_tag", "golf,ski").put("m_tag_state", "0200"));
        Outcome outcome = new Outcome();

        manager.showInAppPushDeft(outcome);
        FPPushStylePopup popup = shown(FPPushStylePopup.class);
        View view = popup.getView();
        assertEquals("Spa\nday", ((TextView) view.findViewById(ResourceIds.id.txtv_title)).getText().toString());
        assertEquals("20% off", ((TextView) view.findViewById(ResourceIds.id.txtv_message)).getText().toString());
        // The image loads after the text, so it is awaited.
        waitFor(() -> ((ImageView) view.findViewById(ResourceIds.id.imgv_image)).getDrawable() != null);
        waitFor(() -> device.displayed.contains("9:91"));

        // The tap goes through the popup's own touch listener on its container view.
        tap(popup.touchListener, popup.container);
        assertEquals("91", outcome.campaign.getString("m_idx"));
        waitFor(() -> device.clicked.contains("9:91"));

        // Shown once a day: next time the untagged one, as "0200" lacks "ski" on the device.
        manager.showInAppPushDeft(outcome);
        waitFor(() -> device.displayed.contains("9:90"));
    }

    @Test
    public void pushStylePopupWithoutAnImageSlidesIntoView() throws Exception {
        // An empty image link gives a campaign with no picture.
        server.campaigns.add(campaign("6", "61", "ps", ""));

        manager.showInAppPushDeft(new Outcome());
        FPPushStylePopup popup = shown(FPPushStylePopup.class);
        // The FPPushStylePopup from the other package is shown alongside, with empty arguments, to
        // check that it slides in the same way.
        com.belnovex.android.FPPushStylePopup ej = new com.belnovex.android.FPPushStylePopup();
        ej.setArguments(new Bundle());
        activity.getFragmentManager().beginTransaction().add(ej, null).commit();
        shown(com.belnovex.android.FPPushStylePopup.class);
        // One second of main-looper time lets both slide-in animations finish, after which each
        // view rests at Y 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, popup.getRootView().getY(), 0);
        assertEquals(0, ej.getDecorView().getY(), 0);
    }

    @Test
    public void ejPushStylePopupShowsACampaignAndDismissesAfterATap() throws Exception {
        // This popup receives its campaign as Bundle arguments instead of fetching it, so the keys
        // are copied from a campaign built by campaign().
        com.belnovex.android.FPPushStylePopup popup = new com.belnovex.android.FPPushStylePopup();
        Bundle arguments = new Bundle();
        for (String key : new String[] {"c_idx", "m_idx", "m_title", "m_msg", "m_img_link"}) {
            arguments.putString(key, campaign("5", "51", "ps", image).getString(key));
        }
        popup.setArguments(arguments);
        Outcome outcome = new Outcome();
        popup.setCampaignListener(outcome);
        activity.getFragmentManager().beginTransaction().add(popup, null).commit();

        View view = shown(com.belnovex.android.FPPushStylePopup.class).getView();
        assertEquals("Spa\nday", ((TextView) view.findViewById(ResourceIds.id.txtv_title)).getText().toString());
        waitFor(() -> ((ImageView) view.findViewById(ResourceIds.id.imgv_image)).getDrawable() != null);
        waitFor(() -> device.displayed.contains("5:51"));

        // The tap goes to the card view; the popup then reports a click, tells the server, and
        // removes itself within one second.
        tap(popup.touchListener, popup.cardView);
        assertEquals("click", outcome.event);
        waitFor(() -> device.clicked.contains("5:51"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(popup.isAdded());
    }
}
