/*
 * Lists a fixed set of platforms through a ListViewHelper and signs the user in to the platform
 * whose row is tapped, or on its own when the list holds exactly one. login runs on a worker
 * thread: it points Global.WebServerPath at the platform, calls LoginService, then either opens
 * ValidateTelecomCardActivity or calls loadUserInfo. loadUserInfo loads the user info and menus,
 * caches the user, saves the credentials and starts StateService, then posts message 1. The
 * handler then opens SchoolActivity3 and closes the activity. lvHelp must be assigned before rows
 * are bound, and the host must pass its activity results to onActivityResult so the phone-card
 * path can go on.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.system.Plat;
import com.selritia.jxhd.client.yeb.service.BaseService;
import com.selritia.jxhd.client.yeb.service.system.ChildMenuService;
import com.selritia.jxhd.client.yeb.service.system.LoginService;
import com.selritia.jxhd.client.yeb.service.system.MenuService;
import com.selritia.jxhd.client.yeb.service.system.StateService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.AESEncryptor;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.ThirdUtils;
import com.selritia.jxhd.client.yeb.util.UserUtils;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

import java.util.ArrayList;

public class SwitchPlatListListener implements ListViewListener {
    public ListViewHelper lvHelp;
    /**
     * The list object from the caller is kept as is, and getPageData hands that same object out,
     * so rows follow any later change the caller makes to it.
     */
    private ArrayList<Plat> plats = new ArrayList<Plat>();
    private Activity activity;
    private SharedPreferences sharePref;
    private SharedPreferences.Editor editor;
    private String mUsername;
    private String mPassword;
    private boolean autoLoginStarted = false;

    public SwitchPlatListListener(Activity activity, ArrayList<Plat> plats, String mUsername, String mPassword) {
        this.activity = activity;
        this.plats = plats;
        this.mUsername = mUsername;
        this.mPassword = mPassword;
        // Mode 0 is MODE_PRIVATE; the shared editor below writes the plain username, the encrypted
        // password and the "right*" and "stateCode" entries to this store.
        sharePref = activity.getSharedPreferences("UserInfo", 0);
        editor = sharePref.edit();
    }

    @Override
    public PageData getPageData(int pageSize, int pageNum) {
        PageData pageData = new PageData();
        pageData.setList(plats);
        return pageData;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
    }

    @Override
    public void setItemView(View convertView, int position) {
        // A recycled row already holds its ViewHolder in its tag, so findViewById runs only the
        // first time a row view is bound.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.llayout = (LinearLayout) convertView.findViewById(R.id.llayout);
            holder.txt_webSysname = (TextView) convertView.findViewById(R.id.txt_webSysname);
            holder.txt_schoolName = (TextView) convertView.findViewById(R.id.txt_schoolName);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row reads from lvHelp's page data, not from plats directly, so lvHelp must be set by
        // now or this line throws a NullPointerException.
        final Plat plat = (Plat) lvHelp.getPageData().getList().get(position);
        holder.txt_webSysname.setText(plat.getWebSysname());
        holder.txt_schoolName.setText(plat.getSchoolName());
        holder.txt_name.setText(plat.getName());
        // With exactly one platform, the first bind of its row starts the login without a tap.
        if (plats.size() == 1 && !autoLoginStarted) {
            // The flag is raised before login starts, so later rebinds of the same single row,
            // such as after scrolling or a refresh, do not start a second login.
            autoLoginStarted = true;
            login(plats.get(0));
        }

        holder.llayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(plat);
            }
        });
    }

    public final class ViewHolder {
        public LinearLayout llayout;
        public TextView txt_webSysname;
        public TextView txt_schoolName;
        public TextView txt_name;


    }

    /**
     * The progress dialog opens on the calling thread, while the network calls run on a new
     * thread; the finally block closes the dialog on every path.
     */
    private void login(final Plat plat) {
        Utils.showProgressDialog(activity, "请稍候", "正在登录中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A trailing slash is added only when missing: a URL ending in "/" is kept,
                    // any other gets "/" appended, so paths joined onto it later stay well formed.
                    Global.WebServerPath = plat.getWebUrl().endsWith("/") ? plat.getWebUrl() : plat.getWebUrl() + "/";
                    LoginService loginService = new LoginService();
                    boolean rs = loginService.login(mUsername, mPassword);
                    if(rs) {
                        Global.WebServerPath = plat.getWebUrl().endsWith("/") ? plat.getWebUrl() : plat.getWebUrl() + "/";
                        Global.appName = plat.getWebSysname();
                        Global.serverName = plat.getPlatformKey();
                        Global.clientType = plat.getUserType();
                        // Each putString is committed on its own, and the password is stored
                        // through AESEncryptor rather than in plain text.
                        editor.putString("Username", mUsername).commit();
                        editor.putString("Password", AESEncryptor.encrypt(mPassword)).commit();
                        if(UserInfoService.isNeedValidateCode) {
                            // The result comes back through onActivityResult below under request
                            // code 100, and only RESULT_OK lets the sign-in continue.
                            Utils.startActivityForResult(activity, ValidateTelecomCardActivity.class, REQUEST_VALIDATE_TELECOM_CARD);
                        }else {
                            loadUserInfo(mUsername, mPassword);
                        }

                    }else {
                        // Message 404 makes the handler show the wrong-id-or-password toast;
                        // message 405 has no branch in handleMessage, so an exception ends with
                        // only a stack trace.
                        handler.sendEmptyMessage(404);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(405);
                } finally {
                    Utils.dismissProgressDialog();
                }
            }
        }).start();
    }

    /**
     * Request code that ties the phone-card activity's result back to onActivityResult.
     */
    private final int REQUEST_VALIDATE_TELECOM_CARD = 100;

    /** Once the phone-card check returns RESULT_OK, the sign-in goes on as it does without one. */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == REQUEST_VALIDATE_TELECOM_CARD && resultCode == Activity.RESULT_OK) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadUserInfo(mUsername, mPassword);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(405);
                    }
                }
            }).start();
        }
    }
    private UserInfoService userinfoService = new UserInfoService();

    /**
     * Steps run in a fixed order: the user info is loaded before the menus and the function-limit
     * check, and the "rightUserId" entry reads UserInfoService.UserInfo, which init fills.
     */
    private void loadUserInfo(String mUsername, String mPassword) throws Exception {
        userinfoService.init();
        new MenuService().getMenuList();
        new ChildMenuService().getMenuList();
        if (UserInfoService.isCheckFunctionCanUsed()) {
            MenuService.initFunctionLimitList();
        }
        ThirdUtils.login(activity);
        UserInfoService.UserName = mUsername;
        UserInfoService.Password = mPassword;
        UserUtils.cacheCurrentUser();
        // The user id, the username, the encrypted password and BaseService.stateCode are written
        // in one batch and committed together.
        editor.putLong("rightUserId", UserInfoService.UserInfo.getUserId()).putString("rightUsername", mUsername)
                .putString("rightPassword", AESEncryptor.encrypt(mPassword))
                .putString("stateCode", BaseService.stateCode).commit();
        StateService.start();
        // Posting to the handler moves the screen change onto the handler's looper thread, because
        // this method runs on a worker thread.
        handler.sendEmptyMessage(1);
    }

    /**
     * 更新界面消息
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 means the sign-in succeeded: SchoolActivity3 opens and the platform-picker
            // activity finishes, so Back does not return to it.
            if (msg.what == 1) {
                Utils.startActivity(activity, SchoolActivity3.class);
                activity.finish();
            }else if (msg.what == 404) {
                ApplicationUtils.toastMakeTextLong(R.string.id_pwd_error);
            }
        }

    };

}
