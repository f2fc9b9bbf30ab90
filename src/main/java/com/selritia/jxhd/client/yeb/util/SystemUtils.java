/*
 * Gathers actions that an activity's screens share: a bottom menu dialog whose entries open
 * version info, the update check, account switching and exit, plus cache cleaning, logout and a
 * picker for the current class or child. Each instance is bound to one Activity. The menu dialog,
 * the switch-account dialog, the cache choice dialog and the picker popup are built on first use
 * and kept in fields for reuse. Background threads run the version lookup and the logout cleanup,
 * and the version result comes back through updateHandler. The picker stores the chosen id through
 * SPUtil, then either restarts the screen through IntentActivityRefresh or passes the id to an
 * OnRefresh callback.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.activity.share.ShareActivity;
import com.selritia.jxhd.client.yeb.activity.system.IntentActivityRefresh;
import com.selritia.jxhd.client.yeb.activity.system.SchoolActivity3;
import com.selritia.jxhd.client.yeb.datamodel.sqlite.CacheUser;
import com.selritia.jxhd.client.yeb.datamodel.system.Version;
import com.selritia.jxhd.client.yeb.datamodel.user.Children;
import com.selritia.jxhd.client.yeb.datamodel.user.Department;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.service.system.LoginService;
import com.selritia.jxhd.client.yeb.service.system.MenuService;
import com.selritia.jxhd.client.yeb.service.system.StateService;
import com.selritia.jxhd.client.yeb.service.system.UpdateService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.CacheDataHttp;
import com.selritia.jxhd.client.yeb.util.NLChoiceDialog.OnResultListener;
import com.selritia.jxhd.client.yeb.util.adapter.CommonAdapter;
import com.selritia.jxhd.client.yeb.util.ui.spinner.SpinerPopWindow;
import com.selritia.jxhd.client.yeb.util.ui.spinner.SpinerPopWindow.OnItemSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemUtils {
	/**
	 * Menu ids; the grid's item click handler matches MenuInfo.menuId against these values to pick
	 * the action.
	 */
	public static final int FEEDBACK	= 1;
	public static final int HELP		= 2;
	public static final int VERSION		= 3;
	public static final int UPDATE		= 4;
	public static final int CLEAR		= 5;
	public static final int SKIN		= 6;
	public static final int ACCOUNT		= 7;
	public static final int EXIT		= 8;

	/**
	 * Menu entries in grid order; the item click handler indexes this list by the clicked
	 * position, so it must match the adapter's list.
	 */
	private List<MenuInfo> menulists;
	/**
	 * Bottom menu dialog, built once by initPopuWindows and set to null by clear() so that the
	 * next call rebuilds it.
	 */
	private Dialog panelMenu;
	/**
	 * Cache choice dialog; cleanCache(int) sets it to null after a completed choice so the next
	 * call rebuilds it with fresh size labels.
	 */
	private NLChoiceDialog mNLChoiceDialog;

    // 更换用户对话框
    private NLSwitchAccountDialog mNLSwitchAccountDialog;

	/**
	 * Owning screen, used for every dialog, view lookup and restart; nothing here checks it for
	 * null except findViewById.
	 */
	private Activity activity;
	private GridView menuGridView;
	/**
	 * Cache sizes from CacheCleanUtils keyed 1, 2 and 3; filled on first need and refreshed by
	 * showCacheSize.
	 */
	private HashMap<Integer, String> cacehMap;

	public SystemUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Builds the menu dialog on the first call only, then shows it; later calls just show the
	 * existing dialog.
	 */
	public void initPopuWindows() {
		if (panelMenu == null) {
			panelMenu = new Dialog(activity,R.style.panelMenuDialog);
			panelMenu.setContentView(R.layout.panel_menu_gridview);
			panelMenu.setCanceledOnTouchOutside(true);
			panelMenu.getWindow().setGravity(Gravity.BOTTOM);
			panelMenu.getWindow().setWindowAnimations(R.style.panelMenuDialogAnimation);

			menuGridView = (GridView) panelMenu.findViewById(R.id.panel_menu);
			// Makes the grid span the full screen width so the dialog, pinned to the bottom, fills
			// the width.
			menuGridView.setLayoutParams(new LinearLayout.LayoutParams(ApplicationUtils.getScreenWidth(), LayoutParams.WRAP_CONTENT));

			// The grid must be focusable in touch mode to receive the key events handled below.
			menuGridView.setFocusableInTouchMode(true);
			menuGridView.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean is = false;
					// Pressing the menu key while the panel is open closes it and returns true,
					// which consumes the key; any other key is passed on.
					if (keyCode == KeyEvent.KEYCODE_MENU) {
						if (panelMenu.isShowing()) {
							panelMenu.dismiss();
							is = true;
						}
					}
					return is;
				}
			});

			menuGridView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Resolves the clicked entry by position in menulists, so the list order
					// decides which action runs.
					MenuInfo mInfo = menulists.get(position);
					// The panel is dismissed before the action so that follow-up dialogs or
					// activities are not shown under it.
					panelMenu.dismiss();
					switch (mInfo.menuId) {
					case FEEDBACK: // 推荐
						Utils.startActivity(activity, ShareActivity.class);
						break;
					case HELP: // 帮助
						  Tools.showGuideDialog(activity, R.layout.panel_help_guide_dialog,Integer.MAX_VALUE);
						break;
					case VERSION: // 版本
						versionInfo();
						break;
					case UPDATE: // 更新
						checkVersion(true);
						break;
					case CLEAR: // 清理
						// A tvId of 0 means the cache size is reloaded after cleaning but no
						// TextView is updated.
						cleanCache(0);
						break;
					case ACCOUNT: // 切换
						logoutDialog();
						break;
					case EXIT: // 退出
						exitDialog();
						break;
					default:
						break;
					}
				}
			});
			// The list must be filled before the adapter is created, because MenuAdapter keeps
			// this list reference.
			getMenuList();
			menuGridView.setAdapter(new MenuAdapter(activity, menulists));
		}

		panelMenu.show();
	}

	/**
	 * 初始化菜单项列表
	 */
	private void getMenuList() {
		// Creates a new list each time, so the adapter keeps whatever list existed when it was
		// built.
		menulists = new ArrayList<MenuInfo>();
		menulists.add(new MenuInfo(VERSION, "\u7248\u672c\u4fe1\u606f", R.drawable.panel_version));
		menulists.add(new MenuInfo(UPDATE, "\u68c0\u67e5\u66f4\u65b0", R.drawable.panel_update));
		menulists.add(new MenuInfo(ACCOUNT, "\u5e10\u53f7\u5207\u6362", R.drawable.panel_account));
		menulists.add(new MenuInfo(EXIT, "\u9000\u51fa\u5173\u95ed", R.drawable.panel_exit));
	}

    /**
     * When UserUtils allows switching, shows the switch-account dialog (created once); otherwise
     * falls back to the plain confirm dialog in logout().
     */
    public void logoutDialog()
    {
        if (UserUtils.isCanSwitchUser())
        {
            if (this.mNLSwitchAccountDialog == null)
            {
                this.mNLSwitchAccountDialog = new NLSwitchAccountDialog(this.activity,
                    new NLSwitchAccountDialog.OnResultListener()
                    {
                        @Override
                        public void doResult(CacheUser mCacheUser)
                        {
                            // A null result logs out to the login screen with no account; a chosen
                            // cached user is passed to the login screen as account and decrypted
                            // password.
                            if (mCacheUser == null)
                                logoutAccount(null);
                            else
                            {
                                Bundle mBundle = new Bundle();
                                mBundle.putString("account", mCacheUser.getAccount());
                                mBundle.putString("password", mCacheUser.getDecryptPassword());
                                // Server name and global state are reset for the chosen user
                                // before logout, so the login screen starts against that user's
                                // server.
                                Global.saveServerNameMetaData(mCacheUser.getServerName());
                                Global.initGlobal();
                                UpdateService.initUpdateService();
                                MyApp.getInstance_3().clearRecipeData();
                                logoutAccount(mBundle);
                            }
                        }
                    });
            }
            this.mNLSwitchAccountDialog.show();
        }
        else
            logout();
    }
	/**
	 * 注销对话框事件
	 */
	public void logout() {
		// The map supplies the title, message and button texts that Tools.confiremDialog expects
		// under these keys.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", "\u5207\u6362\u5e10\u53f7\u63d0\u793a");
		map.put("content", "\u786e\u5b9a\u8981\u5207\u6362\u5e10\u53f7\u5417?");
		map.put("btn_yes", "\u5207\u6362");
		map.put("btn_no", "\u53d6\u6d88");
		Tools.confiremDialog(activity, new Runnable() {
			@Override
			public void run() {
				// Only the confirm button runs logout; the cancel action is null.
				logoutAccount(null);
			}
		}, null, map);
	}

	/**
	 * Shows a progress dialog and schedules the return to login with the optional prefilled
	 * credentials, then clears session state on a worker thread.
	 */
	private void logoutAccount(final Bundle mBundle)
	{
	    Utils.showProgressDialog(this.activity, "\u8bf7\u7a0d\u5019", "\u6b63\u5728\u6ce8\u9500\u5e10\u53f7\u2026");
        // Called before the cleanup thread starts, with the 2000 ms value as its first argument;
        // the cleanup runs in parallel.
        ApplicationUtils.returnLogin(2000, mBundle);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Steps run in order inside one try, so an exception in any step skips the
                // remaining steps and is only logged.
                try {
                    SharedPreferences sharePref = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                    // Turning off autoLogin in the UserInfo preferences keeps the login screen
                    // from signing straight back in.
                    sharePref.edit().putBoolean("autoLogin", false).commit();
                    MenuService.clear();
                    UserInfo.removeUserInfo();
                    UserInfoService.UserInfo = null;
                    StateService.stop();
                    SPUtil.logoutSP();
                    ThirdUtils.clearAliasAndTags();
                    NotificationManagerUtils.cancelAllNotification(activity);
                } catch (Exception e) {
                    Log.e("SystemUtils", e.getMessage(), e);
                }
            }
        }).start();
	}

	/**
	 * 退出程序对话框事件
	 */
	public void exitDialog() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", "\u9000\u51fa\u63d0\u793a");
		map.put("btn_yes", "\u9000\u51fa");
		map.put("btn_no", "\u53d6\u6d88");

		// Uses a different message when DownLoadService still tracks downloads, so the user is
		// told that leaving affects them.
		if (DownLoadService.serviceSet.size() > 0) {
			map.put("content", "\u60a8\u8fd8\u6709\u4e0b\u8f7d\u4efb\u52a1\uff0c\u786e\u5b9a\u8981\u9000\u51fa\u5417?");
		} else {
			map.put("content", "\u786e\u5b9a\u8981\u9000\u51fa\u5417?");
		}

		Tools.confiremDialog(activity, new Runnable() {
			@Override
			public void run() {
				exit();
			}
		}, null, map);
	}

	/**
	 * 结束程序
	 */
	public void exit() {
		// Clears download notices, finishes this screen and then exits the app; any failure is
		// logged and the remaining steps are skipped.
		try {
			// 清理所有后台下载信息
			DownLoadService.clearDownLoadNotice();
			activity.finish();
			ApplicationUtils.exit();
		} catch (Exception e) {
			Log.e("SystemUtils", e.getMessage(), e);
		}
	}

	/**
	 * 检查版本是否有更新
	 */
	public void checkVersion(final boolean isShowProgressDialog) {
        // Runs when Global.isAlpha() is false or when the user asked for the check; an automatic
        // check on an alpha build does nothing.
        if (!Global.isAlpha() || isShowProgressDialog) {
            if (isShowProgressDialog) {
                Utils.showProgressDialog(activity, "\u8bf7\u7a0d\u5019", "\u6b63\u5728\u68c0\u67e5\u7248\u672c\u4fe1\u606f\u2026\u2026");
            }

            // Start time of the lookup, used to make the result arrive about two seconds after the
            // request.
            final long beginTime = System.currentTimeMillis();

            new Thread(new Runnable() {
                public void run() {
                    try {
                        Version version = new LoginService().get();
                        // A null result is turned into an exception so that it takes the same path
                        // as a network failure: the dialog closes and a toast is shown.
                        if (version == null) {
                            throw new UnCatchException();
                        }

                        Message msg = updateHandler.obtainMessage(4, version);
                        // Delay left until two seconds have passed: if the lookup took 500 ms, the
                        // message waits 1500 ms. If it took longer than 2000 ms the value is
                        // negative, and Handler treats a negative delay as zero.
                        long time = 2000 - (System.currentTimeMillis() - beginTime);

                        if (isShowProgressDialog) {
                            // arg1 = 4 marks a manual check, so the handler reports an
                            // already-current version only when the user asked.
                            msg.arg1 = 4;
                        }

                        updateHandler.sendMessageDelayed(msg, time);
                    } catch (Exception e) {
                        if (isShowProgressDialog) {
                            Utils.dismissProgressDialog();
                        }

                        ApplicationUtils.toastMakeTextLong("\u68c0\u67e5\u7248\u672c\u4fe1\u606f\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u914d\u7f6e.");
                    }
                }
            }).start();
        }
	}

	/**
	 * 版本信息
	 */
	public void versionInfo() {
		// Inflates the version layout and puts it into a new AlertDialog's window after show(),
		// replacing the default dialog content.
		LayoutInflater factory = activity.getLayoutInflater();
		View myView = factory.inflate(R.layout.version_information, null);
		AlertDialog myDialog = new AlertDialog.Builder(activity).create();
		myDialog.show();
		myDialog.getWindow().setContentView(myView);
	    try {
		    // A missing package is only reported through Tools.printStackTrace; the dialog is
		    // already shown.
		    PackageManager pm = ApplicationUtils.getAppInstance().getPackageManager();
		    pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
		   } catch (PackageManager.NameNotFoundException e) {
			   Tools.printStackTrace(activity, e);
		   }
	}

	/**
	 * 清理
	 */
	public void clear() {
		// Empties the menu list and drops the dialog reference so that the next initPopuWindows
		// builds a new panel.
		if (menulists != null) {
			menulists.clear();
		}

		panelMenu = null;
	}


    /**
     * Receives results on the looper of the thread that created this instance, because Handler()
     * without arguments binds to the current thread.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what == 1 restarts the current screen through IntentActivityRefresh, passing this
            // activity's class name, and finishes this one.
            if (msg.what == 1) {/*更换皮肤*/
                Utils.showProgressDialog(activity, "\u8bf7\u7a0d\u5019", "\u6b63\u5728\u6362\u80a4\u4e2d\u2026\u2026");
                Bundle mBundle = new Bundle();
                mBundle.putString("intentActivityRefresh", activity.getClass().getName());
                Utils.startActivity(activity, IntentActivityRefresh.class, mBundle);
                Utils.dismissProgressDialog();
                activity.finish();
            } else if (msg.what == 4) {/*检查版本*/
                Utils.dismissProgressDialog();
                Version version = (Version) msg.obj;
                UpdateService updateService = new UpdateService(activity);
                // 如果有新版本时，执行更新操作
                if (version != null && updateService.hasNewVersion(version)) {
                    updateService.Update(version);
                    if (activity instanceof SchoolActivity3) {
                        Tools.setVisible(activity.findViewById(R.id.tv_panel_new_version));
                    }
                } else if (msg.arg1 == 4) {
                    /*当前已经是最新版本*/
                    Utils.error(activity, "\u5f53\u524d\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c");
                }
            }
        }
    };

	/**
	 * Picker popup for choiceClass_Children, built on the first click and reused afterwards.
	 */
	private PopupWindow popupWindow;
	/**
	 * Shared with RepeatAdapter, which inflates its rows with it; it is set in the click handler
	 * before the adapter is created.
	 */
	private LayoutInflater inflater;
	/**
	 * User data taken from UserInfoService.UserInfo on first use and kept afterwards.
	 */
	private UserInfo userInfo;
	/**
	 * 0 means not read yet; choiceClass_Children replaces it with the user's type on first call.
	 */
	private int userType = 0;
	/**
	 * Department or Children items for the picker, chosen by userType when the popup is first
	 * built.
	 */
	private List objectList;

	/**
	 * Callback that receives the user type and the id of the chosen class or child.
	 */
	public interface OnRefresh {
		public void OnRefreshListener(int type, long currentId);
	}

	/**
	 * Fills txt with the first class and reports it through onRefresh right away, then wires a
	 * spinner popup so that tapping txt lets the user choose another class.
	 */
	public void choiceClass(final TextView txt, final OnRefresh onRefresh) {
		if(userInfo == null) {
			userInfo = UserInfoService.UserInfo;
		}

		List<Department> departments = userInfo.getClassList();
		// With no classes, txt keeps its text and no click listener is attached.
		if (departments.size() > 0) {
			Department department = departments.get(0);
			txt.setText(department.getDepartmentName());
			txt.setBackgroundResource(R.drawable.topbar_spinner_bg);
			if(onRefresh != null) {
                onRefresh.OnRefreshListener(userType, department.getDepartmentId());
			}
		}

		final SpinerPopWindow<Department> mSpinerPopWindow = new SpinerPopWindow<Department>(activity);
		CommonAdapter<Department> adapter = new CommonAdapter<Department>(activity, departments, R.layout.spinner_pop_item) {
			@Override
			public void convert(com.selritia.jxhd.client.yeb.util.adapter.ViewHolder holder, Department t, int position) {
				holder.setText(R.id.mTextView, t.getDepartmentName());
			}
		};
		mSpinerPopWindow.setAdatper(adapter);

		mSpinerPopWindow.setOnItemSelectListener(new OnItemSelectListener<Department>() {
			@Override
			public void OnItemSelect(int position, Department item) {
				txt.setText(item.getDepartmentName());
				if (onRefresh != null) {
					onRefresh.OnRefreshListener(userType, item.getDepartmentId());
				}
			}
		});

		if (departments.size() > 0 && txt != null) {
		    txt.setOnClickListener(new OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            // The spinner height is set to 400 on each tap before showing it under txt.
		            mSpinerPopWindow.setHeight(400);
                    mSpinerPopWindow.show(txt);
		        }
		    });
		}
	}

	/**
	 * 切换班级/切换孩子 determine by userType
	 */
	public void choiceClass_Children(final OnRefresh onRefresh) {
		if (userInfo == null) {
			userInfo = UserInfoService.UserInfo;
		}

		if (userType == 0) {
			userType = userInfo.getUserType();
		}

		// No picker for type 50, or for types 60 and 40 with fewer than two children or classes;
		// for any other type the view is still set up, with no list chosen.
		if (userType == 50) {
			return;
		} else if (userType == 60 && userInfo.getChildrenCount() < 2) {
			return;
		} else if (userType == 40 && userInfo.getClassCount() < 2) {
			return;
		}

		// 更新　班级／孩子　按钮状态+点击事件
		final TextView className = (TextView) findViewById(R.id.tv_className);
	    className.setBackgroundResource(R.drawable.topbar_spinner_bg);
        // Left padding of 2dp and right padding of 22dp make room on the right for the spinner
        // arrow background.
        className.setPadding(Tools.dip2px(2.0F), className.getPaddingTop(),
                Tools.dip2px(22.0F), className.getPaddingBottom());
        className.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(activity);
                }
                // The item list is chosen only when the popup is first built, so later changes to
                // userInfo's lists are not picked up.
                if (popupWindow == null) {
                    if (userType == 40) {
                        objectList = userInfo.getClassList();
                    } else if (userType == 60) {
                        objectList = userInfo.getChildrenList();
                    }

                    View view = inflater.inflate(R.layout.panel_pop_select_userinfo, null);
                    // Popup width is two-thirds of the screen, e.g. 720 px on a 1080 px screen.
                    popupWindow = new PopupWindow(view, ApplicationUtils.getScreenWidth() * 2 / 3, LayoutParams.WRAP_CONTENT, true);
                    popupWindow.setAnimationStyle(R.style.PopupAnimation2);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                }

                // A second tap on the view while the popup is open closes it instead of showing it
                // again.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // The flag makes the list adapter and click handler be created on the first
                    // show and again after each selection, which redraws the tick for the new
                    // current item.
                    if (reloadPopupWindowListView) {
                        reloadPopupWindowListView = false;
                        ListView repeatListView = (ListView) popupWindow.getContentView().findViewById(R.id.listview);
                        RepeatAdapter adapter = new RepeatAdapter();
                        repeatListView.setAdapter(adapter);
                        repeatListView.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (userType == 40) {
                                    Department item = (Department) objectList.get(position);
                                    // Picking the item that is already current, compared by
                                    // reference, just closes the popup.
                                    if (item == UserInfoService.CurrentClass) {
                                        popupWindow.dismiss();
                                        return;
                                    }
                                    long currentClassId = item.getDepartmentId();
                                    String appMsg = "\u6210\u529f\u5207\u6362\u4e3a\uff1a[" + item.getSchoolName() + "] " + item.getDepartmentName();
                                    // The new id is stored before refreshPanel runs, and
                                    // UserInfoService.CurrentClassId is passed as the old value,
                                    // captured before the refresh.
                                    SPUtil.setValue("currentClassId", currentClassId);
                                    // With no callback the whole screen is reloaded; with a
                                    // callback the user gets an in-app message and the caller
                                    // reloads its own data.
                                    if (onRefresh == null) {
                                        refreshPanel(UserInfoService.CurrentClassId, appMsg);
                                    } else {
                                        Utils.showAppMsg(activity, appMsg);
                                        onRefresh.OnRefreshListener(userType, currentClassId);
                                    }
                                    className.setText(item.getDepartmentName());
                                } else if (userType == 60) {
                                    Children item = (Children) objectList.get(position);
                                    if(item == UserInfoService.CurrentChildren){
                                        popupWindow.dismiss();
                                        return;
                                    }
                                    long currentChildId = item.getUserId();
                                    String appMsg = "\u6210\u529f\u5207\u6362\u4e3a\uff1a" + item.getName();
                                    SPUtil.setValue("currentChildId", currentChildId);
                                    if (onRefresh == null) {
                                        refreshPanel(UserInfoService.CurrentChildrenId, appMsg);
                                    } else {
                                        Utils.showAppMsg(activity, appMsg);
                                        onRefresh.OnRefreshListener(userType, currentChildId);
                                    }
                                    // The label combines the child's class name, a full-width
                                    // space, the user name and a fixed suffix.
                                    className.setText(item.getClassName() + "\u3000" + userInfo.getUsername() + "\u5bb6\u957f");
                                }

                                // SchoolActivity3 also reloads its data through switchRefreshData
                                // after either kind of switch.
                                if (activity instanceof SchoolActivity3) {
                                    ((SchoolActivity3) activity).switchRefreshData();
                                }

                                popupWindow.dismiss();
                                reloadPopupWindowListView = true;
                            }
                        });
                    }

                    // Centers the popup under the view: with popup width 720 and view width 200,
                    // xPos = -360 + 100 = -260.
                    final int xPos = -popupWindow.getWidth() / 2 + v.getWidth() / 2;
                    popupWindow.showAsDropDown(v, xPos, 0);
                }
            }
        });
	}
	/**
	 * True when the picker list must be rebuilt before the next show; starts true so that the
	 * first show builds it.
	 */
	private boolean reloadPopupWindowListView = true;

	/**
	 * After UserInfoService.setClass_Children runs, compares the id that was current before with
	 * the current one, and only when it differs restarts this screen with appMsg.
	 */
	private void refreshPanel(long id,String appMsg) {
		try {
			new UserInfoService().setClass_Children();
			// This local userType is read fresh from UserInfoService and hides the field of the
			// same name.
			int userType = UserInfoService.UserInfo.getUserType();
			if(userType == 40 && id != UserInfoService.CurrentClassId  || userType == 60 && id != UserInfoService.CurrentChildrenId){
			    Bundle mBundle = new Bundle();
				mBundle.putString("intentActivityRefresh", activity.getClass().getName());
				mBundle.putString("appMsg", appMsg);
				Utils.startActivity(activity, IntentActivityRefresh.class,mBundle);//重新加载当前界面
				activity.finish();
			}
		} catch (Exception e) {
			Tools.printStackTrace(activity, e);
		}
	}

	/**
	 * 显示文件缓存大小
	 *
	 * @param tvId 显示缓存大小的 TextView id，不大于 0 时只刷新缓存数据
	 */
	public void showCacheSize(int tvId) {
		// Always reloads the size map; the tvId check only decides whether a TextView is updated.
		cacehMap = CacheCleanUtils.getCacheSizeMap();
		if (tvId > 0) {
			String str = cacehMap.get(3);

			// A size of "0" shows as an empty text.
			if (!"0".equals(str)) {
				((TextView) findViewById(tvId)).setText(str);
			} else {
				((TextView) findViewById(tvId)).setText("");
			}
		}
	}

	/**
	 * 删除缓存
	 *
	 * @param tvId 清理后刷新缓存大小的 TextView id
	 */
	public void cleanCache(final int tvId) {
		if (cacehMap == null) {
			cacehMap = CacheCleanUtils.getCacheSizeMap();
		}
		// Returns with a toast only when entry 3 is "0" and there are no other accounts to clear;
		// otherwise the dialog opens.
		if ("0".equals(cacehMap.get(3)) && !UserUtils.isCanSwitchUser()) {
		    ApplicationUtils.toastMakeTextLong("\u6ca1\u6709\u7f13\u5b58\u6570\u636e\uff01");
			return;
		}

		if (mNLChoiceDialog == null) {
			// Items "1" and "2" show the sizes in cacehMap at creation time; item "3" is added
			// only when other accounts can be cleared.
			mNLChoiceDialog = new NLChoiceDialog(activity, null, 10, false);
			mNLChoiceDialog.addItem(parseCacheText("\u6e05\u7406\u7f51\u7edc\u7f13\u5b58", " (" + cacehMap.get(1) + ")"), "1");
			mNLChoiceDialog.addItem(parseCacheText("\u6e05\u7406\u6587\u4ef6\u7f13\u5b58", " (" + cacehMap.get(2) + ")"), "2");

            if (UserUtils.isCanSwitchUser())
                mNLChoiceDialog.addItem("\u6e05\u7406\u5176\u5b83\u767b\u5f55\u5e10\u53f7", "3");

			mNLChoiceDialog.setOnResultListener(new OnResultListener() {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				public void doResult() {
					try {
						// Each selected id is tested by substring, e.g. if the id string contains
						// "1" and "3", the first cache is cleaned, the second is not, and cached
						// users are removed.
						String value = mNLChoiceDialog.getId();
						if (!TextUtils.isEmpty(value)) {
							HashMap<Integer, Boolean> map = new HashMap();
							map.put(1, value.contains("1"));
							map.put(2, value.contains("2"));
							CacheCleanUtils.cleanCache(activity, map);
							// Reloads the sizes and, when tvId > 0, shows the new total.
							showCacheSize(tvId);

							if (value.contains("3"))
							    UserUtils.cleanCacheUser();

							// Dropping the dialog after a completed choice makes the next call
							// build new items with updated size labels.
							mNLChoiceDialog = null;
						}
					} catch (Exception e) {
						Tools.printStackTrace("cleanCache", e);
					}
				}
			});
		}else{
			// A reused dialog, one that was closed without a result, has its previous selection
			// cleared first.
			mNLChoiceDialog.clearValue();
		}

		// Item "1" is preselected each time the dialog opens.
		mNLChoiceDialog.setInitId("1");
		mNLChoiceDialog.show();
	}

	/**
	 * Cleans both caches with no dialog: the map marks 1 and 2 as true, so both branches always
	 * run.
	 */
	public void cleanCache() {
		if (cacehMap == null) {
			cacehMap = CacheCleanUtils.getCacheSizeMap();
		}

		HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
        map.put(1, true);
        map.put(2, true);

        if (map.get(1)) {
			// Key 1 clears the data cache kept by CacheDataHttp.
			CacheDataHttp.clearCacheData(activity);
		}

		if (map.get(2)) {
			// Key 2 clears the external cache files and the AsyncImageLoader cache.
			CacheCleanUtils.cleanExternalCache();
			AsyncImageLoader.clear();
		}
	}

	/**
	 * 解析缓存字符串
	 */
	private SpannableString parseCacheText(String name, String subName) {
		// Greys out and resizes only the suffix: with a 6-char name and the 7-char suffix "
		// (2.5M)", the spans cover indexes 6 to 13.
		int  start = name.length();
		int  end   = start + subName.length();
		SpannableString sp = new SpannableString(name + subName);
		sp.setSpan(new ForegroundColorSpan(Color.GRAY), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// AbsoluteSizeSpan(int) takes the size in pixels, so the suffix is 20 px regardless of
		// screen density.
		sp.setSpan(new AbsoluteSizeSpan(20), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}

	public View findViewById(int id) {
		// Looks up the view in the bound activity, or returns null when there is no activity.
		return activity == null ? null: activity.findViewById(id);
	}

	/**
	 *  Menu Adapter
	 */
	private class MenuAdapter extends BaseAdapter {
		private final List<MenuInfo> list;
		private final LayoutInflater inflater;

		public MenuAdapter(Context context, List<MenuInfo> list) {
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.panel_menu_item, null);
			}
			MenuInfo mInfo = list.get(position);
			ImageView iView = (ImageView) view.findViewById(R.id.item_image);
			TextView tView = (TextView) view.findViewById(R.id.item_text);
			iView.setImageResource(mInfo.imgsrc);
			tView.setText(mInfo.title);

			// Hides the right-side element of the item at position 1.
			if(position == 1){
				view.findViewById(R.id.right).setVisibility(View.INVISIBLE);
			}

			// 新版本提示
			if(R.drawable.panel_update == mInfo.imgsrc){
				TextView tvNewVersion = (TextView) view.findViewById(R.id.item_new);
				if(UpdateService.hasNewVersion){
					tvNewVersion.setVisibility(View.VISIBLE);
				}else{
					tvNewVersion.setVisibility(View.GONE);
				}
			}

			return view;
		}
	}

	/**
	 * MenuInfo
	 */
	private class MenuInfo {
		public int menuId;
		public String title;
		public int imgsrc;
		public MenuInfo(int menuId, String title, int imgsrc) {
			this.menuId = menuId;
			this.title = title;
			this.imgsrc = imgsrc;
		}
	}

    /**
     * Rows for the class/child picker, read from the outer objectList and drawn by the user type
     * read when the adapter is created.
     */
    private class RepeatAdapter extends BaseAdapter {
        int userType;

        public RepeatAdapter() {
            userType = UserInfoService.UserInfo.getUserType();
        }

        @Override
        public int getCount() {
            // A null objectList, as for a type other than 40 or 60, gives an empty list.
            return objectList == null ? 0 : objectList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                // Uses the outer inflater, which the click handler has already set.
                convertView = inflater.inflate(R.layout.panel_userinfo_choice_item, null);

                holder = new ViewHolder();
                holder.rl_teacher = (RelativeLayout) convertView.findViewById(R.id.rl_teacher);
                holder.tvClassName = (TextView) convertView.findViewById(R.id.tv_className);
                holder.tvSchoolName = (TextView) convertView.findViewById(R.id.tv_schoolName);
                holder.tvTeacher = (TextView) convertView.findViewById(R.id.tv_teacher);
                holder.ivHeadImage = (ImageView) convertView.findViewById(R.id.iv_headIamge);
                holder.ivDiv=(ImageView) convertView.findViewById(R.id.iv_tick);
                convertView.setBackgroundResource(R.drawable.listview_bg);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (userType == 40) {
                Department item = (Department) objectList.get(position);
                // Shows the tick only on the row whose id equals the current class id, so the tick
                // tracks UserInfoService and not the last tap.
                if(item.getDepartmentId() == UserInfoService.CurrentClassId){
                    holder.ivDiv.setVisibility(View.VISIBLE);
                }else{
                    holder.ivDiv.setVisibility(View.INVISIBLE);
                }
                holder.tvClassName.setText(item.getDepartmentName());
                holder.tvSchoolName.setText(item.getSchoolName());
                // The role text depends on isClassMaster().
                if(item.isClassMaster()){
                    holder.tvTeacher.setText("\u73ed\u4e3b\u4efb");
                }else{
                    holder.tvTeacher.setText("\u6559\u5e08");
                }
            } else if (userType == 60) {
                Children item = (Children) objectList.get(position);
                if(item.getUserId()==UserInfoService.CurrentChildrenId){
                    holder.ivDiv.setVisibility(View.VISIBLE);
                }else{
                    holder.ivDiv.setVisibility(View.INVISIBLE);
                }
                holder.tvClassName.setText(item.getName());
                holder.tvSchoolName.setText(item.getClassName());
                // Child rows load the child's image and hide the role area, which class rows leave
                // visible.
                AsyncImageLoader.loadDrawableSuitableImage(holder.ivHeadImage, item.getImageUrl());
                holder.ivHeadImage.setVisibility(View.VISIBLE);
                holder.rl_teacher.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Caches a picker row's views in the row's tag so that a reused row skips the findViewById
     * lookups.
     */
    public final class ViewHolder {
        public TextView tvSequence, tvClassName, tvSchoolName, tvTeacher;
        public ImageView ivHeadImage,ivDiv;
        public RelativeLayout rl_teacher;
    }
}
