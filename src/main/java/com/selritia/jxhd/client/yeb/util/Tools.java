/*
 * Static helpers shared by the app's screens for logging, input fields, dialogs, network checks,
 * text, dates, files and WebViews. Most reach the application context through app(), so they need
 * no Activity. Error logs append deviceInfo, which stays empty until collectDeviceInfo fills it.
 * All dialog helpers build on getDialog, which wires btn_yes and btn_no; confiremDialog and
 * confirem then fill in the texts and show the dialog. Date helpers parse with Locale.US, so
 * server text parses the same everywhere, but they format with the device locale.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.sqlite.CacheJPushMsg;
import com.selritia.jxhd.client.yeb.exception.DbException;
import com.selritia.jxhd.client.yeb.service.PanelService;
import com.selritia.jxhd.client.yeb.service.system.LoginService;
import com.selritia.jxhd.client.yeb.util.db.sqlite.WhereBuilder;
import com.selritia.jxhd.client.yeb.util.db.table.KeyValue;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 控件、对话框、网络、日期等常用静态方法
 */
public class Tools {

	private static final String TAG = "Tools";
	/** 服务器时间格式 */
	public static final SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	/**
	 * The date helpers create a new SimpleDateFormat from this pattern on every call rather than
	 * reusing the static yyyyMMddHHmmss instance.
	 */
	private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_PATTERN = "yyyy-MM-dd";
	/** AMR-NB各帧类型的帧长（不含帧头字节） */
	private static final int[] AMR_FRAME_SIZES = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Exactly eleven digits starting with 1. Spaces or a leading + fail, so
	 * formatPhoneNumPartition returns such input unchanged.
	 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	/**
	 * Time of the last isFastDoubleClick call. It is shared by every caller in the process, so a
	 * tap on one button can make a tap on another count as fast.
	 */
	private static long lastClickTime;
	/**
	 * Suffix for printStackTrace messages. It stays empty until collectDeviceInfo succeeds; after
	 * that every error log carries the app version and device model.
	 */
	private static String deviceInfo = "";

	private static Context app() {
		// Application instance from MyApp. It is used wherever a Context is needed without an
		// Activity: resources, system services and external files.
		return MyApp.getInstance_3();
	}

	// ---------------------------------------------------------------- 日志

	public static void printStackTrace(Context context, Throwable e) {
		// Tags the log with the caller's simple class name, such as an Activity subclass.
		printStackTrace(context.getClass().getSimpleName(), e);
	}

	public static void printStackTrace(String tag, Throwable e) {
		// getMessage() can be null, which then appears as the text null before the device suffix.
		Log.e(tag, e.getMessage() + deviceInfo, e);
	}

	public static void debugLog(String msg) {
		Log.d(TAG, msg);
	}

	public static void printBundle(Bundle bundle) {
		// A null bundle logs nothing. Otherwise each key is logged at debug level with its value's
		// string form.
		if (bundle == null) {
			return;
		}
		for (String key : bundle.keySet()) {
			debugLog(key + " = " + bundle.get(key));
		}
	}

	/**
	 * 收集应用版本与设备信息，附在之后的错误日志里
	 */
	public static void collectDeviceInfo() {
		try {
			// Builds a suffix like " [versionName(versionCode) maker model Android release]". On
			// any failure the error is logged and the previous suffix is kept.
			PackageInfo pi = app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
			deviceInfo = " [" + pi.versionName + "(" + pi.versionCode + ") " + Build.MANUFACTURER + " "
					+ Build.MODEL + " Android " + Build.VERSION.RELEASE + "]";
		} catch (Exception e) {
			printStackTrace(TAG, e);
		}
	}

	public static void threadSleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that Thread.sleep cleared, so callers further up can
			// still see the interruption. The sleep simply ends early.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 两次点击间隔小于interval毫秒时返回true
	 */
	public static synchronized boolean isFastDoubleClick(int interval) {
		// The time is stored on every call, fast or not. With interval 500 and calls 300 ms and
		// 700 ms after a first call, both later calls return true, because each is measured from
		// the call just before it. The very first call compares against 0 and returns false.
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < interval;
		lastClickTime = now;
		return fast;
	}

	// ---------------------------------------------------------------- 输入框

	public static String getText(TextView tv) {
		// Trimmed, so text of only spaces counts as empty in the isEmpty checks.
		return tv.getText().toString().trim();
	}

