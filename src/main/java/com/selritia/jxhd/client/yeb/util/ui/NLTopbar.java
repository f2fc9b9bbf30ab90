/*
 * A custom top bar that inflates R.layout.nl_topbar and gives an Activity a back button, a title
 * or a row of tabs, several right-side buttons and an error-reload panel. Right-side buttons are
 * wired through the setSubmitListener and showMoreBtn families, and each ends in one of two
 * helpers: one installs a guarded click that calls OnSubmitListener.TbSubmit, the other toggles a
 * single shared PopupWindow. While the error panel is visible, isErrorReload() blocks submit
 * clicks, popups and tab switches until the panel's reload button hides it. The host Activity is
 * cast from the context and can opt into extra behaviour by implementing OnClickListener,
 * OnReloadListener or OnFinishConfiremListener.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AlbumAddActivity;
import com.selritia.jxhd.client.yeb.activity.album.AlbumClassGridViewActivity;
import com.selritia.jxhd.client.yeb.activity.album.AlbumGridViewActivity;
import com.selritia.jxhd.client.yeb.activity.album.ClassRingActivity;
import com.selritia.jxhd.client.yeb.activity.common.WebviewActivity;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;

import java.util.ArrayList;

/**
 * This view is also the click listener for the back button and the tab radio buttons, which
 * onClick at the end of the class handles.
 */
public class NLTopbar extends LinearLayout implements View.OnClickListener {

	/**
	 * The host Activity, cast from the constructor's context; a context that is not an Activity
	 * throws ClassCastException at that cast.
	 */
	private Activity activity;
	private TextView pathName;
	private TextView tvNumber;
	/**
	 * The tab container is looked up only in showRadioButton, so it is null until then and
	 * setCheckRadioButton does nothing before that call.
	 */
	private LinearLayout ll_pathName;
	private RelativeLayout rl_topbar;
	/**
	 * Set by showRadioButton: tab clicks move this adapter's pages, and the error reload restores
	 * its cureentRadioButtontIndex.
	 */
	private ViewPagerAdapter vpa;
	/**
	 * Holds the visible tabs in display order; with two tabs it holds radioButton0 and
	 * radioButton2, so index 1 is the right-hand tab.
	 */
	private ArrayList<RadioButton> radioButttons;

	/**
	 * A single popup shared by every popup button, rebuilt whenever a different layout is
	 * requested.
	 */
	public PopupWindow popupWindow;
	/**
	 * The layout id the current popupWindow was inflated from, compared on each click to decide
	 * whether to reuse it.
	 */
	private int popupLayoutId;

	/**
	 * This constructor neither inflates the layout nor runs initView, so the view fields stay null
	 * and calls such as setTitle or setBackgroundColor throw.
	 */
	public NLTopbar(Context context) {
		super(context);
		this.activity = (Activity) context;
	}

