/*
 * Supplies photo pages, cell binding and click handling for the album grids. getPageData picks an
 * AlbumService query by type, and setItemView fills a cell from the helper's current page data. A
 * click opens AlbumImageDetailActivity with request code 1001, passing the loaded pages and a
 * reduced copy of this listener. The owner must set gridHelp before the helper binds, and may
 * change albumId to switch albums.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.album.Photo;
import com.selritia.jxhd.client.yeb.service.AlbumService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.GridViewListener;

import java.io.Serializable;

public class AlbumGridViewListener implements GridViewListener,Serializable{
	private static final long serialVersionUID = 1L;

	public GridViewHelper gridHelp;
	private Activity activity;
	private int type;//类型:0公共相册 1班级相册 2班级活动 3个人空间 4全校 5公告活动(活动详情活动相册)
	/**
	 * Cursor for type 0 paging: the id of the last photo loaded, reset when page 1 is requested.
	 */
	public long lastPhotoId = 0;
	public long albumId;
	public AlbumService service = new AlbumService();
	
	
	/**
	 * Bare constructor used by getSerializableAlbumGridViewListener to build a copy.
	 */
	public AlbumGridViewListener(){
		
	}
	
	public AlbumGridViewListener(Activity activity,int type,long albumId){
		this.activity = activity;
		this.type = type;
		this.albumId = albumId;
	}
	
	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", paramInt);
		bundle.putInt("type", type);
		bundle.putSerializable("list", gridHelp.getPageDataSerializable());
		bundle.putSerializable("albumGridViewListener", getSerializableAlbumGridViewListener());
		Utils.showProgressDialog(activity, "请稍候", "数据加载中...");
		Utils.startActivityForResult(activity, AlbumImageDetailActivity.class, bundle, 1001);
		AlbumPhotoRefreshUtils.setPhotoList(gridHelp.getPageData());
	}
	
	@Override
	public PageData getPageData(int size, int num) {
		// An unknown type, or a query that throws, returns null.
		PageData pagedata = null;
		try {
			if(type == 5){//公告活动(活动详情活动相册)
				pagedata = service.getListByActivityId(size,num,albumId);
			}else if(type == 1){//班级相册
				pagedata = service.getGroupList(size, num, albumId);
			}else if(type == 2){//班级活动
				pagedata = service.getClassList(size, num, albumId);
			}else if(type == 3){//个人空间
				pagedata = service.getList(size, num, albumId);
			}else if(type == 4){//全校
				pagedata = service.getSchoolList(size, num, albumId);
			}else if(type == 0){//最新相册
				// Type 0 pages by cursor, so the page number sent is always 1 and lastPhotoId
				// marks where to go on. Example: num 1 resets the cursor to 0, and if that page
				// ends with photo id 9876, the call for num 2 sends 9876.
				if(num == 1)
					lastPhotoId = 0;
				pagedata = service.getSquareList(size, 1, lastPhotoId);
				try {
					// An empty or null page makes this throw; the error is logged and the cursor
					// keeps its old value.
					lastPhotoId = ((Photo)pagedata.getList().get(pagedata.getList().size()-1)).getId();
				} catch (Exception e) {
					Log.e("AlbumGridViewListener", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("AlbumGridViewListener", e.getMessage(), e);
		}
		return pagedata;
	}
	
	@Override
	public void setItemView(View view, int position) {
		ViewHolder holder;
		if (view.getTag() == null) {
			holder = new ViewHolder();
			holder.imageview = (ImageView)view.findViewById(R.id.album_new_square_item_image);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.tvPraise = (TextView) view.findViewById(R.id.tv_praise);
			holder.tvComment = (TextView) view.findViewById(R.id.tv_comment);
			view.setTag(holder);
		} else 
			holder = (ViewHolder) view.getTag();
		try {
			Photo photo = (Photo)gridHelp.getPageData().getList().get(position);
			// Each bind resets the tag to this photo's URL, so a reused cell carries the URL it
			// now shows.
			holder.imageview.setTag(photo.getUrl_L());
			holder.tvTitle.setText(photo.getPhotoName());
			holder.tvPraise.setText("("+ photo.getTestimonial() + ")");
			holder.tvComment.setText("(" + photo.getReplyCount() + ")");
			// Requested size is a third of the screen width by the full screen height, e.g. 360 px
			// wide on a 1080 px screen.
			AsyncImageLoader.load(holder.imageview, photo.getUrl_L(), AsyncImageLoader.screenWidth/3, AsyncImageLoader.screenHeight, false);
		}catch (Exception e) {
			Log.e("AlbumGridViewListener", e.getMessage(),e);
		}
	}
	
	 public final class ViewHolder {
			public ImageView imageview;
			public TextView tvTitle;
			public TextView tvPraise;
			public TextView tvComment;
     }
	 
	 public AlbumGridViewListener getSerializableAlbumGridViewListener(){
		 // The copy keeps only type, albumId and lastPhotoId. Its activity, helper and service are
		 // null, so getPageData on it hits the null service inside the try, logs, and returns null
		 // unless service is set again.
		 AlbumGridViewListener mAlbumGridViewListener = new AlbumGridViewListener();
		 mAlbumGridViewListener.type = type;
		 mAlbumGridViewListener.albumId = albumId;
		 mAlbumGridViewListener.lastPhotoId = lastPhotoId;
		 mAlbumGridViewListener.gridHelp = null;
		 mAlbumGridViewListener.service = null;
		 mAlbumGridViewListener.activity = null;
		 return mAlbumGridViewListener;
	 }
}
