/*
 * Supplies the member list for one channel to ListViewHelper. getPageData fetches a page from
 * CommunionService by channel id, and setItemView fills one recycled row from the helper's current
 * page data. The helper must be assigned to lvHelp before any row is bound, since setItemView
 * reads the items through it. Tapping a row does nothing.
 */
package com.selritia.jxhd.client.yeb.activity.communion;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.communion.CommunionMember;
import com.selritia.jxhd.client.yeb.service.CommunionService;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

/**
 * 社区群成员
 * 
 * @name CommunionMemberListener
 *
 */
public class CommunionMemberListener implements ListViewListener {

	
	public CommunionService service = new CommunionService();
	public ListViewHelper lvHelp;
	public long channelId;

	public Activity activity;
	
	public CommunionMemberListener(Activity activity,long channelId){
		this.activity = activity;
		this.channelId = channelId;
	}
	
	/**
	 * Passes the helper's fetch size and count through unchanged, adding the channel id given at
	 * construction.
	 */
	public PageData getPageData(int fetchSize, int fetchCount) {
		PageData pageData = service.getMemberListByChannel(fetchSize, fetchCount,channelId);
		return pageData;
	}

	public void setItemView(View view, final int position) {
		final ViewHolder holder;
		final ImageView iv;
		// A row without a tag is new: its views are looked up once and kept in a ViewHolder on the
		// tag, so reused rows skip the lookups.
		if (view.getTag() == null) {
			holder = new ViewHolder();
			
			holder.tvName = (TextView) view.findViewById(R.id.tv_communion_member_name);
			holder.tvTopicCount = (TextView) view.findViewById(R.id.tv_communion_member_topiccount);
			holder.tvChanelCount = (TextView) view.findViewById(R.id.tv_communion_member_chanelcount);
			holder.tvCollectCount = (TextView) view.findViewById(R.id.tv_communion_member_collectcount);
			holder.ivIcon = (ImageView) view.findViewById(R.id.iv_communion_member_icon);
			// Kept in a final local so the image callback below can reach the same view.
			iv = holder.ivIcon; 
			
			view.setTag(holder); // 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) view.getTag();
			iv = holder.ivIcon;
		}

		// position indexes the helper's current page list and must be within that list's size.
		final CommunionMember item = (CommunionMember) lvHelp.getPageData().getList().get(position);

		holder.tvName.setText(item.name);
		holder.tvTopicCount.setText("话题:"+item.topicCount);
		holder.tvChanelCount.setText("关注:"+item.chanelCount);
		holder.tvCollectCount.setText("收藏:"+item.collectCount);
		
		// The icon is reset to the default portrait first, so an empty logo shows the default.
		// Otherwise a non-null cached result is shown now, or the callback sets it later if the row
		// still shows this logo.
		iv.setTag(item.logo);
		iv.setImageResource(R.drawable.portrait);
		if(!TextUtils.isEmpty(item.logo)){
        	Drawable drawable2 =  AsyncImageLoader.loadDrawable(item.logo, new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                	if(imageDrawable != null && item.logo.equals(iv.getTag())){
                		iv.setImageDrawable(imageDrawable);
                	}
                }
            },600);
        	if(drawable2 != null){
            	iv.setImageDrawable(drawable2);
            }
        }
	}

	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	}
	
	/**
	 * Stored as a row's tag, so there is one per row view, not one per member.
	 */
	public final class ViewHolder {
	   	public TextView tvName;
		public TextView tvTopicCount;
		public TextView tvChanelCount;
		public TextView tvCollectCount;
		public ImageView ivIcon;
	}
}
