/*
 * Runs the push SDK's calls against a PushServer that setUp starts for each test, after
 * startServer clears the SDK's statics, and that tearDown stops. Each call receives an Answer as
 * its listener, and call() blocks in waitFor, pumping the Robolectric main looper, until that
 * listener reports done. Most tests begin with register(), which sets the device, waits for the
 * server to count one install and returns the server's Device record. Tests then change that
 * record or read it to see what reached the server. The static helpers call, waitFor and
 * startServer are shared with the other test classes.
 */
package com.belnovex.android.ananti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.belnovex.android.ananti.interfaces.OnCampaignClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pushserver.PushServer;

/** The push SDK's jobs, called as the app calls them, against the push server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BelnoVexManagerTest {

    /** Remembers the one answer a call gives. */
    public static final class Answer implements NetworkUtility.ObjectListener {
        /**
         * code and message keep whichever callback ran last; done is raised by both callbacks, so
         * call() returns on an error as well as on success.
         */
        String code;
        String message;
        JSONObject data;
        /**
         * Only onError raises this flag, so a test can tell a failure answer from a completion
         * that carries a non-200 code.
         */
        boolean error;
        boolean done;
        /**
         * Only onError records the current thread's Looper, which lets a test check that error
         * answers arrive on the main thread.
         */
        Looper looper;

        @Override
        public void onError(String code, String message) {
            this.code = code;
            this.message = message;
            looper = Looper.myLooper();
            error = true;
            done = true;
        }

        @Override
        public void onComplete(String code, String message, JSONObject data) {
            this.code = code;
            this.message = message;
            this.data = data;
            done = true;
        }
    }

    /**
     * All three are rebuilt before each test, so no test sees another test's server or manager.
     */
    Context context;
    PushServer server;
    BelnoVexManager manager;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The server starts before getInstance so that the manager is created after startServer
        // has nulled the static instance, not taken over from an earlier test.
        server = startServer(context);
        manager = BelnoVexManager.getInstance(context);
    }

    /** A push server for one test, with the SDK's statics reset. */
    public static PushServer startServer(Context context) throws Exception {
        // The SDK keeps these in statics, which outlive one test in this JVM.
        BelnoVexManager.instance = null;
        // The segment and the permitted flag go back to their starting values as well, so a
        // segment sent in one test cannot make a later one answer "nothing changed".
        BelnoVexManager.segment = null;
        BelnoVexManager.permitted = false;
        return PushServer.start(context);
    }

    @After
    public void tearDown() {
        // Stopping the server here lets the next test's PushServer.start begin from an empty
        // server.
        server.stop();
    }

    /**
     * Polls the condition for up to 10000 ms, failing with "timed out" once that passes; each turn
     * idles the main looper so posted callbacks run, then sleeps 5 ms so background threads can
     * progress.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before idling, so a condition that is already true returns
            // at once without running the looper.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * job receives the fresh Answer and is expected to hand it to one SDK method as that method's
     * listener; the helper returns once either callback has run.
     */
    public static Answer call(Consumer<Answer> job) throws InterruptedException {
        Answer answer = new Answer();
        job.accept(answer);
        waitFor(() -> answer.done);
        return answer;
    }

    PushServer.Device register() throws Exception {
        Answer answer = call(manager::setDevice);
        assertEquals("200", answer.code);
        // The install count is awaited separately because it may reach the server after the
        // listener has already answered "200".
        waitFor(() -> server.installs.size() == 1);
        // The server keys devices by the index the SDK stored locally, so this is the record the
        // SDK itself registered.
        return server.devices.get(BelnoVexManager.getDeviceIdx(context));
    }

    @Test
    public void setDeviceRegistersTheTokenOnceAndThenOnlyConnects() throws Exception {
        PushServer.Device device = register();

        // The token the SDK stored locally must be the "pd" value the server received.
        assertEquals(BelnoVexManager.getToken(context), device.registration.get("pd"));
        assertEquals(BelnoVexManager.getAppKey(), device.appKey());
        // The registration must carry exactly these "pav" and "psv" strings.
        assertEquals("1.3.0", device.registration.get("pav"));
        assertEquals("3803", device.registration.get("psv"));
        assertEquals(1, (int) server.installs.get(BelnoVexManager.getAppKey()));

        // A second setDevice with an unchanged token answers "504" and creates no second device;
        // it only reports a connection.
        Answer again = call(manager::setDevice);
        assertEquals("504", again.code);
        // The connection report arrives after the answer, so it is awaited rather than asserted
        // directly.
        waitFor(() -> device.connections == 1);
        assertEquals(1, server.devices.size());

        // A token change refused with 503 registers the device anew and answers with that alone.
        server.changeRefusal = "503";
        // The registration object is driven directly, with its context set by hand, rather than
        // through the manager.
        FPDeviceRegistration registration = new FPDeviceRegistration();
        registration.context = context;
        assertEquals("200", call(a -> registration.registerDevice(BelnoVexManager.getAppKey(), BelnoVexManager.getAppSecret(), "token-2", a)).code);
        // The device from register() stays on the server, so re-registering makes two.
        assertEquals(2, server.devices.size());
    }

    @Test
    public void getDeviceInfoTellsTheServersState() throws Exception {
        PushServer.Device device = register();
        // The server's record is changed directly, so the answer can only come from the server and
        // not from the SDK's local state.
        device.identity = "홍길동";
        device.adPushOn = false;

        Answer answer = call(manager::getDeviceInfo);

        assertEquals("200", answer.code);
        assertEquals("홍길동", answer.data.getString("identity"));
        // pushOn is still at its default, reported as "A"; adPushOn set to false is reported as
        // "D".
        assertEquals("A", answer.data.getString("activity"));
        assertEquals("D", answer.data.getString("ad_activity"));
    }

    @Test
    public void identityIsSetUniquelySetAndRemoved() throws Exception {
        PushServer.Device device = register();

        assertEquals("200", call(a -> manager.setIdentity("guest@resort.kr", a)).code);
        assertEquals("guest@resort.kr", device.identity);
        // Sending the identity the server already holds answers "504" without changing anything.
        assertEquals("504", call(a -> manager.setIdentity("guest@resort.kr", a)).code);

        // Passing true records agreePush as "Y", and the third argument becomes the device's mail.
        assertEquals("200", call(a -> manager.setUniqueIdentity("member 7", true, "m7@resort.kr", a)).code);
        assertEquals("member 7", device.identity);
        assertEquals("Y", device.agreePush);
        assertEquals("m7@resort.kr", device.mail);
        // The same identity is sent again when the server no longer holds it.
        device.identity = "someone else";
        assertEquals("200", call(a -> manager.setUniqueIdentity("member 7", false, "", a)).code);
        assertEquals("member 7", device.identity);
        // Right after the resend the values match again, so the same call is refused with "504".
        assertEquals("504", call(a -> manager.setUniqueIdentity("member 7", false, "", a)).code);

        // Removing the identity clears both the server's record and the copy FPUtility keeps on
        // the device.
        assertEquals("200", call(manager::removeIdentity).code);
        assertEquals("", device.identity);
        assertEquals("", FPUtility.getIdentity());
    }

    @Test
    public void pushAndAdPushSwitchesReachTheServerOnceEach() throws Exception {
        PushServer.Device device = register();

        assertEquals("200", call(a -> manager.setPushEnable(false, a)).code);
        assertFalse(device.pushOn);
        assertEquals("200", call(a -> manager.setAdvertisePushEnable(false, a)).code);
        assertFalse(device.adPushOn);

        // Repeating a switch value that is already set answers "201" for both switches, while a
        // real change answers "200".
        Answer samePush = call(a -> manager.setPushEnable(false, a));
        Answer sameAdPush = call(a -> manager.setAdvertisePushEnable(false, a));
        assertEquals("201", samePush.code);
        assertEquals("201", sameAdPush.code);
        assertEquals("200", call(a -> manager.setPushEnable(true, a)).code);
        assertTrue(device.pushOn);
    }

    @Test
    public void tagsAreAddedRemovedReplacedAndListed() throws Exception {
        PushServer.Device device = register();

        // The duplicate "golf" in the list produces a single tag on the server.
        assertEquals("200", call(a -> manager.addTag("golf,spa,golf", a)).code);
        assertEquals(new HashSet<>(Arrays.asList("golf", "spa")), device.tags.keySet());
        // "pool" was never added; removing it together with a held tag still answers "200" and
        // removes only "spa".
        assertEquals("200", call(a -> manager.removeTag("spa,pool", a)).code);
        assertEquals(new HashSet<>(Arrays.asList("golf")), device.tags.keySet());
        // initTag replaces the whole set, and tags in Hangul are accepted like any others.
        assertEquals("200", call(a -> manager.initTag("pool,골프", a)).code);
        assertEquals(new HashSet<>(Arrays.asList("pool", "골프")), device.tags.keySet());

        Answer deviceTags = call(manager::getDeviceTag);
        assertEquals(2, deviceTags.data.getInt("total"));
        // "골프", the second tag given to initTag, comes back at index 1 of tagList.
        assertEquals("골프", deviceTags.data.getJSONArray("tagList").getJSONObject(1).getString("tag"));
        assertEquals("200", call(manager::getAllTag).code);
        // An empty list given to initTag clears every tag.
        assertEquals("200", call(a -> manager.initTag("", a)).code);
        assertTrue(device.tags.isEmpty());
    }

    @Test
    public void getDeviceTagKeepsTheServersTagsOnTheDevice() throws Exception {
        PushServer.Device device = register();
        // The tag is put only on the server, so only getDeviceTag can make it known to the SDK.
        device.tags.put("golf", "2024-01-01 00:00:00");

        call(manager::getDeviceTag);

        // getDeviceTag copies the server's tags into the SDK's local tag list.
        assertEquals(Arrays.asList("golf"), FPUtility.getInstance().getTags());
        // Once the tag is known locally, adding it again answers "506".
        assertEquals("506", call(a -> manager.addTag("golf", a)).code);
    }

    @Test
    public void tagSyncFromTheServersListRemovesOnlyStaleTagsAndAddsOnlyMissingOnes() throws Exception {
        PushServer.Device device = register();
        device.tags.put("golf", "2024-01-01 00:00:00");
        device.tags.put("spa", "2024-01-01 00:00:00");

        // Starting from golf and spa on the server, syncing to golf, spa and pool should add only
        // pool.
        ArrayList<String> wanted = new ArrayList<>(Arrays.asList("golf", "spa", "pool"));
        assertEquals("200", call(a -> manager.getDeviceTag(new TagSyncListener(manager, wanted, a, wanted))).code);
        assertEquals(new HashSet<>(Arrays.asList("golf", "spa", "pool")), device.tags.keySet());

        ArrayList<String> none = new ArrayList<>();
        // Syncing to an empty list removes every tag the server holds.
        assertEquals("200", call(a -> manager.getDeviceTag(new TagSyncListener(manager, none, a, none))).code);
        assertTrue(device.tags.isEmpty());
    }

    @Test
    public void pushListPagesContentAndOpened() throws Exception {
        PushServer.Device device = register();
        // The "<br>" in content is there to test its conversion to a newline when the list is
        // read.
        server.push(device, new JSONObject().put("msgTag", "m1").put("mode", "T").put("title", "Welcome")
                .put("content", "Hello<br>guest").put("imgUrl", "m1.png").put("date", "2024-05-01 10:00:00"));
        server.push(device, new JSONObject().put("msgTag", "m2").put("mode", "T").put("title", "Spa").put("content", "Open"));

        Answer list = call(manager::getPushList);
        assertEquals(2, list.data.getInt("total"));
        // m1 was pushed first and appears at index 1, after m2.
        JSONObject first = list.data.getJSONArray("pushList").getJSONObject(1);
        assertEquals("Hello\nguest", first.getString("content"));
        // A push that has not been checked yet is listed with opened "N".
        assertEquals("N", first.getString("opened"));

        // With these arguments the two pushes make two pages, so each page holds one push, and the
        // page requested holds m1, the list's second entry.
        Answer page = call(a -> manager.getPushListPage(2, 1, a));
        assertEquals(2, page.data.getInt("totalpage"));
        assertEquals("m1", page.data.getJSONArray("pushList").getJSONObject(0).getString("msgTag"));

        Answer content = call(a -> manager.getPushContent("m1", "T", a));
        assertEquals("Hello\nguest", content.data.getString("content"));
        // The stored imgUrl is a bare file name; the SDK answers with FPConstants' image domain
        // put in front of it.
        assertEquals(FPConstants.getInstance().imageDomain() + "m1.png", content.data.getString("imgUrl"));

        assertEquals("200", call(a -> manager.checkPush("m1", "T", "", a)).code);
        // checkPush marks the push as opened on the server.
        assertEquals("Y", device.pushes.get(0).getString("opened"));
        // A msgTag the server has never pushed answers "404".
        assertEquals("404", call(a -> manager.checkPush("m9", "T", "", a)).code);
    }

    @Test
    public void getAppReportTellsTheLatestRelease() throws Exception {
        // Without a release stored for the app key the server answers "404".
        assertEquals("404", call(manager::getAppReport).code);
        server.releases.put(BelnoVexManager.getAppKey(), new JSONObject()
                .put("android_version", "1.4.0").put("android_int_version", 73).put("beupdalert_a", "Y"));

        Answer answer = call(manager::getAppReport);

        assertEquals("200", answer.code);
        assertEquals(73, answer.data.getInt("android_int_version"));
        assertEquals("Y", answer.data.getString("beupdalert_a"));
    }

    @Test
    public void aRequestTheServerCannotTakeIsAnsweredOnTheMainThread() throws Exception {
        // The server is stopped before the call, so the request cannot reach it.
        server.stop();

        Answer answer = call(manager::getAppReport);

        assertEquals("400", answer.code);
        // The error callback must run on the main looper, not on the thread that made the request.
        assertEquals(Looper.getMainLooper(), answer.looper);
    }

    @Test
    public void segmentIsSentThenOnlyChangesThenRestoredAfterRegistration() throws Exception {
        PushServer.Device device = register();

        JSONObject values = new JSONObject().put("name", "김하나").put("gender", 2).put("age", 30).put("point", 1200);
        // Numbers are sent as strings, so 30 arrives as "30"; the SDK also adds an "adid" value of
        // its own.
        assertEquals("200", call(a -> manager.requestSendSegment(values, a)).code);
        assertEquals("김하나", device.segment.get("name"));
        assertEquals("30", device.segment.get("age"));
        assertEquals("1200", device.segment.get("point"));
        assertNotNull(device.segment.get("adid"));

        // Sending the same values again answers "504" and sends nothing.
        assertEquals("504", call(a -> manager.requestSendSegment(values, a)).code);
        // The server's copy is cleared so that the next assertions see only what the next send
        // carries.
        device.segment.clear();
        JSONObject older = new JSONObject().put("age", 31);
        assertEquals("200", call(a -> manager.requestSendSegment(older, a)).code);
        // Gender travels with a changed age.
        assertEquals("2", device.segment.get("gender"));
        assertEquals("31", device.segment.get("age"));
        // The unchanged name is not sent again.
        assertEquals(null, device.segment.get("name"));

        device.segment.clear();
        // The send count is noted so the wait below can spot the one extra send that
        // re-registration makes.
        int sends = device.segmentSends;
        call(manager::setDevice);
        // The re-registration's connection report is in flight too; it is let finish within this test.
        waitFor(() -> device.segmentSends == sends + 1 && device.connections == 1);
        // After re-registration the SDK resends its stored segment, merged from both sends: the
        // first send's name and the later age, 31.
        assertEquals("김하나", device.segment.get("name"));
        assertEquals("31", device.segment.get("age"));
    }

    @Test
    public void errorPathsAnswerWithTheirCodes() throws Exception {
        // Before any registration, getPushList answers "404".
        assertEquals("404", call(manager::getPushList).code);
        String[] failed = new String[1];
        manager.showInAppPush(new OnCampaignClickListener() {
            public void onClick(JSONObject result) {}
            public void onClose(JSONObject result) {}
            public void onNotToday(JSONObject result) {}
            public void onFailed(String type, String msg) { failed[0] = type; }
        });
        // This is checked right after the call without waiting, so onFailed must have run before
        // showInAppPush returned.
        assertEquals("404", failed[0]);

        register();
        // Identities that are blank or contain characters such as angle brackets or a semicolon
        // answer "505" and are not sent.
        assertEquals("505", call(a -> manager.setIdentity("  ", a)).code);
        assertEquals("505", call(a -> manager.setIdentity("<guest>", a)).code);
        assertEquals("505", call(a -> manager.setUniqueIdentity("a;b", true, "", a)).code);
        // An empty tag list answers "506", while a tag containing a quote or angle brackets
        // answers "505".
        assertEquals("506", call(a -> manager.addTag("", a)).code);
        assertEquals("505", call(a -> manager.addTag("golf\"", a)).code);
        assertEquals("505", call(a -> manager.initTag("<x>", a)).code);
        // Removing a tag the device never held answers "504".
        assertEquals("504", call(a -> manager.removeTag("never", a)).code);

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, setDevice answers "-1".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("-1", call(manager::setDevice).code);
        // Registration itself tells the listener too when it finds no network.
        FPDeviceRegistration registration = new FPDeviceRegistration();
        registration.context = context;
        FPUtility.getInstance().removeDeviceToken(BelnoVexManager.getAppKey());
        assertEquals("-1", call(a -> registration.registerDevice(BelnoVexManager.getAppKey(), BelnoVexManager.getAppSecret(), "token", a)).code);
    }
}
