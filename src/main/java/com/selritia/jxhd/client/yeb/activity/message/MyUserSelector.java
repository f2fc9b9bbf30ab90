/*
 * Lets the user tick members from one list, either teachers or parents depending on the
 * "isLeadToTeacher" extra, and returns the picks to the caller. Picks live in selectId_Name, which
 * the adapter shares by reference. That map can be seeded from the caller's intent so earlier
 * choices stay ticked. The list loads on a background thread, and updateHandler then builds a
 * fresh MyUserSelectorAdapter on the thread that created the activity. The search box, the
 * select-all checkbox and row checkboxes all act through that adapter. TbSubmit returns ids and
 * names with result code 2.
 */
package com.selritia.jxhd.client.yeb.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.member.Member;
import com.selritia.jxhd.client.yeb.service.MemberService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通用用户选择器
 */
public class MyUserSelector extends BaseActivity implements NLTopbar.OnSubmitListener,
		NLTopbar.OnReloadListener {
	private ViewPager viewPager;
	
	private ArrayList<View> listViews = new ArrayList<View>(); // Tab页面列表
	private CheckBox cb_common_choice_all;
	private List<Member> list;
	private MyUserSelectorAdapter adapter;
	public View searchNotData;

	/** 选中的ID与名字 */
	public HashMap<Long, String> selectId_Name = new HashMap<Long, String>();

	private EditText sercheContact;
	private LayoutInflater inflater;
	private ViewPagerAdapter vpa;

	private MemberService service = new MemberService();
	private MyUserSelectorAdapter choiceALL;
	private boolean ischoiceAll = false;// true为全选。false为全不选。
	/**
	 * Only 1 and -1 load a list and set a title; any other value, including 0 when the extra is
	 * absent, leaves the page empty.
	 */
	private int isLeadToTeacher = 0;// 1 进入显示老师列表，-1进入显示家长列表

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isLeadToTeacher = getIntent().getExtras().getInt("isLeadToTeacher");
		System.out.println("isLeadToTeacher:" + isLeadToTeacher);
		initView();
		initViewPager();
		initChoiceAllEvent();

		if (isLeadToTeacher == -1) {
			// Mode -1 loads member type 60 and mode 1 loads type 40. getMemberList branches on 40
			// to choose the school-wide query.
			getMemberList(60);
			changeChoiceAll(R.string.sms_selector_parent);
		} else if (isLeadToTeacher == 1) {
			getMemberList(40);
			changeChoiceAll(R.string.sms_selector_teacher);
		}
	}

	private void initView() {
		setContentView(R.layout.common_userselector);
		inflater = LayoutInflater.from(this);
		mNLTopbar.setSubmitListener("确定", this);

		this.sercheContact = (EditText) findViewById(R.id.et_serchContact);// 搜索框
		this.searchNotData = this.findViewById(R.id.ll_search_not_data);
		Tools.addClearToEditText(new Runnable() {
			@Override
			public void run() {
				doFilter();
			}
		}, this.sercheContact);

		this.cb_common_choice_all = (CheckBox) this
				.findViewById(R.id.checkbox_common_choice_all);

		// Replaces the default empty map with the caller's map. The adapter is built later in
		// updateHandler and picks up this same instance.
		Serializable idsAndNamesString = getIntent().getSerializableExtra(
				"selectId_Name");
		if (idsAndNamesString != null) {
			selectId_Name = (HashMap<Long, String>) idsAndNamesString;
		}
	}

	private void initViewPager() {
		// Only one page is ever added, so index 0 and the last index refer to the same ListView.
		listViews.add(inflater.inflate(R.layout.layout_listview, null));

		viewPager = (ViewPager) findViewById(R.id.vPager);
		vpa = new ViewPagerAdapter(listViews, viewPager);
		if (isLeadToTeacher == -1) {
			// 具体应该显示哪个Tab，从Intent中获取。
			mNLTopbar.setTitle("家长列表");
		} else if (isLeadToTeacher == 1) {
			mNLTopbar.setTitle("老师列表");
		}
	}

	// 获得需要显示的列表。
	public void getMemberList(final int memberType) {
		// The dialog is dismissed by updateHandler once a list has been delivered.
		Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
		this.searchNotData.setVisibility(View.GONE);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					PageData data = null;
					// Page size Integer.MAX_VALUE with page 1 fetches everything in one call.
					// Teachers come by school with the type string "30,40"; other types come by
					// the "ClassId" extra, falling back to the current class.
					if (memberType == 40) {
						//获得老师列表
						data = service.getSchoolList(Integer.MAX_VALUE, 1, UserInfoService.CurrentSchoolId, "30," + memberType, true);
					} else {
						long id = getIntent().getLongExtra("ClassId", UserInfoService.CurrentClassId);
						data = service.getList(Integer.MAX_VALUE, 1, id, memberType, true);
					}
					if (data.isError) {
						mNLTopbar.doErrorReload();
					} else {
						list = data.getList();
						// The list is handed over through the field, then message 1 tells
						// updateHandler to rebind.
						updateHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					Log.e("WorkCheckActivity", e.getMessage(), e);
				}
			}
		}).start();
	}

	private void changeChoiceAll(int resId) {
		this.cb_common_choice_all.setChecked(ischoiceAll);
		((TextView) this.findViewById(R.id.tv_common_choice)).setText(resId);
	}

	// 列表刷新
	protected Handler updateHandler = new Handler() {
		// msg.what is ignored. Every message replaces the adapter, so a reload discards the
		// previous filter state.
		public void handleMessage(Message msg) {
			adapter = new MyUserSelectorAdapter(MyUserSelector.this, list);

			ListView listView = (ListView) listViews.get(0);
			listView.setAdapter(adapter);
			Utils.dismissProgressDialog();
		}
	};

	private void initChoiceAllEvent() {
		cb_common_choice_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean isChecked = ((CheckBox) v).isChecked();// true按下时为选中(true)，未选中时为false;
				ListView listView;

				// Both branches set the same values. Because there is a single page, both also
				// pick the same ListView.
				if (isTeacherRadioButtont()) {// 老师列表
					ischoiceAll = isChecked;
					listView = (ListView) listViews.get(0);
					choiceALL = adapter;
				} else {// 家长列表
					ischoiceAll = isChecked;
					listView = (ListView) listViews.get(listViews.size() - 1);
					choiceALL = adapter;
				}

				// Select-all does nothing before the list has loaded or when the current filter
				// matched no one. resultList holds the latest filter result, so only matching
				// members are ticked or unticked.
				if (choiceALL == null || choiceALL.resultList == null
						|| choiceALL.resultList.size() == 0) {
					return;
				}

				for (Member obj : choiceALL.resultList) {
					choiceALL.changeSelect(obj, isChecked);
				}

				getNameList();// 拼接字符串的显示

				// Only rows currently on screen are updated directly, using the first CheckBox in
				// each row. Off-screen rows take their state from selectId_Name when getView binds
				// them.
				int listViewChildCount = listView.getChildCount();
				for (int i = 0; i < listViewChildCount; i++) {
					ViewGroup childAt1 = (ViewGroup) listView.getChildAt(i);
					int count2 = childAt1.getChildCount();
					for (int j = 0; j < count2; j++) {
						View childAt2 = childAt1.getChildAt(j);
						if (childAt2 instanceof CheckBox) {
							((CheckBox) childAt2).setChecked(isChecked);
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * Builds "共N人，" followed by at most 19 names, then "……," if more remain; the trailing comma is
	 * then cut. Example: A, B, C selected gives "共3人，A,B,C". With 25 selected, 19 names appear,
	 * then "……". With no selection it shows "无" and returns "". Names follow HashMap iteration
	 * order, and every call also shows a toast.
	 */
	public String getNameList() {
		StringBuffer list = new StringBuffer();
		list.append("共").append(selectId_Name.size()).append("人，");
		int index = 1;

		for (String v : selectId_Name.values()) {
			if (index >= 20) {
				list.append("……,");
				break;
			}
			list.append(v);
			list.append(",");
			index++;
		}

		String name = "";
		if (index > 1) {
			name = list.toString().substring(0, list.length() - 1);
			ApplicationUtils.showNLToast(name);
		} else {
			ApplicationUtils.showNLToast("无");
		}

		return name;
	}

	/**
	 * Joins ids with a trailing comma kept: {5, 9} gives "5,9," in map order, and an empty map
	 * gives "".
	 */
	private String getIdList() {
		StringBuffer list = new StringBuffer();
		for (long v : selectId_Name.keySet()) {
			list.append(v);
			list.append(",");
		}
		return list.toString();
	}

	private boolean isTeacherRadioButtont() {
		return isLeadToTeacher == 1;
	}

	// 有没有全选 有没选false
	public void setSelectAllNotCheck() {
		if (cb_common_choice_all.isChecked()) {
			cb_common_choice_all.setChecked(false);
			ischoiceAll = false;
		}
	}

	@Override
	protected void onDestroy() {
		if (listViews != null) {
			listViews.clear();
		}
		// adapter.clear() empties the lists it shares with the loaded data and drops its reference
		// back to this activity.
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		listViews = null;
		super.onDestroy();
	}

	/**
	 * Runs through the Runnable given to Tools.addClearToEditText. The adapter may still be null
	 * if loading has not finished.
	 */
	private void doFilter() {
		if (adapter != null) {
			adapter.doFilter(sercheContact.getText());
		}
		this.setSelectAllNotCheck();
	}

	public void TbSubmit() {
		Bundle bundle = new Bundle();
		// "ID" and "Name" are the strings built above, and the full map is also returned so the
		// caller can reopen the selector with the same picks.
		bundle.putString("ID", getIdList());
		bundle.putString("Name", getNameList());
		bundle.putSerializable("selectId_Name", selectId_Name);
		Intent intent = new Intent(this, MyUserSelector.class);
		intent.putExtras(bundle);
		setResult(2, intent);
		finish();
	}

	@Override
	public void errorReload() {
		// Any mode other than 1 reloads type 60, matching the parent branch in onCreate.
		if (isTeacherRadioButtont()) {
			getMemberList(40);
		} else {
			getMemberList(60);
		}
		mNLTopbar.setCheckRadioButton(vpa.cureentRadioButtontIndex);
	}
}
