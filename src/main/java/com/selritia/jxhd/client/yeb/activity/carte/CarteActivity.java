/*
 * Lists the weekly menu, one row per entry, loaded whole from CarteService. Teachers, meaning user
 * type 40, can tap a row to open CarteAddActivity with that entry under request code 1. When it
 * returns RESULT_OK, onActivityResult refreshes the list so the edit shows. Other users get
 * read-only rows with the right divider hidden.
 */
package com.selritia.jxhd.client.yeb.activity.carte;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.carte.Carte;
import com.selritia.jxhd.client.yeb.service.CarteService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

/**
 * 食谱列表
 */
public class CarteActivity extends BaseActivity
{
	private ListViewHelper lvhItemHelper;
	
	private CarteService service = new CarteService();
	
	/**
	 * Indexed by dayOfWeek minus 1, so 1 is Monday through 7 Sunday.
	 */
	private final String[] dayNames = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	
	private void initView()
	{
		setContentView(R.layout.carte);
	}
	
	private void initData()
	{
		Listener listener = new Listener();
		lvhItemHelper = new ListViewHelper(this, R.layout.carte_item, (ListView)findViewById(R.id.listView), listener);
		lvhItemHelper.bindData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the one used in onItemClick; a cancelled edit leaves the list as
		// it is.
		if (requestCode == 1 && resultCode == RESULT_OK && null != lvhItemHelper)
			lvhItemHelper.refreshData();
	}
	
	class Listener implements ListViewListener
	{
		// 用户类型 40 为老师
		final boolean isTeacher = UserInfoService.UserInfo.getUserType() == 40;
		
		@Override
		public PageData getPageData(int pageSize, int pageNum)
		{
			// Paging arguments are ignored, and the whole menu list comes back in one page.
			PageData pageData = service.getList();
			return pageData;
		}
		
		/**
		 * item数据组装
		 */
		@Override
		public void setItemView(View view, int position)
		{
			ViewHolder holder = ((ViewHolder) view.getTag());
			if (holder == null)
			{
				holder = new ViewHolder();
				holder.tvDayOfWeek = (TextView) view.findViewById(R.id.tv_dayOfWeek);
				holder.tvBreakfast = (TextView) view.findViewById(R.id.tv_breakfast);
				holder.tvLunch = (TextView) view.findViewById(R.id.tv_lunch);
				holder.tvHighTea = (TextView) view.findViewById(R.id.tv_hightTea);
				holder.btnDelete = (Button) view.findViewById(R.id.btn_delete);
				view.setTag(holder);
			}
			else
				holder = (ViewHolder) view.getTag();

			// Clears recycled text first, so a row whose dayOfWeek is out of range shows a blank
			// day instead of the previous row's name.
			reset(holder);

			Carte item = (Carte) lvhItemHelper.getPageData().getList().get(position);
			// The 1 to 7 check keeps the array index in bounds; for example dayOfWeek 3 gives
			// dayNames[2], "星期三", while 0 or 8 leaves the day empty.
			if (item.dayOfWeek > 0 && item.dayOfWeek < 8)
				holder.tvDayOfWeek.setText(dayNames[item.dayOfWeek - 1]);
			
			if (item.dayOfWeek > 0 && item.dayOfWeek < 8)
				holder.tvDayOfWeek.setText(dayNames[item.dayOfWeek - 1]);
			// A null meal field would appear as the text null through string concatenation.
			holder.tvBreakfast.setText("早餐:" + item.breakfast);
			holder.tvLunch.setText("中餐:" + item.lunch);
			holder.tvHighTea.setText("午点:" + item.highTea);
			
			// Only teacher rows get the list background drawable; other rows keep the layout's
			// default.
			if(isTeacher)
			{
				view.setBackgroundResource(R.drawable.listview_bg);
				view.findViewById(R.id.iv_right_div).setVisibility(View.VISIBLE);
			}
			else
				view.findViewById(R.id.iv_right_div).setVisibility(View.GONE);
		}
		
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			if(isTeacher)
			{
				Carte item = (Carte) lvhItemHelper.getPageData().getList().get(position);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("carte", item);
				// Request code 1 is what onActivityResult checks before refreshing.
				Utils.startActivityForResult(CarteActivity.this, CarteAddActivity.class, mBundle, 1);
			}
		}
		
		public final class ViewHolder
		{
			public TextView tvDayOfWeek;
			public TextView tvBreakfast;
			public TextView tvLunch;
			public TextView tvHighTea;
			public Button btnDelete;
		}

		public void reset(ViewHolder vh)
		{
			vh.tvDayOfWeek.setText("");
			vh.tvBreakfast.setText("");
			vh.tvLunch.setText("");
			vh.tvHighTea.setText("");
		}
	}
}
