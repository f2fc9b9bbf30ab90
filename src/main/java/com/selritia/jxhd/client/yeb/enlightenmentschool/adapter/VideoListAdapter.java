/*
 * Builds one list row per video category. Each row shows the category name, a "更多" link and an
 * embedded grid that loads that category's videos through GridViewHelper, with an
 * EnlightenmentschoolGridViewListen listener. A row is inflated and its grid set up again on every
 * getView call, from the list given to the constructor. Tapping the link opens
 * EnlightenmentCategoryActivity with the category's catalog and name as extras.
 */
package com.selritia.jxhd.client.yeb.enlightenmentschool.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.enlightenmentschool.EnlightenmentschoolGridViewListen;
import com.selritia.jxhd.client.yeb.enlightenmentschool.activity.EnlightenmentCategoryActivity;
import com.selritia.jxhd.client.yeb.enlightenmentschool.datamodel.VideoCategory;
import com.selritia.jxhd.client.yeb.enlightenmentschool.service.EnlightenmentschoolService;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;

import java.util.List;

/**
 * 视频分类列表项
 */
public class VideoListAdapter extends BaseAdapter {
	/** 服务 */
	EnlightenmentschoolService service = new EnlightenmentschoolService();
	/** 列表数据 */
	List<VideoCategory> mList;
	/** 上下文 */
	Activity activity;
	
	/**
	 * Holds the grid helper of the row most recently built by getView; each call replaces it.
	 */
	private GridViewHelper gvHelper;

	/**
	 * 构造函数
	 */
	public VideoListAdapter(Activity activity, List<VideoCategory> list) {
		this.activity = activity;
		mList = list;
		
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is inflated without a parent, and the grid setup below runs again each time the
		// row is requested.
		final View itemView = LayoutInflater.from(activity).inflate(R.layout.enlightenmentschoollist_item, null);
		TextView txt_videocategory = (TextView)itemView.findViewById(R.id.txt_videocategory);
        TextView txt_more = (TextView)itemView.findViewById(R.id.txt_more); 
        GridView gv_videocategory = (GridView)itemView.findViewById(R.id.gv_videocategory);

        final VideoCategory videoCategory = mList.get(position);
        txt_more.setText("更多");
        txt_videocategory.setText(" "+videoCategory.getName());
        Log.i("AAA", "videoCategory.getCatalog():"+videoCategory.getCatalog());
        EnlightenmentschoolGridViewListen listen = new EnlightenmentschoolGridViewListen(activity, videoCategory.getCatalog(),0);
        gvHelper = new GridViewHelper(activity, R.layout.enlightenmentgridview_item, gv_videocategory, listen);
        // The listener gets the back-reference to its helper before bindData runs, so it already
        // holds the helper when the first load starts.
        listen.gvHelper = gvHelper;
        gvHelper.setPageSize(6); //设置页大小
        gvHelper.setShowNoData(true); //当没有数据时，显示No Data
        gvHelper.setRefreshGridView(true, true);  
        // The first load runs only after page size, no-data display and refresh flags are set,
        // with six items per page.
        gvHelper.bindData(false); //第一次绑定数据        
        
        txt_more.setOnClickListener(new View.OnClickListener() {  
            @Override
			public void onClick(View v) {
          	  Intent intent = new Intent(activity,EnlightenmentCategoryActivity.class);
          	  // The extras are keyed "catalog" and "titel"; the receiving activity must read these
          	  // exact keys.
          	  intent.putExtra("catalog", videoCategory.getCatalog());
          	  intent.putExtra("titel", videoCategory.getName());
          	  activity.startActivity(intent);
            }  
          });  
		return itemView;
	}

}
