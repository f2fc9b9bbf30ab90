/*
 * Drives an activity's top bar, looking up every view by ID in the host activity's own layout
 * through the private findViewById. bindData wires the back button and title only when
 * UserInfoService.UserInfo is non-null, and it caches rl_topbar and pathName for later calls.
 * Optional extras include tab radio buttons that page a ViewPagerAdapter, counters, submit and
 * issue buttons, popup menus that share the single popupWindow field, and a full-height error
 * panel. While that panel is visible, isErrorReload returns true, which blocks tab switching,
 * submit clicks and the popups opened through showMoreBtn.
 */
package com.selritia.jxhd.client.yeb.activity.common;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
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
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;

/*
 * topbar绑定数据，设置点击事件
 */
public class TopBar implements android.view.View.OnClickListener
{
	private Activity activity;
	private ArrayList<RadioButton> radioButttons;
	private TextView pathName;
	private ViewPagerAdapter vpa;
	private TextView tvNumber;
	public PopupWindow popupWindow;
	private RelativeLayout rl_topbar;
	private LinearLayout ll_pathName;

	/**
	 * Binds nothing, so title and back-button wiring wait for a later bindData call.
	 */
	public TopBar(Activity activity)
	{

		this.activity = activity;
	}

	public TopBar(Activity activity, String path)
	{
		this.activity = activity;
		bindData(path);
	}
	
