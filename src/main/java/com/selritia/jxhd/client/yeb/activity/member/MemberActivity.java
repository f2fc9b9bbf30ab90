/*
 * Shows school members on a ViewPager of list pages, one page for user type 60 and two for user
 * type 40, with a search box that filters the page in view. getMemberList fetches up to 1000
 * members on a worker thread and passes the list to updateHandler on the main thread. The handler
 * builds a MemberAdapter for page 0 or page 1 and wires each row's message, call and SMS buttons.
 * Page 1 loads only when it is first selected, and a school master picks a class before it loads.
 * teacherList, parentList and both adapters are shared by the worker, the handler, the filter and
 * clear(), which onDestroy calls.
 */
package com.selritia.jxhd.client.yeb.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.message.SmsDialogActity;
import com.selritia.jxhd.client.yeb.activity.system.ItemClickListener;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.member.Member;
import com.selritia.jxhd.client.yeb.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yeb.service.MemberService;
import com.selritia.jxhd.client.yeb.service.PanelService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.TransportHttp;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.SystemUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.customListView.ActionSlideExpandableListView;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.PullToRefreshListView;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MemberActivity extends BaseActivity implements
		NLTopbar.OnReloadListener {
	private LayoutInflater inflater;
	private ViewPager viewPager;
	private LinearLayout llayout;
	private TextView txt_class;
	private EditText sercheContact;
	public View searchNotData;
	/**
	 * Pages given to the ViewPagerAdapter: index 0 is filled from teacherList and index 1 from
	 * parentList. It holds one or two views, by user type.
	 */
	private ArrayList<View> listViews = new ArrayList<View>();
	private ViewPagerAdapter vpa;
	/**
	 * Set by the worker before it sends the message. updateHandler finds the page for a result by
	 * comparing msg.obj with these fields by reference.
	 */
	private List<Member> teacherList, parentList;
	/**
	 * Null until the first result for that page arrives. onPageSelected and doFilter read null as
	 * "not loaded yet".
	 */
	private MemberAdapter teacherAdapter, parentAdapter;
	private MemberService service = new MemberService();
	private boolean isPullToRefresh = false;
	/**
	 * Copied from UserInfoService when the activity is built. currentClassId is later replaced by
	 * the class a school master chooses.
	 */
	private long currentClassId = UserInfoService.CurrentClassId;
	private long currentSchoolId = UserInfoService.CurrentSchoolId;
	/**
	 * Number last offered for a call, kept so onActivityResult can delete its call record. It is
	 * reset to empty after use.
	 */
	private String phoneNum;
	private SystemUtils systemUtils = new SystemUtils(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member);
		initView();
		initViewPager();

		// Page 0 is fetched at once with member type 40 for the current school. Page 1 waits until
		// it is first shown.
		getMemberList(40, currentSchoolId);

		vpa.setFirstViewPage(true);
	}

	private void initView() {
		inflater = LayoutInflater.from(this);
		sercheContact = (EditText) findViewById(R.id.et_serchContact);
		searchNotData = findViewById(R.id.ll_search_not_data);
		// Tools.addClearToEditText is given doFilter as its callback, so the search text is
		// applied to the page in view.
		Tools.addClearToEditText(new Runnable() {
			@Override
			public void run() {
				doFilter();
			}
		}, sercheContact);

		llayout = (LinearLayout) findViewById(R.id.llayout);
	}

	private void initViewPager() {

		viewPager = (ViewPager) findViewById(R.id.vPager);

		txt_class = (TextView) findViewById(R.id.txt_class);

		// Final so the page listener below can read it. Only user types 40 and 60 get pages and
		// radio buttons.
		final int userType = UserInfoService.UserInfo.getUserType();
		if (userType == 40) {

			listViews.add(inflater.inflate(
					R.layout.layout_listview_menber, null));
			listViews.add(inflater.inflate(
					R.layout.layout_listview_menber, null));
			vpa = new ViewPagerAdapter(listViews, viewPager);
			// The radio button labels are passed in page order, so button i selects page i.
			mNLTopbar.showRadioButton(vpa, "老师", "家长");
		} else if (userType == 60) {

			listViews.add(inflater.inflate(R.layout.layout_listview_menber, null));
			vpa = new ViewPagerAdapter(listViews, viewPager);
			mNLTopbar.showRadioButton(vpa, "老师");
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int index) {
				// The modulo keeps the index inside listViews, e.g. index 3 with two pages gives
				// 1.
				index = index % listViews.size();
				vpa.setCureentRadioButtontIndex(index);
				mNLTopbar.setCheckRadioButton(index);
				// The llayout row appears only on page 1, for user type 40 with isSchoolMaster
				// set. Page 0 always hides it.
				if (index == 0) {
					llayout.setVisibility(View.GONE);
				} else if (index == 1
						&& userType == 40) {
					if (UserInfoService.UserInfo.isSchoolMaster) {
						llayout.setVisibility(View.VISIBLE);
					} else {
						llayout.setVisibility(View.GONE);
					}
				}

				// A first visit to a page whose adapter is still null loads it and binds its
				// pull-to-refresh. Later visits only reapply the search text through doFilter.
				if (index == 0 && teacherAdapter == null) {
					getMemberList(
							40,
							currentSchoolId);
					initListPullRefresh(index,
							40,
							currentSchoolId);
				} else if (index == 1 && parentAdapter == null) {

					// For user type 60 there is only one page, so selecting index 1 does nothing
					// here.
					if (userType == 40) {
						if (UserInfoService.UserInfo.isSchoolMaster) {
							// The chosen class is stored in currentClassId before loading, so
							// errorReload also uses that class.
							systemUtils.choiceClass(
									txt_class, new SystemUtils.OnRefresh() {
										@Override
										public void OnRefreshListener(
												int teacherType, long classId) {
											currentClassId = classId;
											getMemberList(
													60,
													currentClassId);
											initListPullRefresh(
													1,
													60,
													currentClassId);
										}
									});
						} else {
							getMemberList(
									60,
									currentClassId);
							initListPullRefresh(1,
									60,
									currentClassId);
						}
					}
				} else {

					doFilter();
				}

			}
		});
	}

	/**
	 * Binds pull-to-refresh on the page at index to reload memberType for id, with id fixed when
	 * bound. If the page view is not a PullToRefreshListView, the cast throws and the exception
	 * goes to Tools.printStackTrace.
	 */
	private void initListPullRefresh(int index, final int memberType,
			final long id) {
		try {
			PullToRefreshListView mPullToRefreshListView = (PullToRefreshListView) listViews
					.get(index);
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView
						.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
							@Override
							public void onRefresh() {
								isPullToRefresh = true;
								TransportHttp.setPullToRefresh();
								getMemberList(memberType, id);
							}
						});
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	/**
	 * Must be called on the main thread, because it shows the progress dialog and hides the
	 * no-result view before the worker starts. For user type 40, member type 40 goes to
	 * getSchoolList with the string "30,40" and member type 60 goes to getList. For user type 60,
	 * both types go to getSchoolList, e.g. "30,60". The result reaches updateHandler as message 1.
	 */
	public void getMemberList(final int memberType, final long id) {
		Utils.showProgressDialog(this, R.string.please_wait,
				R.string.loading_data);
		searchNotData.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					PageData pageData = null;
					// What 1 is the only code handleMessage acts on.
					Message msg = updateHandler.obtainMessage(1);
					int userType = UserInfoService.UserInfo.getUserType();
					if (userType == 40) {
						if (memberType == 40) {
							pageData = service
									.getSchoolList(
											1000,
											1,
											id,
											"30,"
													+ memberType);
						} else if (memberType == 60) {
							pageData = service.getList(1000, 1,
									id, memberType);
						}
					}
					if (userType == 60) {
						pageData = service.getSchoolList(1000, 1,
								id, "30," + memberType);
					}
					// On an error flag no message is sent; the topbar offers a reload instead.
					if (pageData.isError) {
						mNLTopbar.doErrorReload();
					} else {
						// The list is stored in its field before sending, so the handler can match
						// it by reference. A memberType other than 40 or 60 returns without
						// sending, so nothing is shown.
						if (memberType == 40) {
							teacherList = pageData.getList();
							msg.obj = teacherList;
						} else if (memberType == 60) {
							parentList = pageData.getList();
							msg.obj = parentList;
						} else {
							return;
						}
						updateHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Failures are logged and the reload option is offered.
					Log.e("MemberActivity",e.getMessage(),e);
					mNLTopbar.doErrorReload();
				}
			}

		}).start();
	}

	/**
	 * Created while the activity is constructed, so messages are handled on that thread's looper
	 * and may touch views.
	 */
	protected Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Utils.dismissProgressDialog();
				final List<Member> list = ((List<Member>) msg.obj);
				ActionSlideExpandableListView mListView = null;
				// Each result builds a fresh adapter in place of any earlier one, so a
				// pull-to-refresh rebuilds the page.
				if (list == teacherList) {
					mListView = (ActionSlideExpandableListView) listViews
							.get(0);
					teacherAdapter = new MemberAdapter(MemberActivity.this,
							list, mListView);
					mListView.setAdapter(teacherAdapter);
					mListView.setOnItemClickListener(teacherAdapter);
					// Search text that is empty after trimming skips filtering, so the full list
					// stays shown.
					if (!"".equals(sercheContact.getText().toString().trim())) {
						teacherAdapter.doFilter(sercheContact.getText());
					}

				} else if (list == parentList) {
					mListView = (ActionSlideExpandableListView) listViews
							.get(1);
					parentAdapter = new MemberAdapter(MemberActivity.this,
							list, mListView);
					mListView.setAdapter(parentAdapter);
					mListView.setOnItemClickListener(parentAdapter);
					if (!"".equals(sercheContact.getText().toString().trim())) {
						parentAdapter.doFilter(sercheContact.getText());
					}
				} else {
					// A list a later load of the same page has replaced (onCreate and page 0's
					// first selection both load it).
					return;
				}

				// Action buttons are bound for the three ids given at the end of this call. The
				// handler branches on the clicked view's id, and any id other than the first two
				// falls to the SMS branch.
				mListView.setItemActionListener(
						new ActionSlideExpandableListView.OnActionClickListener() {

							@Override
							public void onClick(View itemView, View clickedView,
									final int position) {
								// The row of the shown (possibly filtered) list.
								final Member item = (Member) ((android.widget.AdapterView<?>) itemView.getParent()).getItemAtPosition(position);
								ImageView icon = null;
								AsyncImageLoader.loadDrawableSuitableImage(
										icon, item.getImgUrl(), true);
								// 易信
								if (clickedView.getId() == R.id.btn_member_weixin) {

									// A phone that is null, empty or the text "null" counts as
									// missing, and the toast names the member.
									if (item.getPhone() == null || item.getPhone().equals("")
											|| item.getPhone().equals("null")
											|| item.getPhone().equals(null)

									) {
										Toast.makeText(
												MemberActivity.this,
												item.getUsername()
														+ "的手机号码为空，不能发易信！",
												Toast.LENGTH_SHORT).show();

									}
									// 发易信
									else {
										// A member with the signed-in user's own id gets a toast
										// and nothing is sent.
										if (item.getId() == UserInfoService.UserInfo
												.getUserId()) {
											ApplicationUtils
													.toastMakeText("不能与自已易信");
										} else {
											// Runs only when ItemClickListener reports the
											// messaging app as installed; otherwise the click does
											// nothing.
											if (ItemClickListener.isInstalledEshoreApp(MemberActivity.this)) {
												Utils.showProgressDialog(
														MemberActivity.this,
														"请稍候", "正在获取身份验证码……");
												// The token and caller are fetched off the main
												// thread. The finally block dismisses the dialog
												// however the thread ends, including the early
												// return on an empty token.
												new Thread(
														new Runnable() {
															@Override
															public void run() {
																try {
																	UserInfoService userInfoService = new UserInfoService();
																	String token = userInfoService
																			.getInlineToken("chat_person");
																	PanelService panelService = new PanelService();
																	String Caller = panelService
																			.getCaller();
																	if (TextUtils
																			.isEmpty(token))
																		return;
																	Intent intent = ItemClickListener.getEshoreWeiboIntent();
																	intent.putExtra(
																			"token",
																			token);
																	// The category uses the same chat_person name as the
																	// token request above.
																	intent.addCategory("chat_person");
																	intent.putExtra(
																			"caller",
																			Caller);
																	intent.putExtra(
																			"user_name",
																			item.getUsername());
																	intent.putExtra(
																			"user_id",
																			(item.getSyncUserId()));
																	startActivity(intent);
																} catch (Exception e) {
																	Tools.printStackTrace(
																			MemberActivity.this,
																			e);
																} finally {
																	Utils.dismissProgressDialog();
																}
															}
														}).start();

											}

										}
									}

								}
								// 电话
								else if (clickedView.getId() == R.id.btn_member_phone) {

									if (item.getPhone() == null || item.getPhone().equals("")
											|| item.getPhone().equals("null")
											|| item.getPhone().equals(null)
									) {
										Toast.makeText(
												MemberActivity.this,
												item.getUsername()
														+ "的手机号码为空，不能打电话！",
												Toast.LENGTH_SHORT).show();

									}

									else {
										if (!TextUtils.isEmpty(item.getPhone())) {
											if (item.getId() == UserInfoService.UserInfo
													.getUserId()) {
												ApplicationUtils
														.toastMakeText("不能呼叫自己");
											} else {
												// Stored before the call dialog opens, so a later
												// onActivityResult with request code 1 can remove
												// this number's call record.
												phoneNum = item.getPhone();
												Tools.CallPhoneDialog(
														MemberActivity.this,
														item.getPhone(),
														item.getUsername(),
														icon);
											}
										}
									}

								}

								// 系统短信
								else {

									if (item.getPhone() == null || item.getPhone().equals("")
											|| item.getPhone().equals("null")
											|| item.getPhone().equals(null)
									) {
										Toast.makeText(
												MemberActivity.this,
												item.getUsername()
														+ "的手机号码为空，不能发短信！",
												Toast.LENGTH_SHORT).show();

									} else {

										if (item.getId() == UserInfoService.UserInfo
												.getUserId()) {
											ApplicationUtils
													.toastMakeText("不能发给自己");
										} else {
											// Opens SmsDialogActity with the user name and a
											// SysMsg whose msgKey is "sms" and whose userId is the
											// member id as text, e.g. id 57 gives "57".
											Bundle b = new Bundle();
											b.putString("userName",
													item.getUsername());
											SysMsg sysMsg = new SysMsg();
											sysMsg.msgKey = "sms";
											sysMsg.userId = item.getId() + "";
											b.putSerializable("item", sysMsg);

											Utils.startActivity(
													MemberActivity.this,
													SmsDialogActity.class, b);
										}

									}

								}

							}
						}, R.id.btn_member_weixin, R.id.btn_member_phone,
						R.id.btn_member_sms);
			}
		}
	};

	/**
	 * Filters only the page at vpa.cureentRadioButtontIndex, and only once its adapter exists.
	 * Otherwise nothing happens, and the handler applies the text when it builds the adapter.
	 */
	private void doFilter() {
		int currIndex = vpa.cureentRadioButtontIndex;
		if (currIndex == 0 && teacherAdapter != null) {
			teacherAdapter.doFilter(sercheContact.getText());
		} else if (currIndex == 1 && parentAdapter != null) {
			parentAdapter.doFilter(sercheContact.getText());
		}
	}

	public final class ViewHolder {
		public TextView tvName;
		public TextView tvPosition;
		public Button btnMail;
		public ImageButton btnPhone;
		public ImageButton btnSms;
		public ImageView imgIcon;
	}

	/**
	 * Lists and adapters are emptied as well as dropped. The adapters' own clear empties the lists
	 * they hold.
	 */
	public void clear() {
		if (teacherList != null) {
			teacherList.clear();
			teacherList = null;
		}
		if (parentList != null) {
			parentList.clear();
			parentList = null;
		}
		if (teacherAdapter != null) {
			teacherAdapter.clear();
			teacherAdapter = null;
		}
		if (parentAdapter != null) {
			parentAdapter.clear();
			parentAdapter = null;
		}
	}

	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}

	/**
	 * Reloads the page in view with that page's member type and id. Page 1 uses currentClassId,
	 * which may be a class a school master chose. The topbar radio button is then checked again.
	 */
	@Override
	public void errorReload() {
		int index = vpa.cureentRadioButtontIndex;
		if (index == 0) {
			getMemberList(40,
					currentSchoolId);
		} else if (index == 1) {
			getMemberList(60, currentClassId);
		}
		mNLTopbar.setCheckRadioButton(index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs once per stored number: the call record is deleted and phoneNum is emptied.
		if (requestCode == 1 && !TextUtils.isEmpty(phoneNum)) {
			Tools.deleteCallPhoneRecord(MemberActivity.this, phoneNum);
			phoneNum = "";

		}

	}
}
