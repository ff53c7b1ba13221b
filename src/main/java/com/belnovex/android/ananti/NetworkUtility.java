/*
 * Runs the SDK's HTTP calls: the request methods check connectivity, store the form parameters and
 * the listener on shared instance fields, and start an AsyncTask subclass on a pool of ten
 * threads. Most tasks send those parameters through sendPost, which posts them as a UTF-8 form
 * body and returns the response text, or null after a failure has been reported through
 * handleError or a main-thread onError. Their onPostExecute then runs on the main thread. It
 * parses the JSON, reads the result code and message under keys from FPConstants, and calls
 * onComplete or onError on the ObjectListener or NetworkDeviceListener. Because params and the
 * listeners are single fields shared by all tasks, they must be set before a task starts, and they
 * hold whatever the latest request stored. Image downloads go through loadBitmap and
 * NetworkBitmapListener, and getAdIdClass reads the advertising ID for IdInfoCallback.
 */
package com.belnovex.android.ananti;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belnovex.android.ananti.dataset.PushContent;
import com.belnovex.android.ananti.dataset.PushList;
import com.belnovex.android.ananti.dataset.TagList;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one parameter map and one set of listeners that every task started from an instance reads,
 * plus the thread pool that runs those tasks. The listener and params fields are public and
 * mutable. A task reads them only when it runs or finishes, not when it is created.
 */
@SuppressLint("DefaultLocale")
public class NetworkUtility {
    /**
     * Fixed pool of ten threads. Tasks are started with executeOnExecutor on this pool, so up to
     * ten requests run at once instead of one after another on AsyncTask's default serial
     * executor.
     */
    public final ExecutorService executor;
    /**
     * Receives the token results of chgDeviceTokenClass and setDeviceClass. setListener never
     * clears it, so once set it stays until another NetworkDeviceListener replaces it, and
     * handleError still tells it of later failures.
     */
    public NetworkDeviceListener deviceListener;
    /**
     * Target of most task results. setListener replaces it on each request method call, and it is
     * read only when a task finishes or fails, so a result goes to whichever listener is stored at
     * that moment.
     */
    public ObjectListener objectListener;
    /**
     * Set only by loadBitmap, and only when the URL passes its check. getPushImageURLClass reports
     * to it from onPostExecute, and handleError reports to it on any later failure.
     */
    public NetworkBitmapListener bitmapListener;
    /**
     * Form parameters for the next sendPost. sendPost reads them on the worker thread and writes
     * each value with String.valueOf, so a null value is sent as the text null; for example
     * {uid=null} becomes uid=null in the body.
     */
    public HashMap params;
    /**
     * Used for connectivity checks and passed to FPUtility, FPPreferences and BelnoVexManager.
     */
    public final Context context;
    /**
     * Read by getAdIdClass; while it is null, advertising ID results and failures are dropped.
     */
    public IdInfoCallback idInfoCallback;

    /**
     * Besides creating the pool, stores the current time in milliseconds through FPPreferences
     * under the key FPConstants.cd(). FPUtility.getInstance is called with its result discarded
     * before FPUtility.appContext is read, the same order used later in chgDeviceTokenClass and
     * setDeviceClass.
     */
    public NetworkUtility(Context context) {
        this.executor = Executors.newFixedThreadPool(10);
        this.context = context;
        // 현재 시각 저장
        FPUtility.getInstance(context);
        long currentTimeMillis = System.currentTimeMillis();
        FPPreferences preferences = FPPreferences.init(FPUtility.appContext);
        preferences.putValue(currentTimeMillis, FPConstants.getInstance().cd());
    }

    // 리스너 등록
    public final void setListener(Object listener) {
        // Chooses the field by runtime type. An object that implements both interfaces is stored
        // only as objectListener. Null or any other object leaves both fields unchanged, so
        // passing null does not clear an earlier listener.
        if(listener instanceof ObjectListener) {
            this.objectListener = (ObjectListener)listener;
        } else if(listener instanceof NetworkDeviceListener) {
            this.deviceListener = (NetworkDeviceListener)listener;
        }
    }

    /*
    * ↓ SDK 핵심 Listener
    */
    //object Listener(Object 형태 return)
    public interface ObjectListener {
        /**
         * resultCode is -1 when offline or after a timeout or unknown host, 400 from handleError,
         * an empty string when an image download finds no network, and otherwise the server's
         * code, which is also empty when the response lacks the code key.
         */
        void onError(String resultCode, String resultMessage);
        /**
         * jsonObject depends on the task: null for plain status calls, the whole response for some
         * tasks, and a rebuilt object for push, tag and info results.
         */
        void onComplete(String resultCode, String resultMessage, JSONObject jsonObject);
    }

    //device Listener(tokenId return)
    public interface NetworkDeviceListener {
        /**
         * Called with -1 when offline, with 400 from handleError, or with the server's code when
         * the task does not accept it.
         */
        void onError(String resultCode, String resultMessage);
        /**
         * tokenId is read with optString, so it is an empty string when the response has no token
         * key.
         */
        void onComplete(String resultCode, String resultMessage, String tokenId);
    }

    //비트맵 Listener
    public interface NetworkBitmapListener {
        /**
         * Codes seen here are 100 for a URL rejected by loadBitmap, 400 from handleError and 404
         * when no bitmap came back.
         */
        void onError(String resultCode, String resultMessage);
        /**
         * Called only with code 200, an empty message and a non-null bitmap.
         */
        void onComplete(String resultCode, String resultMessage, Bitmap bitmap);
    }
    /*
     * ↑ SDK 핵심 Listener
     */

    /*
    * 부가 기능
    */
    //광고식별자
    public interface IdInfoCallback {
        /**
         * Called on the main thread from getAdIdClass.onPostExecute.
         */
        void onSuccess(AdvertisingIdClient.Info adIdInfo);
        /**
         * Called on the worker thread inside getAdIdClass.doInBackground, with the caught
         * exception.
         */
        void onFailure(Throwable t);
    }
    /*
    * 부가 기능 끝
    */

