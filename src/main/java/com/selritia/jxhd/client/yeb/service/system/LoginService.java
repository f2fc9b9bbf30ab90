/*
 * Wraps the login-related server calls: each method fills a parameter map keyed by a CMD code,
 * posts it with Transport and turns the JSON reply into a boolean, Version, ReturnMsg, Splash or
 * platform list. A successful login or timeout re-login stores the session id, token and platform
 * key in fields shared through BaseService, and sets static flags on UserInfoService that later
 * calls read. Splash settings and the platform list are cached in shared preferences. Their
 * getters answer from that cache and refresh it in the background, so a refreshed value reaches
 * only a later call.
 */
package com.selritia.jxhd.client.yeb.service.system;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.datamodel.ReturnMsg;
import com.selritia.jxhd.client.yeb.datamodel.Splash;
import com.selritia.jxhd.client.yeb.datamodel.system.Platform;
import com.selritia.jxhd.client.yeb.datamodel.system.Version;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.service.BaseService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.ConnectorHttp;
import com.selritia.jxhd.client.yeb.transport.Transport;
import com.selritia.jxhd.client.yeb.transport.TransportHttp;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.SPUtil;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.io.URLConnectionDownloader;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.zenbenia.framework.Config;

/**
 * 用户登录类
 * 
 */
public class LoginService extends BaseService {
    /**
     * 用户登录
     * 
     * @param userName 用户名
     * @param password 用户密码
     * @return 是否登录成功
     */
    public boolean login(String userName, String password) throws Exception {
        try {
            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            requestParams.put("CMD", "10001");
            requestParams.put("Account", userName);
            requestParams.put("Password", password);
            requestParams.put("IsSendValidateCode", true);
            requestParams.put("ClientVersion", 10);
            requestParams.put("System", 200);

            // ConnectorHttp.cookieStore is static, so this reset is shared with every other user
            // of ConnectorHttp; timeOutAutoLogin performs the same reset before its own post.
            ConnectorHttp.cookieStore = null;// 重置登录信息;避免上次登陆信息影响;

            String returnJson = Transport.doPost(Global.WebServerPath + "mobile/login.ashx", requestParams);

            // checkValid turns the raw reply into a JSONObject and isSuccess decides the outcome;
            // both come from BaseService.
            JSONObject jsonObject = checkValid(returnJson);
            boolean bRet = isSuccess(jsonObject);

            // Session fields are overwritten only on success, so a failed attempt leaves the
            // previous stateCode, token and platformKey in place; missing keys fall back to empty
            // strings or false.
            if (bRet) {
                stateCode = jsonObject.optString("SessionId", "");
                token = jsonObject.optString("Token", "");
                platformKey = jsonObject.optString("PlatformKey", "");

                // These static flags are read later by timeOutAutoLogin; NeedValidateCode set to
                // true makes every later automatic re-login return false at its first check.
                UserInfoService.isCheckFunctionCanUsed = jsonObject.optBoolean("CheckFunctionCanUsed", false);
                UserInfoService.isNeedValidateCode = jsonObject.optBoolean("NeedValidateCode", false);
                UserInfoService.isShowAdvertise = jsonObject.optBoolean("IsShowAd", false);
                UserInfoService.hasPhotoActivity = jsonObject.optBoolean("HasPhotoActivity", false);
            }

            return bRet;
        } catch (Exception mmException) {
            // Errors are logged and handed to handleException, then rethrown unchanged, so callers
            // still receive the original exception.
            Log.e("LoginService", mmException.getMessage(), mmException);
            handleException(mmException);
            throw mmException;
        }
    }

    /**
     * Outcome of the last automatic re-login; together with timeOutAutoLoginTime it lets calls
     * within five seconds of a success return true without posting again.
     */
    private static boolean resutl = false;
    /**
     * Wall-clock milliseconds of the last re-login that reached the end of the try block; set back
     * to 0 after an exception.
     */
    private static long timeOutAutoLoginTime = 0;

