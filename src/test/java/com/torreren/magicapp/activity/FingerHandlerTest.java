package com.torreren.magicapp.activity;

import static com.belnovex.android.ananti.BelnoVexManagerTest.waitFor;
import static com.belnovex.android.ananti.CampaignPopupTest.campaign;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnovex.android.ananti.BelnoVexManager;
import com.belnovex.android.ananti.FPModalStylePopup;
import com.belnovex.android.ananti.FPUtility;
import com.belnovex.android.ananti.ResourceIds;
import com.belnovex.android.ananti.web.BelnoVexWebInterface;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pushserver.PushServer;

/** The page's FingerHandler bridge on the main screen: each event reaches the push server stand-in, answers reach the page. */
@RunWith(RobolectricTestRunner.class)
public class FingerHandlerTest {
    /** The start as MainActivityTest runs it, with the stand-ins up. */
    final MainActivityTest main = new MainActivityTest();
    PushServer push;
    MainActivity activity;
    PushServer.Device device;

    @Before
    public void setUp() throws Exception {
        // setUp and start must both run before the activity and the push server are read from
        // main.
        main.setUp();
        main.start();
        push = main.push;
        activity = main.activity;
        // Both conditions are awaited: the activity's flag, and the single device on the server
        // that the next line reads.
        waitFor(() -> activity.pushEnabled && push.devices.size() == 1);
        device = push.devices.values().iterator().next();
    }

    @After
    public void tearDown() {
        main.tearDown();
    }

    /** What the page does: FingerHandler.postMessage(JSON.stringify({...})). */
    void post(String event, JSONObject params) throws Exception {
        // putOpt leaves out the params key when params is null, which is how messages without
        // parameters are sent.
        JSONObject message = new JSONObject().put("FingerHandlerEventKey", event).putOpt("FingerHandlerParamKey", params);
        ((BelnoVexWebInterface) shadowOf(activity.webView).getJavascriptInterface(BelnoVexWebInterface.NAME)).postMessage(message.toString());
    }