    // 통신 execute 담당
    public class DefaultAsyncTask extends AsyncTask {
        /**
         * Bridges the raw AsyncTask signature to String results: doInBackground hands its
         * arguments to requestInBackground, which subclasses override to return the response text.
         * The base version returns null.
         */
        @Override
        public Object doInBackground(Object[] strings) {
            return requestInBackground(strings);
        }
        public String requestInBackground(Object... strings) {
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Object o) {
            // Overload resolution picks onPostExecute(String) here because String is more specific
            // than Object, so this forwards instead of recursing. Casting null is allowed, so a
            // failed request still arrives as a null String.
            onPostExecute((String)o);
        }
        public void onPostExecute(String o) {
            super.onPostExecute(o);
        }
    }

    // 네트워크 오류 notifyListener 판단 메서드
    public static void notifyNetworkError (Object listener) {
        // Runs at once on the caller's thread, without posting to the main thread. Only
        // ObjectListener and NetworkDeviceListener are recognised; a bitmap listener, null or any
        // other object gets no call.
        if (listener instanceof ObjectListener) {
            ((ObjectListener) listener).onError("-1", "인터넷이 연결되지 않았습니다.");
        } else if (listener instanceof NetworkDeviceListener) {
            ((NetworkDeviceListener) listener).onError("-1", "인터넷이 연결되지 않았습니다.");
        }
    }