    /**
     * 超时自动登录,返回为能不能登录(当前用户)
     * 
     * @return
     */
    public static synchronized boolean timeOutAutoLogin() {
        // The method is synchronized on the class, so concurrent callers run one at a time; the
        // first posts, and later callers within 5 s of its success take the shortcut below.
        boolean bRet = false;

        try {
            // Returns false at once when no user has been loaded or the server has asked for a
            // validation code.
            if (UserInfoService.UserInfo == null || UserInfoService.isNeedValidateCode)
                return bRet;

            // Example: a success stamped at 10 000 ms and a call at 13 000 ms give span 3 000 < 5
            // 000, so true is returned with no request; a call at 16 000 ms posts again.
            if (resutl) {
                long span = System.currentTimeMillis() - timeOutAutoLoginTime;
                if (span < 5 * 1000) {
                    return true;
                }
            }

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            requestParams.put("CMD", "10001");
            requestParams.put("Account", UserInfoService.UserName);
            requestParams.put("Password", UserInfoService.Password);
            requestParams.put("IsSendValidateCode", true);
            requestParams.put("ClientVersion", 10);
            requestParams.put("System", 200);

            ConnectorHttp.cookieStore = null;// 重置登录信息;避免上次登陆信息影响;
            // Cleared before posting so the five-second shortcut never reports success for an
            // attempt that is still running or ends in failure.
            resutl = false;
            String returnJson = Transport.doPost(Global.WebServerPath + "mobile/login.ashx", requestParams);

            // New BaseService instances are needed because this method is static; success here is
            // judged by isAddSuccess, where login() uses isSuccess.
            JSONObject jsonObject = new BaseService().checkValid(returnJson);
            resutl = new BaseService().isAddSuccess(jsonObject);

            if (resutl) {
                UserInfoService.isNeedValidateCode = jsonObject.optBoolean("NeedValidateCode", false);
                UserInfoService.isCheckFunctionCanUsed = jsonObject.optBoolean("CheckFunctionCanUsed", false);
                UserInfoService.isShowAdvertise = jsonObject.optBoolean("IsShowAd", false);
                UserInfoService.hasPhotoActivity = jsonObject.optBoolean("HasPhotoActivity", false);

                // The advertise and photo flags are also copied onto the current UserInfo, which
                // the first check guarantees is non-null.
                UserInfoService.UserInfo.isShowAdvertise = jsonObject.optBoolean("IsShowAd", false);
                UserInfoService.UserInfo.hasPhotoActivity = jsonObject.optBoolean("HasPhotoActivity", false);

                // When the server now requires a validation code, false is returned and the
                // session fields keep their old values; the flag then makes the next call stop at
                // the first check.
                if (UserInfoService.isNeedValidateCode)
                    return bRet;

                stateCode = jsonObject.optString("SessionId", "");
                token = jsonObject.optString("Token", "");
                platformKey = jsonObject.optString("PlatformKey", "");

                // Global.serverName takes the platform key from this reply.
                Global.serverName = platformKey;
                if (UserInfoService.isCheckFunctionCanUsed)
                    MenuService.initFunctionLimitListIfNull();
                
            }
            // Stamped whether or not the server accepted the login, but the shortcut above reads
            // it only when resutl is true.
            timeOutAutoLoginTime = System.currentTimeMillis();
            bRet = resutl;
        }
        catch (Exception ex) {
            // Any error, such as a network failure or an unparsable reply, yields false and clears
            // the shortcut state.
            Log.e("LoginService", ex.getMessage(), ex);
            resutl = false;
            timeOutAutoLoginTime = 0;
            bRet = false;
        }

        return bRet;
    }

    /**
     * @Title: modify
     * @Description: (修改密码)
     * @param oldPsw 旧密码
     * @param newPsw 新密码
     * @return boolean 返回类型
     */
    public boolean modify(String oldPsw, String newPsw) throws Exception {

        try {

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            requestParams.put("CMD", "10010");
            requestParams.put("OldPassword", oldPsw);
            requestParams.put("NewPassword", newPsw);

            // No URL is passed here, unlike login; the reply is judged with isAddSuccess.
            String returnJson = Transport.doPost(requestParams);

            JSONObject jsonObject = checkValid(returnJson);

            boolean bRet = isAddSuccess(jsonObject);

            return bRet;
        } catch (Exception mme) {
            // As in login, the error is logged and passed to handleException before being
            // rethrown.
            Log.e("LoginService", mme.getMessage(), mme);

            handleException(mme);

            throw mme;
        }
    }

    /**
     * @Title: exit
     * @Description: (退出登录)
     * @return boolean 返回类型
     */
    public boolean exit() {
        // Starts as true and is cleared when ResultState is anything but 1, or when the request or
        // parsing fails; exceptions are swallowed, so callers only ever see false.
        boolean b = true;
        try {
            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            requestParams.put("CMD", "10003");

            String json = Transport.doPost(requestParams);

            JSONTokener jsonTokener = new JSONTokener(json);

            // If the reply is not a JSON object the cast throws, and the catch turns that into
            // false.
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

            // optInt gives 0 when ResultState is missing, so a missing field counts as failure.
            int result = jsonObject.optInt("ResultState");

            if (result != 1) {
                b = false;
            }
        }
        catch (Exception ex) {
            Log.v("LoginService", ex.getMessage(), ex);

            b = false;
        }

        return b;
    }