	private void initWidget()
	{
		rl_topbar = (RelativeLayout) findViewById(R.id.rl_topbar);
		if (rl_topbar != null)
		{
			// The back button and right-side views have a width only after layout, so the title's
			// max width is set in a global layout listener. For example, on a 1080 px screen with
			// a 144 px back button and a 216 px right area, the max width is 720 px.
			rl_topbar.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener()
					{
						@Override
						public void onGlobalLayout()
						{
							try
							{
								((TextView) findViewById(R.id.tv_pathName))
										.setMaxWidth(ApplicationUtils
												.getScreenWidth()
												- findViewById(
														R.id.iv_topbar_back)
														.getWidth()
												- findViewById(
														R.id.zl_topright)
														.getWidth());
								// Removing the listener after a successful pass makes it run once;
								// if the lookup throws, the listener stays and retries on the next
								// layout.
								rl_topbar.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							}
							catch (Exception e)
							{
								Tools.printStackTrace("TopBar", e);
							}
						}

					});

			pathName = (TextView) findViewById(R.id.tv_pathName);
			
			findViewById(R.id.iv_topbar_back).setOnClickListener(this);
		}

	}

	public void bindData()
	{
		bindData("");
	}

	/**
	 * When no user info is loaded, the call does nothing: no listeners, no cached views.
	 */
	public void bindData(String path)
	{
		if (UserInfoService.UserInfo != null)
		{
			initWidget();
			pathName.setText(path);
		}
	}

	/**
	 * 
	 * 说明：在主页面显示选中的条目 参数：num条目的个数
	 * 
	 */
	public void showSelectedNumber(int num)
	{
		// Negative counts are ignored.
		if (num >= 0)
		{
			try
			{
				// The first call looks the view up and shows the number without animation; later
				// calls animate the change.
				if (tvNumber == null)
				{
					tvNumber = (TextView) findViewById(R.id.tv_topbar_number);
					tvNumber.setText("" + num);
					Tools.setVisible(tvNumber);
				}
				else
				{
					// The new number is set when the scale-in animation ends, and then the
					// scale-out animation plays.
					Animation animation = AnimationUtils.loadAnimation(
							activity, R.anim.topbar_number_scale_in);
					animation.setAnimationListener(new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
						}

						@Override
						public void onAnimationRepeat(Animation animation)
						{
						}

						@Override
						public void onAnimationEnd(Animation animation)
						{
							tvNumber.setText("" + num);
							tvNumber.startAnimation(AnimationUtils
									.loadAnimation(activity,
											R.anim.topbar_number_scale_out));
						}
					});
					tvNumber.startAnimation(animation);
				}
			}
			catch (Exception e)
			{
				Tools.printStackTrace("TopBar", e);
			}
		}
	}

	/**
	 * 
	 * 说明：新闻显示条目索引列表 参数：count条目的个数
	 * 
	 */
	public void showItemListCount(int count)
	{
		// A count below one leaves the index view untouched. Together with showItemListIndex it
		// reads, for example, "3" and "/10".
		if (count >= 1)
		{
			findViewById(R.id.topbar_index).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.topbar_count)).setText("/" + count);
		}
	}

	/**
	 * 
	 * 说明：得带viewpager的适配器,显示标题按钮
	 * 
	 */
	public void showRadioButton(ViewPagerAdapter vpa, String... tabName)
	{
		// Inflates the radio layout into ll_pathName and hides the plain title. Three names fill
		// buttons 0, 1 and 2. Two names fill buttons 0 and 2 and hide button 1. Any other length
		// above one fills only button 0. One or no names hides ll_pathName.
		this.vpa = vpa;
		ll_pathName = (LinearLayout)findViewById(R.id.ll_pathName);
		if (ll_pathName != null)
		{
			if (pathName != null)
			{
				pathName.setVisibility(View.GONE);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_pathName.addView(this.activity.getLayoutInflater().inflate(
					R.layout.layout_radiobuton, null), params);
			if (tabName.length > 1)
			{
				this.addRadioButton(R.id.radioButton0, tabName[0]);
				if (tabName.length == 3)
				{
					this.addRadioButton(R.id.radioButton1, tabName[1]);
					this.addRadioButton(R.id.radioButton2, tabName[2]);
				}
				else if (tabName.length == 2)
				{
					ll_pathName.findViewById(R.id.radioButton1).setVisibility(
							View.GONE);
					this.addRadioButton(R.id.radioButton2, tabName[1]);
				}

				this.setCheckRadioButton(0);
			}
			else
			{
				ll_pathName.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 
	 * 说明：添加标题按钮
	 * 
	 */
	private void addRadioButton(int i, String tabName)
	{
		// Buttons are appended in tab order, so a list index is the tab position.
		if (radioButttons == null)
		{
			radioButttons = new ArrayList<RadioButton>();
		}
		RadioButton mRadioButton = (RadioButton) ll_pathName
				.findViewById(i);
		mRadioButton.setOnClickListener(this);
		mRadioButton.setText(tabName);
		radioButttons.add(mRadioButton);
	}

	/**
	 * 
	 * 说明：设置默认选中标题按钮
	 * 
	 */
	public void setCheckRadioButton(int i)
	{
		// An index past the added buttons, or a call before showRadioButton, is ignored.
		if (ll_pathName != null && radioButttons != null && radioButttons.size() > i)
		{
			radioButttons.get(i).setChecked(true);
		}
	}

	/**
	 * 
	 * 说明：显示条目的索引列表 参数：index条目的索引，同list中的索引
	 * 
	 */
	public void showItemListIndex(int index)
	{
		// 界面上的索引+1
		((TextView) findViewById(R.id.topbar_num)).setText("" + (index + 1));
	}

	public void setPathName(String pathNameS)
	{
		if (pathName != null)
		{
			pathName.setText(pathNameS);
		}
	}

	public void setPathNameMaxWidth()
	{
	}


	IssueListener issueListener = null;

	public interface IssueListener
	{
		public void issue();
	}

	public void setIssueListener(String title, IssueListener issueListener)
	{
		this.issueListener = issueListener;
		Button btn = (Button) findViewById(R.id.iv_topbar_issue);
		// Only a non-empty title shows the button and attaches the handler; an empty title leaves
		// the button as it was.
		if (!title.equals(""))
		{
			btn.setVisibility(View.VISIBLE);
			btn.setText(title);
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Clicks that Tools.isFastDoubleClick(1500) reports as a fast repeat are
					// dropped.
					if (!Tools.isFastDoubleClick(1500))
					{
						issueListener.issue();
					}
				}
			});
		}
	}

	public interface SubmitListener
	{
		public void TbSubmit();
	}

	/**
	 * The title overload uses the text submit button; the other two use the write image view,
	 * optionally with a new image.
	 */
	public void setSubmitListener(String title, SubmitListener submitListener)
	{
		Button btn = (Button) findViewById(R.id.iv_topbar_submit);
		btn.setText(title);
		setSubmitListener(btn, submitListener);
	}

	public void setSubmitListener(SubmitListener submitListener)
	{
		View view = findViewById(R.id.iv_topbar_write);
		setSubmitListener(view, submitListener);
	}

	public void setSubmitListener(int resId, SubmitListener submitListener)
	{
		View view = findViewById(R.id.iv_topbar_write);
		((ImageView) view).setImageResource(resId);
		setSubmitListener(view, submitListener);
	}

	public void setSubmitListener(View view, SubmitListener submitListener)
	{
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clicks are ignored while the error panel shows. The soft keyboard is hidden
				// before the callback runs.
				if (!isErrorReload() &&  !Tools.isFastDoubleClick(1500))// 解决快速双击提交
				{
					Tools.hideSoftInput(activity);
					submitListener.TbSubmit();
				}

			}
		});
	}

	/**
	 * Delegates to showMoreBtn, not showMore, so it gets the 150 dp width, the animation and the
	 * error-panel check.
	 */
	public void showMore(int id)
	{
		showMoreBtn(id, null);
	}

	/**
	 * The popup is half the screen width, for example 540 px on a 1080 px screen. It is created on
	 * the first click only, and mRunnable runs only then.
	 */
	public void showMore(int id, Runnable mRunnable)
	{
		View view = findViewById(R.id.iv_topbar_more);
		view.setVisibility(View.VISIBLE);

		view.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(final View v)
			{
				// popupWindow is shared with showMoreBtn, so whichever creates it first supplies
				// the layout and width that both reuse.
				if (popupWindow == null)
				{
					popupWindow = new PopupWindow(activity.getLayoutInflater()
							.inflate(id, null),
							MyApp.getInstance_3().screenWidth >> 1,
							LinearLayout.LayoutParams.WRAP_CONTENT, true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setFocusable(true);
					// 设置允许在外点击消失
					popupWindow.setOutsideTouchable(true);

					if (mRunnable != null)
					{
						mRunnable.run();
					}
				}

				// Each ACTION_DOWN inside the popup asks Utils.runOnUiThread to dismiss it with a
				// 150 delay. Returning false lets the touch still reach the item.
				popupWindow.setTouchInterceptor(new View.OnTouchListener()
				{
					public boolean onTouch(View v, MotionEvent event)
					{
						if (event.getAction() == MotionEvent.ACTION_DOWN)
						{
							Utils.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									popupWindow.dismiss();
								}
							}, 150);
						}
						return false;
					}
				});

				// Toggles on each click. The x offset is half the popup width, for example 270 px
				// for a 540 px popup.
				if (popupWindow != null && popupWindow.isShowing())
				{
					popupWindow.dismiss();
				}
				else
				{
					popupWindow
							.showAsDropDown(v, popupWindow.getWidth() / 2, 0);
				}
			}
		});
	}

	/**
	 * Uses the text submit button as the anchor.
	 */
	public void showMoreBtn(String title, int id)
	{
		View view = findViewById(R.id.iv_topbar_submit);
		((Button) view).setText(title);
		showMoreBtn(view, id, null, 150);
	}

	public void showMoreBtn(int id, Runnable mRunnable)
	{
		showMoreBtn(id, mRunnable, 150);
	}

	public void showMoreBtn(int id, Runnable mRunnable, int width)
	{
		View view = findViewById(R.id.iv_topbar_more);
		showMoreBtn(view, id, mRunnable, width);
	}

	public void showWriteBtn(int id, Runnable mRunnable)
	{
		showWriteBtn(id, mRunnable, 150);
	}

	public void showWriteBtn(int id, Runnable mRunnable, int width)
	{
		View view = findViewById(R.id.iv_topbar_write);
		showMoreBtn(view, id, mRunnable, width);
	}

	/**
	 * Unlike showMore, clicks do nothing while the error panel shows, the width is converted from
	 * dp, and mRunnable runs on every click.
	 */
	private void showMoreBtn(View view, final int id, Runnable mRunnable,
			final int width)
	{
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(final View v)
			{
				if (!isErrorReload())
				{
					if (popupWindow == null)
					{
						popupWindow = new PopupWindow(activity
								.getLayoutInflater().inflate(id, null),

						Tools.dip2px(width), LinearLayout.LayoutParams.WRAP_CONTENT, true);
						popupWindow
								.setAnimationStyle(R.style.PopupAnimation2);
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						popupWindow.setFocusable(true);
						popupWindow.setOutsideTouchable(true);
					
						
						// Only direct children of ll_pop_main that are clickable RelativeLayouts
						// get the activity as their click listener, and only if the activity
						// implements View.OnClickListener.
						LinearLayout popLinearLayout = (LinearLayout)popupWindow.getContentView().findViewById(R.id.ll_pop_main);
						// 弹出菜单中可点击的条目交给实现了点击接口的activity处理
						if(popLinearLayout != null && activity != null && (activity instanceof View.OnClickListener))
						{
							View.OnClickListener mOnClickListener = (View.OnClickListener)activity;
							int len = popLinearLayout.getChildCount();
							for (int i = 0; i < len; i++)
							{
								View item  = popLinearLayout.getChildAt(i);
								if(item.isClickable() && item instanceof RelativeLayout)
								{
									item.setOnClickListener(mOnClickListener);
								}
							}
						}

						
					}
					if (mRunnable != null)
					{
						mRunnable.run();
					}
					popupWindow.setTouchInterceptor(new View.OnTouchListener()
					{
						public boolean onTouch(View v, MotionEvent event)
						{
							if (event.getAction() == MotionEvent.ACTION_DOWN)
							{
								Utils.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										popupWindow.dismiss();
									}
								}, 150);
							}
							return false;
						}
					});

					if (popupWindow != null && popupWindow.isShowing())
					{
						popupWindow.dismiss();
					}
					else
					{
						popupWindow.showAsDropDown(v, popupWindow.getWidth() / 2,
								0);
					}
				}
			}
		});
	}

	public interface UpdateListener
	{
		public void update();
	}

	public interface ReloadListener
	{
		public void errorReload();
	}

	/**
	 * 
	 * 说明：显示出错界面，点击重新加载时执行run
	 * 
	 */
	public void doErrorReload(final Runnable run)
	{
		// Posted through Utils.runOnUiThread, so the method can be called from a worker thread.
		Utils.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					findViewById(R.id.zl_topright).setVisibility(View.INVISIBLE);
					// The current title is saved so the reload click can restore it after the
					// error text replaces it.
					final String originatePathName = pathName == null ? ""
							: pathName.getText().toString();
					setPathName("出错啦！");

					final LinearLayout ll = (LinearLayout) findViewById(R.id.error_reload);
					// The panel fills the screen below the bar, for example 1920 - 168 = 1752 px.
					// If the bar was never bound, it takes the full screen height.
					ll.getLayoutParams().height = ApplicationUtils
							.getScreenHeight()
							- (rl_topbar == null ? 0 : rl_topbar.getHeight());

					ll.setVisibility(View.VISIBLE);

					findViewById(R.id.btn_reload_button).setOnClickListener(
							new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{
									ll.setVisibility(View.GONE);

									findViewById(R.id.zl_topright)
											.setVisibility(View.VISIBLE);
									setPathName(originatePathName);
									if (run != null)
									{
										run.run();
									}
								}
							});

				}
				catch (Exception e)
				{
					Tools.printStackTrace(activity, e);
				}
				finally
				{
					// The progress dialog is dismissed even when setting up the panel throws.
					Utils.dismissProgressDialog();
				}
			}
		});
	}

	public void doErrorReload()
	{
		// Goes through the exception overload, so the panel appears only when the activity
		// implements ReloadListener.
		doErrorReload(new UnCatchException());
	}

	public void doErrorReload(final Exception e, final Runnable run)
	{
		Tools.printStackTrace(activity, e);
		doErrorReload(run);
	}

	/**
	 * If the activity does not implement ReloadListener, the exception is only logged and no panel
	 * is shown.
	 */
	public void doErrorReload(final Exception e)
	{
		Tools.printStackTrace(activity, e);
		if (activity instanceof ReloadListener)
		{// 是否实现了接口
			doErrorReload(new Runnable()
			{
				@Override
				public void run()
				{
					((ReloadListener) activity).errorReload();
				}
			});
		}
	}

	public boolean isErrorReload()
	{
		LinearLayout ll = (LinearLayout) findViewById(R.id.error_reload);
		// A layout without the error panel counts as not in error.
		return ll != null && ll.getVisibility() == View.VISIBLE;
	}

	private View findViewById(int id)
	{
		// Returns null when there is no activity.
		return this.activity == null ? null : this.activity.findViewById(id);
	}

	public View findViewByIdInPopWindow(int id)
	{
		// Returns null until a popup has been created.
		return this.activity != null && this.popupWindow != null ? this.popupWindow
				.getContentView().findViewById(id) : null;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.iv_topbar_back)
		{// 返回按钮
			// Hides the soft keyboard before finishing so it does not linger over the previous
			// screen.
			Tools.hideSoftInput(activity);
			activity.finish();
		}
		else if (v.getId() == R.id.radioButton0)
		{
			if (vpa != null && !isErrorReload())
			{
				vpa.setViewPagesetCurrentItem(0);
			}
		}
		else if (v.getId() == R.id.radioButton1)
		{
			if (vpa != null && !isErrorReload())
			{
				// Buttons 1 and 2 map from the end of the list. With three tabs they open pages 1
				// and 2. With two tabs button 1 is hidden and button 2 opens page 1.
				vpa.setViewPagesetCurrentItem(radioButttons.size() - 2);
			}
		}
		else if (v.getId() == R.id.radioButton2)
		{
			if (vpa != null && !isErrorReload())
			{
				vpa.setViewPagesetCurrentItem(radioButttons.size() - 1);
			}
		}
	}
}
