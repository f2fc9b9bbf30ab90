/*
 * Shows and edits a five-day recipe grid, one ViewPager page per day, where each page holds three
 * meal rows and three item slots per meal, all backed by the shared arrays in
 * MyApp.getInstance_3(). onCreate starts five fetch threads, and the last one to finish posts
 * message 2; the handler then builds the pager, the day bar and all five pages, copies the grid
 * into the week arrays and selects the start page. The top bar button switches between preview and
 * edit mode, and each switch rebuilds every page through freshData. Leaving edit mode uploads the
 * changed items of the page at lastIndex, and the delete button removes that page's whole recipe.
 * A picture click records the clicked cell, and onActivityResult rebuilds the pages with the
 * picked file so addText stores it in that cell.
 */
package com.selritia.jxhd.client.yeb.activity.recipes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.recipes.FoodAttribute;
import com.selritia.jxhd.client.yeb.datamodel.recipes.RecipesAdd;
import com.selritia.jxhd.client.yeb.datamodel.recipes.RecipesDate;
import com.selritia.jxhd.client.yeb.service.RecipesService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Day pages are indexed 0 to 4 here and sent to the service as 1 to 5. Meal j 0, 1 and 2 is
 * breakfast, lunch and high tea, sent in uploads as meal type 1, 2 and 3.
 */
