/*
 * Runs many small deferred jobs through one Runnable: each instance stores an integer kind and two
 * untyped objects, and run() switches on kind, casts target and argument to the types that branch
 * expects, and performs one action. The actions include completing futures and task sources with a
 * value or an error, sending an event or message to listeners, running a command and then
 * releasing its owner, scheduling an upload and a delayed profile job, and turning a barcode scan
 * into an activity result. Other kinds route JSON commands from a web page to BelnoVexManager or
 * evaluate JavaScript in a WebView. Whoever builds an instance must pair kind with matching object
 * types, since a mismatch only shows as a ClassCastException when run() executes.
 */
package app.bridge;

import messaging.ValueSupplier;

import work.Event;

import android.app.Activity;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;

import kotlin.jvm.internal.Intrinsics;

import com.belnovex.android.ananti.BelnoVexManager;
import com.belnovex.android.web.BelnoVexWebInterface;
import com.belnovex.android.ananti.web.AddTagListener;
import com.belnovex.android.ananti.web.CheckPushListener;
import com.belnovex.android.ananti.web.GetAllTagListener;
import com.belnovex.android.ananti.web.GetAppReportListener;
import com.belnovex.android.ananti.web.GetDeviceInfoListener;
import com.belnovex.android.ananti.web.GetDeviceTagListener;
import com.belnovex.android.ananti.web.GetPushListListener;
import com.belnovex.android.ananti.web.InitTagListener;
import com.belnovex.android.ananti.web.RemoveIdentityListener;
import com.belnovex.android.ananti.web.RemoveTagListener;
import com.belnovex.android.ananti.web.SetAdvertisePushEnableListener;
import com.belnovex.android.ananti.web.SetDeviceListener;
import com.belnovex.android.ananti.web.SetIdentityListener;
import com.belnovex.android.ananti.web.SetPushEnableListener;
import com.belnovex.android.ananti.web.SetUniqueIdentityListener;
import com.belnovex.android.ananti.web.ShowInAppPushListener;
import com.belnovex.android.ananti.web.ShowInAppPushDeftListener;
import com.belnovex.android.ananti.web.ShowInAppPushTargetListener;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.RawImageData;
import com.journeyapps.barcodescanner.SourceData;

import common.Holder;

import components.DeferredResult;
import components.PendingResults;

import executors.PriorityRunnable;
import executors.ResultTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import levels.Priority;

import locks.Releasable;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.ConfigStore;

import upload.Updater;

import app.bridge2.JsValueCallback;
import app.bridge2.MobileKeyBaseActivity;

/**
 * All three fields are final and set once in the constructor, so what a TaskRunner does is fixed
 * when it is created; only run() reads them.
 */
public final class TaskRunner implements Runnable {
    /**
     * Selects the branch of run(): 0 to 19 have their own cases, and every other value, negative
     * ones included, falls to the JavaScript evaluation in the default branch.
     */
    public final int kind;
    /**
     * The main object the chosen branch acts on; its expected type depends on kind, for example a
     * DeferredResult for 8 or a JSON command string for 18 and 19.
     */
    public final Object target;
    /**
     * Secondary input whose type also depends on kind, such as the Typeface for 0, the
     * CountDownLatch for 14 or a web interface for 18 and 19.
     */
    public final Object argument;

