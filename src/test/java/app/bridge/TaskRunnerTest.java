/*
 * Tests TaskRunner the way its callers post it: each case builds a runner from two objects and an
 * int kind, calls run() once, and then checks what happened to the objects passed in. The kinds
 * are grouped by test: 8 feeds a DeferredResult and 9 feeds PendingResults. 12 and 17 release an
 * owner around a failing command, 4 and 11 complete a task from work, and 14 forces out queued
 * reports. 18 and 19 hand page commands to the two web interfaces, and 16 returns a barcode scan
 * from a capture session.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.ImageFormat;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.RawImageData;
import com.journeyapps.barcodescanner.SourceData;

import common.Holder;

import components.DeferredResult;
import components.PendingResults;

import holders.TaskHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import levels.Priority;

import locks.Releasable;

import messaging.ValueSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import transport.Config;
import transport.Transport;
import transport.UploadRuntime;

import upload.Updater;

/** The rules that TaskRunner's library kinds rest on, run through TaskRunner as its callers post it. */
@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    @Test
    public void aDeferredResultIsProvidedOnceThenThrows() {
        // Collects what the DeferredResult's listener receives, so the test can show it is
        // notified exactly once.
        List<inject.Result> heard = new ArrayList<>();
        DeferredResult deferred = new DeferredResult(heard::add);
        inject.Result first = () -> "first";
        // Kind 8 provides the result to the DeferredResult, so both the stored value and the
        // listener should hold this same instance.
        new TaskRunner(deferred, 8, first).run();
        assertSame(first, deferred.value);
        assertEquals(Arrays.asList(first), heard);
        try {
            // A second provide on the same DeferredResult must throw IllegalStateException with
            // this exact message.
            new TaskRunner(deferred, 8, (inject.Result) () -> "second").run();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("provide() can be called only once.", expected.getMessage());
        }
        // The refused call leaves the first value in place and does not notify the listener again.
        assertSame(first, deferred.value);
        assertEquals(1, heard.size());
    }

    @Test
    public void pendingResultsWaitUnresolvedUntilValuesExist() {
        PendingResults pending = new PendingResults();
        // A one-element array lets the lambda count how often the result is resolved.
        int[] resolved = {0};
        inject.Result early = () -> {
            resolved[0]++;
            return "early";
        };
        // While values is still null, kind 9 only parks the result in waiting, so it is never
        // resolved and the count stays 0.
        new TaskRunner(pending, 9, early).run();
        assertEquals(0, resolved[0]);
        assertEquals(new HashSet<>(Arrays.asList(early)), pending.waiting);
        // Once values exists, the next result is resolved at once and its string is added. The
        // earlier waiting entry stays as it was, so waiting still has one member.
        pending.values = new HashSet<>();
        new TaskRunner(pending, 9, (inject.Result) () -> "late").run();
        assertEquals(new HashSet<>(Arrays.asList("late")), pending.values);
        assertEquals(1, pending.waiting.size());
    }

    @Test
    public void theOwnerIsReleasedAfterAThrowingCommand() {
        int[] released = {0};
        // The owner counts its releases, so the final total shows how many runs released it.
        Releasable owner = () -> released[0]++;
        IllegalStateException failure = new IllegalStateException("command failed");
        Runnable failing = () -> {
            throw failure;
        };
        // Both argument orders are tried: kind 12 takes the owner first and kind 17 takes the
        // command first. Each must rethrow the very same exception and still release the owner,
        // which gives a total of 2.
        for (TaskRunner runner : new TaskRunner[] {new TaskRunner(owner, 12, failing), new TaskRunner(failing, 17, owner)}) {
            try {
                runner.run();
                fail();
            } catch (IllegalStateException thrown) {
                assertSame(failure, thrown);
            }
        }
        assertEquals(2, released[0]);
        // Kind 17 checks its command before the try: nothing was taken, so nothing is released.
        try {
            new TaskRunner(null, 17, owner).run();
            fail();
        } catch (NullPointerException expected) {
        }
        assertEquals(2, released[0]);
    }

    @Test
    public void valuesAndFailuresOfTheWorkGoToItsTask() throws Exception {
        IOException failure = new IOException("no network");
        TaskCompletionSource<Object> done = new TaskCompletionSource<>();
        // Kind 4 sets the supplier's value on the TaskCompletionSource; a thrown exception becomes
        // the task's exception as the same instance.
        new TaskRunner((ValueSupplier) () -> "token", 4, done).run();
        assertEquals("token", done.getTask().getResult());
        TaskCompletionSource<Object> failed = new TaskCompletionSource<>();
        new TaskRunner((ValueSupplier) () -> {
            throw failure;
        }, 4, failed).run();
        assertSame(failure, failed.getTask().getException());

        TaskHolder resolved = new TaskHolder();
        // Kind 11 runs the Callable into the holder's task, a Future whose get() returns the value
        // or wraps a thrown exception as the cause of an ExecutionException.
        new TaskRunner((Callable<Object>) () -> 42, 11, resolved).run();
        assertEquals(42, resolved.task.get());
        TaskHolder broken = new TaskHolder();
        new TaskRunner((Callable<Object>) () -> {
            throw failure;
        }, 11, broken).run();
        try {
            broken.task.get();
            fail();
        } catch (ExecutionException expected) {
            assertSame(failure, expected.getCause());
        }
    }

    @Test
    public void queuedReportsAreForcedOutAtTheHighestPriorityAndTheWaiterIsReleased() {
        // The transport is configured at DEFAULT priority. The test later shows that the job is
        // scheduled at HIGHEST while this config keeps DEFAULT.
        Updater updater = new Updater(new Transport(new Config("reports", Priority.DEFAULT)));
        // Before the runtime exists the upload fails, silently, and the waiter is still released.
        CountDownLatch unsent = new CountDownLatch(1);
        new TaskRunner(updater, 14, unsent).run();
        assertEquals(0, unsent.getCount());

        // UploadRuntime needs a context, so a Robolectric activity supplies it.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        UploadRuntime.initialize(activity);
        CountDownLatch sent = new CountDownLatch(1);
        new TaskRunner(updater, 14, sent).run();
        assertEquals(0, sent.getCount());
        // Robolectric's JobScheduler keeps pending jobs. The forced upload should appear as
        // exactly one job whose extras carry the backend name, the HIGHEST ordinal and attempt
        // number 1.
        List<JobInfo> jobs = activity.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals("reports", jobs.get(0).getExtras().getString("backendName"));
        assertEquals(Priority.HIGHEST.ordinal(), jobs.get(0).getExtras().getInt("priority"));
        assertEquals(1, jobs.get(0).getExtras().getInt("attemptNumber"));
        assertEquals(Priority.DEFAULT, updater.handle.config.priority);
    }

    @Test
    public void pageCommandsWithMissingParamsAreDroppedByBothDispatchers() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // One command has no FingerHandlerParamKey and the other has an empty one. The test has no
        // assertions, so it passes as long as neither dispatcher throws for either command.
        for (String command : new String[] {"{\"FingerHandlerEventKey\":\"setUniqueIdentity\"}",
                "{\"FingerHandlerEventKey\":\"sendUserSegment\",\"FingerHandlerParamKey\":{}}"}) {
            new TaskRunner(command, 18, new com.belnovex.android.ananti.web.BelnoVexWebInterface(context, null)).run();
            new TaskRunner(command, 19, new com.belnovex.android.web.BelnoVexWebInterface(context, null)).run();
        }
    }

    /**
     * Runs kind 16 with the session wrapped in a Holder. It checks that the activity finished with
     * RESULT_OK and a SCAN intent carrying the clear-when-task-reset flag, then returns that
     * intent so the caller can check its extras.
     */
    private static Intent returnScan(Activity activity, boolean saveImage, SourceData frame, Result result) {
        CaptureManager session = new CaptureManager(activity, saveImage);
        new TaskRunner(new Holder(session), 16, new BarcodeResult(result, frame)).run();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getResultIntent();
        assertEquals("com.google.zxing.client.android.SCAN", intent.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET, intent.getFlags());
        return intent;
    }

    @Test
    public void aScanWithoutImageOrMetadataReturnsOnlyItsTextAndFormat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Empty raw bytes and no metadata, together with a null frame and saveImage off, should
        // leave only the text and format extras.
        Result result = new Result("ROOM-1204", new byte[0], null, BarcodeFormat.QR_CODE);
        Intent intent = returnScan(activity, false, null, result);
        // Comparing the whole key set makes any extra key fail the test.
        assertEquals(new HashSet<>(Arrays.asList("SCAN_RESULT", "SCAN_RESULT_FORMAT")), intent.getExtras().keySet());
        assertEquals("ROOM-1204", intent.getStringExtra("SCAN_RESULT"));
        assertEquals("QR_CODE", intent.getStringExtra("SCAN_RESULT_FORMAT"));
    }

    @Test
    public void aScanWithSavedImageAndMetadataReturnsThemAll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result result = new Result("4006381333931", new byte[] {7, 8}, null, BarcodeFormat.EAN_13);
        result.putMetadata(ResultMetadataType.UPC_EAN_EXTENSION, "52495");
        result.putMetadata(ResultMetadataType.ORIENTATION, 90);
        result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, "M");
        // Each byte segment becomes its own extra, numbered from 0. With two segments, index 2
        // must be absent.
        result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, Arrays.asList(new byte[] {1}, new byte[] {2, 3}));
        // A 64 x 32 NV21 frame, rotated by 90 degrees.
        SourceData frame = new SourceData(new RawImageData(new byte[64 * 32 * 3 / 2], 64, 32), ImageFormat.NV21, 90);
        Intent intent = returnScan(activity, true, frame, result);
        assertArrayEquals(new byte[] {7, 8}, intent.getByteArrayExtra("SCAN_RESULT_BYTES"));
        assertEquals("52495", intent.getStringExtra("SCAN_RESULT_UPC_EAN_EXTENSION"));
        assertEquals(90, intent.getIntExtra("SCAN_RESULT_ORIENTATION", 0));
        assertEquals("M", intent.getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL"));
        assertArrayEquals(new byte[] {1}, intent.getByteArrayExtra("SCAN_RESULT_BYTE_SEGMENTS_0"));
        assertArrayEquals(new byte[] {2, 3}, intent.getByteArrayExtra("SCAN_RESULT_BYTE_SEGMENTS_1"));
        assertFalse(intent.hasExtra("SCAN_RESULT_BYTE_SEGMENTS_2"));
        // With saveImage on, the frame is written to a non-empty file in the activity's cache dir
        // whose name starts with barcodeimage.
        File image = new File(intent.getStringExtra("SCAN_RESULT_IMAGE_PATH"));
        assertEquals(activity.getCacheDir(), image.getParentFile());
        assertTrue(image.getName().startsWith("barcodeimage"));
        assertTrue(image.length() > 0);
    }
}