public class RecipesDaliyActivity1 extends Activity implements
		View.OnClickListener {

	/**
	 * Found and wired once by initviewPager when message 2 arrives; it stays null until then,
	 * which onDestroy checks.
	 */
	private ViewPager viewPager;
	private ViewPagerAdapter vpa;
	/**
	 * The five inflated day pages, where the list index is the day; initViewN fill page N through
	 * listViews.get(N).
	 */
	private List<View> listViews = new ArrayList<View>();

	/**
	 * Sliding indicator over the day tabs. Its text is emptied while it moves and set again 500 ms
	 * later through message 1.
	 */
	private TextView daySelected;
	/**
	 * The five day tabs in day order. A tab's position in this list is its day index, which
	 * onClick and moveTopSelect rely on.
	 */
	private List<TextView> days = new ArrayList<TextView>();
	/**
	 * daily1 to daily3 are scratch references that each initViewN overwrites, so after a build
	 * they point at the columns of the last page built.
	 */
	private LinearLayout daily1;
	private LinearLayout daily2;
	private LinearLayout daily3;

	/**
	 * Label column of each page, filled by addIndexText and emptied by freshData before the
	 * rebuild adds a new set of labels.
	 */
	private LinearLayout[] dailyIndex = new LinearLayout[5];

	/**
	 * Row labels, indexed by meal j.
	 */
	private String[] str_eatting = new String[] { "早                        餐",
			"中                        餐", "午                        点" };

	/**
	 * Set in initTopBar, which runs in onCreate before message 2 can build the pages that use it.
	 */
	private LayoutInflater inflater;
	public NLTopbar mNLTopbar;

	/**
	 * The three slot columns of page 0; dailys1 to dailys4 hold pages 1 to 4. freshData reads
	 * entries 0 to 2 of each list, so every list must already hold three columns when it runs.
	 */
	private ArrayList<LinearLayout> dailys0 = new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout> dailys1 = new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout> dailys2 = new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout> dailys3 = new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout> dailys4 = new ArrayList<LinearLayout>();

	/**
	 * Index of the selected day page, updated by moveTopSelect. The upload, the whole-recipe
	 * delete and the message 100 check all act on this day. It starts at 1, and the first build
	 * replaces it with Utils.getLocalWeekDate() only when it is 0.
	 */
	public int lastIndex = 1;

	// true 为预览，false 为编辑
	private boolean inFinish = true;
	private RecipesService service = new RecipesService();
	/**
	 * day, recipesX and recipesY hold the day, slot and meal of the last clicked picture button,
	 * so a file picked later lands in that cell.
	 */
	private int day;
	private int recipesX;
	private int recipesY;
	/**
	 * Lets the build for message 2 choose the start page once and then clears itself.
	 */
	private boolean isFirstWindowFocusChanged = true;

	/**
	 * Shared bitmap cache, emptied in onDestroy.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = Utils
			.getImageCacheInstance();

	/**
	 * Picked image files per day and slot for breakfast, lunch and high tea. A non-null entry is
	 * sent with the upload, and deleting that picture sets it back to null.
	 */
	private File[][] bfFiles = new File[5][3];
	private File[][] lcFiles = new File[5][3];
	private File[][] htFiles = new File[5][3];

	/**
	 * Snapshots of names and image paths as last shown in preview mode. The upload compares the
	 * MyApp values against them and sends only the items that differ; a breakfast name in slot 1
	 * changed from A to B is sent, an untouched one is skipped.
	 */
	private String[][] bf = new String[5][3];
	private String[][] lc = new String[5][3];
	private String[][] ht = new String[5][3];
	private String[][] bf_img = new String[5][3];
	private String[][] lc_img = new String[5][3];
	private String[][] ht_img = new String[5][3];
	/**
	 * Created in the constructor without a looper argument, so it binds to the thread that
	 * constructs the activity. Message 0 refreshes the week tab, 1 sets the indicator text, 2
	 * builds the pages and 100 checks the day's recipe.
	 */
	Handler mHandler;
	/**
	 * Created on the first picture-button click; onActivityResult hands every result to it.
	 */
	private ObtainPicturesCall obtainPicturesCall;
	public int userType;
	private Bitmap bitmap;
	/**
	 * Host activity from getParent(). Dialogs and the week tab lookup go through it, and message 0
	 * does nothing while it is null.
	 */
	private RecipesMainActivity parent;
	/**
	 * Failure count for the message 100 check, reset to 0 before each first send.
	 */
	private int tag = 0;
	/**
	 * Counts finished fetch threads; the fifth increment sends message 2.
	 */
	private final AtomicInteger loadsDone = new AtomicInteger();

	public RecipesDaliyActivity1() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Message 1 carries the tab text that moveTopSelect sends with a 500 ms delay.
				if (msg.what == 1) {
					// 更新selectText
					daySelected.setText((String) msg.obj);
				} else if (msg.what == 2) {
					// The pager is built first because initView0 to initView4 read the pages that
					// initviewPager puts into listViews, and the day bar must exist before
					// moveTopSelect below.
					initviewPager(0);
					initDayBar();
					initView0(0, null);
					initView1(1, null);
					initView2(2, null);
					initView3(3, null);
					initView4(4, null);

					// Copies the fetched grid into the week arrays and posts message 0 so the week
					// tab shows the same data.
					getWeekSynchronization();
					if (isFirstWindowFocusChanged) {
						if (lastIndex == 0) {
							lastIndex = Utils.getLocalWeekDate();
						}
						// Shows the start page and slides the indicator to its tab. moveTopSelect
						// also stores that page as lastIndex.
						vpa.setViewPagesetCurrentItem(lastIndex);
						moveTopSelect(lastIndex);
						isFirstWindowFocusChanged = false;
					}
				} else if (msg.what == 0) {
					// Looks up the week tab by its id in the parent's activity manager. Nothing is
					// refreshed without a parent or while that tab does not exist.
					RecipesWeekActivity week = parent == null ? null : (RecipesWeekActivity) parent
							.getLocalActivityManager().getActivity("tabItem2");
					if (week != null) {
						week.refreshData();
					}
				}

				else if (msg.what == 100) {
					Log.i("AAA", "lastIndex:" + lastIndex + "    recipeIds[lastIndex]:"
							+ MyApp.getInstance_3().recipeIds[lastIndex]);

					// tag counts failed checks. Because tag is reset to 0 before the first send, a
					// failing check runs at most three times: tag 1 and 2 resend, tag 3 stops. The
					// progress dialog is dismissed after every attempt. The check runs on a worker
					// thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Runs on a worker thread because it calls the service for the recipe
							// id of the selected day.
							boolean isEffective = service
									.effectiveRecipesDate(MyApp.getInstance_3().recipeIds[lastIndex]);
							if (!isEffective) {
								// 如果请求失败 再次发送请求
								tag++;
								if (tag < 3) {
									mHandler.sendEmptyMessage(100);
								}
							}
							Utils.dismissProgressDialog();
						}
					}).start();
				}

			}

		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fetch threads start before the layout is set. Their only link to the UI is message
		// 2, which the handler processes after onCreate returns, so the layout and inflater exist
		// by then.
		super.onCreate(savedInstanceState);
		getDaliyData();
		initTopBar();
	}

	private void initTopBar() {
		// The layout must be set here, before any findViewById in this method or in the later page
		// build.
		setContentView(R.layout.recipes_daily);
		userType = UserInfoService.UserInfo.getUserType();
		inflater = LayoutInflater.from(this);
		parent = (RecipesMainActivity) getParent();
		mNLTopbar = (NLTopbar) findViewById(R.id.recipesdaliy_topbar);
		mNLTopbar.setTitle("每周食谱");
		// add_bt is the edit and done toggle; del_bt deletes the current day's recipe.
		final Button add_bt = (Button) findViewById(R.id.iv_topbar_submit);
		final Button del_bt = (Button) findViewById(R.id.iv_topbar_delete);
		add_bt.setText("编辑");

		mNLTopbar.setListener(add_bt, new NLTopbar.OnSubmitListener() {
			@Override
			public void TbSubmit() {
				// In edit mode this press uploads and returns to preview; in preview mode it
				// switches to edit mode.
				if (!inFinish) {
					Utils.showProgressDialog(RecipesDaliyActivity1.this,
							"提示", "正在上传，请稍等...");
					// The uploads run on a worker thread, and the page is rebuilt on the UI thread
					// after them.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Walks the three slots of the selected day. For each meal an item is
							// sent only when its name is non-null and not empty and either its
							// name or its image path differs from the preview snapshot.
							for (int i = 0; i < 3; i++) {
								if (MyApp.getInstance_3().daliysBreakfast[lastIndex][i] != null
										&& !MyApp.getInstance_3().daliysBreakfast[lastIndex][i]
												.equals("")) {
									if (!MyApp.getInstance_3().daliysBreakfast[lastIndex][i]
											.equals(bf[lastIndex][i])
											|| !sameText(MyApp.getInstance_3().daliysBreakfast_img[lastIndex][i],
													bf_img[lastIndex][i])) {
										// Passes the picked file, the photo id ("0" for a new
										// local picture), the day's recipe id, the name, meal type
										// 1 and the 1-based day; with lastIndex 2 the service
										// receives day 3.
										RecipesAdd result = service.addRecipesData(
												bfFiles[lastIndex][i],
												MyApp.getInstance_3().daliysBreakfast_img_id[lastIndex][i],
												MyApp.getInstance_3().recipeIds[lastIndex],
												MyApp.getInstance_3().daliysBreakfast[lastIndex][i],
												1, lastIndex + 1);
										// Only a result state of "1" stores the returned recipe id
										// and photo id, so later items in this loop are sent with
										// the recipe id the server just returned.
										if (result != null && result.ResultState.equals("1")) {
											MyApp.getInstance_3().recipeIds[lastIndex] = result.RecipeId;
											MyApp.getInstance_3().daliysBreakfast_img_id[lastIndex][i] = result.PhotoId;
										}
									}

								}

								if (MyApp.getInstance_3().daliysLunch[lastIndex][i] != null
										&& !MyApp.getInstance_3().daliysLunch[lastIndex][i]
												.equals("")) {
									if (!MyApp.getInstance_3().daliysLunch[lastIndex][i]
											.equals(lc[lastIndex][i])
											|| !sameText(MyApp.getInstance_3().daliysLunch_img[lastIndex][i],
													lc_img[lastIndex][i])) {
										RecipesAdd result = service.addRecipesData(
												lcFiles[lastIndex][i],
												MyApp.getInstance_3().daliysLunch_img_id[lastIndex][i],
												MyApp.getInstance_3().recipeIds[lastIndex],
												MyApp.getInstance_3().daliysLunch[lastIndex][i],
												2, lastIndex + 1);
										if (result != null && result.ResultState.equals("1")) {
											MyApp.getInstance_3().recipeIds[lastIndex] = result.RecipeId;
											MyApp.getInstance_3().daliysLunch_img_id[lastIndex][i] = result.PhotoId;
										}
									}
								}

								if (MyApp.getInstance_3().daliysHightTea[lastIndex][i] != null
										&& !MyApp.getInstance_3().daliysHightTea[lastIndex][i]
												.equals("")) {
									if (!MyApp.getInstance_3().daliysHightTea[lastIndex][i]
											.equals(ht[lastIndex][i])
											|| !sameText(MyApp.getInstance_3().daliysHightTea_img[lastIndex][i],
													ht_img[lastIndex][i])) {
										RecipesAdd result = service.addRecipesData(
												htFiles[lastIndex][i],
												MyApp.getInstance_3().daliysHightTea_img_id[lastIndex][i],
												MyApp.getInstance_3().recipeIds[lastIndex],
												MyApp.getInstance_3().daliysHightTea[lastIndex][i],
												3, lastIndex + 1);
										if (result != null && result.ResultState.equals("1")) {
											MyApp.getInstance_3().recipeIds[lastIndex] = result.RecipeId;
											MyApp.getInstance_3().daliysHightTea_img_id[lastIndex][i] = result.PhotoId;
										}
									}
								}

							}
							// The page rebuild touches views, so it runs back on the UI thread
							// after all uploads.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									getWeekSynchronization();
									add_bt.setText("编辑");
									del_bt.setVisibility(View.INVISIBLE);
									mNLTopbar.setTitle("每周食谱");
									inFinish = true;
									// Rebuilding in preview mode refreshes the bf, lc and ht
									// snapshots from the values just uploaded.
									freshData(null);
									// Resets the failure count before the first message 100 check,
									// giving that check its three attempts.
									tag = 0;
									mHandler.sendEmptyMessage(100);
								}
							});
						}
					}).start();
				} else {
					// Entering edit mode shows the delete button and rebuilds every page with
					// editors instead of plain text.
					add_bt.setText("完成");
					del_bt.setVisibility(View.VISIBLE);
					mNLTopbar.setTitle("");
					inFinish = false;
					freshData(null);
				}
			}
		});

		mNLTopbar.setListener(del_bt, new NLTopbar.OnSubmitListener() {
			@Override
			public void TbSubmit() {
				// Deletes the whole recipe of the current page on a worker thread. Only on success
				// are its nine names and image paths reset to empty strings.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The request runs on a worker thread, while the UI update below goes back
						// to the main thread.
						final boolean isDelete = service
								.delRecipesDate(MyApp.getInstance_3().recipeIds[lastIndex]);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isDelete) {
									for (int i = 0; i < 3; i++) {
										// Photo ids are left unchanged here; only names and paths
										// are reset.
										MyApp.getInstance_3().daliysBreakfast_img[lastIndex][i] = "";
										MyApp.getInstance_3().daliysLunch_img[lastIndex][i] = "";
										MyApp.getInstance_3().daliysHightTea_img[lastIndex][i] = "";
										MyApp.getInstance_3().daliysBreakfast[lastIndex][i] = "";
										MyApp.getInstance_3().daliysLunch[lastIndex][i] = "";
										MyApp.getInstance_3().daliysHightTea[lastIndex][i] = "";

									}
									freshData(null);
								} else {
									MyApp.toastMakeTextLong("删除失败， 请重试！");
								}
							}
						});
					}
				}).start();
			}
		});
		// The delete button starts hidden and is shown only while edit mode is on.
		del_bt.setVisibility(View.INVISIBLE);

		// For user type 60 the edit button stays hidden, so the page stays in preview mode and the
		// delete button is never shown.
		if (userType == 60) {
			add_bt.setVisibility(View.INVISIBLE);
		} else {
			add_bt.setVisibility(View.VISIBLE);
		}
	}

	private void getDaliyData() {
		// Starts one fetch thread per day; the threads may finish in any order.
		for (int i = 0; i < 5; i++) {
			// 获取5天的食谱
			getData(i);
		}
	}

	/**
	 * Null-aware equality: two nulls match, and a null against a string does not. For example,
	 * sameText(null, "") is false, so a path that went from null to empty counts as changed.
	 */
	private static boolean sameText(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	private void getWeekSynchronization() {
		// Transposes the grid: slot 0 of breakfast, lunch and high tea for day i goes to
		// recipseweek_first[i], slot 1 to recipseweek_second[i] and slot 2 to
		// recipseweek_third[i].
		for (int i = 0; i < 5; i++) {
			// 一周食谱
			MyApp.getInstance_3().recipseweek_first[i][0] = MyApp.getInstance_3().daliysBreakfast[i][0];
			MyApp.getInstance_3().recipseweek_first[i][1] = MyApp.getInstance_3().daliysLunch[i][0];
			MyApp.getInstance_3().recipseweek_first[i][2] = MyApp.getInstance_3().daliysHightTea[i][0];

			MyApp.getInstance_3().recipseweek_second[i][0] = MyApp.getInstance_3().daliysBreakfast[i][1];
			MyApp.getInstance_3().recipseweek_second[i][1] = MyApp.getInstance_3().daliysLunch[i][1];
			MyApp.getInstance_3().recipseweek_second[i][2] = MyApp.getInstance_3().daliysHightTea[i][1];

			MyApp.getInstance_3().recipseweek_third[i][0] = MyApp.getInstance_3().daliysBreakfast[i][2];
			MyApp.getInstance_3().recipseweek_third[i][1] = MyApp.getInstance_3().daliysLunch[i][2];
			MyApp.getInstance_3().recipseweek_third[i][2] = MyApp.getInstance_3().daliysHightTea[i][2];
		}
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Rebuilds all five pages in the current mode. A non-null file is stored by addText in the
	 * cell recorded by day, recipesX and recipesY. This only works after the first build, since it
	 * reads three columns from each dailysN list.
	 */
	public void freshData(File files) {
		for (int i = 0; i < 3; i++) {
			// 清空dailys集合里的所有视图
			dailys0.get(i).removeAllViews();
			dailys1.get(i).removeAllViews();
			dailys2.get(i).removeAllViews();
			dailys3.get(i).removeAllViews();
			dailys4.get(i).removeAllViews();
		}
		dailys0.clear();
		dailys1.clear();
		dailys2.clear();
		dailys3.clear();
		dailys4.clear();
		// Label columns are emptied too, or addIndexText would add a second set of labels on each
		// rebuild.
		dailyIndex[0].removeAllViews();
		dailyIndex[1].removeAllViews();
		dailyIndex[2].removeAllViews();
		dailyIndex[3].removeAllViews();
		dailyIndex[4].removeAllViews();

		initView0(0, files);
		initView1(1, files);
		initView2(2, files);
		initView3(3, files);
		initView4(4, files);
	}

	// 初始化5天食谱的ViewPager
	private void initviewPager(int vpaIndex) {

		viewPager = (ViewPager) findViewById(R.id.vPager);

		for (int i = 0; i < 5; i++) {
			// Inflates one page per day at position i, so page order matches the day index.
			listViews.add(i, inflater.inflate(R.layout.recipesdaliy_item, null));
		}

		vpa = new ViewPagerAdapter((ArrayList) listViews, viewPager);

		viewPager.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Folds the position into 0 to 4; for example 7 % 5 gives 2.
				position = position % (listViews.size());
				Log.i("AAA", "pager:" + position);
				vpa.setCureentRadioButtontIndex(position);
				// Moves the indicator and updates lastIndex, so later uploads and deletes act on
				// the newly shown day.
				moveTopSelect(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void initDayBar() {

		daySelected = (TextView) findViewById(R.id.tv_day_selected);
		TextView tv1 = (TextView) findViewById(R.id.tv_day1);
		tv1.setOnClickListener(this);
		// Tabs are added in day order, so their list position equals the page index.
		days.add((TextView) findViewById(R.id.tv_day1));
		days.add((TextView) findViewById(R.id.tv_day2));
		days.add((TextView) findViewById(R.id.tv_day3));
		days.add((TextView) findViewById(R.id.tv_day4));
		days.add((TextView) findViewById(R.id.tv_day5));
		for (TextView tv : days) {
			tv.setClickable(true);
			tv.setOnClickListener(this);
		}
	}

	/**
	 * Slides the indicator from the centre of the tab at lastIndex to the centre of the tab at
	 * selectIndex, then makes selectIndex the current day. It needs the five tabs in days and
	 * reads their laid-out positions.
	 */
	private void moveTopSelect(int selectIndex) {
		daySelected.setText("");
		int midLeft;
		int midRight;
		// The start x is the old tab's centre minus half the indicator width. For a tab at left
		// 200 with width 100 the centre is 250, and with an indicator 60 wide the start is 220.
		midLeft = days.get(lastIndex).getLeft() + days.get(lastIndex).getWidth()
				/ 2;
		midRight = midLeft - daySelected.getWidth() / 2;

		// The target is found the same way and then taken relative to the indicator's own left in
		// the animation below.
		int toMidLeft = days.get(selectIndex).getLeft()
				+ days.get(selectIndex).getWidth() / 2;
		int toMidRight = toMidLeft - daySelected.getWidth() / 2;

		TranslateAnimation animation = new TranslateAnimation(midRight, toMidRight
				- daySelected.getLeft(), 0, 0);

		animation.setDuration(500);
		// setFillAfter keeps the indicator at its end position once the 500 ms slide ends.
		animation.setFillAfter(true);
		daySelected.bringToFront();
		daySelected.startAnimation(animation);
		// Updated only after both centres are computed, since the start position reads the old
		// index.
		lastIndex = selectIndex;
		// The tab text is sent with the same 500 ms delay, so it appears when the slide ends.
		Message msg = mHandler.obtainMessage(1, days.get(selectIndex).getText());
		mHandler.sendMessageDelayed(msg, 500);
	}

	/**
	 * Adds one cell to a slot column, where i is the slot, j the meal and dayOfWeek the page.
	 * Preview mode shows the stored name and picture and records the snapshot. Edit mode shows an
	 * editor bound to the MyApp name, first storing a picked file when this cell matches the last
	 * clicked one.
	 */
	private void addText(LinearLayout mLinearLayout, final int i, final int j,
			final int dayOfWeek, final File file) {

		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each of the three cells in a column gets a third of the weight.
		mLayoutParams.weight = (float) 0.33333333333333331;
		mLayoutParams.setMargins(0, 0, 0, 1);

		// 在该LinearLayout中添加一条View
		View view = LayoutInflater.from(this).inflate(
				R.layout.recipesdaliy_form_item, null);

		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl);

		final TextView txt_recipes_name = (TextView) view
				.findViewById(R.id.txt_recipes_name);
		final EditText et_name = (EditText) view.findViewById(R.id.et_name);
		final ImageView img_add = (ImageView) view.findViewById(R.id.img_add);
		final ImageView img_del = (ImageView) view.findViewById(R.id.img_del);

		txt_recipes_name.setPadding(1, 2, 1, 2);
		txt_recipes_name.setText("");
		txt_recipes_name.setTextColor(Color.rgb(52, 52, 52));
		txt_recipes_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		et_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		view.setBackgroundColor(Color.WHITE);

		// Preview mode shows the name as plain text and keeps the editor and delete icon hidden.
		if (inFinish) {
			et_name.setVisibility(View.INVISIBLE);
			if (j == 0) {
				txt_recipes_name
						.setText(MyApp.getInstance_3().daliysBreakfast[dayOfWeek][i]);
				// Records the shown values; the upload later compares the MyApp arrays against
				// these.
				bf[dayOfWeek][i] = MyApp.getInstance_3().daliysBreakfast[dayOfWeek][i];
				bf_img[dayOfWeek][i] = MyApp.getInstance_3().daliysBreakfast_img[dayOfWeek][i];

				if (MyApp.getInstance_3().daliysBreakfast_img[dayOfWeek][i] != null
						&& MyApp.getInstance_3().daliysBreakfast_img[dayOfWeek][i] != "") {
					// Loads the picture into the image button; a cell without a path hides the
					// button.
					AsyncImageLoader.loadDrawable(img_add,
							MyApp.getInstance_3().daliysBreakfast_img[dayOfWeek][i],
							false);
					img_add.setVisibility(View.VISIBLE);
				} else {
					img_add.setVisibility(View.INVISIBLE);
				}
			} else if (j == 1) {
				txt_recipes_name
						.setText(MyApp.getInstance_3().daliysLunch[dayOfWeek][i]);
				lc[dayOfWeek][i] = MyApp.getInstance_3().daliysLunch[dayOfWeek][i];
				lc_img[dayOfWeek][i] = MyApp.getInstance_3().daliysLunch_img[dayOfWeek][i];

				if (MyApp.getInstance_3().daliysLunch_img[dayOfWeek][i] != null
						&& MyApp.getInstance_3().daliysLunch_img[dayOfWeek][i] != "") {
					AsyncImageLoader.loadDrawable(img_add,
							MyApp.getInstance_3().daliysLunch_img[dayOfWeek][i], false);
					img_add.setVisibility(View.VISIBLE);
				} else {
					img_add.setVisibility(View.INVISIBLE);
				}
			} else if (j == 2) {
				txt_recipes_name
						.setText(MyApp.getInstance_3().daliysHightTea[dayOfWeek][i]);
				ht[dayOfWeek][i] = MyApp.getInstance_3().daliysHightTea[dayOfWeek][i];
				ht_img[dayOfWeek][i] = MyApp.getInstance_3().daliysHightTea_img[dayOfWeek][i];

				if (MyApp.getInstance_3().daliysHightTea_img[dayOfWeek][i] != null
						&& MyApp.getInstance_3().daliysHightTea_img[dayOfWeek][i] != "") {
					AsyncImageLoader.loadDrawable(img_add,
							MyApp.getInstance_3().daliysHightTea_img[dayOfWeek][i],
							false);
					img_add.setVisibility(View.VISIBLE);
				} else {
					img_add.setVisibility(View.INVISIBLE);
				}
			}

			img_del.setVisibility(View.INVISIBLE);

		} else {
			et_name.setVisibility(View.VISIBLE);
			txt_recipes_name.setVisibility(View.INVISIBLE);

			// Every edit writes the trimmed text straight into the MyApp array for this cell,
			// which is where the upload reads the name from.
			et_name.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					if (j == 0) {
						MyApp.getInstance_3().daliysBreakfast[dayOfWeek][i] = et_name
								.getText().toString().trim();
					} else if (j == 1) {
						MyApp.getInstance_3().daliysLunch[dayOfWeek][i] = et_name
								.getText().toString().trim();
					} else if (j == 2) {
						MyApp.getInstance_3().daliysHightTea[dayOfWeek][i] = et_name
								.getText().toString().trim();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// In edit mode the image button is always shown, so a picture can be added to an empty
			// cell.
			img_add.setVisibility(View.VISIBLE);
			// Matches the cell recorded by the last picture click. The branches test recipesY
			// rather than j, so each of the three calls for this slot stores the same file in the
			// meal that was clicked. Photo id "0" marks a picture that is not yet on the server.
			if (file != null && day == dayOfWeek && recipesX == i) {
				if (recipesY == 0) {
					MyApp.getInstance_3().daliysBreakfast_img[day][i] = file
							.getPath();
					MyApp.getInstance_3().daliysBreakfast_img_id[day][i] = "0";
					bfFiles[day][i] = file;
				} else if (recipesY == 1) {
					MyApp.getInstance_3().daliysLunch_img[day][i] = file.getPath();
					MyApp.getInstance_3().daliysLunch_img_id[day][i] = "0";
					lcFiles[day][i] = file;
				} else if (recipesY == 2) {
					MyApp.getInstance_3().daliysHightTea_img[day][i] = file
							.getPath();
					MyApp.getInstance_3().daliysHightTea_img_id[day][i] = "0";
					htFiles[day][i] = file;
				}
			}

			// Runs after the file is stored, so a just-picked picture shows in this same build.
			// The watcher is already attached, so setText here also writes the trimmed name back
			// into the array.
			if (j == 0) {
				if (MyApp.getInstance_3().daliysBreakfast[dayOfWeek][i] != null
						&& MyApp.getInstance_3().daliysBreakfast[dayOfWeek][i] != "") {
					et_name.setText(MyApp.getInstance_3().daliysBreakfast[dayOfWeek][i]);
				}
				// 如果该食谱有照片
				if (MyApp.getInstance_3().daliysBreakfast_img[dayOfWeek][i] != null
						&& MyApp.getInstance_3().daliysBreakfast_img[dayOfWeek][i] != "") {
					AsyncImageLoader.loadDrawable(img_add,
							MyApp.getInstance_3().daliysBreakfast_img[dayOfWeek][i],
							false);
					// The delete icon appears only on a cell that has a picture.
					img_del.setVisibility(View.VISIBLE);
				} else {
					img_del.setVisibility(View.INVISIBLE);
				}
			} else if (j == 1) {
				if (MyApp.getInstance_3().daliysLunch[dayOfWeek][i] != null
						&& MyApp.getInstance_3().daliysLunch[dayOfWeek][i] != "") {
					et_name.setText(MyApp.getInstance_3().daliysLunch[dayOfWeek][i]);
				}

				// 如果该食谱有照片
				if (MyApp.getInstance_3().daliysLunch_img[dayOfWeek][i] != null
						&& MyApp.getInstance_3().daliysLunch_img[dayOfWeek][i] != "") {
					AsyncImageLoader.loadDrawable(img_add,
							MyApp.getInstance_3().daliysLunch_img[dayOfWeek][i], false);
					img_del.setVisibility(View.VISIBLE);
				} else {
					img_del.setVisibility(View.INVISIBLE);
				}
			} else if (j == 2) {
				if (MyApp.getInstance_3().daliysHightTea[dayOfWeek][i] != null
						&& MyApp.getInstance_3().daliysHightTea[dayOfWeek][i] != "") {
					et_name.setText(MyApp.getInstance_3().daliysHightTea[dayOfWeek][i]);
				}

				// 如果该食谱有照片
				if (MyApp.getInstance_3().daliysHightTea_img[dayOfWeek][i] != null
						&& MyApp.getInstance_3().daliysHightTea_img[dayOfWeek][i] != "") {
					AsyncImageLoader.loadDrawable(img_add,
							MyApp.getInstance_3().daliysHightTea_img[dayOfWeek][i],
							false);
					img_del.setVisibility(View.VISIBLE);
				} else {
					img_del.setVisibility(View.INVISIBLE);
				}
			}
		}

		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.addView(view, mLayoutParams);

		// Opens the viewer when the cell's path for meal j is non-null and the picture chooser
		// only when it is null. In both cases it records day, slot and meal for onActivityResult.
		img_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (obtainPicturesCall == null) {
					obtainPicturesCall = new ObtainPicturesCall(
							RecipesDaliyActivity1.this);
				}
				if (MyApp.getInstance_3().daliysBreakfast_img[dayOfWeek][i] != null
						&& j == 0) {
					Utils.lookViewImage(RecipesDaliyActivity1.this,
							MyApp.getInstance_3().daliysBreakfast_img[dayOfWeek][i],
							0);
				} else if (MyApp.getInstance_3().daliysBreakfast_img[dayOfWeek][i] == null
						&& j == 0) {
					obtainPicturesCall.showAlertDialog();
				}

				if (MyApp.getInstance_3().daliysLunch_img[dayOfWeek][i] != null
						&& j == 1) {
					Utils.lookViewImage(RecipesDaliyActivity1.this,
							MyApp.getInstance_3().daliysLunch_img[dayOfWeek][i], 0);
				} else if (MyApp.getInstance_3().daliysLunch_img[dayOfWeek][i] == null
						&& j == 1) {
					obtainPicturesCall.showAlertDialog();
				}

				if (MyApp.getInstance_3().daliysHightTea_img[dayOfWeek][i] != null
						&& j == 2) {
					Utils.lookViewImage(RecipesDaliyActivity1.this,
							MyApp.getInstance_3().daliysHightTea_img[dayOfWeek][i],
							0);
				} else if (MyApp.getInstance_3().daliysHightTea_img[dayOfWeek][i] == null
						&& j == 2) {
					obtainPicturesCall.showAlertDialog();
				}
				// Recorded after the dialog or viewer has been started; the picked file comes back
				// later through onActivityResult.
				day = dayOfWeek;
				recipesX = i;
				recipesY = j;
			}
		});

		img_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The deletion runs as the confirm action of Tools.deleteConfiremDialog, with a
				// progress dialog shown for its duration.
				Tools.deleteConfiremDialog(parent,new Runnable() {
					@Override
					public void run() {
						Utils.showSubmitProgressDialog(parent);
						try {
							// Only the branch for this cell's meal j runs. A photo id other than
							// "0" is deleted on the server first, and the local name, path, id and
							// file are cleared only when that call succeeds; with id "0" only the
							// local state is cleared.
							if (MyApp.getInstance_3().daliysBreakfast_img[dayOfWeek][i] != null
									&& j == 0) {
								// 点击删除相应照片及图片
								if (!MyApp.getInstance_3().daliysBreakfast_img_id[dayOfWeek][i]
										.equals("0")) {
									// 服务器上存在该张照片 删除该张照片
									boolean code = service.delRecipesPictrue(MyApp
											.getInstance_3().daliysBreakfast_img_id[dayOfWeek][i]);
									if (code) {
										MyApp.getInstance_3().daliysBreakfast[dayOfWeek][i] = null;
										MyApp.getInstance_3().daliysBreakfast_img[dayOfWeek][i] = null;
										MyApp.getInstance_3().daliysBreakfast_img_id[dayOfWeek][i] = "0";
										// setText fires the watcher added in edit mode, which
										// stores the editor's now empty text, so the name ends as
										// an empty string rather than null.
										et_name.setText(MyApp.getInstance_3().daliysBreakfast[dayOfWeek][i]);
										bfFiles[dayOfWeek][i] = null;
										img_add.setImageResource(R.drawable.recipes_food);
										img_del.setVisibility(View.INVISIBLE);
									} else {
										MyApp.toastMakeTextLong("删除失败， 请重试！");
									}

								} else {
									// 服务器上不存在该张照片
									MyApp.getInstance_3().daliysBreakfast[dayOfWeek][i] = null;
									MyApp.getInstance_3().daliysBreakfast_img[dayOfWeek][i] = null;
									MyApp.getInstance_3().daliysBreakfast_img_id[dayOfWeek][i] = "0";
									et_name.setText(MyApp.getInstance_3().daliysBreakfast[dayOfWeek][i]);
									bfFiles[dayOfWeek][i] = null;
									img_add.setImageResource(R.drawable.recipes_food);
									img_del.setVisibility(View.INVISIBLE);
								}
							}

							if (MyApp.getInstance_3().daliysLunch_img[dayOfWeek][i] != null
									&& j == 1) {
								// 点击删除相应照片及图片
								if (!MyApp.getInstance_3().daliysLunch_img_id[dayOfWeek][i]
										.equals("0")) {
									// 服务器上存在该张照片 删除该张照片
									boolean code = service.delRecipesPictrue(MyApp
											.getInstance_3().daliysLunch_img_id[dayOfWeek][i]);
									if (code) {
										MyApp.getInstance_3().daliysLunch[dayOfWeek][i] = null;
										MyApp.getInstance_3().daliysLunch_img[dayOfWeek][i] = null;
										MyApp.getInstance_3().daliysLunch_img_id[dayOfWeek][i] = "0";
										et_name.setText(MyApp.getInstance_3().daliysLunch[dayOfWeek][i]);
										lcFiles[dayOfWeek][i] = null;
										img_add.setImageResource(R.drawable.recipes_food);
										img_del.setVisibility(View.INVISIBLE);
									} else {
										MyApp.toastMakeTextLong("删除失败， 请重试！");
									}

								} else {
									// 服务器上不存在该张照片
									MyApp.getInstance_3().daliysLunch[dayOfWeek][i] = null;
									MyApp.getInstance_3().daliysLunch_img[dayOfWeek][i] = null;
									MyApp.getInstance_3().daliysLunch_img_id[dayOfWeek][i] = "0";
									et_name.setText(MyApp.getInstance_3().daliysLunch[dayOfWeek][i]);
									lcFiles[dayOfWeek][i] = null;
									img_add.setImageResource(R.drawable.recipes_food);
									img_del.setVisibility(View.INVISIBLE);
								}
							}

							if (MyApp.getInstance_3().daliysHightTea_img[dayOfWeek][i] != null
									&& j == 2) {
								// 点击删除相应照片及图片
								if (!MyApp.getInstance_3().daliysHightTea_img_id[dayOfWeek][i]
										.equals("0")) {
									// 服务器上存在该张照片 删除该张照片
									boolean code = service.delRecipesPictrue(MyApp
											.getInstance_3().daliysHightTea_img_id[dayOfWeek][i]);
									if (code) {
										MyApp.getInstance_3().daliysHightTea[dayOfWeek][i] = null;
										MyApp.getInstance_3().daliysHightTea_img[dayOfWeek][i] = null;
										MyApp.getInstance_3().daliysHightTea_img_id[dayOfWeek][i] = "0";
										et_name.setText(MyApp.getInstance_3().daliysHightTea[dayOfWeek][i]);
										htFiles[dayOfWeek][i] = null;
										img_add.setImageResource(R.drawable.recipes_food);
										img_del.setVisibility(View.INVISIBLE);
									} else {
										MyApp.toastMakeTextLong("删除失败， 请重试！");
									}

								} else {
									// 服务器上不存在该张照片
									MyApp.getInstance_3().daliysHightTea[dayOfWeek][i] = null;
									MyApp.getInstance_3().daliysHightTea_img[dayOfWeek][i] = null;
									MyApp.getInstance_3().daliysHightTea_img_id[dayOfWeek][i] = "0";
									et_name.setText(MyApp.getInstance_3().daliysHightTea[dayOfWeek][i]);
									htFiles[dayOfWeek][i] = null;
									img_add.setImageResource(R.drawable.recipes_food);
									img_del.setVisibility(View.INVISIBLE);
								}
							}
						} catch (Exception e) {
							// Any exception in the deletion is passed to Tools.printStackTrace,
							// and the finally block still closes the progress dialog.
							Tools.printStackTrace(parent, e);
						} finally {
							Utils.dismissProgressDialog();
						}
					}
				},null);
				
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		obtainPicturesCall.handleActivityForResult(requestCode, resultCode, data);
		// Request code 2 with RESULT_OK rebuilds all pages with the picked file; addText then
		// stores it in the cell recorded by the last picture click.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			// 获取照片后freshData 刷新界面 并将地址放入
			if (obtainPicturesCall.mFilePictures != null) {
				freshData(obtainPicturesCall.mFilePictures);
			}
		}
	}

	/**
	 * 初始化某一天的食谱视图
	 */

	private void initView0(final int x, File file) {

		// Fills page x: it adds the three meal labels, then adds a breakfast, lunch and high-tea
		// cell to each slot column. initView1 to initView4 repeat these steps with their own
		// dailysN list and label slot.
		LinearLayout dailyIndex0 = (LinearLayout) listViews.get(x).findViewById(
				R.id.ll_recipes_all);
		addIndexText(dailyIndex0, 0);
		daily1 = (LinearLayout) dailyIndex0.findViewById(R.id.daily1);
		daily2 = (LinearLayout) dailyIndex0.findViewById(R.id.daily2);
		daily3 = (LinearLayout) dailyIndex0.findViewById(R.id.daily3);

		dailys0.add(daily1);
		dailys0.add(daily2);
		dailys0.add(daily3);

		// 每列绑定早餐、中餐、午点三项
		for (LinearLayout mLinearLayout : dailys0) {
			// indexOf gives the column's slot: daily1 is slot 0, daily2 slot 1 and daily3 slot 2.
			int index = dailys0.indexOf(mLinearLayout);
			for (int y = 0; y < 3; y++) {
				addText(mLinearLayout, index, y, x, file);
			}
		}
	}

	private void initView1(final int x, File file) {

		LinearLayout dailyIndex1 = (LinearLayout) listViews.get(x).findViewById(
				R.id.ll_recipes_all);
		// Same steps as initView0 for page 1, using dailys1 and label slot 1.
		addIndexText(dailyIndex1, 1);
		daily1 = (LinearLayout) dailyIndex1.findViewById(R.id.daily1);
		daily2 = (LinearLayout) dailyIndex1.findViewById(R.id.daily2);
		daily3 = (LinearLayout) dailyIndex1.findViewById(R.id.daily3);

		dailys1.add(daily1);
		dailys1.add(daily2);
		dailys1.add(daily3);
		// 每列绑定早餐、中餐、午点三项
		for (LinearLayout mLinearLayout : dailys1) {
			int index = dailys1.indexOf(mLinearLayout);
			for (int y = 0; y < 3; y++) {
				addText(mLinearLayout, index, y, x, file);
			}
		}
	}

	private void initView2(final int x, File file) {

		LinearLayout dailyIndex2 = (LinearLayout) listViews.get(x).findViewById(
				R.id.ll_recipes_all);
		// Same steps for page 2, using dailys2 and label slot 2.
		addIndexText(dailyIndex2, 2);
		daily1 = (LinearLayout) dailyIndex2.findViewById(R.id.daily1);
		daily2 = (LinearLayout) dailyIndex2.findViewById(R.id.daily2);
		daily3 = (LinearLayout) dailyIndex2.findViewById(R.id.daily3);

		dailys2.add(daily1);
		dailys2.add(daily2);
		dailys2.add(daily3);
		// 每列绑定早餐、中餐、午点三项
		for (LinearLayout mLinearLayout : dailys2) {
			int index = dailys2.indexOf(mLinearLayout);
			for (int y = 0; y < 3; y++) {
				addText(mLinearLayout, index, y, x, file);
			}
		}
	}

	private void initView3(final int x, File file) {

		LinearLayout dailyIndex3 = (LinearLayout) listViews.get(x).findViewById(
				R.id.ll_recipes_all);
		// Same steps for page 3, using dailys3 and label slot 3.
		addIndexText(dailyIndex3, 3);
		daily1 = (LinearLayout) dailyIndex3.findViewById(R.id.daily1);
		daily2 = (LinearLayout) dailyIndex3.findViewById(R.id.daily2);
		daily3 = (LinearLayout) dailyIndex3.findViewById(R.id.daily3);

		dailys3.add(daily1);
		dailys3.add(daily2);
		dailys3.add(daily3);
		// 每列绑定早餐、中餐、午点三项
		for (LinearLayout mLinearLayout : dailys3) {
			int index = dailys3.indexOf(mLinearLayout);
			for (int y = 0; y < 3; y++) {
				addText(mLinearLayout, index, y, x, file);
			}
		}
	}

	private void initView4(final int x, File file) {

		LinearLayout dailyIndex4 = (LinearLayout) listViews.get(x).findViewById(
				R.id.ll_recipes_all);
		// Same steps for page 4, using dailys4 and label slot 4.
		addIndexText(dailyIndex4, 4);
		daily1 = (LinearLayout) dailyIndex4.findViewById(R.id.daily1);
		daily2 = (LinearLayout) dailyIndex4.findViewById(R.id.daily2);
		daily3 = (LinearLayout) dailyIndex4.findViewById(R.id.daily3);

		dailys4.add(daily1);
		dailys4.add(daily2);
		dailys4.add(daily3);
		// 每列绑定早餐、中餐、午点三项
		for (LinearLayout mLinearLayout : dailys4) {
			int index = dailys4.indexOf(mLinearLayout);
			for (int y = 0; y < 3; y++) {
				addText(mLinearLayout, index, y, x, file);
			}
		}
	}

	private void getData(final int selectIndex) {
		// Fetches one day on its own thread; the service day is selectIndex + 1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 调用网络
					RecipesDate recipesDate = service
							.getRecipesDates(selectIndex + 1);
					// The recipe id is kept per day, and the upload, delete and message 100 check
					// all use it.
					MyApp.getInstance_3().recipeIds[selectIndex] = recipesDate
							.getRecipeId();
					List<FoodAttribute> breakfast = new ArrayList<FoodAttribute>();
					breakfast = recipesDate.getBreakfastList();
					if (breakfast != null && breakfast.size() > 0) {
						// Copies at most three items per meal: a list of five fills slots 0 to 2,
						// and a list of two fills slots 0 and 1 and leaves slot 2 as it was.
						for (int i = 0; i < (breakfast.size() < 3 ? breakfast
								.size() : 3); i++) {
							MyApp.getInstance_3().daliysBreakfast[selectIndex][i] = breakfast
									.get(i).getName();
							MyApp.getInstance_3().daliysBreakfast_img[selectIndex][i] = breakfast
									.get(i).getUrl();
							MyApp.getInstance_3().daliysBreakfast_img_id[selectIndex][i] = breakfast
									.get(i).getPhotoId();

						}
					}

					List<FoodAttribute> lunch = new ArrayList<FoodAttribute>();
					lunch = recipesDate.getLunchList();
					if (lunch != null && lunch.size() > 0) {
						for (int i = 0; i < (lunch.size() < 3 ? lunch.size() : 3); i++) {
							MyApp.getInstance_3().daliysLunch[selectIndex][i] = lunch
									.get(i).getName();
							MyApp.getInstance_3().daliysLunch_img[selectIndex][i] = lunch
									.get(i).getUrl();
							MyApp.getInstance_3().daliysLunch_img_id[selectIndex][i] = lunch
									.get(i).getPhotoId();
						}
					}

					List<FoodAttribute> hightTea = new ArrayList<FoodAttribute>();
					hightTea = recipesDate.getHightTeaList();
					if (hightTea != null && hightTea.size() > 0) {
						for (int i = 0; i < (hightTea.size() < 3 ? hightTea.size()
								: 3); i++) {
							MyApp.getInstance_3().daliysHightTea[selectIndex][i] = hightTea
									.get(i).getName();
							MyApp.getInstance_3().daliysHightTea_img[selectIndex][i] = hightTea
									.get(i).getUrl();
							MyApp.getInstance_3().daliysHightTea_img_id[selectIndex][i] = hightTea
									.get(i).getPhotoId();
						}
					}
				} catch (Exception e) {
					// A failed fetch only logs; the day keeps whatever its arrays held, and the
					// counter below still advances.
					Log.e("WorkCheckActivity", e.getMessage(), e);
				}
				// Whichever of the five threads finishes last sends message 2, even when a
				// request threw. The whole pager is then built from whatever the MyApp arrays hold
				// at that moment.
				if (loadsDone.incrementAndGet() == 5) {
					mHandler.sendEmptyMessage(2);
				}
			}

		}).start();
	}

	private void addIndexText(LinearLayout linearLayout, int index) {
		// Stores the page's label column in dailyIndex[index] so freshData can empty it, then adds
		// one coloured label per meal row, each taking a third of the height.
		dailyIndex[index] = (LinearLayout) linearLayout
				.findViewById(R.id.daily_index);

		for (int i = 0; i < 3; i++) {
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mLayoutParams.weight = (float) 0.33333333333333331;
			mLayoutParams.setMargins(0, 0, 0, 1);
			// 动态添加序列号
			TextView tv = new TextView(this);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.rgb(79, 79, 79));
			if (i == 0) {
				tv.setBackgroundColor(0xfffacb61);
			} else if (i == 1) {
				tv.setBackgroundColor(0xffff89b1);
			} else {
				tv.setBackgroundColor(0xff72c1e8);
			}
			tv.setTextSize(16f);
			dailyIndex[index].addView(tv, mLayoutParams);
			tv.setText(str_eatting[i]);
		}
	}

	@Override
	protected void onDestroy() {
		// Empties the shared image cache and deletes the temp picture folder before the activity
		// goes away.
		Utils.clearImageCache(imageCache);
		Utils.deleteFile(new File("/mnt/sdcard/yuanxt/temp"));
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
		super.onDestroy();
		// Pages are dropped only when the pager was built, which happens once message 2 has been
		// handled.
		if (viewPager != null) {
			listViews.clear();
			viewPager.removeAllViews();
			viewPager = null;
		}
	}

	@Override
	public void onClick(View view) {
		// Reacts only to a day tab other than the current one; clicks on other views or on the
		// selected tab do nothing.
		if (days.indexOf(view) != -1
				&& days.indexOf(view) != lastIndex) {
			vpa.setViewPagesetCurrentItem((days.indexOf(view)));
			moveTopSelect(days.indexOf(view));
		}
	}
}