	public static boolean isEmpty(TextView tv) {
		return TextUtils.isEmpty(getText(tv));
	}

	public static boolean isEmpty(NLEditText et) {
		// Checks the inner EditText of the NLEditText wrapper.
		return isEmpty(et.getEditText());
	}

	/**
	 * 为空时在输入框上提示msg
	 */
	public static boolean isEmpty(TextView tv, CharSequence msg) {
		// On empty, focus moves to the field and its error popup shows msg.
		if (isEmpty(tv)) {
			setEidtTextError(tv, msg);
			return true;
		}
		return false;
	}

	/**
	 * 任一输入框为空时以它的提示文字报错并返回true
	 */
	public static boolean isEmptyShowHint(View... views) {
		for (View v : views) {
			// Each view must be an NLEditText or an EditText, or the cast throws
			// ClassCastException. The loop stops at the first empty field, so only that field gets
			// its hint as the error.
			EditText et = v instanceof NLEditText ? ((NLEditText) v).getEditText() : (EditText) v;
			if (isEmpty(et, et.getHint())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAllEmpty(TextView... tvs) {
		// True only when every field is blank after trimming. An empty argument list also returns
		// true.
		for (TextView tv : tvs) {
			if (!isEmpty(tv)) {
				return false;
			}
		}
		return true;
	}

	public static void setEidtTextError(TextView tv, CharSequence msg) {
		// Focus comes first, so the error popup appears on this field.
		tv.requestFocus();
		tv.setError(msg);
	}

	public static void clearEidtTextError(TextView tv) {
		// A null error removes both the error icon and the popup.
		tv.setError(null);
	}

	/**
	 * 光标移到文字末尾
	 */
	public static void setSelection(EditText... ets) {
		for (EditText et : ets) {
			// Places the cursor after the last character of each field.
			et.setSelection(et.getText().length());
		}
	}

	/**
	 * 有文字且获得焦点时在右侧显示清除图标，点图标清空；每次文字变化后执行afterChanged
	 */
	public static void addClearToEditText(final Runnable afterChanged, EditText... ets) {
		for (final EditText et : ets) {
			final Drawable clear = et.getResources().getDrawable(R.drawable.ic_input_delete);
			// Bounds are set here because setCompoundDrawables, unlike the WithIntrinsicBounds
			// variant, draws the drawable with its own bounds as given.
			clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
			et.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Refreshes the icon after every edit, so it appears once text is typed and
					// disappears when the field empties.
					showClear(et, clear);
					if (afterChanged != null) {
						afterChanged.run();
					}
				}
			});
			et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Only the focused field shows its icon; losing focus hides it.
					showClear(et, clear);
				}
			});
			et.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch clears the field only on finger up, only while the right drawable is
					// showing, and only with x inside the icon's strip left of the right padding.
					// With width 400, paddingRight 10 and a 40 px icon, x must exceed 350.
					// Returning true consumes that event; other touches fall through to normal
					// editing.
					if (event.getAction() == MotionEvent.ACTION_UP && et.getCompoundDrawables()[2] != null
							&& event.getX() > et.getWidth() - et.getPaddingRight() - clear.getIntrinsicWidth()) {
						// setText triggers afterTextChanged, which hides the icon and runs
						// afterChanged.
						et.setText("");
						return true;
					}
					return false;
				}
			});
		}
	}

	private static void showClear(EditText et, Drawable clear) {
		Drawable[] d = et.getCompoundDrawables();
		// Keeps the left, top and bottom drawables and swaps only the right one, at index 2.
		et.setCompoundDrawables(d[0], d[1], et.hasFocus() && et.length() > 0 ? clear : null, d[3]);
	}

	/**
	 * 长按弹出复制/删除选择，复制只对文字控件有效
	 */
	public static void addOnLongClickListenerCopyDel(final View view, final Runnable onDelete) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final Context context = v.getContext();
				// The dialog comes from getDialog with no callbacks; its copy and delete rows get
				// their listeners below.
				final Dialog dialog = getDialog(context, R.layout.pop_confirm_copy_del, null, null);
				View copy = dialog.findViewById(R.id.tv_copy);
				// Copy is offered only when the long-pressed view is a TextView. For any other
				// view the copy row is hidden.
				if (view instanceof TextView) {
					copy.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							// Copies the text as shown at the moment of the tap, with no label.
							cm.setPrimaryClip(ClipData.newPlainText(null, ((TextView) view).getText()));
							MyApp.toastMakeTextLong(R.string.copied);
						}
					});
				} else {
					copy.setVisibility(View.GONE);
				}
				dialog.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onDelete.run();
					}
				});
				dialog.show();
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
	}

	// ---------------------------------------------------------------- 软键盘、尺寸、显示

	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		// hideSoftInputFromWindow needs a window token. When nothing has focus, the decor view's
		// token is used.
		hideSoftInput(activity, focus != null ? focus : activity.getWindow().getDecorView());
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftInput(Context context, EditText et) {
		// Focus is requested first because the input method shows for the focused view.
		et.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
	}

	public static int dip2px(float dp) {
		// Adds 0.5 before truncating, to round to the nearest pixel. For example, 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * app().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void setVisible(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public static void setGone(View view) {
		view.setVisibility(View.GONE);
	}

	/**
	 * 列表/网格的子项逐个淡入
	 */
	public static void doAnimationFade(ViewGroup group) {
		AlphaAnimation fade = new AlphaAnimation(0f, 1f);
		fade.setDuration(300);
		// The second argument delays each child by 0.1 of the duration, so the children start 30
		// ms apart.
		group.setLayoutAnimation(new LayoutAnimationController(fade, 0.1f));
		group.startLayoutAnimation();
	}

	/**
	 * 顶部选中条从上一个页签滑到当前页签
	 */
	public static void moveTopSelect(View topSelect, View from, View to) {
		// The offsets are relative to topSelect's own laid-out position. The bar therefore lands
		// under the tab only when it is laid out at the left edge of the parent that holds the
		// tabs. setFillAfter keeps it at the end position after the 200 ms run.
		TranslateAnimation move = new TranslateAnimation(from.getLeft(), to.getLeft(), 0, 0);
		move.setDuration(200);
		move.setFillAfter(true);
		topSelect.startAnimation(move);
	}

	/**
	 * 显示view并从上方滑入，下方的兄弟控件随之下移
	 */
	public static void setVisibleByMove(View view, View nextBrotherView) {
		view.setVisibility(View.VISIBLE);
		// Measured unconstrained because a view just made visible has not been laid out yet, so
		// getHeight would still be 0.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Starts one full height above its place and slides down into it over 500 ms.
		TranslateAnimation move = new TranslateAnimation(0, 0, -view.getMeasuredHeight(), 0);
		move.setDuration(500);
		view.startAnimation(move);
		if (nextBrotherView != null) {
			// The same animation object drives the sibling, so the sibling moves down by the same
			// distance in step.
			nextBrotherView.startAnimation(move);
		}
	}

	/**
	 * 按窗口主题的关闭动画结束页面
	 */
	public static void activityFinishAnimation(Activity activity, int themeResId) {
		// Reads windowAnimationStyle from the given theme. A theme without one leaves the
		// transition unchanged.
		TypedArray theme = activity.getTheme().obtainStyledAttributes(themeResId,
				new int[] { android.R.attr.windowAnimationStyle });
		int style = theme.getResourceId(0, 0);
		theme.recycle();
		if (style == 0) {
			return;
		}
		TypedArray anim = activity.getTheme().obtainStyledAttributes(style,
				new int[] { android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation });
		// Missing close animations read as 0, which overridePendingTransition takes as no
		// animation. This method does not call finish itself; the override applies to the finish
		// or startActivity call made just before it.
		activity.overridePendingTransition(anim.getResourceId(0, 0), anim.getResourceId(1, 0));
		anim.recycle();
	}

	/**
	 * 录音音量显示：按振幅(0~32767)设置图片level(0~10000)
	 */
	public static void setDialogImage(ImageView iv, double amplitude) {
		// Amplitudes above 32767 are clamped. For example, 8192 maps to 8192 × 10000 / 32767 ≈
		// 2500, a quarter of the range.
		iv.setImageLevel((int) (Math.min(amplitude, 32767) * 10000 / 32767));
	}

	// ---------------------------------------------------------------- 对话框

	/**
	 * 用布局创建对话框（不显示）：btn_yes先关闭再执行onOk，btn_no先关闭再执行onCancel
	 */
	public static Dialog getDialog(Context context, int layoutResId, final Runnable onOk, final Runnable onCancel) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutResId);
		// Tapping outside cancels the dialog without running onCancel, since only btn_no runs that
		// callback.
		dialog.setCanceledOnTouchOutside(true);
		// Layouts without btn_yes or btn_no are accepted; a missing button simply gets no
		// listener.
		View yes = dialog.findViewById(R.id.btn_yes);
		if (yes != null) {
			yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissed before the callback runs, so a callback that finishes the activity
					// or opens another dialog finds this one already closed.
					dialog.dismiss();
					if (onOk != null) {
						onOk.run();
					}
				}
			});
		}
		View no = dialog.findViewById(R.id.btn_no);
		if (no != null) {
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (onCancel != null) {
						onCancel.run();
					}
				}
			});
		}
		return dialog;
	}

	/**
	 * 通用确认对话框（不显示），标题在tv_title
	 */
	public static Dialog getDialog(Context context, Runnable onOk, Runnable onCancel) {
		// pop_confirem is the shared confirm layout used by confiremDialog and by all the
		// confirem-based delete, exit and join prompts.
		return getDialog(context, R.layout.pop_confirem, onOk, onCancel);
	}

	/**
	 * 显示确认对话框。map键：title、content、btn_yes、btn_no，TouchOutside为"false"时点外部不关闭，FullWidth为"true"时占满屏宽
	 */
	public static void confiremDialog(Context context, Runnable onOk, Runnable onCancel, HashMap<String, String> map) {
		// Only keys present in map change the layout. A missing key leaves that view's layout text
		// and visibility as they are. map itself must not be null.
		Dialog dialog = getDialog(context, onOk, onCancel);
		setText(dialog, R.id.tv_title, map.get("title"));
		setText(dialog, R.id.tv_content, map.get("content"));
		setText(dialog, R.id.btn_yes, map.get("btn_yes"));
		setText(dialog, R.id.btn_no, map.get("btn_no"));
		// Any TouchOutside value other than the exact text false keeps outside taps closing the
		// dialog, and so does a missing key.
		dialog.setCanceledOnTouchOutside(!"false".equals(map.get("TouchOutside")));
		if ("true".equals(map.get("FullWidth"))) {
			// setDialogFullWidth expects a view with id ll_main in the dialog.
			setDialogFullWidth(dialog, R.id.ll_main);
		}
		dialog.show();
	}

	private static void setText(Dialog dialog, int id, String text) {
		if (text != null) {
			// Setting text also forces the view visible, so a row hidden in the layout appears
			// once its key is set.
			TextView tv = (TextView) dialog.findViewById(id);
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		}
	}

	private static void confirem(Context context, int titleResId, Runnable onOk, Runnable onCancel) {
		// Only the title changes; the content and button texts keep the layout's defaults.
		Dialog dialog = getDialog(context, onOk, onCancel);
		((TextView) dialog.findViewById(R.id.tv_title)).setText(titleResId);
		dialog.show();
	}

	public static void deleteConfiremDialog(Context context, Runnable onOk, Runnable onCancel) {
		confirem(context, R.string.confirm_delete, onOk, onCancel);
	}

	public static void deleteTopicmDialog(Context context, Runnable onOk, Runnable onCancel) {
		confirem(context, R.string.confirm_delete_topic, onOk, onCancel);
	}

	public static void deleteEventmDialog(Context context, Runnable onOk, Runnable onCancel) {
		confirem(context, R.string.confirm_delete_event, onOk, onCancel);
	}

	public static void deletePartakeDialog(Context context, Runnable onOk, Runnable onCancel) {
		confirem(context, R.string.confirm_delete_partake, onOk, onCancel);
	}

	public static void exitConfiremDialog(Context context, Runnable onOk, Runnable onCancel) {
		confirem(context, R.string.confirm_exit_group, onOk, onCancel);
	}

	public static void joinConfiremDialog(Context context, Runnable onOk, Runnable onCancel) {
		confirem(context, R.string.confirm_join_group, onOk, onCancel);
	}

	/**
	 * 放弃编辑的确认，确定后关闭页面
	 */
	public static void finishConfiremDialog(final Activity activity) {
		// The confirm action hides the soft keyboard and then finishes the activity. No cancel
		// action is given, so No only closes the dialog.
		confirem(activity, R.string.confirm_finish, new Runnable() {
			@Override
			public void run() {
				hideSoftInput(activity);
				activity.finish();
			}
		}, null);
	}

	/**
	 * 选择对话框：点根布局下最外层带id的控件时先关闭对话框再回调listener
	 */
	public static Dialog getChooseDialog(Context context, int layoutResId, View.OnClickListener listener) {
		Dialog dialog = getDialog(context, layoutResId, null, null);
		// android.R.id.content is the dialog's content frame, and its first child is the root of
		// the inflated layout.
		bindChoose(dialog, (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0), listener);
		return dialog;
	}

	private static void bindChoose(final Dialog dialog, ViewGroup group, final View.OnClickListener listener) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// A view with an id becomes a choice, and its children are not searched. Id-less
			// groups are walked recursively, so a container must have no id for its children to be
			// reached.
			if (child.getId() != View.NO_ID) {
				child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismisses first, then passes the tapped view, so the listener can switch
						// on its id.
						dialog.dismiss();
						listener.onClick(v);
					}
				});
			} else if (child instanceof ViewGroup) {
				bindChoose(dialog, (ViewGroup) child, listener);
			}
		}
	}

	public static void setDialogFullWidth(Dialog dialog, int rootViewId) {
		// The minimum width stretches the content to the screen width, and the window layout lets
		// the window itself span the screen.
		dialog.findViewById(rootViewId).setMinimumWidth(dialog.getContext().getResources().getDisplayMetrics().widthPixels);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 全屏引导页，点击关闭；同一布局最多显示maxTimes次
	 */
	public static void showGuideDialog(Activity activity, int layoutResId, int maxTimes) {
		// The count key is built from the layout's entry name, so each guide layout keeps its own
		// counter in SPUtil.
		String key = "guide_" + activity.getResources().getResourceEntryName(layoutResId);
		int shown = SPUtil.getValue(key, 0);
		if (shown >= maxTimes) {
			return;
		}
		// Counted when shown, not when closed. With maxTimes 1, the first call shows the guide and
		// stores 1, and later calls return at once. maxTimes 0 never shows it.
		SPUtil.setValue(key, shown + 1);
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(layoutResId);
		// A tap anywhere on the full-screen content frame closes the guide.
		dialog.findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 拨打电话确认框，确定后以请求码1拨出（调用方在onActivityResult里删除通话记录）
	 */
	public static void CallPhoneDialog(final Activity activity, final String phone, String name, ImageView icon) {
		Dialog dialog = getDialog(activity, R.layout.pop_confirem_call, new Runnable() {
			@Override
			public void run() {
				// ACTION_CALL dials directly, without the dialer screen, and needs the CALL_PHONE
				// permission.
				activity.startActivityForResult(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)), 1);
			}
		}, null);
		((TextView) dialog.findViewById(R.id.tv_name)).setText(name);
		((TextView) dialog.findViewById(R.id.tv_content)).setText(phone);
		// Copies the given view's current drawable into the dialog's icon. Without an icon, the
		// layout's image stays.
		if (icon != null) {
			((ImageView) dialog.findViewById(R.id.iv_icon)).setImageDrawable(icon.getDrawable());
		}
		dialog.show();
	}

	public static void CallPhoneDialog(Activity activity, String phone, String name) {
		CallPhoneDialog(activity, phone, name, null);
	}

	public static void deleteCallPhoneRecord(Activity activity, String phone) {
		// Removes every call log row whose number equals phone exactly; a number stored with
		// different formatting is left in place.
		activity.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + "=?",
				new String[] { phone });
	}

	/**
	 * 出错页盖在container上，点重新加载后移除并执行reload
	 */
	public static void doErrorReload(final Activity activity, final ViewGroup container, final Runnable reload) {
		// Posted to the UI thread, so a load failure on a background thread can call this
		// directly.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Inflated against container to get its layout params but attached by addView, so
				// the overlay is added as the last child.
				final View error = LayoutInflater.from(activity).inflate(R.layout.error_reload, container, false);
				container.addView(error);
				error.findViewById(R.id.btn_reload_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The overlay is removed before reload runs, so a reload that fails again
						// adds a fresh overlay instead of stacking a second one.
						container.removeView(error);
						reload.run();
					}
				});
			}
		});
	}

	// ---------------------------------------------------------------- 网络

	public static boolean isNetworkAvailable() {
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		NetworkInfo info = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifiNetwork() {
		NetworkInfo info = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// True only for a connected Wi-Fi network. Mobile data or no network returns false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isNetworkAvailableAndshowSetNetworkDialog(Activity activity) {
		if (isNetworkAvailable()) {
			return true;
		}
		// The settings prompt is shown and false returned at once; the dialog does not wait for
		// the user.
		showSetNetworkDialog(activity);
		return false;
	}

	public static boolean isNetworkAvailableAndshowMsg() {
		if (isNetworkAvailable()) {
			return true;
		}
		// When offline, a long toast is shown instead of a dialog, so this needs no Activity.
		MyApp.toastMakeTextLong(R.string.NET_ERR);
		return false;
	}

	public static void showSetNetworkDialog(final Activity activity) {
		// btn_no is left out, so the cancel button keeps the layout's text. The yes button opens
		// the wireless settings screen.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", activity.getString(R.string.prompt));
		map.put("content", activity.getString(R.string.NET_ERR));
		map.put("btn_yes", activity.getString(R.string.set_network));
		confiremDialog(activity, new Runnable() {
			@Override
			public void run() {
				activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		}, null, map);
	}

	/**
	 * 平台要求电信卡时向服务器校验账号，不是电信卡则提示并返回false
	 */
	public static boolean isTelecomCard(Activity activity, String account) {
		// When the platform does not require a telecom card, every account passes without a server
		// call.
		if (!Global.isCheckTelecomCard) {
			return true;
		}
		LoginService service = new LoginService();
		service.activity = activity;
		// A false answer from the server check shows a toast, and the caller gets false.
		if (service.getAccountTelecomCard(account)) {
			return true;
		}
		MyApp.toastMakeTextLong(R.string.not_telecom_card);
		return false;
	}

	public static boolean isHttpUrl(String url) {
		return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
	}

	public static boolean isPhoneNumber(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * 手机号按3-4-4分段显示
	 */
	public static String formatPhoneNumPartition(String phone) {
		if (!isPhoneNumber(phone)) {
			return phone;
		}
		// Example: 12345678901 becomes 123 4567 8901. Anything that fails isPhoneNumber, including
		// null, is returned as given.
		return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
	}

	public static String getServerPhone() {
		return app().getString(R.string.server_phone);
	}

	// ---------------------------------------------------------------- 短信、已读

	/**
	 * 后台直接发送短信，numbers以逗号分隔
	 */
	public static void sendMsg(String numbers, String content) {
		SmsManager sms = SmsManager.getDefault();
		// Each comma-separated number is trimmed and blank entries are skipped. divideMessage
		// splits long content into parts, which are sent as one multipart message with no delivery
		// callbacks.
		for (String number : numbers.split(",")) {
			if (!TextUtils.isEmpty(number.trim())) {
				sms.sendMultipartTextMessage(number.trim(), null, sms.divideMessage(content), null, null);
			}
		}
	}

	/**
	 * 打开系统短信编辑界面
	 */
	public static void sendMsgShowUI(Context context, String phone, String content) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		// sms_body prefills the message text in the system compose screen.
		intent.putExtra("sms_body", content);
		context.startActivity(intent);
	}

	/**
	 * 把引用此内容的本地推送消息标为已读
	 */
	public static void setRead(long referenceId) {
		try {
			WhereBuilder where = new WhereBuilder();
			where.appendUserId();
			where.append(new KeyValue("referenceId", String.valueOf(referenceId)), "=");
			// Finds the messages through the filters built above. A DbException from any step is
			// logged and not passed to the caller.
			List<CacheJPushMsg> msgs = DbUtils.getInstance().findAll(CacheJPushMsg.class, where);
			for (CacheJPushMsg msg : msgs) {
				// Only messages not yet read are written.
				if (!msg.isRead()) {
					CacheJPushMsg.setIsReadByKey(msg);
				}
			}
		} catch (DbException e) {
			printStackTrace(TAG, e);
		}
	}

	// ---------------------------------------------------------------- 文本

	/**
	 * 全角字符转半角
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// U+3000 is the ideographic space.
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// U+FF01 to U+FF5E map to ASCII 0x21 to 0x7E by subtracting 0xFEE0. For example,
				// U+FF21 (full-width A) becomes 0x41 (A).
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/**
	 * 中文书名号、引号换成英文符号，去掉特殊括号
	 */
	public static String StringFilter(String str) {
		// Only 【】, curly double quotes and 『』 are touched. Curly single quotes and other brackets
		// pass through unchanged.
		return str.replace('【', '[').replace('】', ']').replace('“', '"').replace('”', '"')
				.replaceAll("[『』]", "").trim();
	}

	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#0.00");
		if (size < 1024) {
			// An empty cache reads "0", which the More page shows as nothing.
			return size == 0 ? "0" : size + "B";
		} else if (size < 1024 * 1024) {
			// For example, 1536 gives 1.50KB and 1048576 gives 1.00MB. Each unit starts at 1024 of
			// the unit below.
			return df.format(size / 1024d) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024d * 1024)) + "MB";
		}
		return df.format(size / (1024d * 1024 * 1024)) + "GB";
	}

	// ---------------------------------------------------------------- 日期

	private static Date parse(String time, String pattern) throws ParseException {
		// Parsing always uses Locale.US, so server timestamps parse the same whatever the device
		// language.
		return new SimpleDateFormat(pattern, Locale.US).parse(time);
	}

	private static String format(Date date, String pattern) {
		// Output uses the device locale, so patterns with month or am/pm names come out localized.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * 按fromPattern解析time再按toPattern输出，解析失败时原样返回
	 */
	public static String formatDate(String time, String fromPattern, String toPattern) {
		try {
			// Any parse failure returns time unchanged, so callers show the raw server text
			// instead of failing.
			return format(parse(time, fromPattern), toPattern);
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * 服务器时间按pattern输出
	 */
	public static String formatDate(String time, String pattern) {
		return formatDate(time, SERVER_PATTERN, pattern);
	}

	public static String formatDateNotSecond(String time) {
		return formatDate(time, "yyyy-MM-dd HH:mm");
	}

	public static String formatDateToMD(String time) {
		return formatDate(time, "MM-dd");
	}

	/**
	 * 今天只显示时间，否则显示日期，withTime时日期后带时间
	 */
	public static String formatSmsDateTime(String time, boolean withTime) {
		try {
			long when = parse(time, SERVER_PATTERN).getTime();
			int flags = DateUtils.FORMAT_SHOW_TIME;
			// DateUtils takes the date form and the 12- or 24-hour setting from the device, so the
			// text differs between devices.
			if (!DateUtils.isToday(when)) {
				flags = DateUtils.FORMAT_SHOW_DATE | (withTime ? DateUtils.FORMAT_SHOW_TIME : 0);
			}
			return DateUtils.formatDateTime(app(), when, flags);
		} catch (ParseException e) {
			return time;
		}
	}

	public static String formatTimeStampString(String time) {
		return formatSmsDateTime(time, false);
	}

	/**
	 * 相对现在的时间，如“5分钟前”
	 */
	public static String getDaysAndTime(String time) {
		try {
			// Differences are reported in minutes or larger units, so spans under a minute never
			// show seconds.
			return DateUtils.getRelativeTimeSpanString(parse(time, SERVER_PATTERN).getTime(),
					System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * 上午/下午加时刻
	 */
	public static String getDateSx(Calendar c) {
		// a is the am/pm marker in the device locale, followed by the 12-hour hour without
		// padding.
		return format(c.getTime(), "a h:mm");
	}

	public static String getLocalDate(String pattern) {
		return format(new Date(), pattern);
	}

	public static String getLocalDate() {
		return getLocalDate(DATE_PATTERN);
	}

	public static String getLocalDateTime() {
		return getLocalDate(SERVER_PATTERN);
	}

	/**
	 * 服务器当天日期yyyy-MM-dd，取不到服务器时间时用本机日期
	 */
	public static String getServerDate() {
		String time = new PanelService().getServerTime(false);
		// Only the part before the first space is kept, so a server time in yyyy-MM-dd HH:mm:ss
		// form yields its date. An empty or null answer falls back to the device date.
		return TextUtils.isEmpty(time) ? getLocalDate() : time.split(" ")[0];
	}

	public static String getCurrentMonday() {
		return getDayOfCurrentWeek(Calendar.MONDAY);
	}

	public static String getCurrentSunday() {
		return getDayOfCurrentWeek(Calendar.SUNDAY);
	}

	/** 本周（周一至周日）中的某一天 */
	private static String getDayOfCurrentWeek(int dayOfWeek) {
		Calendar c = Calendar.getInstance();
		// With Monday as the first day, Sunday resolves to the end of the current week rather than
		// the day before Monday.
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		return format(c.getTime(), DATE_PATTERN);
	}

	public static String getSpecifiedDayBefore(String day, String pattern, int days) {
		// Negates days, so getSpecifiedDayBefore(day, p, 3) equals getSpecifiedDayAfter(day, p,
		// -3).
		return getSpecifiedDayAfter(day, pattern, -days);
	}

	public static String getSpecifiedDayAfter(String day, String pattern, int days) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(parse(day, pattern));
			// Calendar carries over month and year ends, so adding 1 to the last day of a month
			// gives the first day of the next.
			c.add(Calendar.DAY_OF_MONTH, days);
			// Output uses Locale.US like the parse, so the result has the same form as the input
			// pattern. Unparseable input is returned as given.
			return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
		} catch (ParseException e) {
			return day;
		}
	}

	/** 后一天，yyyy-MM-dd */
	public static String getSpecifiedDayAfter(String day) {
		return getSpecifiedDayAfter(day, DATE_PATTERN, 1);
	}

	// ---------------------------------------------------------------- 文件

	public static boolean isExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static File getBlankFile(String type, String prefix, String ext) {
		// The app-specific external folder of the given type, created if missing.
		File dir = app().getExternalFilesDir(type);
		dir.mkdirs();
		// The name is prefix + yyyyMMdd_HHmmss_SSS + ext, so files made in different milliseconds
		// never share a name.
		return new File(dir, prefix + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ext);
	}

	/** 拍照保存用的新文件 */
	public static File getBlankImageFile() {
		return getBlankFile(Environment.DIRECTORY_PICTURES, "IMG_", ".jpg");
	}

	/** 录音保存用的新文件 */
	public static File getBlankAudioFile() {
		return getBlankFile(Environment.DIRECTORY_MUSIC, "REC_", ".amr");
	}

	/** 录像保存用的新文件 */
	public static File getBlankVideoFile() {
		return getBlankFile(Environment.DIRECTORY_MOVIES, "VID_", ".3gp");
	}

	/**
	 * content/file地址转为文件路径，取不到时返回null
	 */
	public static String getFilePathByUri(Uri uri) {
		// file: URIs already hold the path. Other URIs are looked up in the _data column through
		// the content resolver.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = app().getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty result gives null, and the cursor is closed in every case.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * AMR-NB录音时长（秒，向上取整），每帧20毫秒
	 */
	public static int getAmrDuration(File file) throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.skipBytes(6); // "#!AMR\n"
			int frames = 0;
			int header;
			// Each frame starts with one header byte. Bits 3 to 6 give the frame type, which
			// indexes AMR_FRAME_SIZES for the bytes to skip; header 0x3C, for example, gives (0x3C
			// >> 3) & 0x0F = 7. The loop ends at end of file, so frames counts every header read.
			while ((header = in.read()) != -1) {
				in.skipBytes(AMR_FRAME_SIZES[(header >> 3) & 0x0F]);
				frames++;
			}
			// At 50 frames per second this rounds up: 120 frames give (120 + 49) / 50 = 3 seconds,
			// and a file with no frames gives 0.
			return (frames + 49) / 50;
		} finally {
			in.close();
		}
	}

	// ---------------------------------------------------------------- WebView

	public static void initWebViewSettings(Activity activity, WebView webView) {
		// The scrollbars overlay the content instead of taking up width.
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// DOM storage lets pages use localStorage; the zoom buttons are hidden through
		// setZoomControlGone.
		settings.setDomStorageEnabled(true);
		setZoomControlGone(webView);
	}

	/**
	 * 保留手势缩放，隐藏缩放按钮
	 */
	public static void setZoomControlGone(WebView webView) {
		webView.getSettings().setDisplayZoomControls(false);
	}

	/**
	 * 加载进度显示在进度条上，加载完隐藏
	 */
	public static void addProgressChangedListener(WebView webView, final ProgressBar progressBar) {
		// A WebView holds one WebChromeClient, so this replaces any client set earlier.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar shows while progress is under 100 and hides at 100. It reappears if a
				// new load reports lower progress.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
