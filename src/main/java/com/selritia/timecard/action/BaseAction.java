/*
 * Base class for the app's server requests: each subclass supplies a command code, and this class
 * wraps the parameters, picks the endpoint, reads the reply and handles failures. getParams puts
 * File values at the top level and packs every other value into one JSON object under "request",
 * adding a random uuid and the current session id. onResponse sends the reply to onSucceed or
 * onFail based on its "ResultState" field. A network error re-runs the same action, and a session
 * timeout logs in with the stored credentials before re-running it; both paths keep reporting to
 * the same task.
 */
package com.selritia.timecard.action;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.selritia.timecard.Application_;
import com.selritia.timecard.Environment;
import com.selritia.timecard.Environment_;
import com.selritia.timecard.constant.ResultState;
import com.selritia.timecard.model.response.LoginResponse;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.zenbenia.framework.callback.Task;
import org.zenbenia.framework.callback.listener.ActionListener;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAction extends ActionListener<String> {

    /**
     * Command code for the subclass; buildParams stores it under the "CMD" key.
     */
    protected abstract int getCMD();

    private Handler handler;
    private Environment environment;

    public BaseAction(Task task) {
        super(task);
        this.environment = Environment_.getInstance_(Application_.getInstance());
        // Bound to the main looper, so the delayed retry in onErrorResponse runs on the main
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> map = super.buildParams();
        map.put("CMD", getCMD());
        return map;
    }

    @Override
    public final Map<String, Object> getParams() {
        try {

            Map<String, Object> params = new HashMap<>();

            JSONObject ro = new JSONObject();
            // Iterates over a copy of the entry set. File and File[] values are sent next to the
            // JSON rather than inside it, under the uncapitalized key, so "Capture" becomes
            // "capture".
            for (Map.Entry<String, Object> entry : new HashSet<Map.Entry<String, Object>>(super.getParams().entrySet())) {
                String name = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof File || value instanceof File[])
                    params.put(StringUtils.uncapitalize(name), value);
                else
                    ro.put(name, value);
            }
            params.put("request", ro);
            // Each getParams call gets a fresh random UUID, so a retried action is sent with a new
            // one.
            params.put("uuid", UUID.randomUUID());
            // Before login no sessionId key is added. After onFail clears the id, the key is
            // present with a null value.
            if (environment.loginResponse != null)
                params.put("sessionId", environment.loginResponse.sessionId);

            return params;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return super.getHeaders();
    }

    @Override
    public String getURL() {
        return environment.store.baseUrl + "/Mobile/Action.ashx";
    }

    @Override
    protected void onErrorResponse(VolleyError e) {
        // Reports the status code if the server answered, otherwise the error text. It then
        // re-submits this same instance after 1000 ms. Nothing here counts attempts, so a retry
        // follows every network error.
        getTask().process("网络连接错误，正在重试..."
                + (e.networkResponse == null ? "（" + e.toString() + "）" : "（状态码：" + e.networkResponse.statusCode + "）"));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Application_.getInstance().performStringAction(BaseAction.this);
            }
        }, 1000);
    }

    @Override
    protected final void onResponse(String response) {
        try {
            JSONObject ro = new JSONObject(response);
            // getInt throws if "ResultState" is missing. That case, like a body that is not JSON,
            // ends in the catch below as failure -1.
            int resultState = ro.getInt("ResultState");
            if (resultState == ResultState.SUCCESSFUL) {
                onSucceed(ro);
            } else {
                onFail(resultState, ro.getString("Name"));// BaseAction负责解析服务端相应的resultState和name
            }

        } catch (JSONException e) {
            onFail(-1, e.toString());
        }
    }

    /**
     * Default success path that hands the raw JSON to the task. Subclasses with typed responses
     * override it and convert the JSON first.
     */
    protected void onSucceed(JSONObject response) throws JSONException {
        getTask().succeed(response);
    }

    protected void onFail(int resultState, String name) {
        // Without a stored device number there are no credentials to log in with. A timeout then
        // goes to task.fail like any other code, with the converted result text and the action's
        // class name joined by "@".
        Environment.Store store = environment.store;
        // 101: session lost, log in again and retry this action
        if (resultState == ResultState.SESSION_TIMEOUT && store.deviceNo != null) {
            getTask().process("会话丢失，正在重新登录...");
            // Clearing the id first means the login request carries a null sessionId instead of
            // the expired one.
            if (environment.loginResponse != null) environment.loginResponse.sessionId = null;
            // The login reuses this task, so its progress and failures are reported there. On
            // success, the anonymous override stores the new login response and re-runs this
            // action, whose getParams then picks up the fresh session id.
            Application_.getInstance().performStringAction(new LoginAction(store.deviceNo, store.password, getTask()) {
                @Override
                protected void onSucceed(LoginResponse response) {
                    BaseAction.this.environment.loginResponse = response;
                    Application_.getInstance().performStringAction(BaseAction.this);
                }
            });
        } else getTask().fail(resultState, ResultState.convert(resultState) + "@" + getClass().getName(), name);
    }
}
