/*
 * A single shared HTTP client sends numbered commands to one fixed host and hands back the parsed
 * JSON reply, and it also downloads files. The excute* helpers put a "CMD" entry and the command's
 * fields into a map, pass it to excute, and then check the reply's ResultState, returning null on
 * any failure so that callers need only a null check. excuteAction can log in again with the
 * cached user and replay the command once. The request methods block on the network call, while
 * every toast, log line and image update is posted to the main looper.
 */
package com.selritia.jxhd.client.yeb.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpManager {

    public final static String HTTP_HOSTNAME = "service.example";
    public final static int HTTP_PORT = 80;
    public final static String HTTP_CONTEXT = "";
    public final static String URL_LOGIN = HTTP_CONTEXT + "/mobile/login.ashx";
    public final static String URL_ACTION = HTTP_CONTEXT + "/mobile/action.ashx";
    public final static String URL_GET_VERSION = HTTP_CONTEXT + "/mobile/getVersion.ashx";
    public final static String URL_UPDATE_ERRORS = HTTP_CONTEXT + "/mobile/updateErrors.ashx";
    public final static String URL_FORGET_PASSWORD = HTTP_CONTEXT + "/mobile/forgetPassword.ashx";
    public final static int CMD_LOGIN = 10001;
    public final static int CMD_GET_SERVICE_TIME = 10005;
    public final static int CMD_UPDATE_VERSION = 10007;
    public final static int CMD_FORGET_PASSWORD = 20016;
    
    /**
     * Created eagerly when the class loads, so every caller shares one client and one connection
     * pool.
     */
    private static HttpManager httpManager = new HttpManager();
    private AbstractHttpClient httpClient;
    /**
     * Requests sent through excute take their path from the caller and their host from here. The
     * download methods pass no host, so their URLs must be absolute.
     */
    private HttpHost httpHost;

    private HttpManager() {
        HttpParams params = new BasicHttpParams();
        // Ten connections in total and ten per route: with only one host in use, the per-route cap
        // never binds before the total does.
        ConnManagerParams.setMaxTotalConnections(params, 10);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRoute() {

            public int getMaxForRoute(HttpRoute route) {
                return 10;
            }
        });
        // The connection timeout is 10 s and the socket read timeout is 90 s.
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
        HttpConnectionParams.setSoTimeout(params, 90 * 1000);
        SchemeRegistry schreg = new SchemeRegistry();
        // Only the plain "http" scheme is registered, with port 80 as its default.
        schreg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), HTTP_PORT));
        ClientConnectionManager tsccm = new ThreadSafeClientConnManager(params, schreg);
        httpClient = new DefaultHttpClient(tsccm, params);
        // Zero retries, and requestSentRetryEnabled is false: a failed request is never resent, so
        // a command runs at most once per call.
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
        // No port is given, so the default port of the "http" scheme (80) is used.
        httpHost = new HttpHost(HTTP_HOSTNAME);
    }

    public static HttpManager getInstance() {
        return httpManager;
    }

    /**
     * Every map value that is a File becomes a "Data" file part. Every other entry goes into one
     * JSON object under its key, and that key must be a String or the cast fails. For example,
     * {CMD=10001, Account=a} is sent as the single form field request={"CMD":10001,"Account":"a"}.
     * Any exception, whether network, HTTP status, cast or JSON parse, is caught here. It is
     * logged, shown as a toast when context is non-null, and ends in a null return.
     */
    public JSONObject excute(final Context context, String url, final Map<Object, Object> map, boolean forceMultipart) {
        HttpPost httpPost = new HttpPost(url);
        JSONObject jsonObject = null;
        try {
            HttpEntity httpEntity;
            JSONObject requestJson = new JSONObject();
            List<File> files = new ArrayList<File>();
            for (Map.Entry<Object, Object> entry : map.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    files.add((File) value);
                } else {
                    requestJson.put((String) entry.getKey(), value);
                }
            }//end for
            // Multipart is used when the caller forces it or when any file is present. Otherwise
            // the body is a UTF-8 URL-encoded form with the one field "request".
            if (forceMultipart || !files.isEmpty()) {
                MultipartEntity multipartEntity = new MultipartEntity();
                multipartEntity.addPart("request", new StringBody(requestJson.toString(), Charset.forName("UTF-8")));
                if (!files.isEmpty()) {
                    for (File file : files) {
                        multipartEntity.addPart("Data", new FileBody(file));
                    }//end for
                }//end if
                httpEntity = multipartEntity;
            } else {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("request", requestJson.toString()));
                httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
            }//end if
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                public void run() {
                }
            });
            httpPost.setEntity(httpEntity);
            Log.e("BUNNY",map.get("CMD") + " START: " + new Date().toString());
            // The relative URL is resolved against httpHost.
            HttpResponse httpResponse = httpClient.execute(httpHost, httpPost);
            StatusLine statusLine = httpResponse.getStatusLine();
            httpEntity = httpResponse.getEntity();
            // Only 200 counts as success. For any other status the body is consumed so that the
            // pooled connection is released, and then an exception is thrown so the catch below
            // handles it like a network error.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                String response = EntityUtils.toString(httpEntity, "UTF-8");
                // A body that is not a JSON object throws here, and the caller gets null.
                jsonObject = new JSONObject(response);
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    public void run() {
                        Log.e("BUNNY",map.get("CMD") + " FINISH: " + new Date().toString());
                    }
                });
            } else {
                httpEntity.consumeContent();
                throw new Exception(statusLine.getReasonPhrase());
            }//end if
        } catch (final Exception ex) {
            Logger.getLogger(HttpManager.class.getName()).log(Level.SEVERE, null, ex);
            if (context != null) {
                // Toasts need the main thread, and excute may be running on a background thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    public void run() {
                        Toast.makeText(context, "服务器错误：" + ex.toString(), Toast.LENGTH_SHORT).show();
                        Log.e("BUNNY",map.get("CMD") + " ERROR: " + new Date().toString());
                    }
                });
            }
        }//end try
        return jsonObject;
    }

    /**
     * The request is tagged with CMD_UPDATE_VERSION and posted to URL_UPDATE_ERRORS as a plain
     * form. The reply is returned only when ResultState is 1. Otherwise the server's "Name" text
     * is shown as a toast when context is non-null, and the method returns null.
     */
    public JSONObject excuteUpdateErrors(final Context context, String errorTime, String message, String clientProperties) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("CMD", CMD_UPDATE_VERSION);
        map.put("ErrorTime", errorTime);
        map.put("Message", message);
        map.put("ClientProperties", clientProperties);
        JSONObject jsonObject = excute(context, URL_UPDATE_ERRORS, map, false);
        if (jsonObject == null) {
            return null;
        }//end if
        // optInt gives 0 for a missing field, so a reply without ResultState counts as a failure.
        if (jsonObject.optInt("ResultState") != 1) {
            if (context != null) {
                // Copied to a final local so the posted Runnable can capture it.
                final JSONObject object = jsonObject;
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    public void run() {
                        Toast.makeText(context, object.optString("Name"), Toast.LENGTH_SHORT).show();
                    }
                });
            }//end if
            return null;
        }//end if
        return jsonObject;
    }

    /**
     * The raw reply is returned without any ResultState check, so the caller must test for 1
     * itself, as excuteAction does after logging in again.
     */
    public JSONObject excuteLogin(Context context, String username, String password) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("CMD", CMD_LOGIN);
        map.put("Account", username);
        map.put("Password", password);
        map.put("ClientVersion", 10);
        map.put("System", 200);
        map.put("IsSendValidateCode", true);
        return excute(context, URL_LOGIN, map, false);
    }

    /**
     * Each Pair's first becomes a map key, so it must be a String unless its second is a File. A
     * later pair with the same key overwrites an earlier one. Commands 30454 and 30433 are always
     * sent as multipart, even without files.
     */
    public JSONObject excuteAction(Context context, int cmd, boolean retry, Pair<?, ?>... params) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("CMD", cmd);
        for (Pair<?, ?> param : params) {
            map.put(param.first, param.second);
        }//end for
        JSONObject jsonObject = excute(context, URL_ACTION, map, cmd == 30454 || cmd == 30433);
        if (jsonObject == null) {
            return null;
        }//end if
        if (jsonObject.optInt("ResultState") != 1) {
            // ResultState 101 with retry set is the one failure that gets handled: the cached user
            // logs in again and the command is replayed with retry false. At most one re-login
            // happens per call and the recursion stops there. Any other code, or a failed login,
            // gives null.
            if (jsonObject.optInt("ResultState") == 101 && retry) {
                JSONObject currentUser = CacheManager.getInstance().getCurrentUser();
                JSONObject loginJsonObject = excuteLogin(context, currentUser.optString("username"), currentUser.optString("password"));
                if (loginJsonObject != null && loginJsonObject.optInt("ResultState") == 1) {
                    return excuteAction(context, cmd, false, params);
                }//end if
            }//end if
            return null;
        }//end if
        return jsonObject;
    }

    /**
     * Follows the same check-and-toast pattern as excuteUpdateErrors, with the Mobile value as the
     * only field.
     */
    public JSONObject excuteForgetPassword(final Context context, String Mobile) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("CMD", CMD_FORGET_PASSWORD);
        map.put("Mobile", Mobile);
        JSONObject jsonObject = excute(context, URL_FORGET_PASSWORD, map, false);
        if (jsonObject == null) {
            return null;
        }//end if
        if (jsonObject.optInt("ResultState") != 1) {
            if (context != null) {
                final JSONObject object = jsonObject;
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    public void run() {
                        Toast.makeText(context, object.optString("Name"), Toast.LENGTH_SHORT).show();
                    }
                });
            }//end if
            return null;
        }//end if
        return jsonObject;
    }

    /**
     * Copies the whole body of a 200 response into the file and returns true. Any other status, or
     * any exception, is logged and gives false. On a non-200 status, abort releases the connection
     * first.
     */
    public boolean download(String url, File file) {
        try {
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            StatusLine statusLine = httpResponse.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                FileUtils.copyInputStreamToFile(httpEntity.getContent(), file);
                return true;
            } else {
                httpGet.abort();
                throw new Exception(statusLine.getReasonPhrase());
            }//end if
        } catch (Exception ex) {
            Logger.getLogger(HttpManager.class.getName()).log(Level.SEVERE, null, ex);
        }//end try
        return false;
    }//end download

    /**
     * Streams the response into the file in 64 KB reads. As each tenth of the content length is
     * reached, the image for that tenth is posted to im. The level reaches 10 when the download
     * completes, so ids must hold at least ten resource ids.
     */
    public boolean download(String url, File file, final ImageView im, final int[] ids, final View view, final Object tag) {
        try {
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            StatusLine statusLine = httpResponse.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                long length = httpEntity.getContentLength();
                int r = 0;
                InputStream inputStream = httpEntity.getContent();
                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(file);
                    byte buf[] = new byte[64 * 1024];
                    int oldVal = 0;
                    do {
                        int numread = inputStream.read(buf);
                        if (numread == -1) {
                            break;
                        }//end if
                        outputStream.write(buf, 0, numread);
                        r += numread;
                        // progress in tenths, shown by picking the matching image
                        final int level = (int) (r * 10L / length);
                        // An update is posted only when the level rises, so at most ten Runnables
                        // are posted per download.
                        if (level > oldVal) {
                            oldVal = level;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {

                                public void run() {
                                    // This is a reference comparison. If the view's tag has been
                                    // set to another object since the download began, this stale
                                    // progress update is dropped.
                                    if (view.getTag() == tag) {
                                        im.setImageResource(ids[level - 1]);
                                    }//end if
                                }//end run
                            });
                        }//end if
                    } while (true);
                } finally {
                    // The finally blocks are nested so the input stream is still closed if closing
                    // the output stream throws.
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }//end if
                    } finally {
                        inputStream.close();
                    }//end try
                }//end try
                return true;
            } else {
                httpGet.abort();
                throw new Exception(statusLine.getReasonPhrase());
            }//end if
        } catch (Exception ex) {
            Logger.getLogger(HttpManager.class.getName()).log(Level.SEVERE, null, ex);
        }//end try
        return false;
    }//end download

    public String getServiceTime(Context context) {
        // Uses retry true, so a ResultState of 101 leads to a re-login. Any non-null result
        // already has ResultState 1, and optString gives an empty string when "Time" is missing.
        JSONObject jsonObject = excuteAction(context, CMD_GET_SERVICE_TIME, true);
        return jsonObject != null && jsonObject.optInt("ResultState") == 1 ? jsonObject.optString("Time") : null;
    }//end getServiceTime

    public String getServiceTimeFromCache() {
        // Adds CacheManager's getMoveut value to the device clock in milliseconds and formats the
        // result, without any network call.
        long getTime=Calendar.getInstance().getTimeInMillis()+CacheManager.getInstance().getMoveut();
        CharSequence time = DateFormat.format("yyyy-MM-dd kk:mm:ss", getTime);
        return time.toString();
    }//end getServiceTimeFromCache
}//end class HttpManager