    // 공통 handleError 메서드
    // It is called from the task's background thread, so the listeners are told on the main
    // thread, where onPostExecute tells them of every other outcome.
    public final void handleError(AsyncTask asyncTask, String error) {
        // The fixed prefix and a newline go before the exception text, and every listener receives
        // this same string with code 400.
        final String errorStr = "아래와 같은 문제가 발생했습니다. 관리자에게 연락바랍니다.\n" + error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // All three fields are checked, so a listener of another kind left from an earlier
                // call is also told.
                if (bitmapListener != null) {
                    bitmapListener.onError("400", errorStr);
                }
                if (deviceListener != null) {
                    deviceListener.onError("400", errorStr);
                }
                if (objectListener != null) {
                    objectListener.onError("400", errorStr);
                }
            }
        });
        // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the task's own
        // result handling does not run after this error report.
        asyncTask.cancel(true);
    }

    // post 요청시 핵심 공통 메서드
    public static String sendPost(NetworkUtility networkUtility, AsyncTask asyncTask, String apiUrl) {
        // Performs one blocking POST on the calling worker thread. It returns the body with its
        // line breaks removed, or null when any exception or OutOfMemoryError is caught. asyncTask
        // is the task that gets cancelled on failure, and networkUtility supplies params and the
        // listeners.
        String result = null;

            try {
            URL url = new URL(apiUrl);
            // The protocol is lowercased first so that HTTPS also matches. Both branches open the
            // connection the same way; the https cast only changes the static type.
            HttpURLConnection con = url.getProtocol().toLowerCase(Locale.KOREAN).equals("https") ? (HttpsURLConnection)url.openConnection() : (HttpURLConnection)url.openConnection();
            // Connecting may take up to 6 seconds and each read up to 8. Exceeding either raises
            // SocketTimeoutException, which is handled below.
            con.setConnectTimeout(6000);
            con.setReadTimeout(8000);
            con.setDoInput(true);
            con.setDoOutput(true);
            // With redirects off, a 3xx reply is read as the final response instead of being
            // followed.
            con.setInstanceFollowRedirects(false);
            con.setRequestMethod("POST");

            con.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            // Iteration follows HashMap order, so parameters are sent in no fixed order.
            Iterator iterator = networkUtility.params.keySet().iterator();

            // 파라메터는 요청 본문으로 전달
            Uri.Builder builder = new Uri.Builder();
            Object key;
            Object value;

            String paramStr;
            while(iterator.hasNext()) {
                key = iterator.next();
                value = networkUtility.params.get(key);
                builder.appendQueryParameter(key.toString(), String.valueOf(value));
            }
            // appendQueryParameter percent-encodes each key and value, and getEncodedQuery joins
            // the pairs with &. For example, {id=7, name=a b} gives id=7&name=a%20b, in whichever
            // order the map yields them.
            paramStr = builder.build().getEncodedQuery();
            // The log line shows the parameters as a query string, even though they travel in the
            // body.
            FPLogger.d("Api Url",apiUrl+"?"+paramStr);

            // The body is written as UTF-8, and closing the writer closes the connection's output
            // stream before the response is read.
            OutputStreamWriter outwriter = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
            PrintWriter writer = new PrintWriter(outwriter);
            writer.write(paramStr);
            writer.flush();
            writer.close();

            // getInputStream throws an IOException when the status is 400 or higher, so server
            // error statuses land in the IOException branch instead of in the task's JSON
            // handling.
            InputStreamReader stream = new InputStreamReader(con.getInputStream(), "UTF-8");

            BufferedReader reader = new BufferedReader(stream);
            StringBuilder builders = new StringBuilder();
            String line;
            // readLine drops the line breaks, so a response spread over several lines is joined
            // into one string; JSON parses the same without them.
            while((line = reader.readLine()) != null) {
                builders.append(line);
            }
            reader.close();
            result = builders.toString();



            FPLogger.d("Api Result : ", result );

        } catch (MalformedURLException ex) {
            // MalformedURLException is an IOException, so it is caught before that branch to reach
            // handleError directly.
            networkUtility.handleError(asyncTask, ex.toString());
        } catch (IOException ex) {

            // Timeouts and unknown hosts only inform objectListener with "-1", on the main thread,
            // and do not cancel the task. The null result still reaches onPostExecute, where the
            // empty check ends it without a second callback. A device or bitmap listener hears
            // nothing in these two cases.
            final ObjectListener listener = networkUtility.objectListener;
            if (ex instanceof SocketTimeoutException) {
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError("-1", "SocketTimeoutException.");
                        }
                    });
                }
            } else if (ex instanceof UnknownHostException) {
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError("-1", "호스트가 유효하지않습니다. 관리지한테 문의바랍니다.");
                        }
                    });
                }
            } else {
                // Any other IOException, including the one raised for an error status, cancels the
                // task and reports 400 to every listener.
                asyncTask.cancel(true);
                networkUtility.handleError(asyncTask, ex.toString());
            }
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is not an Exception, so it needs its own branch; a very large
            // response can raise it while the StringBuilder grows.
            asyncTask.cancel(true);
            networkUtility.handleError(asyncTask, e.toString());
        } catch (Exception e) {
            asyncTask.cancel(true);
            networkUtility.handleError(asyncTask, e.toString());
        }
        // Still null on every catch path, which the task's onPostExecute treats as nothing to do.
        return result;
    }

    // checkPush 요청
    public final void requestCheckPush(String url, HashMap param, ObjectListener listener) {
        // Checks connectivity first; when offline, the listener is told at once with -1 and
        // neither params nor the listeners change. Otherwise params and the listener are stored
        // before the task starts, because the task reads them from the shared fields on its worker
        // thread.
        if(NetworkChecker.isAvailable(this.context)) {
            this.params = param;
            this.setListener(listener);
            (new NetworkUtility.checkPushClass()).executeOnExecutor(this.executor, new String[]{url});
        } else {
            notifyNetworkError(listener);
        }
    }

    // checkPush
    public class checkPushClass extends DefaultAsyncTask {
        /**
         * Posts params to the given URL through sendPost; strings[0] must be the URL string.
         */
        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, ((String)strings[0]));
        }
        /**
         * On code 200 the listener gets onComplete with no object. Any other code, including an
         * empty one, goes to onError.
         */
        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null or empty body means either sendPost failed and has already reported, or the
            // server sent nothing. In both cases nothing more is called.
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    // optString returns an empty string for a missing key, so a response without
                    // the code key goes to onError with an empty code.
                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());
                    if (objectListener !=null){
                        if (resultCode.equals("200")) {
                            objectListener.onComplete(resultCode, resultMessage, null);
                        } else {
                            objectListener.onError(resultCode, resultMessage);
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only printed, and the listener gets no call.
                    e.printStackTrace();
                }
            }
        }

        /**
         * Same forwarding as DefaultAsyncTask, declared final so the path cannot be overridden
         * further.
         */
        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    // pushContent 요청
    public final void requestPushContent(String url, HashMap param, ObjectListener listener) {
        // Same order as requestCheckPush: connectivity first, then the shared params and listener,
        // then the task.
        if(NetworkChecker.isAvailable(this.context)) {
            this.params = param;
            this.setListener(listener);
            (new NetworkUtility.getPushContentClass()).executeOnExecutor(this.executor, new String[]{url});
        } else {
            notifyNetworkError(listener);
        }
    }

    //pushContent GET
    public class getPushContentClass extends DefaultAsyncTask {
        /**
         * Posts params. On code 200 it rebuilds the push object as a flat map of strings, with the
         * image URL completed and the content fields decoded.
         */
        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, ((String)strings[0]));
        }
        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);

            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());

                    if (objectListener != null) {
                        if (resultCode.equals("200")) {
                            // The push value is read as text and parsed again. If it is missing,
                            // new JSONObject on the empty string throws, and the listener gets no
                            // call.
                            JSONObject pushObj = new JSONObject(jObj.optString("push"));
                            JSONObject resJson = new JSONObject();

                            // Every key of the push object is copied to resJson, each value
                            // converted to a string.
                            Iterator iterator = pushObj.keys();
                            while (iterator.hasNext()) {

                                String jsonKey = iterator.next().toString();

                                if (jsonKey.equals(PushContent.IMGURL)) {
                                    String imgurl = pushObj.optString(jsonKey);
                                    pushObj.optString(PushContent.MODE);

                                    // link형 이미지 경우
                                    if (imgurl != null && !imgurl.contains("http://") && !imgurl.contains("https://") &&  !imgurl.equals("")) {
                                        // A non-empty value that contains neither scheme is
                                        // treated as a path on the image host: for example,
                                        // img/a.png becomes
                                        // FPConstants.getInstance().imageDomain() followed by
                                        // img/a.png. The check uses contains, so the scheme may
                                        // appear anywhere in the value.
                                        imgurl = FPConstants.getInstance().imageDomain() + imgurl.trim();

                                        resJson.put(jsonKey, imgurl);
                                    } else {
                                        // Absolute URLs and the empty string are only trimmed;
                                        // optString never returns null, so trim never meets a null
                                        // here.
                                        imgurl = imgurl.trim();
                                        resJson.put(jsonKey, imgurl);
                                    }
                                } else if (jsonKey.equals(PushContent.CONTENT)) {
                                    // The content value and the LNGT value both go through
                                    // FPUtility.decodeContent before being stored.
                                    resJson.put(jsonKey, FPUtility.getInstance(context).decodeContent(pushObj.optString(jsonKey)));
                                } else if (jsonKey.equals(PushContent.LNGT)) {
                                    resJson.put(jsonKey, FPUtility.getInstance(context).decodeContent(pushObj.optString(jsonKey)));
                                } else {
                                    // Other values are stored in their string form, so a number 3
                                    // becomes "3" and a nested object becomes its JSON text.
                                    resJson.put(jsonKey, pushObj.optString(jsonKey));
                                }
                            }

                            PushContent push = new PushContent();
                            push.msgTag = pushObj.optString(PushContent.MSGTAG);
                            push.date = pushObj.optString(PushContent.DATE);
                            push.title = pushObj.optString(PushContent.TITLE);
                            push.content = pushObj.optString(PushContent.CONTENT);
                            String imgurl = pushObj.optString(PushContent.IMGURL);
                            push.link = pushObj.optString(PushContent.LINK);
                            push.mode = pushObj.optString(PushContent.MODE);
                            push.lngt_message = pushObj.optString(PushContent.LNGT);

                            // link형 이미지 경우
                            if (imgurl != null && !imgurl.trim().equals("")) {
                                if (imgurl.contains("http://") || imgurl.contains("https://")) {
                                    imgurl = imgurl.trim();
                                } else {
                                    imgurl = FPConstants.getInstance().imageDomain() + imgurl.trim();
                                }
                            }
                            push.imgUrl = imgurl;
                            FPLogger.d("getPushContent Response Data", resJson.toString());
                            // The listener receives resJson, not the raw push object.
                            objectListener.onComplete(resultCode, resultMessage, resJson);
                        } else {
                            objectListener.onError(resultCode, resultMessage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    // 이미지 storage Download
    public final void loadBitmap(String bitmapUrl, NetworkBitmapListener networkBitmapListener) {
        if (bitmapUrl != null && !bitmapUrl.trim().equals("") && bitmapUrl.toLowerCase(Locale.KOREAN).indexOf("http") != -1) {
            this.bitmapListener = networkBitmapListener;
            (new NetworkUtility.getPushImageURLClass()).executeOnExecutor(this.executor, new String[]{bitmapUrl});
        } else {
            if (networkBitmapListener != null) {
                networkBitmapListener.onError("100", "정상적인 이미지 URL이 아닙니다.");
            }
        }
    }

    //이미지 다운로드 실행 부분
    public class getPushImageURLClass extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            // Connectivity is checked here on the worker thread, not before starting. When
            // offline, data stays null, so onPostExecute reports 404 to bitmapListener, and
            // objectListener, if set, also gets onError with an empty code.
            Bitmap data = null;
            if (NetworkChecker.isAvailable(context)) {
                try {
                    String url = (String) params[0];
                    URL imageUrl = new URL(url);

                    HttpURLConnection conn;
                    // Lowercasing lets HTTPS match; both branches end in the same
                    // HttpURLConnection calls.
                    if (imageUrl.getProtocol().toLowerCase(Locale.KOREAN).equals("https")) {
                        HttpsURLConnection httpConnection = (HttpsURLConnection) imageUrl.openConnection();
                        conn = httpConnection;
                    } else {
                        HttpURLConnection httpConnection = (HttpURLConnection) imageUrl.openConnection();
                        conn = httpConnection;
                    }
                    // Same 6-second connect and 8-second read limits as sendPost. No request
                    // method is set, so the connection uses GET.
                    conn.setConnectTimeout(6000);
                    conn.setReadTimeout(8000);
                    conn.setDefaultUseCaches(false);
                    conn.setDoInput(true);
                    conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");

                    InputStream inputStream = conn.getInputStream();

                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                    // decodeStream returns null when the bytes are not a decodable image, which
                    // onPostExecute turns into a 404 report.
                    data = BitmapFactory.decodeStream(bufferedInputStream);

                    // connecton stream close
                    bufferedInputStream.close();
                    inputStream.close();

                } catch (OutOfMemoryError e) {
                    // handleError cancels the task, so onPostExecute does not run and no 404
                    // follows the 400.
                    handleError(this, e.toString());
                } catch (Exception e) {
                    handleError(this, e.toString());
                }
            } else {
                if (objectListener != null) {
                    objectListener.onError("", "인터넷이 연결되지 않았습니다.");
                }
            }
            return data;
        }

        @Override
        public final void onPostExecute(Object o) {
            // A null result means the device was offline or the bytes did not decode.
            Bitmap bitmap = (Bitmap)o;
            super.onPostExecute(bitmap);
            if (bitmapListener != null) {
                if (bitmap != null) {
                    bitmapListener.onComplete("200", "", bitmap);
                } else {
                    bitmapListener.onError("404", "Bitamp is null");
                }
            }
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Same order as the other request methods, here starting getTagListClass.
     */
    public final void requestTagList(String url, HashMap param, ObjectListener listener) {
        if(NetworkChecker.isAvailable(this.context)) {
            this.params = param;
            this.setListener(listener);
            (new getTagListClass()).executeOnExecutor(this.executor, new String[]{url});
        } else {
            notifyNetworkError(listener);
        }
    }

    /**
     * Returns total and, when total is above zero, the tag list with each tag value decoded
     * through FPUtility.decodeValue.
     */
    public class getTagListClass extends DefaultAsyncTask {

        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, (String)strings[0]);
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {

                    JSONObject jObj = new JSONObject(s);

                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());
                    // optInt gives 0 when total is missing or not a number, which skips the list.
                    int total = jObj.optInt("total");

                    JSONObject jSubObj = new JSONObject();
                    // jSubObj always starts with total, so even an empty result carries it.
                    jSubObj.put("total", total);

                    if (objectListener != null) {
                        if (resultCode.equals("200")) {

                            JSONArray jArrayTagList;
                            if (total > 0) {
                                // The list is read as text and parsed again; a missing list makes
                                // this throw, and the listener gets no call.
                                jArrayTagList = new JSONArray(jObj.optString(TagList.TAGLIST));

                                // 태그 값 변환 로직
                                for(int i = 0; i < jArrayTagList.length(); ++i) {
                                    // getJSONObject and getString throw when an element is not an
                                    // object or a value is missing, which ends the whole response
                                    // without a callback.
                                    JSONObject jsonObject = jArrayTagList.getJSONObject(i);

                                    Iterator keys = jsonObject.keys();

                                    while(keys.hasNext()) {
                                        String keyStr = keys.next().toString();

                                        String value = jsonObject.getString(keyStr);

                                        if (keyStr.equals(TagList.TAG)) {
                                            // Only the value under TagList.TAG is decoded; other
                                            // keys keep their original values in place.
                                            value = FPUtility.getInstance(context).decodeValue(value);
                                            jsonObject.put(keyStr, value);

                                            // 수정된 value값을 다시 조립하여 대입
                                            jArrayTagList.put(i, jsonObject);
                                        }
                                    }
                                }
                            } else {
                                // With a total of 0 or less the list is null, and JSONObject.put
                                // with a null value removes the key, so the listener gets just
                                // {"total":0}.
                                jArrayTagList = null;
                            }

                            jSubObj.put(TagList.TAGLIST, jArrayTagList);

                            objectListener.onComplete(resultCode, resultMessage, jSubObj);
                        } else {
                            objectListener.onError(resultCode, resultMessage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    /**
     * Same pattern as requestTagList, starting getCampMsgSTOSListClass.
     */
    public final void requestCampMsgSTOSList(String url, HashMap param, ObjectListener listener) {
        if(NetworkChecker.isAvailable(this.context)) {
            this.params = param;
            this.setListener(listener);
            (new NetworkUtility.getCampMsgSTOSListClass()).executeOnExecutor(this.executor, new String[]{url});
        } else {
            notifyNetworkError(listener);
        }
    }

    public class getCampMsgSTOSListClass extends DefaultAsyncTask {

        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, (String)strings[0]);
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());
                    if (objectListener != null) {
                        // Codes 404 and 4031 count as completion here, and the listener gets the
                        // whole response object so it can read the fields that come with each
                        // code.
                        if (resultCode.equals("200") || resultCode.equals("404") || resultCode.equals("4031")) {
                            objectListener.onComplete(resultCode, resultMessage, jObj);
                        } else {
                            objectListener.onError(resultCode, resultMessage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    /**
     * Reports code 200 as completion with no object and any other code as an error.
     */
    public class setPushEnableClass extends DefaultAsyncTask {
        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, (String)strings[0]);
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());
                    if (objectListener != null) {
                        if (resultCode.equals("200")) {
                            objectListener.onComplete(resultCode, resultMessage, null);
                        } else {
                            objectListener.onError(resultCode, resultMessage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    /**
     * Returns total and, on code 200 with a positive total, the push list with every value as a
     * string and each content value decoded.
     */
    public class getPushListClass extends DefaultAsyncTask {

        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, (String)strings[0]);
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if(!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());
                    int total = jObj.optInt("total");
                    if (objectListener != null) {
                        // Built before the code check but used only on code 200.
                        JSONObject jSubObj = new JSONObject();
                        jSubObj.put("total", total);
                        if (resultCode.equals("200")) {
                            if (total > 0) {
                                // The loop runs over the array's actual length, not over total; a
                                // total of 5 with three items yields three.
                                JSONArray jArraPushList = new JSONArray(jObj.optString(PushList.PUSHLIST));
                                JSONArray jArrayPushlist = new JSONArray();

                                for(int iCount = 0; iCount < jArraPushList.length(); ++iCount) {
                                    Iterator iterator = jArraPushList.getJSONObject(iCount).keys();
                                    // Each item is rebuilt key by key; for example,
                                    // {"title":"t","opened":1} becomes {"title":"t","opened":"1"},
                                    // and any content value is decoded through decodeContent.
                                    JSONObject jPushObj = new JSONObject();
                                    while (iterator.hasNext()) {
                                        String jsonKey = iterator.next().toString();

                                        if (jsonKey.equals("content")) {
                                            jPushObj.put(jsonKey, FPUtility.getInstance(context).decodeContent(jArraPushList.getJSONObject(iCount).optString(jsonKey)));
                                        } else  {
                                            jPushObj.put(jsonKey, jArraPushList.getJSONObject(iCount).optString(jsonKey));
                                        }

                                    }
                                    jArrayPushlist.put(jPushObj);
                                }
                                jSubObj.put(PushList.PUSHLIST, jArrayPushlist);

                                ArrayList<PushList> list = new ArrayList<>();

                                for(int i = 0; i < jArraPushList.length(); ++i) {
                                    PushList push = new PushList();
                                    push.msgTag = jArraPushList.getJSONObject(i).optString(PushList.MSGTAG);
                                    push.date = jArraPushList.getJSONObject(i).optString(PushList.DATE);
                                    push.title = jArraPushList.getJSONObject(i).optString(PushList.TITLE);
                                    push.content = FPUtility.getInstance(context).decodeContent(jArraPushList.getJSONObject(i).optString(PushList.CONTENT));
                                    push.opened = jArraPushList.getJSONObject(i).optString(PushList.OPENED);
                                    push.mode = jArraPushList.getJSONObject(i).optString(PushList.MODE);
                                    push.labelCode = jArraPushList.getJSONObject(i).optString(PushList.LABELCODE);
                                    list.add(push);
                                }
                                objectListener.onComplete(resultCode, resultMessage, jSubObj);
                            } else {
                                // Code 200 with a total of 0 still completes, carrying just the
                                // total.
                                objectListener.onComplete(resultCode, resultMessage, jSubObj);
                            }
                        } else {
                            objectListener.onError(resultCode, resultMessage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    /**
     * Same as getPushListClass, but also returns totalpage, which optInt reads as 0 when it is
     * absent.
     */
    public class getPushListPageClass extends DefaultAsyncTask {

        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, (String)strings[0]);
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {

                    JSONObject jObj = new JSONObject(s);

                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());
                    int total = jObj.optInt("total");
                    int totalPage = jObj.optInt("totalpage");

                    if (objectListener != null) {
                        if (resultCode.equals("200")) {
                            JSONObject jSubObj = new JSONObject();
                            jSubObj.put("total", total);
                            jSubObj.put("totalpage", totalPage);
                            // With a total of 0 the listener gets only total and totalpage.
                            if (total > 0) {

                                JSONArray jArraPushList = new JSONArray(jObj.optString(PushList.PUSHLIST));
                                JSONArray jArrayPushlist = new JSONArray();

                                for(int iCount = 0; iCount < jArraPushList.length(); ++iCount) {
                                    Iterator iterator = jArraPushList.getJSONObject(iCount).keys();
                                    JSONObject jPushObj = new JSONObject();
                                    while (iterator.hasNext()) {
                                        String jsonKey = iterator.next().toString();

                                        if (jsonKey.equals("content")) {
                                            jPushObj.put(jsonKey, FPUtility.getInstance(context).decodeContent(jArraPushList.getJSONObject(iCount).optString(jsonKey)));
                                        } else  {
                                            jPushObj.put(jsonKey, jArraPushList.getJSONObject(iCount).optString(jsonKey));
                                        }
                                    }
                                    jArrayPushlist.put(jPushObj);
                                }
                                jSubObj.put(PushList.PUSHLIST, jArrayPushlist);

                                ArrayList<PushList> list = new ArrayList<>();

                                for(int i = 0; i < jArraPushList.length(); ++i) {
                                    PushList push = new PushList();
                                    push.msgTag = jArraPushList.getJSONObject(i).optString(PushList.MSGTAG);
                                    push.date = jArraPushList.getJSONObject(i).optString(PushList.DATE);
                                    push.title = jArraPushList.getJSONObject(i).optString(PushList.TITLE);
                                    push.content = FPUtility.getInstance(context).decodeContent(jArraPushList.getJSONObject(i).optString(PushList.CONTENT));
                                    push.opened = jArraPushList.getJSONObject(i).optString(PushList.OPENED);
                                    push.mode = jArraPushList.getJSONObject(i).optString(PushList.MODE);
                                    push.labelCode = jArraPushList.getJSONObject(i).optString(PushList.LABELCODE);
                                    list.add(push);
                                }

                                objectListener.onComplete(resultCode, resultMessage, jSubObj);
                            } else {

                                objectListener.onComplete(resultCode, resultMessage, jSubObj);
                            }
                        } else {

                            objectListener.onError(resultCode, resultMessage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    // 외부 인스턴스 없이 요청하므로 항상 예외로 끝남
    public class checkMsgClass extends DefaultAsyncTask {

        @Override
        public final String requestInBackground(Object... strings) {
            sendPost((NetworkUtility)null, this, (String)strings[0]);
            throw null;
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);

                    jObj.optString(FPConstants.getInstance().rcd());
                    jObj.optString(FPConstants.getInstance().rmsg());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                throw null;
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            requestInBackground(os);
            throw null;
        }
    }

    // 외부 인스턴스 없이 요청하므로 항상 예외로 끝남
    public class setReadMsgClass extends DefaultAsyncTask {

        @Override
        public final String requestInBackground(Object... strings) {
            sendPost((NetworkUtility)null, this, (String)strings[0]);
            throw null;
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    jObj.optString(FPConstants.getInstance().rcd());
                    jObj.optString(FPConstants.getInstance().rmsg());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                throw null;
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            requestInBackground(os);
            throw null;
        }
    }

    /**
     * Posts an empty body to a URL and discards the response text; it uses neither params nor any
     * listener.
     */
    public class ReceiveUrlClass extends DefaultAsyncTask {

        @Override
        public final String requestInBackground(Object... strings) {
            // Posts an empty body to the given URL. Timeouts and unknown hosts end the task with no
            // result; other errors cancel it. No listener is told.
            String result = null;

            try {
                String siteUrl = (String)strings[0];
                URL url = new URL(siteUrl);
                // Same connection setup as sendPost: a lowercased https check, 6- and 8-second
                // limits, and no redirects.
                HttpURLConnection con = url.getProtocol().toLowerCase(Locale.KOREAN).equals("https") ? (HttpsURLConnection)url.openConnection() : (HttpURLConnection)url.openConnection();
                con.setConnectTimeout(6000);
                con.setReadTimeout(8000);
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setInstanceFollowRedirects(false);
                con.setRequestMethod("POST");
                con.setRequestProperty("content-type", "application/x-www-form-urlencoded");
                OutputStreamWriter writer = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
                PrintWriter write = new PrintWriter(writer);
                // Writing an empty string and closing still sends the request, with an empty form
                // body.
                write.write("");
                write.flush();
                write.close();
                InputStreamReader reader = new InputStreamReader(con.getInputStream(), "UTF-8");
                BufferedReader buffer = new BufferedReader(reader);
                StringBuilder builder = new StringBuilder();

                String str;
                while((str = buffer.readLine()) != null) {
                    builder.append(str);
                }
                buffer.close();
                result = builder.toString();

            } catch (MalformedURLException ex) {
                // Cancelling means onCancelled runs instead of onPostExecute.
                this.cancel(true);
            } catch (IOException ex) {
                if (ex instanceof SocketTimeoutException) {
                    // Returning null without cancelling lets onPostExecute run with null, which
                    // does nothing further.
                    return null;
                }
                if (ex instanceof UnknownHostException) {
                    return null;
                }
                this.cancel(true);
            } catch (OutOfMemoryError e) {
                this.cancel(true);
            } catch (Exception e) {
                this.cancel(true);
            }

            return result;
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }

        @Override
        public final void onPostExecute(Object o) {
            // Casting null to String is allowed, so a request that returned null also passes
            // through here.
            super.onPostExecute((String) o);
        }
    }

    // getAppReport
    public class getAppReportClass extends DefaultAsyncTask {

        /**
         * Posts params. On code 200 the listener gets the info object parsed from the response.
         */
        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, ((String)strings[0]));
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);

                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());
                    // "info" is parsed only for a success, so an error code without it still
                    // reaches onError.
                    String infoStr = jObj.optString("info");
                    if (objectListener != null) {
                        if (resultCode.equals("200")) {
                            // An empty or missing info makes new JSONObject throw, so code 200
                            // without info ends with no callback.
                            objectListener.onComplete(resultCode, resultMessage, new JSONObject(infoStr));
                        } else {
                            objectListener.onError(resultCode, resultMessage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    // 외부 인스턴스 없이 요청하므로 항상 예외로 끝남
    @Deprecated
    public class getAppInfoClass extends DefaultAsyncTask {

        @Override
        public final String requestInBackground(Object... strings) {
            sendPost((NetworkUtility)null, this, (String)strings[0]);
            throw null;
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);

                    jObj.optString(FPConstants.getInstance().rcd());
                    jObj.optString(FPConstants.getInstance().rmsg());

                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                throw null;
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            requestInBackground(os);
            throw null;
        }
    }

    // setInstallApp
    public class setInstallAppClass extends DefaultAsyncTask {

        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, (String)strings[0]);
        }

        /**
         * Code 200 completes with no object; every other code goes to onError.
         */
        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());
                    if (objectListener != null) {
                        if (resultCode.equals("200")) {
                            objectListener.onComplete(resultCode, resultMessage, null);
                        } else {
                            objectListener.onError(resultCode, resultMessage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    /**
     * Same status handling as setInstallAppClass: code 200 completes with no object.
     */
    public class setBeAdPushClass extends DefaultAsyncTask {

        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, (String)strings[0]);
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());
                    if (objectListener != null) {
                        if (resultCode.equals("200")) {
                            objectListener.onComplete(resultCode, resultMessage, null);
                        } else {
                            objectListener.onError(resultCode, resultMessage);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    /**
     * Besides reporting the status, passes any permission value in the response to
     * BelnoVexManager.
     */
    public class beConnectedClass extends DefaultAsyncTask {

        @Override
        public final String requestInBackground(Object... strings) {

            return sendPost(NetworkUtility.this, this, (String)strings[0]);
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());
                    // The value under FPConstants.rtsegava() is read for every reply that parses.
                    String resultPermit = jObj.optString(FPConstants.getInstance().rtsegava());

                    if(!TextUtils.isEmpty(resultPermit)) {
                        // It is stored before the listener check and whatever the result code, so
                        // it is saved even with no listener or with an error code; an empty value
                        // is skipped.
                        BelnoVexManager.getInstance(context).setPermitted(resultPermit);
                    }
                    if (objectListener != null) {
                        if(resultCode.equals("200")) {
                            objectListener.onComplete(resultCode, resultMessage, null);
                        } else {
                            objectListener.onError(resultCode, resultMessage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    // 외부 인스턴스 없이 요청하므로 항상 예외로 끝남
    public class getCampMsgClass extends DefaultAsyncTask {

        @Override
        public final String requestInBackground(Object... strings) {
            sendPost((NetworkUtility)null, this, (String)strings[0]);
            throw null;
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    jObj.optString(FPConstants.getInstance().rcd());
                    jObj.optString(FPConstants.getInstance().rmsg());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                throw null;
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            requestInBackground(os);
            throw null;
        }
    }

    /**
     * On code 200 the listener gets the whole response object; other codes go to onError.
     */
    public class getCampMsgListClass extends DefaultAsyncTask {

        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, (String)strings[0]);
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());
                    if (objectListener != null) {
                        if (resultCode.equals("200")) {
                            objectListener.onComplete(resultCode, resultMessage, jObj);
                        } else {
                            objectListener.onError(resultCode, resultMessage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    /**
     * Like beConnectedClass, it stores any permission value first, then on code 200 passes the
     * whole response.
     */
    public class setMemLogClass extends DefaultAsyncTask {

        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, (String)strings[0]);
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());
                    String resultPermit = jObj.optString(FPConstants.getInstance().rtsegava());

                    if(!TextUtils.isEmpty(resultPermit)) {
                        BelnoVexManager.getInstance(context).setPermitted(resultPermit);
                    }
                    if (objectListener != null) {
                        if(resultCode.equals("200")) {
                            objectListener.onComplete(resultCode, resultMessage, jObj);
                        } else {
                            objectListener.onError(resultCode, resultMessage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    /**
     * Code 200 completes with no object; any other code is an error.
     */
    public class removeAllTagClass extends DefaultAsyncTask {

        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, (String)strings[0]);
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());
                    if (objectListener != null) {
                        if (resultCode.equals("200")) {
                            objectListener.onComplete(resultCode, resultMessage, null);
                        } else {
                            objectListener.onError(resultCode, resultMessage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    /**
     * Same handling as removeAllTagClass.
     */
    public class removeTagClass extends DefaultAsyncTask {

        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, (String)strings[0]);
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());
                    if (objectListener != null) {
                        if (resultCode.equals("200")) {
                            objectListener.onComplete(resultCode, resultMessage, null);
                        } else {
                            objectListener.onError(resultCode, resultMessage);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    // setTag 요청 부분
    public class setTagClass extends DefaultAsyncTask {

        /**
         * Posts params. Code 200 completes with no object, and any other code is an error.
         */
        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, (String)strings[0]);
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());
                    if (objectListener != null) {
                        if (resultCode.equals("200")) {
                            objectListener.onComplete(resultCode, resultMessage, null);
                        } else {
                            objectListener.onError(resultCode, resultMessage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    /**
     * Treats code 504 as completion as well as 200, both with no object.
     */
    public class setIdentityClass extends DefaultAsyncTask {

        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, (String)strings[0]);
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());

                    if (objectListener != null) {
                        if (resultCode.equals("200") || resultCode.equals("504")) {
                            objectListener.onComplete(resultCode, resultMessage, null);
                        } else {
                            objectListener.onError(resultCode, resultMessage);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    /**
     * Accepts the same codes as setIdentityClass, 200 and 504.
     */
    public class setUniqueIdentityClass extends DefaultAsyncTask {

        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, (String)strings[0]);
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());

                    if (objectListener != null) {
                        if (resultCode.equals("200") || resultCode.equals("504")) {
                            objectListener.onComplete(resultCode, resultMessage, null);
                        } else {
                            objectListener.onError(resultCode, resultMessage);
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    /**
     * Treats code 404 as completion along with 200.
     */
    public class removeIdentityClass extends DefaultAsyncTask {

        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, (String)strings[0]);
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());

                    if (objectListener != null) {
                        if (resultCode.equals("200") || resultCode.equals("404")) {
                            objectListener.onComplete(resultCode, resultMessage, null);
                        } else {
                            objectListener.onError(resultCode, resultMessage);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    // 디바이스의 정보를 가져오는 서버 요청
    public class getDeviceInfoClass extends DefaultAsyncTask {

        /**
         * On code 200, returns the info object with its identity value decoded through
         * FPUtility.decodeValue and written back under the same key.
         */
        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, (String)strings[0]);
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());
                    if (objectListener != null) {
                        if (resultCode.equals("200")) {
                            JSONObject infoJsonObj = new JSONObject(jObj.optString("info"));
                            // getString throws when info has no identity, and a missing info makes
                            // the line above throw; in either case the listener gets no call.
                            String identity = FPUtility.getInstance(context).decodeValue(infoJsonObj.getString("identity"));
                            infoJsonObj.put("identity",identity);
                            objectListener.onComplete(resultCode, resultMessage, infoJsonObj);
                        } else {
                            objectListener.onError(resultCode, resultMessage);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    // 디바이스 토큰 변경 요청
    public class chgDeviceTokenClass extends DefaultAsyncTask {

        /**
         * Posts params and reports the token to deviceListener, not objectListener.
         */
        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, (String)strings[0]);
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);

            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());
                    String tokenId = jObj.optString(FPConstants.getInstance().rtkix());
                    String resultPk = jObj.optString(FPConstants.getInstance().rpky());

                    FPUtility.getInstance(context);
                    FPPreferences preferences = FPPreferences.init(FPUtility.appContext);
                    // The key value is stored before the result code is checked. When the key is
                    // absent, optString yields an empty string, and that is what gets stored.
                    preferences.putValue(resultPk, FPConstants.getInstance().pk());

                    String resultPermit = jObj.optString(FPConstants.getInstance().rtsegava());

                    if(!TextUtils.isEmpty(resultPermit)) {
                        BelnoVexManager.getInstance(context).setPermitted(resultPermit);
                    }

                    if (deviceListener != null) {
                        // Codes 200 and 201 both return the token; a 201 reply with a token gives
                        // onComplete with code 201 and that token.
                        if (resultCode.equals("200") || resultCode.equals("201")) {
                            deviceListener.onComplete(resultCode, resultMessage, tokenId);
                        } else {
                            deviceListener.onError(resultCode, resultMessage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    // Device Setting 하는 부분
    public class setDeviceClass extends DefaultAsyncTask {

        /**
         * Same storage steps as chgDeviceTokenClass, and code 504 also counts as completion.
         */
        @Override
        public final String requestInBackground(Object... strings) {
            return sendPost(NetworkUtility.this, this, ((String)strings[0]));
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);

            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String resultCode = jObj.optString(FPConstants.getInstance().rcd());
                    String resultMessage = jObj.optString(FPConstants.getInstance().rmsg());

                    String tokenId = jObj.optString(FPConstants.getInstance().rtkix());
                    String resultPk = jObj.optString(FPConstants.getInstance().rpky());

                    FPUtility.getInstance(context);
                    FPPreferences preferences = FPPreferences.init(FPUtility.appContext);
                    preferences.putValue(resultPk, FPConstants.getInstance().pk());

                    String resultPermit = jObj.optString(FPConstants.getInstance().rtsegava());

                    if(!TextUtils.isEmpty(resultPermit)) {
                        BelnoVexManager.getInstance(context).setPermitted(resultPermit);
                    }

                    // The accepted codes are 200, 201 and 504, and only in that case is the full
                    // response logged.
                    if (resultCode.equals("200") || resultCode.equals("201") || resultCode.equals("504")) {
                        FPLogger.d("setDevice Response Data", jObj.toString());
                        if (deviceListener != null) {
                            deviceListener.onComplete(resultCode, resultMessage, tokenId);
                        }
                    } else {
                        if (deviceListener != null) {
                            deviceListener.onError(resultCode, resultMessage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] os) {
            return requestInBackground(os);
        }
    }

    /**
     * Fetches the advertising ID info and reports it to idInfoCallback.
     */
    public class getAdIdClass extends AsyncTask {
        /**
         * Reads AdvertisingIdClient.getAdvertisingIdInfo off the main thread. On failure, onFailure
         * is called from the worker thread and null is returned, which onPostExecute then leaves
         * alone. Exceptions other than the two caught here are not handled.
         */
        @Override
        public final Object doInBackground(Object[] voids) {
            try {
                // getAdvertisingIdInfo blocks while it queries Google Play services, so the call
                // sits in doInBackground.
                return AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
                if(idInfoCallback != null) {
                    idInfoCallback.onFailure(e);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if(idInfoCallback != null) {
                    idInfoCallback.onFailure(e);
                }
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            AdvertisingIdClient.Info adInfo = (AdvertisingIdClient.Info)o;
            super.onPostExecute(adInfo);
            // adInfo is null after a failed lookup, which onFailure has already reported.
            if(idInfoCallback != null && adInfo != null) {
                idInfoCallback.onSuccess(adInfo);
            }
        }
    }
}
