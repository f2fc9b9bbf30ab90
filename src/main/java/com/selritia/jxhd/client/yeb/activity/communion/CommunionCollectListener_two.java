/*
 * Supplies the data and row binding for the current user's topic list driven by a ListViewHelper.
 * getPageData queries getTopicListByUser using topicType and, when the result is non-empty inside
 * EventplazaActivity, passes it to the search view with code 2. setItemView takes each row's topic
 * from lvHelp.getPageData(), so lvHelp must be assigned before binding. Tapping a row opens
 * CommunionReplyActivity with request code 2. When isShw is true, a delete button lets the topic's
 * creator confirm a deletion; deleteTopic then runs on a background thread and the list refreshes
 * on success.
 */
package com.selritia.jxhd.client.yeb.activity.communion;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.activity.eventplaza.EventplazaActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.communion.CommunionTopic;
import com.selritia.jxhd.client.yeb.service.CommunionService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

/**
 * @Description：话题帖列表监听器类 
 * @File：CommunionCollectListener_two.java 
 */
public class CommunionCollectListener_two implements ListViewListener {
	//LisView辅助类(声明成员变量) 
    public ListViewHelper lvHelp;
    
 	// Activity
 	public Activity activity;
 	// type分类标识
 	public int type;
 	//话题类型
 	public int topicType = 0;
 	//话题频道标识
 	public long channelId = 0;
 	
 	//CommunionService实例service
 	public CommunionService service = new CommunionService();
 	// 最后查询关键字
 	public String lastTextWatcher = "";
 	// 是否显示删除按钮
 	public boolean isShw;
 
 	/**
 	 * @Description 构造
 	 */
 	public CommunionCollectListener_two(Activity activity, int type) {
 		this.activity = activity;
 		this.type = type;
 	}
 	
 	/**
 	 * @Description 有参构造，添加channelId作为参数
 	 */
 	public CommunionCollectListener_two(Activity activity, int type, long channelId) {
 		this.activity = activity;
 		this.type = type;
 		this.channelId = channelId;
 	}
 	
 	/**
 	 * isShw is consulted in setItemView when a row's holder is created, to show the delete button.
 	 */
 	public CommunionCollectListener_two(Activity activity, int type, boolean isSh) {
 		this.activity = activity;
 		this.type = type;
 		this.isShw = isSh;
 	}
 		
 	/**
 	 * The requested pageSize is ignored in favour of Integer.MAX_VALUE. topicType is sent as the
 	 * filter argument; it stays 0 unless set on the public field, since no constructor assigns it.
 	 * A non-null result must carry a list for the size check.
 	 */
 	@Override
 	/**
 	 * @Description  getPageData()重写方法，PageData：分页数据model类
 	 */
 	public PageData getPageData(int pageSize, int pageNum) {
 		//调用service的getTopicListByUser()方法，获取用户相关的帖子列表信息
 		PageData data = service.getTopicListByUser(Integer.MAX_VALUE,pageNum,topicType,0);
 		//获取的帖子列表不为空且不为0，且Activity为EventplazaActivity时，
 		if (data != null && data.getList().size() > 0 && activity instanceof EventplazaActivity) {
 			//调用EventplazaActivity类的initSearchView()方法，初始化搜索视图
 			((EventplazaActivity) activity).initSearchView(data,2);
 		}
 		//返回
 		return data;
 	}
 