    /**
     * @Title: get
     * @Description: (获取最新版本)
     * @return Version 返回类型
     */
    public Version get() {
        Version version;

        try {
            // The Version is built inside the try, so any exception returns null rather than a
            // partly filled object.
            version = new Version();

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            requestParams.put("CMD", "10004");
            requestParams.put("ClientVersion", 10);
            requestParams.put("System", "200");

            String returnJson = Transport.doPost(Global.WebServerPath + "mobile/getVersion.ashx", requestParams);

            JSONObject jsonObject = checkValid(returnJson);

            // Ver falls back to 0, but ClientDownloadUrl and PlatformUrl use getString, so a reply
            // missing either throws and the method returns null.
            version.setVersionCode(jsonObject.optInt("Ver", 0));
            version.setDownloadUrl(jsonObject.getString("ClientDownloadUrl"));
            version.setWebserverPath(jsonObject.getString("PlatformUrl"));
            String updateContent = jsonObject.optString("UpdateContent");// 返回更新内容
            // content is assigned only for a non-empty UpdateContent; otherwise the Version keeps
            // whatever content it started with.
            if(!TextUtils.isEmpty(updateContent)){
                
                version.content=updateContent;
            }
        } catch (Exception ex) {
            version = null;
            Log.e("LoginService", ex.getMessage(), ex);
        }

        return version;
    }
    
    /**
     * Fixed address passed through Config.host; getVersionForUniform reads it with a GET instead
     * of posting to the platform server.
     */
    private String urlForGetUniformVersion = Config.host("https://mobile.platform.example/pts/version.json");

    /**
     * 获取统一最新版本.
     * 
     * @return
     */
    public Version getVersionForUniform() {
        Version version;

        try {
            JSONObject j= TransportHttp.doGet(urlForGetUniformVersion);
            version = new Version();
            
            // Unlike get(), Ver is read with getInt, so a missing version number throws and null
            // is returned; no platform URL is read from this reply.
            version.setVersionCode(j.getInt("Ver"));
            version.setDownloadUrl(j.getString("ClientDownloadUrl"));
            String updateContent = j.optString("UpdateContent");// 返回更新内容
            if(!TextUtils.isEmpty(updateContent)){
                
                version.content = updateContent;
            }
        } catch (Exception ex) {
            version = null;

            Log.e("LoginService", ex.getMessage(), ex);
        }

        return version;
    }

    /**
     * 获取电信卡
     * 
     * @param account
     * @return
     */
    public boolean getAccountTelecomCard(String account) {
        // An empty account returns false without showing the dialog or contacting the server.
        if (TextUtils.isEmpty(account))
            return false;

        // 已经验证过电信卡,就不用再验证了
        if (SPUtil.getValue(account + Global.WebServerPath, false)) {
            // The cache key joins account and server path, so account "abc" on path P is stored as
            // "abcP" and a check passed on one platform is not reused on another.
            return true;
        }

        try {
            // The dialog is dismissed in finally, so it closes on every return path after this
            // point, including errors.
            Utils.showProgressDialog(activity, "请稍候", "正在较验是否为电信卡...");
            HashMap<String, Object> mm = new HashMap<String, Object>();
            mm.put("CMD", "10013");
            mm.put("Account", account);
            mm.put("ClientVersion", 20);
            String json = Transport.doPost(Global.WebServerPath + "mobile/ActionWithoutAuth.ashx", mm);
            JSONTokener jsonTokener = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            // Only a positive result is saved; a negative one is asked again on the next call, and
            // both branches return r.
            boolean r = isAddSuccess(jsonObject);

            if (r) {
                SPUtil.setValue(account + Global.WebServerPath, r);
                return r;
            } else {
                return r;
            }

        } catch (Exception ex) {
            // Any error is treated the same as a card that failed the check.
            Log.e("LoginService", ex.getMessage(), ex);

            return false;
        } finally {
            Utils.dismissProgressDialog();
        }
    }

