/*
 * Lets the user pick classes from the logged-in user's class list and returns their names and ids
 * as comma-separated strings. ListViewHelper loads the rows through the inner Listener, which
 * binds each row's checkbox, and every check change goes through changeSelect, which keeps the
 * selectList set. An incoming "ids" extra pre-selects rows: when a row whose id is still in ids is
 * bound, its box is clicked in code, and changeSelect then cuts that id out of ids. The select-all
 * box toggles the visible rows and every loaded item, and TbSubmit builds the result from
 * selectList.
 */
package com.selritia.jxhd.client.yeb.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.user.Department;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ClassSelectorNew extends BaseActivity implements NLTopbar.OnSubmitListener {
	public final class ViewHolder {
		public TextView tvName;
		public CheckBox cbCheck;
	}
	private ListViewHelper lvhDepartment;
	/**
	 * Chosen departments; setItemView restores ticks by comparing references against this set.
	 */
	private HashSet<Department> selectList = new HashSet<Department>();
	/**
	 * Comma-separated ids from the "ids" extra still waiting to be pre-selected; changeSelect
	 * removes each one once its item has changed.
	 */
	private StringBuffer ids = new StringBuffer();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initParent();
		initWidgetEvent();
	}
	private void initView() {
		this.setContentView(R.layout.common_classselector);
		mNLTopbar.setSubmitListener("确定", this);
		// The extra is optional; without it no row is pre-selected.
		if(this.getIntent()!=null && !TextUtils.isEmpty(this.getIntent().getStringExtra("ids"))){
			this.ids.append(this.getIntent().getStringExtra("ids"));
		}
	}
	private void initParent() {
		lvhDepartment = new ListViewHelper(this);
		lvhDepartment.setLayoutItemId(R.layout.common_class_selector_item);
		lvhDepartment.setListView((ListView) findViewById(R.id.class_list));
		Listener lister = new Listener(lvhDepartment);
		lvhDepartment.setListener(lister);
		lvhDepartment.bindData();
	}
	private void initWidgetEvent() {
		CheckBox cbcheck = (CheckBox) findViewById(R.id.checkbox_common_choiceAll);
		cbcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only rows attached to the ListView are its children, so off-screen items are
				// handled by the loop over the page data below.
				int count = lvhDepartment.getListView().getChildCount();
				for (int i = 0; i < count; i++) {
					RelativeLayout layout = (RelativeLayout) lvhDepartment.getListView().getChildAt(i);
					int childCount = layout.getChildCount();
					for (int j = 0; j < childCount; j++) {
						if (layout.getChildAt(j) instanceof CheckBox) {
							CheckBox cb = (CheckBox) layout.getChildAt(0);
							cb.setChecked(isChecked);
							break;
						}
					}
				}
				//为了可以取消全选之前已经选择的项目
				if(lvhDepartment!=null && lvhDepartment.getPageData()!=null){
					// Updating selectList for every loaded item makes select-all and unselect-all
					// count rows that are not drawn.
					@SuppressWarnings("unchecked")
					ArrayList<Department> temp = (ArrayList<Department>) lvhDepartment.getPageData().getList();
					for(int k=0,len=temp.size();k<len;k++){
						changeSelect(temp.get(k), isChecked);
					}
				}
			}
		});
	}
	class Listener implements ListViewListener {// 创建一个监听器实现类
		ListViewHelper helper;
		public Listener(ListViewHelper helper) {
			this.helper = helper;
		}
		@Override
		public PageData getPageData(int pageSize, int pageIndex) {
			List<Department> slist = UserInfoService.UserInfo.getClassList();
			ArrayList<Department> departments=new ArrayList<Department>();
			departments.addAll(slist);
			PageData pageData = new PageData();
			pageData.setRecordCount(slist.size());
			pageData.setList(departments);
			return pageData;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
		@Override
		public void setItemView(View view, int index) {
			// Row views are recycled, and the tag keeps the ViewHolder that is built on first use.
			ViewHolder holder = (ViewHolder) view.getTag();
			// 根据position获取分类
			Department item = (Department) helper.getPageData().getList().get(index);
			if (holder == null) {
				holder = new ViewHolder();
				holder.tvName = (TextView) view.findViewById(R.id.tv_member_name);
				holder.cbCheck = (CheckBox) view.findViewById(R.id.cb_common_check);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.tvName.setText(item.getDepartmentName());
			holder.cbCheck.setTag(item);
			// Reset first, because a recycled view may still show another item's tick.
			holder.cbCheck.setChecked(false);
			// A click listener, not a check-change listener, so the setChecked calls made during
			// binding do not change selectList; only user clicks and performClick do.
			holder.cbCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Department ped = (Department) v.getTag();
	                boolean checked = ((CheckBox) v).isChecked();
					changeSelect(ped, checked);
				}
			});
			// 传入的ids中包含的项目模拟点击选中，其余按已选列表恢复勾选状态
			if (indexOfId(String.valueOf(item.getDepartmentId())) == -1) {
				for (Department oldItem : selectList) {
					if (oldItem == item) {
						holder.cbCheck.setChecked(true);
						break;
					}
				}
			} else {
				holder.cbCheck.performClick();
			}
		}
	}
	/**
	 * Any change, check or uncheck, ends an item's pre-selection, because its id is cut out of ids
	 * whenever it is still there.
	 */
	private void changeSelect(Department item, Boolean check) {
		if (check) {
			selectList.add(item);
		} else {
			selectList.remove(item);
		}
		String id = String.valueOf(item.getDepartmentId());
		int index = indexOfId(id);
		if (index != -1) {
			// Only the id's digits are removed and its commas stay; for example, "5,7" becomes
			// "5," and ",5,," still matches nothing for 7.
			ids = ids.replace(index, index + id.length(), "");
		}
	}
	private int indexOfId(String id) {
		// Commas on both sides stop id 1 from matching inside 12. The index in the padded string
		// equals the id's start in ids: for ids "5,12", ",5,12," gives 2, where ids has '1'.
		return ("," + ids + ",").indexOf("," + id + ",");
	}
	/**
	 * Joins names in the set's iteration order, and an empty selection gives "". getIdList walks
	 * the same set, so names and ids line up position by position.
	 */
	private String getNameList() {
		String result = "";
		for (Department CtyObj : selectList) {
			result += CtyObj.getDepartmentName();
			result += ",";
		}
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}
	private String getIdList() {
		String result = "";
		for (Department CtyObj : selectList) {
			result += CtyObj.getDepartmentId();
			result += ",";
		}
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}
	@Override
	public void TbSubmit() {
		Bundle bundle = new Bundle();
		bundle.putString("Name", this.getNameList());
		bundle.putString("ID", this.getIdList());
		// The caller reads only the "Name" and "ID" extras of this result intent.
		Intent intent = new Intent(this, ClassSelectorNew.class);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