	public NLTopbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (Activity) context;
		// nl_topbar must be attached to this view before initView looks up its children.
		LayoutInflater.from(context).inflate(R.layout.nl_topbar, this, true);
		initView();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.selritia);
		// Index 6 of the styleable array is read as the title, and the array is recycled once it
		// has been read.
		CharSequence title = a.getText(6);
		setTitle(title);
		a.recycle();
	}

	@Override
	public void setBackgroundColor(int color) {
		// Colours the inner bar rather than this outer container.
		rl_topbar.setBackgroundColor(color);
	}

	private void initView() {

		rl_topbar = (RelativeLayout) findViewById(R.id.rl_topbar);

		pathName = (TextView) findViewById(R.id.tv_pathName);

		// The title's maximum width is set only after layout, because the back button and right
		// area have no measured widths before then.
		rl_topbar.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The maximum width is the screen width minus the back button and the
						// right area: a 1080 px screen, a 120 px back button and a 200 px right
						// area give 760 px.
						try {
							((TextView) findViewById(R.id.tv_pathName))
									.setMaxWidth(ApplicationUtils
											.getScreenWidth()
											- findViewById(
													R.id.iv_topbar_back)
													.getWidth()
											- findViewById(R.id.zl_topright)
													.getWidth());
							// The listener is removed only after the width is set; if a lookup
							// throws, it stays registered and tries again on the next layout pass.
							rl_topbar
									.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} catch (Exception e) {
							Tools.printStackTrace("TopBar", e);
						}
					}
				});

		findViewById(R.id.iv_topbar_back).setOnClickListener(this);
	}

	public void setTitle(CharSequence str) {
		pathName.setVisibility(VISIBLE);
		pathName.setText(str);
	}

	public void setTitle(int strId) {
		pathName.setVisibility(VISIBLE);
		pathName.setText(strId);
	}

	/**
	 * 设置文字类型的提交按钮
	 * 
	 * @param name
	 * @param submitListener
	 */
	public void setSubmitListener(String name, final OnSubmitListener submitListener) {
		// The text variant uses the shared submit button and goes through the same guarded click
		// as the other variants.
		Button btn = (Button) findViewById(R.id.iv_topbar_submit);
		btn.setText(name);
		setSubmitListener(btn, submitListener);
	}

	/**
	 * 设置图片类型的编写按钮
	 * 
	 * @param submitListener
	 */
	public void setSubmitListener(final OnSubmitListener submitListener) {
		View view = findViewById(R.id.iv_topbar_write);
		setSubmitListener(view, submitListener);
	}

	/**
	 * 设置图片类型的编写按钮
	 * 
	 * @param btnId
	 */
	public void setSubmitListener(int btnId, final OnSubmitListener submitListener) {
		// Replaces the write button's image with the drawable btnId before wiring its click.
		View view = findViewById(R.id.iv_topbar_write);
		((ImageView) view).setImageResource(btnId);
		setSubmitListener(view, submitListener);
	}

	/**
	 * 设置图片类型的编写按钮
	 * 
	 * @param btnId
	 */
	public void setSubmitListenerForDrawable(int btnId,
			final OnSubmitListener submitListener) {
		Drawable mDrawable = activity.getResources().getDrawable(btnId);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		Button btn = (Button) findViewById(R.id.iv_topbar_submit);
		// The text is cleared so that only the left compound drawable shows.
		btn.setText("");
		btn.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);

		setSubmitListener(btn, submitListener);
	}

	/**
	 * [设置图片类型的编写按钮]<br/>
	 * 
	 * @param submitListener
	 */
	public void setSubmitListenerDrawable(final OnSubmitListener submitListener) {
		// Uses a second submit button, iv_topbar_submit_2, with a fixed selector background.
		Button btn = (Button) findViewById(R.id.iv_topbar_submit_2);
		btn.setBackgroundResource(R.drawable.global_selector_btn_sc);
		setSubmitListener(btn, submitListener);
	}

	/**
	 * 评价按钮
	 * 
	 * @param submitListener
	 */
	public void setSubmitEvaluateListener(final OnSubmitListener submitListener) {
		ImageView iv = (ImageView) findViewById(R.id.iv_topbar_evaluate);
		iv.setImageResource(R.drawable.topbar_evaluate_btn);
		setSubmitListener(iv, submitListener);
	}

	/**
	 * All the submit setters end here: the view is made visible and any earlier click listener on
	 * it is replaced.
	 */
	public void setSubmitListener(View view, final OnSubmitListener submitListener) {
		view.setVisibility(VISIBLE);
		// 点击事件处理
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A click does nothing while the error panel is showing, or when
				// Tools.isFastDoubleClick(1500) flags it as a repeat.
				if (isErrorReload()
						|| Tools.isFastDoubleClick(1500))
					return;
				// The soft keyboard is hidden before the callback runs, and it is hidden even when
				// the listener is null.
				Tools.hideSoftInput(activity);
				if (submitListener != null) {
					submitListener.TbSubmit();
				}
			}
		});
	}

	/**
	 * Works like setSubmitListener but without the error-panel and double-click guards, so it
	 * fires even while the error panel is showing.
	 */
	public void setListener(View view, final OnSubmitListener submitListener) {
		view.setVisibility(VISIBLE);
		// 点击事件处理
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Tools.hideSoftInput(activity);
				if (submitListener != null) {
					submitListener.TbSubmit();
				}
			}
		});
	}

	/**
	 * @param name
	 * @param layoutId
	 */
	public void showMoreBtn(String name, final int layoutId) {
		// A text button that opens a popup, passed a null runnable and a width of 150.
		View view = findViewById(R.id.iv_topbar_submit);
		((Button) view).setText(name);
		showMoreBtn(view, layoutId, null, 150);
	}

	/**
	 * 通用按钮
	 * 
	 * @param layoutId
	 */
	public void showMoreBtn(int layoutId, Runnable mRunnable) {
		// The width defaults to 150 for the iv_topbar_more button.
		showMoreBtn(layoutId, mRunnable, 150);
	}

	/**
	 * 通用按钮
	 * 
	 * @param layoutId
	 */
	public void showMuchBtn(int layoutId, Runnable mRunnable) {
		showMuchBtn(layoutId, mRunnable, 150);
	}

	/**
	 * 通用按钮
	 * 
	 * @param layoutId
	 * @param mRunnable
	 * @param width
	 */
	public void showMoreBtn(int layoutId, Runnable mRunnable, int width) {
		View view = findViewById(R.id.iv_topbar_more);
		showMoreBtn(view, layoutId, mRunnable, width);
	}

	/**************************************
	 * 描绘按钮
	 * 
	 * @param layoutId
	 * @param width
	 */
	public void showMuchBtn(int layoutId, Runnable mRunnable, int width) {
		// Same popup toggle, anchored on the iv_topbar_much button.
		View view = findViewById(R.id.iv_topbar_much);
		showMoreBtn(view, layoutId, mRunnable, width);
	}
	
	/**
	 * 写按钮
	 * 
	 * @param layoutId
	 * @param mRunnable
	 */
	public void showWriteBtn(int layoutId, Runnable mRunnable){
		showWriteBtn(layoutId, mRunnable, 150);
	}
	
	public void showWriteBtn(int layoutId, Runnable mRunnable, int width){
		// Same popup toggle, anchored on the write button.
		View view = findViewById(R.id.iv_topbar_write);
		showMoreBtn(view, layoutId, mRunnable, width);
	}

	/**
	 * Every showMoreBtn, showMuchBtn and showWriteBtn variant ends here, and all of them share
	 * popupWindow and popupLayoutId.
	 */
	private void showMoreBtn(View view, final int layoutId,
			final Runnable mRunnable, final int width) {
		view.setVisibility(VISIBLE);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// No popup opens while the error panel is showing.
				if (isErrorReload())
					return;
				// The cached popup is reused when the same layout is requested again; a different
				// layoutId builds a new one, so two buttons with different layouts rebuild the
				// popup each time the user alternates between them.
				if (popupWindow == null || popupLayoutId != layoutId) {
					popupLayoutId = layoutId;
					// The width goes through Tools.dip2px, the height wraps the content, and the
					// final true makes the window focusable.
					popupWindow = new PopupWindow(activity.getLayoutInflater()
							.inflate(layoutId, null), Tools.dip2px(width),
							LayoutParams.WRAP_CONTENT, true);
					popupWindow.setAnimationStyle(R.style.PopupAnimation2);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());// 点击空白处弹出框消失
					popupWindow.setFocusable(true);
					popupWindow.setOutsideTouchable(true);
					LinearLayout popLinearLayout = (LinearLayout) popupWindow
							.getContentView().findViewById(R.id.ll_pop_main);
					// Clickable RelativeLayout children of ll_pop_main get the Activity as their
					// click listener, so the Activity's onClick handles the menu items; other
					// children are left untouched.
					if (popLinearLayout != null && activity != null
							&& activity instanceof OnClickListener) {
						OnClickListener mOnClickListener = (OnClickListener) activity;
						int len = popLinearLayout.getChildCount();
						for (int i = 0; i < len; i++) {
							View item = popLinearLayout.getChildAt(i);
							if (item.isClickable() && item instanceof RelativeLayout) {
								item.setOnClickListener(mOnClickListener);
							}
						}
					}
				}

				// Runs on every click before the popup shows or hides, including the click that
				// closes it.
				if (mRunnable != null)
					mRunnable.run();
				// The interceptor is set again on each click and replaces the previous one.
				popupWindow.setTouchInterceptor(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Any touch-down closes the popup after a delay of 150 passed to
						// Utils.runOnUiThread; returning false lets the touch still reach the
						// popup content.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							Utils.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									popupWindow.dismiss();
								}
							}, 150);
						}
						return false;
					}
				});

				// A second click on the same button closes the open popup.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					// The horizontal offset is half the popup width, so a 300 px popup is shifted
					// 150 px right of the anchor's left edge.
					popupWindow.showAsDropDown(view, popupWindow.getWidth() / 2, 0);// 以下拉方式显示popupWindow
				}
			}
		});
	}

	/**
	 * Replaces the title with two or three tab buttons bound to vpa; with one name or none, the
	 * tab row is hidden instead.
	 */
	public void showRadioButton(ViewPagerAdapter vpa, String... tabName) {
		this.vpa = vpa;
		ll_pathName = (LinearLayout) findViewById(R.id.ll_pathName);
		if (ll_pathName != null) {
			if (pathName != null) {
				pathName.setVisibility(View.GONE);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The radio layout is appended to ll_pathName; if the top bar layout has no
			// ll_pathName, this method does nothing.
			ll_pathName.addView(activity.getLayoutInflater().inflate(
					R.layout.layout_radiobuton, null), params);
			ll_pathName.getChildAt(
					ll_pathName.getChildCount() - 1).getLayoutParams();
			if (tabName.length > 1) {
				addRadioButton(R.id.radioButton0, tabName[0]);
				// Three names fill all three buttons in order; two names hide the middle button
				// and put the second name on radioButton2.
				if (tabName.length == 3) {
					addRadioButton(R.id.radioButton1, tabName[1]);
					addRadioButton(R.id.radioButton2, tabName[2]);
				} else if (tabName.length == 2) {
					ll_pathName.findViewById(R.id.radioButton1).setVisibility(
							View.GONE);
					addRadioButton(R.id.radioButton2, tabName[1]);
				}
				// The first tab starts out checked.
				setCheckRadioButton(0);
			} else {
				ll_pathName.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Finds the button by id inside ll_pathName, makes this view its click listener, labels it and
	 * appends it to radioButttons, so the list follows call order.
	 */
	private void addRadioButton(int index, String tabName) {
		if (radioButttons == null) {
			radioButttons = new ArrayList<RadioButton>();
		}
		RadioButton mRadioButton = (RadioButton) ll_pathName
				.findViewById(index);
		mRadioButton.setOnClickListener(this);
		mRadioButton.setText(tabName);
		mRadioButton.setTextColor(Color.parseColor("#5a001d"));
		radioButttons.add(mRadioButton);
	}

	public void setCheckRadioButton(int index) {
		// Does nothing before any tabs exist or when index is past the last tab.
		if (ll_pathName == null || radioButttons == null
				|| radioButttons.size() <= index)
			return;
		radioButttons.get(index).setChecked(true);
	}

	/**
	 * 显示小圆圈包含的选择数量
	 * 
	 * @param num
	 */
	public void showSelectedNumber(final int num) {
		// Negative counts are ignored.
		if (num >= 0) {
			try {
				// The first call finds the badge and shows it without animation; later calls reuse
				// the cached view and animate.
				if (tvNumber == null) {
					tvNumber = (TextView) findViewById(R.id.tv_topbar_number);
					tvNumber.setText("" + num);
					Tools.setVisible(tvNumber);
				} else {
					// The scale-in animation plays first, and the new number is written only when
					// it ends, followed by the scale-out animation; the old number stays visible
					// until scale-in finishes.
					Animation animation = AnimationUtils.loadAnimation(activity,
							R.anim.topbar_number_scale_in);
					animation
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									tvNumber.setText("" + num);
									tvNumber.startAnimation(AnimationUtils
											.loadAnimation(activity,
													R.anim.topbar_number_scale_out));
								}
							});
					tvNumber.startAnimation(animation);
				}
			} catch (Exception e) {
				Tools.printStackTrace("TopBar", e);
			}
		}
	}

	/**
	 * Shows the error panel on the UI thread and saves what the reload button must restore; run is
	 * called after the bar has been restored.
	 */
	public void doErrorReload(final Runnable run) {
		Utils.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// INVISIBLE hides the right area but keeps its space in the layout.
					findViewById(R.id.zl_topright).setVisibility(
							View.INVISIBLE);
					// Captured before the title is replaced so the reload button can put it back.
					final String originatePathName = pathName.getText()
							.toString();
					// Fixed error title shown while the panel is visible.
					setTitle("\u51fa\u9519\u5566\uff01");
					final LinearLayout ll = (LinearLayout) findViewById(R.id.error_reload);
					// The panel fills the screen below the bar: a 1920 px screen with a 144 px bar
					// gives a 1776 px panel.
					ll.getLayoutParams().height = ApplicationUtils
							.getScreenHeight() - rl_topbar.getHeight();
					ll.setVisibility(View.VISIBLE);

					final View spinnerView = findViewById(R.id.rl_spinner);
					// If a spinner had taken the title's place, the title is shown for the error
					// state and the spinner is swapped back on reload.
					final boolean isSpinnerVisibility = spinnerView
							.getVisibility() == View.VISIBLE;
					if (isSpinnerVisibility) {
						spinnerView.setVisibility(View.GONE);
						pathName.setVisibility(View.VISIBLE);
					}

					findViewById(R.id.btn_reload_button)
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									ll.setVisibility(View.GONE);
									findViewById(R.id.zl_topright)
											.setVisibility(View.VISIBLE);
									setTitle(originatePathName);
									// Re-checks the tab that vpa reports as current, but only when
									// tabs are in use.
									if (vpa != null && radioButttons != null) {
										setCheckRadioButton(vpa.cureentRadioButtontIndex);
									}
									if (isSpinnerVisibility) {
										spinnerView.setVisibility(View.VISIBLE);
										pathName.setVisibility(View.GONE);
									}
									if (run != null) {
										run.run();
									}
								}
							});
				} catch (Exception e) {
					// Errors while building the panel are logged, and the progress dialog is
					// dismissed in every case.
					Tools.printStackTrace(activity, e);
				} finally {
					Utils.dismissProgressDialog();
				}
			}
		});
	}

	/**
	 * Logs a new UnCatchException and, through doErrorReload(Exception), shows the panel only if
	 * the Activity implements OnReloadListener.
	 */
	public void doErrorReload() {
		doErrorReload(new UnCatchException());
	}

	public void doErrorReload(final Exception e, final Runnable run) {
		Tools.printStackTrace(activity, e);
		doErrorReload(run);
	}

	/**
	 * If the Activity does not implement OnReloadListener, this only logs; if it does, the reload
	 * button calls its errorReload.
	 */
	public void doErrorReload(final Exception e) {
		Tools.printStackTrace(activity, e);
		if (activity instanceof OnReloadListener) {
			doErrorReload(new Runnable() {
				public void run() {
					((OnReloadListener) activity).errorReload();
				}
			});
		}
	}

	/**
	 * True while error_reload is visible; this is the check that blocks submit clicks, popups and
	 * tab switches.
	 */
	public boolean isErrorReload() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.error_reload);
		return ll != null && ll.getVisibility() == View.VISIBLE;
	}

	/**
	 * Works by clicking the back button, so the exit confirmation and album routing in onClick
	 * still apply.
	 */
	public void finish() {
		findViewById(R.id.iv_topbar_back).performClick();
	}

	/**
	 * 在pop内部寻找控件
	 * 
	 * @param id
	 * @return
	 */
	public View findViewByIdInPopWindow(int id) {
		// Returns null until a popup button has been clicked, and afterwards finds views only in
		// the most recently built popup.
		if (activity != null && popupWindow != null) {
			return popupWindow.getContentView().findViewById(id);
		} else {
			return null;
		}
	}

	/** New-generation names of the setters above. */
	public void setClickListener(View view, TopbarClickListener listener) {
		// The names below all delegate to the setters above; a TopbarClickListener fits them
		// because it is an OnSubmitListener whose TbSubmit calls onClick.
		setSubmitListener(view, listener);
	}

	public void addRightButton(View button, OnButtonClickListener listener) {
		setSubmitListener(button, listener);
	}

	public void setRightButton(String name, TopbarClickListener listener) {
		setSubmitListener(name, listener);
	}

	public void setRightButton(int btnId, TopbarClickListener listener) {
		setSubmitListener(btnId, listener);
	}

	public void setRightText(String name, TopbarClickListener listener) {
		setSubmitListener(name, listener);
	}

	/** Edit button: the image-type write button. */
	public void setSubmitEditListener(TopbarClickListener listener) {
		setSubmitListener(listener);
	}

	/** Save button: the text-type submit button. */
	public void setSubmitSaveListener(TopbarClickListener listener) {
		// The button label comes from R.string.topbar_save.
		setSubmitListener(activity.getString(R.string.topbar_save), listener);
	}

	public void showEditButton() {
		findViewById(R.id.iv_topbar_write).setVisibility(VISIBLE);
	}

	public void hideEditButton() {
		findViewById(R.id.iv_topbar_write).setVisibility(GONE);
	}

	public void showSaveButton() {
		findViewById(R.id.iv_topbar_submit).setVisibility(VISIBLE);
	}

	public void hideSaveButton() {
		findViewById(R.id.iv_topbar_submit).setVisibility(GONE);
	}

	public void showSubmitButton() {
		showSaveButton();
	}

	/** Edit state: only the save button shows. */
	public void enableEditState() {
		hideEditButton();
		showSaveButton();
	}

	/** View state: only the edit button shows. */
	public void disableEditState() {
		hideSaveButton();
		showEditButton();
	}

	/** Two radio tabs, left and right, in place of the title. */
	public void showRadioGroup() {
		// Passes a null adapter, so tab clicks check the buttons but change no pages; use the
		// radio listeners below to react to them.
		showRadioButton(null, activity.getString(R.string.topbar_radio_left),
				activity.getString(R.string.topbar_radio_right));
	}

	public void setSubmitLeftRadioListener(TopbarClickListener listener) {
		// Call showRadioGroup or showRadioButton first, because radioButttons is null until then;
		// setListener replaces the top bar's own tab click handling and skips the error-panel
		// guard.
		setListener(radioButttons.get(0), listener);
	}

	public void setSubmitRightRadioListener(TopbarClickListener listener) {
		// In two-tab mode, index 1 is radioButton2.
		setListener(radioButttons.get(1), listener);
	}

	public void setRadioTextColors(int leftColor, int rightColor) {
		radioButttons.get(0).setTextColor(leftColor);
		radioButttons.get(1).setTextColor(rightColor);
	}

	/** Right menu button that pops up layoutId. */
	public void setMenuView(int layoutId, Runnable mRunnable) {
		// setMenuView, setRightLayout and setRightPopup all open layoutId from iv_topbar_much with
		// a width of 150.
		showMuchBtn(layoutId, mRunnable);
	}

	public void setRightLayout(int layoutId, Runnable mRunnable) {
		showMuchBtn(layoutId, mRunnable);
	}

	public void setRightPopup(int layoutId, Runnable mRunnable) {
		showMuchBtn(layoutId, mRunnable);
	}

	public void setPopupPanel(int layoutId, Runnable mRunnable, int width) {
		// Uses the iv_topbar_more button with the given width.
		showMoreBtn(layoutId, mRunnable, width);
	}

	/** Help button with icon iconId that pops up layoutId. */
	public void setHelpPopup(int layoutId, int iconId, Runnable mRunnable) {
		((ImageView) findViewById(R.id.iv_topbar_write)).setImageResource(iconId);
		// The icon is set first, then the write button is wired as a popup toggle with a width of
		// 150.
		showWriteBtn(layoutId, mRunnable);
	}

	public void showLoadError() {
		// Behaves like doErrorReload(): the panel shows only for an Activity that implements
		// OnReloadListener.
		doErrorReload();
	}

	public interface OnReloadListener {
		public void errorReload();
	}

	public interface OnSubmitListener {
		/**
		 * Called by right-side buttons once the checks in setSubmitListener have passed.
		 */
		public void TbSubmit();
	}

	public interface OnFinishConfiremListener {
		/**
		 * Asked by the back button: true shows Tools.finishConfiremDialog instead of leaving.
		 */
		public boolean isFinishConfirem();
	}

	/** New-generation OnSubmitListener. */
	public interface TopbarClickListener extends OnSubmitListener {
		void onClick();

		/**
		 * Forwards the older TbSubmit call to onClick.
		 */
		default void TbSubmit() {
			onClick();
		}
	}

	public interface OnButtonClickListener extends TopbarClickListener {
	}

	public interface SubmitListener extends TopbarClickListener {
		void onSubmit();

		/**
		 * The call chain is TbSubmit, then onClick, then onSubmit.
		 */
		default void onClick() {
			onSubmit();
		}
	}

	/** New-generation OnFinishConfiremListener: while isEditing(), leaving asks first. */
	public interface TopbarClickCallback extends OnFinishConfiremListener {
		boolean isEditing();

		default boolean isFinishConfirem() {
			return isEditing();
		}
	}

	/** New-generation OnReloadListener: the right button refreshes, the error page reloads. */
	public interface TopbarRefreshListener extends OnReloadListener, TopbarClickListener {
		void refreshWebView();

		void reloadPage();

		/**
		 * One object can serve both roles: the error panel's reload calls reloadPage, and a
		 * right-button click calls refreshWebView.
		 */
		default void errorReload() {
			reloadPage();
		}

		default void onClick() {
			refreshWebView();
		}
	}

	@Override
	public void onClick(View v) {
		// The back button asks for confirmation first if the Activity requests it; otherwise it
		// routes according to ApplicationUtils.getCurrentActivity() rather than the host field.
		if (v.getId() == R.id.iv_topbar_back) {
			if (activity instanceof OnFinishConfiremListener
					&& ((OnFinishConfiremListener) activity).isFinishConfirem()) {
				Tools.finishConfiremDialog(activity);
			} else {
				Tools.hideSoftInput(activity);
				// Album screens return to ClassRingActivity, with extra index 1 or with 0 from the
				// class grid, and then close this Activity.
				if (ApplicationUtils.getCurrentActivity() instanceof AlbumAddActivity) {
					Intent intent = new Intent(activity, ClassRingActivity.class);
					intent.putExtra("index", 1);
					activity.startActivity(intent);
					activity.finish();
				} else if (ApplicationUtils.getCurrentActivity() instanceof AlbumGridViewActivity) {
					Intent intent = new Intent(activity, ClassRingActivity.class);
					intent.putExtra("index", 1);
					activity.startActivity(intent);
					activity.finish();
				} else if (ApplicationUtils.getCurrentActivity() instanceof AlbumClassGridViewActivity) {
					Intent intent = new Intent(activity, ClassRingActivity.class);
					intent.putExtra("index", 0);
					activity.startActivity(intent);
					activity.finish();
				} else if (ApplicationUtils.getCurrentActivity() instanceof WebviewActivity) {
					
				} else {
					activity.finish();
				}
			}
		} else if (v.getId() == R.id.radioButton0) {
			// Tab clicks are ignored when there is no adapter or while the error panel is showing.
			if (vpa != null && !isErrorReload())
				vpa.setViewPagesetCurrentItem(0);
		} else if (v.getId() == R.id.radioButton1) {
			// The page index counts from the end of radioButttons: with three tabs, radioButton1
			// gives page 1 and radioButton2 gives page 2; with two tabs, radioButton2 gives page
			// 1.
			if (vpa != null && !isErrorReload())
				vpa.setViewPagesetCurrentItem(radioButttons.size() - 2);
		} else if (v.getId() == R.id.radioButton2) {
			if (vpa != null && !isErrorReload())
				vpa.setViewPagesetCurrentItem(radioButttons.size() - 1);
		}
	}
}
