/*
 * Wraps MobclickAgent analytics and JPush push calls in static helpers, each of which logs and
 * swallows any exception. Analytics calls are skipped while Global.isDeveloping is set, and most
 * are also skipped when no user is signed in. login records a user-type event and then registers
 * the user's JPush alias and class tags through initAliasAndTags. That method's callback retries
 * certain failures and records success in static state. clearAliasAndTags resets that state so the
 * next login registers again.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.datamodel.user.Department;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

public class ThirdUtils
{
	/**
	 * Only a success callback sets this to true. After that, initAliasAndTags does nothing until
	 * clearAliasAndTags resets it to false.
	 */
	private static boolean mIsSetJpushAliasAndTagsSuccessful = false;
	/**
	 * Counts callback retries for the current registration. initAliasAndTags resets it to 0, each
	 * failed result increments it, and after a 6008 it is forced to 5 so no further retry happens.
	 */
	private static int initAliasAndTagsTime = 0;

	/**
	 * Analytics resume is skipped in development, but JPush is always resumed; onPause below
	 * follows the same split.
	 */
	public static void onResume(Context context) {
		try {
			if (!Global.isDeveloping) {
				MobclickAgent.onResume(context);
			}

			JPushInterface.onResume(context);
		} catch (Exception ex) {
			printStackTrace(ex);
		}
	}

	public static void onPause(Context context) {
		try {
			if (!Global.isDeveloping) {
				MobclickAgent.onPause(context);
			}

			JPushInterface.onPause(context);
		} catch (Exception ex) {
			printStackTrace(ex);
		}
	}

	/**
	 * An early return in development also skips alias registration. User type 40 logs
	 * teacher_login, 60 parent_login, 50 student_login, and any other value other_login.
	 */
	public static void login(Context context) {
		try {
			if (Global.isDeveloping) {
				return;
			}

			if(UserInfoService.UserInfo == null) {
				return;
			}

			int userType = UserInfoService.UserInfo.getUserType();

			if (userType == 40) {
				onEvent(context, "teacher_login");
			} else if (userType == 60) {
				onEvent(context, "parent_login");
			} else if (userType == 50) {
				onEvent(context, "student_login");
			} else {
				onEvent(context, "other_login");
			}

			// The server name is logged as its own event; an empty name is dropped by onEvent.
			onEvent(context, Global.serverName);
			// The signed-in user's push alias and tags (cleared again at logout).
			initAliasAndTags();
		} catch (Exception ex) {
			printStackTrace(ex);
		}
	}

	public static void countEvent(Context context, String mPackageName) {
		try {
			if (Global.isDeveloping) {
				return;
			}

			if(UserInfoService.UserInfo == null) {
				return;
			}

			// Dots become underscores, so "com.example.app" is logged as "com_example_app". A null
			// name throws, and the exception is caught below.
			mPackageName = mPackageName.replaceAll("\\.", "_");
			onEvent(context, mPackageName);
		} catch (Exception ex) {
			printStackTrace(ex);
		}
	}

	public static void onOnetimeEvent(Context context, String mString) {
		try {
			if (Global.isDeveloping) {
				return;
			}

			if(UserInfoService.UserInfo == null) {
				return;
			}

			// A non-empty stored value under "ThirdUtils_" plus the event name means the event was
			// already sent. The marker is written only after sending, so each name is logged once
			// per stored preferences.
			if(!TextUtils.isEmpty(SPUtil.getValue("ThirdUtils_" + mString, ""))){
				return;
			}

			onEvent(context, mString);
			SPUtil.setValue("ThirdUtils_" + mString, mString);
		} catch (Exception ex) {
			printStackTrace(ex);
		}
	}

	/**
	 * Null or empty names are ignored. This method does not check isDeveloping itself, so that
	 * gate belongs to its callers.
	 */
	public static void onEvent(Context context, String mString) {
		try {
			if (!TextUtils.isEmpty(mString)) {
				MobclickAgent.onEvent(context, mString);
			}
		} catch (Exception ex) {
			printStackTrace(ex);
		}
	}

	public static void initJpush() {
		try {
			// Debug logging is on, and at most one notification is kept at a time.
			JPushInterface.setDebugMode(true);

			JPushInterface.init(ApplicationUtils.getAppInstance());

			JPushInterface.setLatestNotificationNumber(ApplicationUtils.getAppInstance(), 1);
		} catch (Exception ex) {
			printStackTrace(ex);
		}
	}

	/**
	 * Synchronized, so concurrent callers cannot both reset the counter and start a registration.
	 * The alias is the platform user id, and the tags are each class's school id and department
	 * id. Because they go into a set, a school shared by several classes adds one tag only.
	 */
	public synchronized static void initAliasAndTags(){
		try {
			if (mIsSetJpushAliasAndTagsSuccessful) {
				return;
			}

			UserInfo mUserInfo = UserInfoService.UserInfo;

			if (mUserInfo == null) {
				return;
			}

			initAliasAndTagsTime = 0;

			HashSet<String> classidSet = new HashSet<String>();

			if (mUserInfo.getClassList() != null) {
				//classList
				for (Department dept : mUserInfo.getClassList()) {
					// The size check runs before each pair is added, and it measures the set's
					// toString text, brackets and separators included.
					if (classidSet.toString().length() > 1000) {
						Tools.debugLog("超过1K 字节");
						break;
					}

					classidSet.add(String.valueOf(dept.getSchoolId()));
					classidSet.add(String.valueOf(dept.getDepartmentId()));
				}
			}

			final Set<String> classidSetFinal = JPushInterface.filterValidTags(classidSet);

			TagAliasCallback mTagAliasCallback = new TagAliasCallback() {
				@Override
				public void gotResult(int responseCode, String alias, Set<String> tags) {
					try {
						// Only code 0 sets the success flag, and that blocks later calls until
						// clearAliasAndTags.
						if (responseCode == 0) {
							mIsSetJpushAliasAndTagsSuccessful = true;

							Log.i("JPush", "*********************** setAliasAndTags Success ***********************");
							return;
						}

						Tools.debugLog("设置失败："+ getErrorMsg(responseCode));

						//最多重试5次
						if (initAliasAndTagsTime++ < 5) {
							if (responseCode == 6002) {
								//设置超时，建议重试
								Tools.threadSleep(1000);

								JPushInterface.setAliasAndTags(ApplicationUtils.getAppInstance()
										, UserInfoService.getPlatformUserId(), classidSetFinal, this);
							} else if (responseCode == 6008) {
								//tag/alias 超出总长度限制，总长度最多 1K 字节
								classidSetFinal.clear();

								JPushInterface.setAliasAndTags(ApplicationUtils.getAppInstance()
										, UserInfoService.getPlatformUserId(), classidSetFinal, this);
								initAliasAndTagsTime = 5;
								Tools.debugLog("tag/alias 超出总长度限制，不注册标识tag");
							}
						} else {
							Tools.debugLog("--------------设置超时，已经重试5次--------------");
						}
					} catch (Exception ex) {
						printStackTrace(ex);
					}
				}
			};

			JPushInterface.setAliasAndTags(ApplicationUtils.getAppInstance()
					, UserInfoService.getPlatformUserId(), classidSet, mTagAliasCallback);
		} catch (Exception ex) {
			printStackTrace(ex);
		}
	}

	/**
	 * The flag is reset first so the next initAliasAndTags registers again. This call sends an
	 * empty alias and tag set with no callback, then clears shown notifications.
	 */
	public static void clearAliasAndTags(){
		try {
			mIsSetJpushAliasAndTagsSuccessful = false;
			JPushInterface.setAliasAndTags(ApplicationUtils.getAppInstance()
					, "", new HashSet<String>());
			JPushInterface.clearAllNotifications(ApplicationUtils.getAppInstance());
		} catch (Exception ex) {
			printStackTrace(ex);
		}
	}

	public static void stopJPush(Activity activity) {
		try {
			JPushInterface.stopPush(activity);
		} catch (Exception ex) {
			printStackTrace(ex);
		}
	}

	public static void resumeJPush(Activity activity) {
		try {
			JPushInterface.resumePush(activity);
		} catch (Exception ex) {
			printStackTrace(ex);
		}
	}

	public static void reportNotificationOpened(Activity activity, String msgId) {
		try {
			JPushInterface.reportNotificationOpened(activity, msgId);
		} catch (Exception ex) {
			printStackTrace(ex);
		}
	}

	public static void printStackTrace(Exception ex) {
		Log.e("ThirdUtils", ex.getMessage(), ex);
	}

	/**
	 * Codes outside 6001 to 6008 return an empty string, so the failure log shows only its prefix.
	 */
	public static String getErrorMsg(int responseCode) {
		String errorMsg = "";

		switch (responseCode) {
			case 6001://无效的设置，tag/alias 不应参数都为 null
				errorMsg = "无效的设置，tag/alias 不应参数都为 null";
				break;
			case 6002: //设置超时，建议重试
				errorMsg = "设置超时，建议重试";
				break;
			case 6003: //alias 字符串不合法，有效的别名、标签组成：字母（区分大小写）、数字、下划线、汉字。
				errorMsg = "alias 字符串不合法，有效的别名、标签组成：字母（区分大小写）、数字、下划线、汉字。";
				break;
			case 6004: //alias超长。最多 40个字节，中文 UTF-8 是 3 个字节
				errorMsg = "alias超长。最多 40个字节，中文 UTF-8 是 3 个字节";
				break;
			case 6005: //某一个 tag 字符串不合法，有效的别名、标签组成：字母（区分大小写）、数字、下划线、汉字。
				errorMsg = "某一个 tag 字符串不合法，有效的别名、标签组成：字母（区分大小写）、数字、下划线、汉字。";
				break;
			case 6006: //某一个 tag 超长，一个 tag 最多 40个字节
				errorMsg = "某一个 tag 超长，一个 tag 最多 40个字节";
				break;
			case 6007: //tags 数量超出限制。最多 100个
				errorMsg = "tags 数量超出限制。最多 100个" +
						"这是一台设备的限制，一个应用全局的标签数量无限制。";
				break;
			case 6008: //tag/alias 超出总长度限制，总长度最多 1K 字节
				errorMsg = "tag/alias 超出总长度限制，总长度最多 1K 字节";
				break;
			default:
				break;
		}

		return errorMsg;
	}
}