    /**
     * 方法描述：忘记密码
     * 
     * @param moblile
     * @return
     */
    public ReturnMsg forgetPwd(String moblile) {
        // success is only ever set to true here, and only when Result equals 1.
        ReturnMsg rsMsg = new ReturnMsg();
        try {
            HashMap<String, Object> mm = new HashMap<String, Object>();
            mm.put("CMD", "20016");
            mm.put("Mobile", moblile);

            String returnJson = Transport.doPost(Global.WebServerPath + "mobile/ForgetPassword.ashx", mm);

            JSONObject obj = checkValid(returnJson);
            // other is created only after the reply parses, so it stays unset when doPost or
            // checkValid throws.
            rsMsg.other = new HashMap<String, String>();
            if (obj != null) {

                // getString and getInt throw when ContactPhone, Content or Result is missing; the
                // catch then shows a toast and returns whatever was filled so far.
                rsMsg.other.put("contactPhone", obj.getString("ContactPhone"));
                rsMsg.message = obj.getString("Content");
                if (obj.getInt("Result") == 1) {

                    rsMsg.success = true;
                }
            }
        } catch (Exception ex) {
            Log.e("LoginService", ex.getMessage(), ex);
            ApplicationUtils.toastMakeTextLong("网络不给力,请重新操作");
            return rsMsg;
        }

        return rsMsg;
    }

    /**
     * 重新发送短信验证码
     * 
     * @return
     */
    public ReturnMsg resend() {
        ReturnMsg rsMsg = new ReturnMsg();
        try {
            HashMap<String, Object> mm = new HashMap<String, Object>();
            mm.put("CMD", "10020");

            String returnJson = Transport.doPost(mm);

            JSONObject obj = checkValid(returnJson);

            // success comes from isAddSuccess and message from Msg, which is empty when the key is
            // absent.
            if (obj != null) {
                rsMsg.success = isAddSuccess(obj);
                rsMsg.message = obj.optString("Msg");
            }
        } catch (Exception ex) {
            Log.e("LoginService", ex.getMessage(), ex);
            ApplicationUtils.toastMakeTextLong("网络不给力,请重新操作");
            // On any failure the user sees the toast while the returned message is empty and
            // success is false.
            rsMsg.success = false;
            rsMsg.message = "";
            return rsMsg;
        }

        return rsMsg;
    }

    /**
     * 验证电信卡
     * 
     * @param validateCode
     * @return
     */
    public ReturnMsg validateTelecomPhone(String validateCode) {
        ReturnMsg rsMsg = new ReturnMsg();
        try {
            HashMap<String, Object> mm = new HashMap<String, Object>();
            mm.put("CMD", "10021");
            // Sends the code with no URL, like resend, and reads the reply the same way.
            mm.put("Code", validateCode);

            String returnJson = Transport.doPost(mm);

            JSONObject obj = checkValid(returnJson);

            if (obj != null) {
                rsMsg.success = isAddSuccess(obj);
                rsMsg.message = obj.optString("Msg");
            }
        } catch (Exception ex) {
            Log.e("LoginService", ex.getMessage(), ex);
            ApplicationUtils.toastMakeTextLong("网络不给力,请重新操作");
            rsMsg.success = false;
            rsMsg.message = "";
            return rsMsg;
        }

        return rsMsg;
    }
    
    /**
     * Returns splash settings parsed from the reply cached by getSplashImageFromServer; with reget
     * true it also starts a refresh on a new thread, whose result only a later call sees, because
     * the cache is read right away.
     */
    public Splash getSplashImage(boolean reget) {
        Splash mSplash = new Splash();
        try {
            if(reget){
                new Thread(new Runnable() {
                    
                    @Override
                    public void run() {
                        getSplashImageFromServer();
                    }
                }).start();             
            }
            // An empty cache leaves the Splash with its initial values.
            String sp = ApplicationUtils.readSP.getString("SplashImage", "");
            
            if (!TextUtils.isEmpty(sp)) { // 使用缓存的转场配置
                JSONObject obj = checkValid(sp);
                mSplash.enabled = obj.optBoolean("IsEnabled", false);
                mSplash.splashImage = obj.optString("TransitionImage");
                mSplash.loginBackGround = obj.optString("LoginBackGroundImage");
            }
        } catch (Exception ex) {
            Log.e("LoginService", ex.getMessage(), ex);
        }

        return mSplash;
       
    }

    /**
     * Fetches splash settings, downloads both images only when the splash is enabled, and caches
     * the raw reply string for getSplashImage to parse again.
     */
    public void getSplashImageFromServer() {
        try {
            HashMap<String, Object> mm = new HashMap<String, Object>();
            mm.put("CMD", "10301");

            String restult = Transport.doPost(Global.WebServerPath + "mobile/ActionWithoutAuth.ashx", mm);
            JSONObject obj = checkValid(restult);
            
            Splash mSplash = new Splash();
            mSplash.enabled = obj.optBoolean("IsEnabled", false);
            mSplash.splashImage = obj.optString("TransitionImage");
            mSplash.loginBackGround = obj.optString("LoginBackGroundImage");
            if (mSplash.enabled) { // 下载转场图片
                URLConnectionDownloader.download(mSplash.splashImage);
                URLConnectionDownloader.download(mSplash.loginBackGround);
            }
            
            // 缓存
            SharedPreferences mSharedPreferences = ApplicationUtils.readSP;
            // If checkValid or a download throws, the catch skips this write and the previous
            // cache stays; a disabled reply is still cached.
            mSharedPreferences.edit().putString("SplashImage", restult).commit();
            
        } catch (Exception ex) {
            Log.e("LoginService", ex.getMessage(), ex);
        }
    }
    