    String lastScript() {
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    /** Waits for the page function fnc to be called, and gives the text it was called with. */
    String answer(String fnc) throws Exception {
        // Waits until the last evaluated script is a call to fnc, then wraps its argument text in
        // brackets and parses it as a JSON array; for example onInfo("{...}") yields the array
        // ["{...}"], and element 0 is the JSON text the page received.
        waitFor(() -> lastScript() != null && lastScript().startsWith(fnc + "("));
        return new JSONArray("[" + lastScript().substring(fnc.length() + 1, lastScript().length() - 1) + "]").getString(0);
    }

    static JSONObject params(String key, Object value) throws Exception {
        return new JSONObject().put(key, value);
    }

    @Test
    public void deviceCheckAndPushSwitchesReachThePushServer() throws Exception {
        // The count is noted first because registration during startup has already reported
        // connections.
        int connections = device.connections;
        post("setDevice", null);
        waitFor(() -> device.connections > connections);

        push.push(device, new JSONObject().put("msgTag", "m1").put("mode", "T").put("title", "Welcome"));
        post("checkPush", new JSONObject().put("msgTag", "m1").put("mode", "T").put("lcode", ""));
        // optString is used because the opened field may not be present before the check arrives.
        waitFor(() -> "Y".equals(device.pushes.get(0).optString("opened")));

        post("setPushEnable", params("enable", false));
        waitFor(() -> !device.pushOn);
        post("setAdvertisePushEnable", params("enable", false));
        waitFor(() -> !device.adPushOn);
    }

    @Test
    public void identityAndTagsReachThePushServer() throws Exception {
        post("setIdentity", params("id", "guest@resort.kr"));
        waitFor(() -> device.identity.equals("guest@resort.kr"));
        post("setUniqueIdentity", new JSONObject().put("id", "member 7").put("isAlram", true).put("msg", "m7@resort.kr"));
        waitFor(() -> device.identity.equals("member 7"));
        assertEquals("Y", device.agreePush);
        assertEquals("m7@resort.kr", device.mail);
        post("removeIdentity", null);
        waitFor(() -> device.identity.isEmpty());

        post("addTag", params("tags", "golf,spa"));
        // The SDK removes only the tags it holds, once the server's answer is in.
        waitFor(() -> FPUtility.getInstance().getTags().size() == 2);
        post("removeTag", params("tags", "spa"));
        waitFor(() -> device.tags.size() == 1);
        post("initTag", params("tags", "pool,ski"));
        waitFor(() -> device.tags.keySet().equals(new HashSet<>(Arrays.asList("pool", "ski"))));
    }

    @Test
    public void queriesAnswerThePageFunctionWithTheJsonText() throws Exception {
        post("getAppReport", params("fnc", "onReport"));
        // No release on the server: the page hears "null".
        assertEquals("null", answer("onReport"));
        push.releases.put(BelnoVexManager.getAppKey(), new JSONObject().put("android_int_version", 73));
        post("getAppReport", params("fnc", "onRelease"));
        assertEquals(73, new JSONObject(answer("onRelease")).getInt("android_int_version"));

        push.push(device, new JSONObject().put("msgTag", "m1").put("mode", "T").put("title", "Welcome"));
        post("getPushList", params("fnc", "onPushes"));
        assertEquals("Welcome", new JSONObject(answer("onPushes")).getJSONArray("pushList").getJSONObject(0).getString("title"));

        device.tags.put("golf", "2024-01-01 00:00:00");
        post("getDeviceTag", params("fnc", "onTags"));
        assertEquals("golf", new JSONObject(answer("onTags")).getJSONArray("tagList").getJSONObject(0).getString("tag"));
        post("getAllTag", params("fnc", "onAllTags"));
        assertEquals(1, new JSONObject(answer("onAllTags")).getInt("total"));

        device.adPushOn = false;
        post("getDeviceInfo", params("fnc", "onInfo"));
        assertEquals("D", new JSONObject(answer("onInfo")).getString("ad_activity"));
    }

    @Test
    public void inAppPushesAreShownReportedAndAnsweredToThePage() throws Exception {
        String image = push.image("banner.jpg", MainActivityTest.jpeg(0xff3366cc));
        push.targetedCampaigns.put(device.index, Arrays.asList(campaign("7", "71", "ba", image)));
        post("showInAppPushTarget", params("fnc", "onTarget"));
        waitFor(() -> device.displayed.contains("7:71"));
        // The modal popup is the only fragment on the screen at this point, so it is taken from
        // index 0.
        FPModalStylePopup popup = (FPModalStylePopup) activity.getFragmentManager().getFragments().get(0);
        popup.getView().findViewById(ResourceIds.id.txtv_today_close).performClick();
        // The page function named in the message receives the campaign that was closed with "not
        // today".
        assertEquals("71", new JSONObject(answer("onTarget")).getString("m_idx"));

        // Campaign 71 was closed for today, so showInAppPush shows 81, the other targeted
        // campaign.
        push.targetedCampaigns.put(device.index, Arrays.asList(campaign("7", "71", "ba", image), campaign("8", "81", "cp", image)));
        post("showInAppPush", params("fnc", "onInApp"));
        waitFor(() -> device.displayed.contains("8:81"));
        push.campaigns.add(campaign("9", "90", "ps", image));
        post("showInAppPushDeft", params("fnc", "onDefault"));
        waitFor(() -> device.displayed.contains("9:90"));
    }

    @Test
    public void aUserSegmentReachesThePushServer() throws Exception {
        // The segment travels as a JSON string inside the params, not as a nested object.
        post("sendUserSegment", params("data", new JSONObject().put("name", "김하나").put("age", 30).toString()));
        waitFor(() -> "김하나".equals(device.segment.get("name")));
        assertEquals("30", device.segment.get("age"));
    }

    @Test
    public void anUnknownEventDoesNothing() throws Exception {
        String before = lastScript();
        post("getPushCount", params("fnc", "onCount"));
        // A known event without its params is dropped too.
        post("setPushEnable", null);
        shadowOf(Looper.getMainLooper()).idle();
        // No script was evaluated for either message, and the next line shows the push switch was
        // not changed.
        assertEquals(before, lastScript());
        assertTrue(device.pushOn);
    }

    @Test
    public void theEjInterfaceReachesTheSameSdkAndAnswersThePage() throws Exception {
        device.identity = "guest";
        // The WebView interface from the other package is built directly on the same activity and
        // WebView.
        new com.belnovex.android.web.BelnoVexWebInterface(activity, activity.webView).postMessage(
                new JSONObject().put("FingerHandlerEventKey", "getDeviceInfo").put("FingerHandlerParamKey", params("fnc", "onInfo")).toString());
        assertEquals("guest", new JSONObject(answer("onInfo")).getString("identity"));
    }

    @Test
    public void sendToWebRunsTheAppsAnswerInThePage() throws Exception {
        // The app's js_bridge_call string resource is formatted with the JSON argument, and
        // sendToWeb must evaluate the result unchanged.
        String script = activity.getString(com.torreren.magicapp.R.string.js_bridge_call, "{\"type\":\"resume\"}");
        activity.sendToWeb(script);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bridgeCall({\"type\":\"resume\"});", lastScript());
    }
}