	/**
	 * Child views are found once per recycled view and kept in a ViewHolder tag. Data and
	 * listeners are rebound on every call because the view is reused for other positions.
	 */
	@Override
	// 重写方法，填充列表项视图
	public void setItemView(View view, int position) {
		ViewHolder viewHoloder = (ViewHolder) view.getTag();
		// A null tag means a new view. Delete-button visibility is fixed here from isShw and is
		// not revisited for recycled views.
		if (viewHoloder == null) {
			viewHoloder = new ViewHolder();
			viewHoloder.ll_main = (LinearLayout) view.findViewById(R.id.layout_main);
			// 获取控件实例并赋值
			viewHoloder.tvTitle = (TextView) view.findViewById(R.id.communion_topic_title);
			viewHoloder.ivImage = (ImageView) view.findViewById(R.id.communion_topic_imag);
			viewHoloder.tvPostcount = (TextView) view.findViewById(R.id.communion_topic_postcount);
			viewHoloder.tvName = (TextView) view.findViewById(R.id.communion_topic_name);
			viewHoloder.tvTime = (TextView) view.findViewById(R.id.communion_topic_addtime);
			//删除按钮
			viewHoloder.deImage = (ImageView) view.findViewById(R.id.iv_topic_delete);
			//isShw为true时显示删除按钮
			if(isShw)viewHoloder.deImage.setVisibility(View.VISIBLE);
			// The stored holder lets later binds of this view skip the findViewById lookups.
			view.setTag(viewHoloder);	
		}else {
			viewHoloder = (ViewHolder) view.getTag();
		}
		//获取话题帖在int型index对应的话题帖model类实例CommunionTopic	
		final CommunionTopic item = (CommunionTopic) lvHelp.getPageData().getList().get(position);
		//话题标题、话题创建者、创建时间（用Tools中的方法转换成日期加时间的格式）
		viewHoloder.tvTitle.setText(item.title);
		viewHoloder.tvName.setText(item.adder);
		viewHoloder.tvTime.setText(Tools.getDaysAndTime(item.addTime));
		//int型话题下的帖子的话题帖数量
		int count = item.postCount;
		//id为communion_topic_postcount的TextView的控件实例tvPostcount重新填入话题帖数量
		viewHoloder.tvPostcount.setText(""+count);
		//话题帖的封面图，若AttachmentUrl为字符串"null",则隐藏该视图控件，反之执行else中的代码；
		if(item.AttachmentUrl.equals("null")){
			// Topics without a cover carry the literal text "null". A Java null AttachmentUrl
			// would throw at equals.
			viewHoloder.ivImage.setVisibility(View.GONE);
		}else{
			viewHoloder.ivImage.setVisibility(View.VISIBLE);
			// The row reserves a third of the screen height before the image loads. For example, a
			// screenHeight of 2400 gives 800 pixels, also passed to load as the target size.
			viewHoloder.ivImage.getLayoutParams().height = AsyncImageLoader.screenHeight / 3;
			AsyncImageLoader.load(viewHoloder.ivImage, item.AttachmentUrl,AsyncImageLoader.screenHeight/3,false);
		}
		
		//给id为layout_main的LinearLayout的视图控件实例ll_main添加点击监听器OnClickListener,当主体中的任一位置被点击时；
		viewHoloder.ll_main.setOnClickListener(new View.OnClickListener(){			
			//设置点击监听器的点击事件onClick（）；
			public void onClick(View v) {
				//创建一个新的Bundel对象，声明并初始化
				Bundle extras = new Bundle();
				//把分类标识type放入bundel中
				extras.putInt("type", type);
				//把列表中的话题帖（实体类）作为序列化形式放入bundle中，供话题回复活动CommunionReplyActivity接收
				extras.putSerializable("topic", (CommunionTopic) lvHelp.getPageData().getList().get(position));
				/**
				 * 功能：从当前活动启动话题回复活动（类），并且传出类Communion相关数据参数
				 */
				Utils.startActivityForResult(activity, CommunionReplyActivity.class, extras, 2); 
			}
        });
		
		//删除按钮点击，确认后在后台线程删除话题
		viewHoloder.deImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletion is offered only when the bound topic's isCreater flag is true.
				// Otherwise the tap has no effect.
				if(item.isCreater){
					// deleteTopicmDialog receives the action to run once the user confirms.
					Tools.deleteTopicmDialog(activity,new Runnable() {
						
						@Override
						public void run() {
							// The confirmed action starts a new thread so the deleteTopic service
							// call stays off the dialog callback's thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									// A true result from deleteTopic shows the success toast and
									// calls refreshData from this worker thread. False only shows
									// the failure toast and leaves the list unchanged.
									if (service.deleteTopic(item.topicId)) {
									MyApp.toastMakeTextLong("话题删除成功！");
									lvHelp.refreshData();
								} else {
									MyApp.toastMakeTextLong("话题删除失败！");
								}
							}
						}).start();						
						}
					}, null);
				}					
			}
		});
	}
 
	/**
	 * Row taps are handled by the ll_main listener in setItemView, so this callback is empty.
	 */
	@Override
	// 列表项点击，无操作
	public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id) {
	}

	/////定义ViewHolder内部类，用于优化ListView，注意final
	public final class ViewHolder {
		// 分类布局，所有内容
		public LinearLayout ll_main;
		// 标题
		public TextView tvTitle;
		// 封面图
		public ImageView ivImage;		
		// 发帖量
		public TextView tvPostcount;			
		// 创建者
		public TextView tvName;
		// 发布时间
		public TextView tvTime;	
		//删除按钮
		public ImageView deImage;	
	}	
}