    /**
     * Fixed address for the platform list, fetched with a direct Apache HttpClient GET instead of
     * Transport.
     */
    private String urlForGetPlatformList = Config.host("https://mobile.platform.example/pts/list.json");
    
    /**
     * 获取平台列表.
     */
    private ArrayList<Platform> getPlatformListFromServer()
    {
        // Network first: a 200 reply is used and saved raw under PlatformListString; a non-200
        // status or network error falls back to that saved string, and null is returned when none
        // exists.
        ArrayList<Platform> mList = null;
       
        try
        {
           String jsonStr = "";
           try
           {
               HttpGet httpRequest = new HttpGet(urlForGetPlatformList);
               DefaultHttpClient mDefaultHttpClient = new DefaultHttpClient();
               HttpResponse httpResponse = mDefaultHttpClient.execute(httpRequest);
               // 获取states -- 如果返回200
               if (httpResponse.getStatusLine().getStatusCode() == 200)
               {
                   // 返回json格式：
                   jsonStr = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                   SPUtil.setEspecialValue("PlatformListString", jsonStr);
               } else
               {
                   // Throwing here sends a non-200 status into the same fallback as a network
                   // error.
                   throw new UnCatchException();
               }
           }
           catch (Exception e) {
               Tools.printStackTrace("LoginService", e);
               
               jsonStr = SPUtil.getEspecialValue("PlatformListString", "");
               if(TextUtils.isEmpty(jsonStr)){
                   return null;
               }
           }
           
            JSONTokener jsonTokener = new JSONTokener(jsonStr);
            JSONObject json_mainObject = (JSONObject) jsonTokener.nextValue();
            JSONArray json_ListArray = json_mainObject.getJSONArray("List");
            mList = new ArrayList<Platform>();
            // Each entry is parsed on its own, so an entry missing a required key is logged and
            // skipped, and the list can be shorter than the array or even empty.
            for (int i = 0, len = json_ListArray.length(); i < len; i++)
            {
                try
                {
                    JSONObject json_Object = json_ListArray.getJSONObject(i);
                    
                    Platform item = new Platform();
                    item.name = json_Object.getString("PlatformName");
                    item.url = json_Object.getString("PlatformUrl");
                    item.key = json_Object.getString("Platformkey");
                    // EshoreKey is optional; every other field uses a throwing getter and is
                    // required.
                    item.eshoreKey = json_Object.optString("EshoreKey");
                    item.clientType = json_Object.getInt("ClientType");
                    item.type = json_Object.getInt("CharacterType");
                    item.isCheckTelecomCard = json_Object.getBoolean("IsCheckTelecomCard");
                    
                    mList.add(item);
                }
                catch (Exception e)
                {
                    Tools.printStackTrace("LoginService", e);
                }
            }
            
            // The parsed list is also saved under PlatformList, which getPlatformList reads first.
            SPUtil.setValue("PlatformList", mList);
            return mList;
           
        }
        catch (Exception e) {
            // A malformed top-level reply, whether fresh or saved, gives null.
            Tools.printStackTrace("LoginService", e);
            mList = null;
        }
        return mList;
    }

    
    /**
     * Uses the saved list when one exists and no pull-to-refresh is active; otherwise it loads
     * synchronously on the calling thread from the server or the saved raw JSON.
     */
    public ArrayList<Platform> getPlatformList()
    {
        ArrayList<Platform> mList = (ArrayList<Platform>) SPUtil.getValue("PlatformList", (ArrayList<Platform>) null);
        if(mList == null || TransportHttp.getPullToRefresh())
        {
            mList = getPlatformListFromServer();
        }
        else
        {
            // After a 2000 ms delay given to Utils.runOnUiThread, a new thread refetches the list,
            // so the network call stays off the UI thread and the saved list is fresher next time.
            Utils.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        
                        @Override
                        public void run() {
                            getPlatformListFromServer();
                        }
                    }).start();
                }
            }, 2000);
        }
        
        return mList;
    }
}