    /**
     * Takes target before kind, unlike the field order; nothing is checked here, so a wrong type
     * only fails when run() casts it.
     */
    public TaskRunner(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Completes a DeferredResult once: the value is stored and the callback detached under the
     * result's lock, then the callback is invoked after the lock is released. A second call finds
     * value no longer UNSET and throws IllegalStateException without touching the callback.
     */
    private final void provideResult() {
        inject.ResultCallback callback;
        DeferredResult deferredResult = (DeferredResult) this.target;
        inject.Result result = (inject.Result) this.argument;
        // UNSET is compared by reference, so only the sentinel object itself counts as not yet
        // provided.
        if (deferredResult.value == DeferredResult.UNSET) {
            synchronized (deferredResult) {
                // The callback is copied to a local and the field nulled in the same locked block
                // that sets value, so code holding that lock sees either no value with its
                // callback or the value with no callback.
                callback = deferredResult.callback;
                deferredResult.callback = null;
                deferredResult.value = result;
            }
            // onResult runs on the runner thread with the monitor released; if it throws, the
            // value is already stored and the exception leaves run().
            callback.onResult(result);
            return;
        }
        throw new IllegalStateException("provide() can be called only once.");
    }

    /**
     * Adds one result to a PendingResults under its lock. While values is null, the unresolved
     * Result itself is parked in waiting. Once values exists, result.get() is called inside the
     * lock and its output appended, so a get() that blocks or throws does so while the lock is
     * held.
     */
    private final void addPendingResult() {
        PendingResults pendingResults = (PendingResults) this.target;
        inject.Result result = (inject.Result) this.argument;
        synchronized (pendingResults) {
            if (pendingResults.values == null) {
                pendingResults.waiting.add(result);
            } else {
                pendingResults.values.add(result.get());
            }
        }
    }

    /**
     * Routes one JSON command from a web page to BelnoVexManager. target holds text like
     * {"FingerHandlerEventKey":"setIdentity","FingerHandlerParamKey":{"id":"u1"}}; the event key
     * picks a branch, and the param value is turned into text and parsed again as that branch's
     * parameter object, so this example becomes setIdentity("u1", listener). A malformed outer
     * message throws JSONException out of this method, while each branch catches and prints its
     * own parse failures.
     */
    private final void handleWebCommand() throws JSONException {
        String paramStr;
        // The whole message is parsed outside any try, so invalid JSON here ends handleWebCommand
        // and reaches run(), which passes the exception on.
        JSONObject message = new JSONObject((String) this.target);
        BelnoVexWebInterface ejWebInterface = (BelnoVexWebInterface) this.argument;
        // The EJ interface is pointed at the ananti listeners: they answer the same page through
        // an ananti interface over its context and WebView.
        com.belnovex.android.ananti.web.BelnoVexWebInterface belnoVexWebInterface = new com.belnovex.android.ananti.web.BelnoVexWebInterface(ejWebInterface.context, ejWebInterface.webView);
        // opt returns null for a missing key; Intrinsics.areEqual then matches no event name, so a
        // message without an event does nothing.
        Object event = message.opt("FingerHandlerEventKey");
        // The param may be a nested object or a string holding JSON text; toString yields the JSON
        // text in the first case and the string itself in the second, so both parse the same way
        // below.
        Object param = message.opt("FingerHandlerParamKey");
        // A missing param key becomes an empty string. new JSONObject("") then throws
        // JSONException, which the branches below catch and print.
        if (param == null || (paramStr = param.toString()) == null) {
            paramStr = "";
        }
        // Commands that take no parameters, setDevice here and removeIdentity below, call the
        // manager without reading paramStr.
        if (Intrinsics.areEqual(event, "setDevice")) {
            BelnoVexManager.getInstance(belnoVexWebInterface.context).setDevice(new SetDeviceListener());
        } else if (Intrinsics.areEqual(event, "checkPush")) {
            try {
                JSONObject params = new JSONObject(paramStr);
                Object msgTag = params.opt("msgTag");
                Object mode = params.opt("mode");
                Object lcode = params.opt("lcode");
                // All three fields must be strings; if any is missing or of another JSON type, the
                // command is dropped without a call or a log.
                if (msgTag instanceof String) {
                    if ((mode instanceof String) && (lcode instanceof String)) {
                        BelnoVexManager.getInstance(belnoVexWebInterface.context).checkPush((String) msgTag, (String) mode, (String) lcode, new CheckPushListener());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Intrinsics.areEqual(event, "setPushEnable")) {
            try {
                Object enable = new JSONObject(paramStr).opt("enable");
                // Only a JSON boolean passes: a string "true" or a number 1 is not a Boolean, so
                // the call is skipped.
                if (enable instanceof Boolean) {
                    BelnoVexManager.getInstance(belnoVexWebInterface.context).setPushEnable(((Boolean) enable).booleanValue(), new SetPushEnableListener());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Intrinsics.areEqual(event, "setAdvertisePushEnable")) {
            try {
                Object enable = new JSONObject(paramStr).opt("enable");
                if (enable instanceof Boolean) {
                    BelnoVexManager.getInstance(belnoVexWebInterface.context).setAdvertisePushEnable(((Boolean) enable).booleanValue(), new SetAdvertisePushEnableListener());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Intrinsics.areEqual(event, "setIdentity")) {
            try {
                Object id = new JSONObject(paramStr).opt("id");
                if (id instanceof String) {
                    BelnoVexManager.getInstance(belnoVexWebInterface.context).setIdentity((String) id, new SetIdentityListener());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Intrinsics.areEqual(event, "setUniqueIdentity")) {
            try {
                JSONObject params = new JSONObject(paramStr);
                Object id = params.opt("id");
                // The key is read as spelled here, isAlram; a page that sends any other spelling
                // leaves isAlarm null, and the call is skipped.
                Object isAlarm = params.opt("isAlram");
                Object msg = params.opt("msg");
                // id and msg must be strings and isAlram a JSON boolean; all three checks must
                // pass before setUniqueIdentity is called.
                if ((id instanceof String) && (msg instanceof String) && (isAlarm instanceof Boolean)) {
                    BelnoVexManager.getInstance(belnoVexWebInterface.context).setUniqueIdentity((String) id, ((Boolean) isAlarm).booleanValue(), (String) msg, new SetUniqueIdentityListener());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Intrinsics.areEqual(event, "removeIdentity")) {
            BelnoVexManager.getInstance(belnoVexWebInterface.context).removeIdentity(new RemoveIdentityListener());
        } else if (Intrinsics.areEqual(event, "initTag")) {
            try {
                // tags must be a single string; a JSON array fails the instanceof check, so no
                // call is made for it.
                Object tags = new JSONObject(paramStr).opt("tags");
                if (tags instanceof String) {
                    BelnoVexManager.getInstance(belnoVexWebInterface.context).initTag((String) tags, new InitTagListener());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Intrinsics.areEqual(event, "addTag")) {
            try {
                Object tags = new JSONObject(paramStr).opt("tags");
                if (tags instanceof String) {
                    BelnoVexManager.getInstance(belnoVexWebInterface.context).addTag((String) tags, new AddTagListener());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Intrinsics.areEqual(event, "removeTag")) {
            try {
                Object tags = new JSONObject(paramStr).opt("tags");
                if (tags instanceof String) {
                    BelnoVexManager.getInstance(belnoVexWebInterface.context).removeTag((String) tags, new RemoveTagListener());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Intrinsics.areEqual(event, "getPushList")) {
            try {
                // Query commands pass the ananti interface and the fnc string to their listener's
                // constructor; without a string fnc, no request is made.
                Object fnc = new JSONObject(paramStr).opt("fnc");
                if (fnc instanceof String) {
                    BelnoVexManager.getInstance(belnoVexWebInterface.context).getPushList(new GetPushListListener(belnoVexWebInterface, (String) fnc));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Intrinsics.areEqual(event, "getDeviceTag")) {
            try {
                Object fnc = new JSONObject(paramStr).opt("fnc");
                if (fnc instanceof String) {
                    BelnoVexManager.getInstance(belnoVexWebInterface.context).getDeviceTag(new GetDeviceTagListener(belnoVexWebInterface, (String) fnc));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Intrinsics.areEqual(event, "getAllTag")) {
            try {
                Object fnc = new JSONObject(paramStr).opt("fnc");
                if (fnc instanceof String) {
                    BelnoVexManager.getInstance(belnoVexWebInterface.context).getAllTag(new GetAllTagListener(belnoVexWebInterface, (String) fnc));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Intrinsics.areEqual(event, "getDeviceInfo")) {
            try {
                Object fnc = new JSONObject(paramStr).opt("fnc");
                if (fnc instanceof String) {
                    BelnoVexManager.getInstance(belnoVexWebInterface.context).getDeviceInfo(new GetDeviceInfoListener(belnoVexWebInterface, (String) fnc));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Intrinsics.areEqual(event, "getAppReport")) {
            try {
                Object fnc = new JSONObject(paramStr).opt("fnc");
                if (fnc instanceof String) {
                    BelnoVexManager.getInstance(belnoVexWebInterface.context).getAppReport(new GetAppReportListener(belnoVexWebInterface, (String) fnc));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Intrinsics.areEqual(event, "showInAppPush")) {
            try {
                Object fnc = new JSONObject(paramStr).opt("fnc");
                if (fnc instanceof String) {
                    BelnoVexManager.getInstance(belnoVexWebInterface.context).showInAppPush(new ShowInAppPushListener(belnoVexWebInterface, (String) fnc));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Intrinsics.areEqual(event, "showInAppPushDeft")) {
            try {
                Object fnc = new JSONObject(paramStr).opt("fnc");
                if (fnc instanceof String) {
                    BelnoVexManager.getInstance(belnoVexWebInterface.context).showInAppPushDeft(new ShowInAppPushDeftListener(belnoVexWebInterface, (String) fnc));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Intrinsics.areEqual(event, "showInAppPushTarget")) {
            try {
                Object fnc = new JSONObject(paramStr).opt("fnc");
                if (fnc instanceof String) {
                    BelnoVexManager.getInstance(belnoVexWebInterface.context).showInAppPushTarget(new ShowInAppPushTargetListener(belnoVexWebInterface, (String) fnc));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Intrinsics.areEqual(event, "sendUserSegment") && paramStr.length() != 0) {
            try {
                // optString returns the data field as text: a nested object becomes its JSON text
                // and is parsed again, while a missing field gives an empty string whose parse
                // throws and is caught below. Only data is forwarded; other keys in the params are
                // ignored.
                BelnoVexManager.getInstance(belnoVexWebInterface.context).requestSendSegment(new JSONObject(new JSONObject(paramStr).optString("data")), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Performs the action chosen by kind. Each case casts target and argument to its own types,
     * does one step and returns. The outer catch passes every Throwable through rethrowUnchecked,
     * so checked JSONExceptions from cases 18 and 19 leave run() as they are, even though Runnable
     * does not declare them.
     */
    @Override
    public final void run() {
        try {
            switch (this.kind) {
                // Delivers a loaded Typeface to its callback on whatever thread runs this task.
                case 0:
                    ((TypefaceCallback) this.target).onTypefaceLoaded((Typeface) this.argument);
                    return;
                // Reports the job as done to the JobScheduler service; false as the second
                // jobFinished argument asks the system not to reschedule the job.
                case 1:
                    ((JobInfoSchedulerService) this.target).jobFinished((JobParameters) this.argument, false);
                    return;
                // Hands an Intent to an IntentHandler; there is no error handling here, so any
                // exception leaves through the outer catch.
                case 2:
                    ((messaging.IntentHandler) this.target).handle((Intent) this.argument);
                    return;
                // Completes a TaskCompletionSource with the Firebase Messaging token, fetched with
                // the blocking call, so the runner thread waits until a token or an error arrives.
                case 3:
                    TaskCompletionSource completer = (TaskCompletionSource) this.argument;
                    FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.target;
                    // getClass() acts as a null check: a null target throws NullPointerException
                    // here, before the try, so the completer is never set in that case.
                    firebaseMessaging.getClass();
                    try {
                        completer.setResult(firebaseMessaging.blockingGetToken());
                        return;
                    } catch (Exception e) {
                        // Any Exception from blockingGetToken completes the task with that
                        // exception instead of escaping run().
                        completer.setException(e);
                        return;
                    }
                // Same pattern as case 3 for any ValueSupplier: its value or its exception becomes
                // the outcome of the TaskCompletionSource.
                case 4:
                    TaskCompletionSource supplierCompleter = (TaskCompletionSource) this.argument;
                    ValueSupplier valueSupplier = (ValueSupplier) this.target;
                    try {
                        supplierCompleter.setResult(valueSupplier.get());
                        return;
                    } catch (Exception e) {
                        supplierCompleter.setException(e);
                        return;
                    }
                // Sends one Event to each listener while holding listeners.lock, so other code
                // that synchronizes on that lock waits until every listener has returned. A
                // listener that throws stops delivery to the ones after it, and the lock is
                // released as the exception leaves.
                case 5:
                    events.Listeners listeners = (events.Listeners) this.target;
                    Event event = (Event) this.argument;
                    synchronized (listeners.lock) {
                        Iterator listenerIterator = listeners.listeners.iterator();
                        while (listenerIterator.hasNext()) {
                            ((events.Listener) listenerIterator.next()).onEvent(event, false);
                        }
                    }
                    return;
                case 6:
                    proxies.ProxyHolder proxyHolder = (proxies.ProxyHolder) this.target;
                    proxyHolder.dispatcher.dispatch((events.Request) this.argument, 3);
                    return;
                // Gives the body of one Message to each Subscriber in list order. The list is
                // iterated without a lock, and an exception from one subscriber stops delivery to
                // those after it.
                case 7:
                    Iterator subscriberIterator = ((List) this.target).iterator();
                    while (subscriberIterator.hasNext()) {
                        ((subscribers.Subscriber) subscriberIterator.next()).accept(((messages.Message) this.argument).body);
                    }
                    return;
                // Delegates to provideResult; running this kind twice for the same DeferredResult
                // throws IllegalStateException on the second run.
                case 8:
                    provideResult();
                    return;
                // Delegates to addPendingResult, which parks or resolves the Result depending on
                // whether values exists yet.
                case 9:
                    addPendingResult();
                    return;
                // Runs the wrapped Runnable after applying the PriorityRunnable's thread priority
                // and, if one is set, its StrictMode policy to the current thread. Neither setting
                // is restored afterwards, so both stay on that thread for later work.
                case 10:
                    PriorityRunnable priorityRunnable = (PriorityRunnable) this.target;
                    // setThreadPriority takes Linux nice values, where lower numbers mean higher
                    // priority; for example, -2 runs ahead of 0.
                    android.os.Process.setThreadPriority(priorityRunnable.priority);
                    StrictMode.ThreadPolicy threadPolicy = priorityRunnable.policy;
                    if (threadPolicy != null) {
                        StrictMode.setThreadPolicy(threadPolicy);
                    }
                    ((Runnable) this.argument).run();
                    return;
                // Runs a Callable and stores its value in the ResultTask held by the TaskHolder. A
                // thrown Exception goes to setError instead, while an Error is not caught here and
                // leaves run().
                case 11:
                    Callable callable = (Callable) this.target;
                    holders.TaskHolder taskHolder = (holders.TaskHolder) this.argument;
                    ResultTask resultTask = taskHolder.task;
                    try {
                        resultTask.set(callable.call());
                        return;
                    } catch (Exception e) {
                        resultTask.setError(e);
                        return;
                    }
                // Runs the command, then releases the Releasable in finally, so release happens
                // whether run() returns or throws, and any exception still propagates.
                case 12:
                    Runnable runnable = (Runnable) this.argument;
                    Releasable releasable = (Releasable) this.target;
                    // getClass() fails on a null Releasable before the runnable starts, so a null
                    // owner never reaches the finally block.
                    releasable.getClass();
                    try {
                        runnable.run();
                        return;
                    } finally {
                        releasable.release();
                    }
                // Stores false under the key held in argument.
                case 13:
                    Boolean value = Boolean.FALSE;
                    ((ConfigStore) this.target).putFlag((String) this.argument, value);
                    return;
                // Schedules an upload with the updater's config raised to Priority.HIGHEST, then
                // counts down the latch. Any Exception from scheduling is swallowed, and countDown
                // sits after the try, so a thread waiting on the latch is released whether or not
                // scheduling worked.
                case 14:
                    Updater updater = (Updater) this.target;
                    updater.getClass();
                    try {
                        transport.Config config = updater.handle.config.withPriority(Priority.HIGHEST);
                        transport.UploadRuntime.getInstance().scheduler.schedule(config, 1);
                    } catch (Exception ignored) {
                    }
                    ((CountDownLatch) this.argument).countDown();
                    return;
                // Posts a ProfileRunnable for the given Context to the main looper after a delay.
                case 15:
                    ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer) this.target;
                    profileInstallerInitializer.getClass();
                    Handler handler;
                    // From API 28 on, the handler comes from AsyncHandlers.createAsync; earlier
                    // releases get a plain Handler. Both are bound to the main looper.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        handler = handlers.AsyncHandlers.createAsync(Looper.getMainLooper());
                    } else {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    // Runs after a random delay of 5 to 6 seconds.
                    int jitter = new Random().nextInt(Math.max(1000, 1));
                    handler.postDelayed(new common.ProfileRunnable((Context) this.argument, 1), jitter + 5000);
                    return;
                // Turns a finished barcode scan into the activity's result and closes the scan.
                // The CaptureManager comes out of a Holder, and its returnBarcodeImagePath flag
                // decides whether a frame image is also saved.
                case 16:
                    CaptureManager scanSession = (CaptureManager) ((Holder) this.target).value;
                    boolean saveImage = scanSession.returnBarcodeImagePath;
                    BarcodeResult capture = (BarcodeResult) this.argument;
                    Activity activity = scanSession.activity;
                    String imagePath = null;
                    if (saveImage) {
                        // The frame holds raw camera data in frame.imageFormat; passing null
                        // strides to YuvImage means rows are taken as unpadded, with their byte
                        // length derived from format and width.
                        SourceData frame = capture.sourceData;
                        RawImageData imageData = frame.data;
                        Rect rect = new Rect(0, 0, imageData.width, imageData.height);
                        YuvImage yuvImage = new YuvImage(imageData.data, frame.imageFormat, imageData.width, imageData.height, null);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // The whole frame is compressed to JPEG at quality 90 so that
                        // BitmapFactory, which decodes compressed formats, can turn it into a
                        // Bitmap.
                        yuvImage.compressToJpeg(rect, 90, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 2 halves each side, so a 1920x1080 frame decodes to
                        // 960x540, a quarter of the pixels.
                        options.inSampleSize = 2;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
                        int rotation = frame.rotation;
                        // With rotation 90, postRotate turns a 960x540 bitmap into a 540x960 copy;
                        // with rotation 0, the decoded bitmap is saved as it is.
                        if (rotation != 0) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(rotation);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                        }
                        try {
                            // createTempFile inserts a unique part between prefix and suffix, so
                            // each scan writes a new file in the cache directory.
                            File tempFile = File.createTempFile("barcodeimage", ".jpg", activity.getCacheDir());
                            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                            // The bitmap is re-encoded at quality 100; any IOException from
                            // creating, writing or closing the file lands in the catch below.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.close();
                            // The path is taken only after close returns, so a path is reported
                            // only when writing and closing both succeeded; on failure imagePath
                            // stays null and the intent carries no image path.
                            imagePath = tempFile.getAbsolutePath();
                        } catch (IOException e) {
                            Log.w("k", "Unable to create temporary file and store bitmap! " + e);
                        }
                    }
                    Result scanResult = capture.getResult();
                    // The intent uses the ZXing SCAN action and extra names, so a caller reading
                    // those keys finds the text, format, raw bytes and metadata there.
                    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    intent.putExtra("SCAN_RESULT", scanResult.getText());
                    intent.putExtra("SCAN_RESULT_FORMAT", scanResult.getBarcodeFormat().toString());
                    byte[] rawBytes = scanResult.getRawBytes();
                    // Raw bytes are attached only when present and non-empty.
                    if (rawBytes != null && rawBytes.length > 0) {
                        intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                    }
                    // Each metadata item is optional: a missing key adds no extra, and null
                    // metadata skips the whole block.
                    Map metadata = scanResult.getResultMetadata();
                    if (metadata != null) {
                        ResultMetadataType upcEanExtension = ResultMetadataType.UPC_EAN_EXTENSION;
                        if (metadata.containsKey(upcEanExtension)) {
                            intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata.get(upcEanExtension).toString());
                        }
                        // ORIENTATION is stored as a Number and passed on as an int, for example
                        // 90.
                        Number number = (Number) metadata.get(ResultMetadataType.ORIENTATION);
                        if (number != null) {
                            intent.putExtra("SCAN_RESULT_ORIENTATION", number.intValue());
                        }
                        String errorCorrectionLevel = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
                        if (errorCorrectionLevel != null) {
                            intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", errorCorrectionLevel);
                        }
                        // Byte segments become numbered extras starting at 0, so two segments give
                        // SCAN_RESULT_BYTE_SEGMENTS_0 and SCAN_RESULT_BYTE_SEGMENTS_1.
                        Iterable iterable = (Iterable) metadata.get(ResultMetadataType.BYTE_SEGMENTS);
                        if (iterable != null) {
                            Iterator segments = iterable.iterator();
                            int segmentIndex = 0;
                            while (segments.hasNext()) {
                                intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + segmentIndex, (byte[]) segments.next());
                                segmentIndex++;
                            }
                        }
                    }
                    if (imagePath != null) {
                        intent.putExtra("SCAN_RESULT_IMAGE_PATH", imagePath);
                    }
                    // The activity's result, RESULT_OK with this intent, is set before the scan
                    // session is finished.
                    activity.setResult(Activity.RESULT_OK, intent);
                    scanSession.finish();
                    return;
                // Same run-then-release order as case 12, with explicit non-null checks on both
                // objects that throw before the command runs.
                case 17:
                    Runnable command = (Runnable) this.target;
                    Intrinsics.checkNotNullParameter(command, "$command");
                    Releasable commandOwner = (Releasable) this.argument;
                    Intrinsics.checkNotNullParameter(commandOwner, "this$0");
                    try {
                        command.run();
                        return;
                    } finally {
                        commandOwner.release();
                    }
                // Handles a web command whose argument is already an ananti BelnoVexWebInterface,
                // so, unlike case 19, no wrapper is built, and query listeners receive this
                // interface directly. Event names, parameter keys and type checks match
                // handleWebCommand branch for branch.
                case 18:
                    String webCommand = (String) this.target;
                    String webParams;
                    com.belnovex.android.ananti.web.BelnoVexWebInterface webInterface = (com.belnovex.android.ananti.web.BelnoVexWebInterface) this.argument;
                    // Invalid outer JSON throws here, outside every inner try, and leaves run()
                    // through rethrowUnchecked.
                    JSONObject webMessage = new JSONObject(webCommand);
                    Object webEvent = webMessage.opt("FingerHandlerEventKey");
                    Object webParam = webMessage.opt("FingerHandlerParamKey");
                    // Same fallback as handleWebCommand: setDevice and removeIdentity still run
                    // without params, while the branches that parse webParams print a
                    // JSONException.
                    if (webParam == null || (webParams = webParam.toString()) == null) {
                        webParams = "";
                    }
                    if (Intrinsics.areEqual(webEvent, "setDevice")) {
                        com.belnovex.android.ananti.BelnoVexManager.getInstance(webInterface.context).setDevice(new com.belnovex.android.ananti.web.SetDeviceListener());
                    } else if (Intrinsics.areEqual(webEvent, "checkPush")) {
                        try {
                            JSONObject params = new JSONObject(webParams);
                            Object msgTag = params.opt("msgTag");
                            Object mode = params.opt("mode");
                            Object lcode = params.opt("lcode");
                            // A missing or non-string msgTag, mode or lcode skips checkPush with
                            // nothing logged.
                            if (msgTag instanceof String) {
                                if ((mode instanceof String) && (lcode instanceof String)) {
                                    com.belnovex.android.ananti.BelnoVexManager.getInstance(webInterface.context).checkPush((String) msgTag, (String) mode, (String) lcode, new com.belnovex.android.ananti.web.CheckPushListener());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (Intrinsics.areEqual(webEvent, "setPushEnable")) {
                        try {
                            Object enable = new JSONObject(webParams).opt("enable");
                            if (enable instanceof Boolean) {
                                com.belnovex.android.ananti.BelnoVexManager.getInstance(webInterface.context).setPushEnable(((Boolean) enable).booleanValue(), new com.belnovex.android.ananti.web.SetPushEnableListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (Intrinsics.areEqual(webEvent, "setAdvertisePushEnable")) {
                        try {
                            Object enable = new JSONObject(webParams).opt("enable");
                            if (enable instanceof Boolean) {
                                com.belnovex.android.ananti.BelnoVexManager.getInstance(webInterface.context).setAdvertisePushEnable(((Boolean) enable).booleanValue(), new com.belnovex.android.ananti.web.SetAdvertisePushEnableListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (Intrinsics.areEqual(webEvent, "setIdentity")) {
                        try {
                            Object id = new JSONObject(webParams).opt("id");
                            if (id instanceof String) {
                                com.belnovex.android.ananti.BelnoVexManager.getInstance(webInterface.context).setIdentity((String) id, new com.belnovex.android.ananti.web.SetIdentityListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (Intrinsics.areEqual(webEvent, "setUniqueIdentity")) {
                        try {
                            JSONObject params = new JSONObject(webParams);
                            Object id = params.opt("id");
                            // Pages must send the flag under the key spelled isAlram for it to be
                            // read here.
                            Object isAlarm = params.opt("isAlram");
                            Object msg = params.opt("msg");
                            if ((id instanceof String) && (msg instanceof String) && (isAlarm instanceof Boolean)) {
                                com.belnovex.android.ananti.BelnoVexManager.getInstance(webInterface.context).setUniqueIdentity((String) id, ((Boolean) isAlarm).booleanValue(), (String) msg, new com.belnovex.android.ananti.web.SetUniqueIdentityListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (Intrinsics.areEqual(webEvent, "removeIdentity")) {
                        com.belnovex.android.ananti.BelnoVexManager.getInstance(webInterface.context).removeIdentity(new com.belnovex.android.ananti.web.RemoveIdentityListener());
                    } else if (Intrinsics.areEqual(webEvent, "initTag")) {
                        try {
                            Object tags = new JSONObject(webParams).opt("tags");
                            if (tags instanceof String) {
                                com.belnovex.android.ananti.BelnoVexManager.getInstance(webInterface.context).initTag((String) tags, new com.belnovex.android.ananti.web.InitTagListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (Intrinsics.areEqual(webEvent, "addTag")) {
                        try {
                            Object tags = new JSONObject(webParams).opt("tags");
                            if (tags instanceof String) {
                                com.belnovex.android.ananti.BelnoVexManager.getInstance(webInterface.context).addTag((String) tags, new com.belnovex.android.ananti.web.AddTagListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (Intrinsics.areEqual(webEvent, "removeTag")) {
                        try {
                            Object tags = new JSONObject(webParams).opt("tags");
                            if (tags instanceof String) {
                                com.belnovex.android.ananti.BelnoVexManager.getInstance(webInterface.context).removeTag((String) tags, new com.belnovex.android.ananti.web.RemoveTagListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (Intrinsics.areEqual(webEvent, "getPushList")) {
                        try {
                            // For query commands, a non-string fnc, such as a number, means no
                            // request is sent.
                            Object fnc = new JSONObject(webParams).opt("fnc");
                            if (fnc instanceof String) {
                                com.belnovex.android.ananti.BelnoVexManager.getInstance(webInterface.context).getPushList(new com.belnovex.android.ananti.web.GetPushListListener(webInterface, (String) fnc));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (Intrinsics.areEqual(webEvent, "getDeviceTag")) {
                        try {
                            Object fnc = new JSONObject(webParams).opt("fnc");
                            if (fnc instanceof String) {
                                com.belnovex.android.ananti.BelnoVexManager.getInstance(webInterface.context).getDeviceTag(new com.belnovex.android.ananti.web.GetDeviceTagListener(webInterface, (String) fnc));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (Intrinsics.areEqual(webEvent, "getAllTag")) {
                        try {
                            Object fnc = new JSONObject(webParams).opt("fnc");
                            if (fnc instanceof String) {
                                com.belnovex.android.ananti.BelnoVexManager.getInstance(webInterface.context).getAllTag(new com.belnovex.android.ananti.web.GetAllTagListener(webInterface, (String) fnc));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (Intrinsics.areEqual(webEvent, "getDeviceInfo")) {
                        try {
                            Object fnc = new JSONObject(webParams).opt("fnc");
                            if (fnc instanceof String) {
                                com.belnovex.android.ananti.BelnoVexManager.getInstance(webInterface.context).getDeviceInfo(new com.belnovex.android.ananti.web.GetDeviceInfoListener(webInterface, (String) fnc));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (Intrinsics.areEqual(webEvent, "getAppReport")) {
                        try {
                            Object fnc = new JSONObject(webParams).opt("fnc");
                            if (fnc instanceof String) {
                                com.belnovex.android.ananti.BelnoVexManager.getInstance(webInterface.context).getAppReport(new com.belnovex.android.ananti.web.GetAppReportListener(webInterface, (String) fnc));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (Intrinsics.areEqual(webEvent, "showInAppPush")) {
                        try {
                            Object fnc = new JSONObject(webParams).opt("fnc");
                            if (fnc instanceof String) {
                                com.belnovex.android.ananti.BelnoVexManager.getInstance(webInterface.context).showInAppPush(new com.belnovex.android.ananti.web.ShowInAppPushListener(webInterface, (String) fnc));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (Intrinsics.areEqual(webEvent, "showInAppPushDeft")) {
                        try {
                            Object fnc = new JSONObject(webParams).opt("fnc");
                            if (fnc instanceof String) {
                                com.belnovex.android.ananti.BelnoVexManager.getInstance(webInterface.context).showInAppPushDeft(new com.belnovex.android.ananti.web.ShowInAppPushDeftListener(webInterface, (String) fnc));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (Intrinsics.areEqual(webEvent, "showInAppPushTarget")) {
                        try {
                            Object fnc = new JSONObject(webParams).opt("fnc");
                            if (fnc instanceof String) {
                                com.belnovex.android.ananti.BelnoVexManager.getInstance(webInterface.context).showInAppPushTarget(new com.belnovex.android.ananti.web.ShowInAppPushTargetListener(webInterface, (String) fnc));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (Intrinsics.areEqual(webEvent, "sendUserSegment") && webParams.length() != 0) {
                        try {
                            JSONObject segment = new JSONObject(webParams);
                            // Only the data field is forwarded, parsed into its own JSONObject,
                            // with null as the second argument to requestSendSegment.
                            com.belnovex.android.ananti.BelnoVexManager.getInstance(webInterface.context).requestSendSegment(new JSONObject(segment.optString("data")), null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                // Handles a web command arriving with the EJ BelnoVexWebInterface;
                // handleWebCommand builds the ananti interface before dispatching.
                case 19:
                    handleWebCommand();
                    return;
                // Every kind not matched above, 20 and up or negative, evaluates the argument as
                // JavaScript in the activity's WebView. WebView methods such as evaluateJavascript
                // have to be called on the WebView's own thread, so this kind should be posted
                // there.
                default:
                    MobileKeyBaseActivity mobileKeyBaseActivity = (MobileKeyBaseActivity) this.target;
                    // JsValueCallback is built with the activity and receives the script's result
                    // value.
                    mobileKeyBaseActivity.webView.evaluateJavascript((String) this.argument, new JsValueCallback(mobileKeyBaseActivity));
                    return;
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked always throws, so the throw in front of it is never reached; it
            // only lets this path end without a return value.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them on run().
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Through erasure, the cast to T checks nothing, so the original throwable, checked or
        // not, leaves with its own type and stack trace.
        throw (T) thrown;
    }
}
