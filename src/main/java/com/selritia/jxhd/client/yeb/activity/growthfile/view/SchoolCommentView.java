/*
 * Turns one rating card into a self-contained view: it inflates school_comment_view into itself,
 * lets the user pick a 0–5 star rating and type a remark, and shows the rating as a coloured word
 * label on two header tabs, the second marked for parents. Host code fills it from a RemarkItem
 * with setCommentViewValue, picks a layout with setShowType, registers the submit and template
 * callbacks, and reads the result back with getmRemarkUpdate. Remark text is URL-decoded as UTF-8
 * on the way in and URL-encoded on the way out. The itemId of the last filled item is carried into
 * the update.
 */
package com.selritia.jxhd.client.yeb.activity.growthfile.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.remark.RemarkItem;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.remark.RemarkUpdate;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class SchoolCommentView extends LinearLayout{

	private Context context;
	private RelativeLayout submitButton;
	private EmojiconEditText editContent; //我要点评
	private EmojiconEditText editLiuyan; //给老师留言
	private EmojiconTextView dianpingResultText; //点评内容
	private EmojiconTextView liuyanValueText; //老师给您的留言
	private RatingBar ratingBar;
	private RatingBar pRatingBar;
	private TextView commentName;
	private TextView commentNameP;
	private TextView dianpingText; //点评结果
	private TextView dianpingPText; //收到的点评结果
	private ImageView logo;
	private ImageView logoP; //家长标签中的头像
	private ImageView editArrow; //我要点评的箭头
	private LinearLayout liuyanLayout;
	private LinearLayout submitLayout;
	
	private RelativeLayout chifanEditLayout;
	private ImageView pingyukuIcon; //评语库图片
	private RelativeLayout commentLayout; //点评我的孩子标签
	private RelativeLayout commentParentLayout; //点评我的孩子标签（家长）
	private RelativeLayout commentArrowLayout; //点击标签后箭头展开收缩区域
	private RelativeLayout dianpingResultLayout; //点评内容区域
	
	private Activity activity;
	/**
	 * Whole-star rating last reported by the rating-bar listener that setShowType installs; it
	 * stays 0 until setShowType(10 or 11) has run and the bar then changes.
	 */
	private int ratingValue = 0;
	/**
	 * Mirrors the selected state of editArrow after each tap on the arrow area, so the two cannot
	 * drift apart.
	 */
	private boolean arrowExpanded = false;
	/**
	 * Stays -1 until setCommentViewValue receives a non-null item, and is copied into every
	 * RemarkUpdate handed out.
	 */
	private int itemId = -1;
	/**
	 * A single instance reused by getmRemarkUpdate, so each call overwrites the fields of any
	 * object returned earlier.
	 */
	private RemarkUpdate remarkUpdate = new RemarkUpdate();
	/**
	 * Decode size of 28dp by 28dp, shared by both avatar images and set in initViews.
	 */
	private AlbumImageLoader.ImageOptions logoSize;
	
	/**
	 * 评语库管理回调
	 */
	public interface RemarkTemplateListener {
		public void onTemplateClick();
	}
	
	/**
	 * 点评提交回调
	 */
	public interface CommentSubmitListener {
		public void onSubmitClick(); 
	}
	
	public SchoolCommentView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent and then added as the only child, so attributes on the
		// layout's root element are not applied as layout params.
		View view = inflater.inflate(R.layout.school_comment_view, null);
		initViews(view);
		addView(view);
	}

	/**
	 * 初始化视图
	 */
	private void initViews(View view) {
		logoSize = new AlbumImageLoader.ImageOptions();
		logoSize.width = ErrorHandler.dpToPx(28.0F);
		logoSize.height = ErrorHandler.dpToPx(28.0F);
		chifanEditLayout = (RelativeLayout) view.findViewById(R.id.rl_chifan_edit);
		commentLayout = (RelativeLayout) view.findViewById(R.id.rl_comment);
		commentParentLayout = (RelativeLayout) view.findViewById(R.id.rl_comment_parent);
		dianpingResultLayout = (RelativeLayout) view.findViewById(R.id.rl_dianping_result_value);
		commentArrowLayout = (RelativeLayout) view.findViewById(R.id.rl_comment_arrow);
		submitButton = (RelativeLayout) view.findViewById(R.id.rl_submit);
		editArrow = (ImageView) view.findViewById(R.id.iv_edit_arrow);
		logo = (ImageView) view.findViewById(R.id.iv_logo);
		logoP = (ImageView) view.findViewById(R.id.iv_logo_p);
		pingyukuIcon = (ImageView) view.findViewById(R.id.iv_pingyuku);
		liuyanLayout = (LinearLayout) view.findViewById(R.id.ll_liuyan);
		submitLayout = (LinearLayout) view.findViewById(R.id.ll_submit);
		editContent = (EmojiconEditText) view.findViewById(R.id.edit_content);
		editLiuyan = (EmojiconEditText) view.findViewById(R.id.edit_liuyan);
		dianpingResultText = (EmojiconTextView) view.findViewById(R.id.tv_dianping_result_value);
		liuyanValueText = (EmojiconTextView) view.findViewById(R.id.tv_liuyan_value);
		commentName = (TextView) view.findViewById(R.id.tv_comment_name);
		commentNameP = (TextView) view.findViewById(R.id.tv_comment_name_p);
		dianpingText = (TextView) view.findViewById(R.id.tv_dianping);
		dianpingPText = (TextView) view.findViewById(R.id.tv_dianping_p);
		
		ratingBar = (RatingBar) view.findViewById(R.id.ratingbar_item);
		pRatingBar = (RatingBar) view.findViewById(R.id.ratingbar_item_p);
		
		commentArrowLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new state comes from the arrow's current selection, so repeated taps
				// alternate: an unselected arrow expands the edit area to VISIBLE, and a selected
				// one collapses it to GONE.
				arrowExpanded = !editArrow.isSelected();
				editArrow.setSelected(arrowExpanded);
				if(arrowExpanded){
					chifanEditLayout.setVisibility(View.VISIBLE);
				} else{
					chifanEditLayout.setVisibility(View.GONE);
				}
				// Tells the adapter that hosts this row to refresh after the row's height changes;
				// with no adapter set, the tap only toggles visibility.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	public Activity getActivity() {
		return activity;
	}

	public String getEditContent() {
		// Returns the raw typed text, unlike getmRemarkUpdate, which returns the same text
		// URL-encoded.
		return editContent.getEditableText().toString();
	}

	public EditText getEditTextView() {
		return editContent;
	}

	public String getLeaveMessage(){
		return editLiuyan.getText().toString();
	}
	
	public RatingBar getRatingbar_item() {
		return ratingBar;
	}

	public TextView getTv_comment_name() {
		return commentName;
	}

	public String getTv_liuyan_value() {
		return liuyanValueText.getText().toString();
	}
	
	public int getmRatingBarValue() {
		return ratingValue;
	}
	
	/**
	 * Builds the update from the current widgets each time, so it reflects whatever the user has
	 * changed since the last fill.
	 */
	public RemarkUpdate getmRemarkUpdate() {
		remarkUpdate.itemId = itemId;
		// The float rating is truncated, so a bar showing 3.5 stars is sent as 3.
		remarkUpdate.rating = (int)ratingBar.getRating();
		String remark = editContent.getText().toString();
		try {
			// Encodes form-style as UTF-8, for example "a b" becomes "a+b"; if encoding throws,
			// the unencoded text is sent.
			remark = URLEncoder.encode(remark, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		remarkUpdate.remark = remark;
		return remarkUpdate;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Public and read only by the arrow toggle in initViews.
	 */
	public BaseAdapter adapter = null;
	
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * 设置评论视图值
	 * @param item
	 */
	public void setCommentViewValue(RemarkItem item) {
		// A null item is ignored and leaves every widget as it was.
		if (item != null) {
			commentName.setText(item.name);
			commentNameP.setText(item.name);
			// The word label and both bars are driven from the same rating, so the teacher tab and
			// the parent tab always agree after a fill.
			setDianPingValue(item.rating);
			ratingBar.setRating(item.rating);
			pRatingBar.setRating(item.rating);
			String remark = item.remark;
			// An empty remark or the literal text "null" leaves the edit box and the result text
			// unchanged; any other value is decoded first, so "a+b" is shown as "a b".
			if (!remark.equals("") && !remark.equals("null")) {
				try {
					remark = URLDecoder.decode(item.remark, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				editContent.setText(remark);
				dianpingResultText.setText(remark);
			}
			// This second decode starts again from the raw item.remark and runs in every case, so
			// liuyanValueText receives the remark even when it is empty or "null".
			remark = item.remark;
			try {
				remark = URLDecoder.decode(remark, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			liuyanValueText.setText(remark);
			// Saved here so that a later getmRemarkUpdate sends this id back.
			itemId = item.itemId;
			// 填头像
			AlbumImageLoader.loadImage(logo, item.logo, logoSize);
			AlbumImageLoader.loadImage(logoP, item.logo, logoSize);
		}
	}

	/**
	 * 设置点评结果值
	 */
	public void setDianPingValue(int ratingNum){
		// Independent checks map 0 to 5 onto a word and a colour on both tabs. For example, 3 sets
		// both labels to "不错呦" in the bucuoo colour; any value outside 0–5 leaves both labels as
		// they were.
		if(ratingNum == 0){
			dianpingText.setText("待点评");
			dianpingText.setTextColor(getResources().getColor(R.color.zaixiaodianping_color_daidianping));
			dianpingPText.setText("待点评");
			dianpingPText.setTextColor(getResources().getColor(R.color.zaixiaodianping_color_daidianping));
		}
		if(ratingNum == 1){
			dianpingText.setText("加油哦");
			dianpingText.setTextColor(getResources().getColor(R.color.zaixiaodianping_color_jiayouo));
			dianpingPText.setText("加油哦");
			dianpingPText.setTextColor(getResources().getColor(R.color.zaixiaodianping_color_jiayouo));
		}
		if(ratingNum == 2){
			dianpingText.setText("有进步");
			dianpingText.setTextColor(getResources().getColor(R.color.zaixiaodianping_color_youjinbu));
			dianpingPText.setText("有进步");
			dianpingPText.setTextColor(getResources().getColor(R.color.zaixiaodianping_color_youjinbu));
		}
		if(ratingNum == 3){
			dianpingText.setText("不错呦");
			dianpingText.setTextColor(getResources().getColor(R.color.zaixiaodianping_color_bucuoo));
			dianpingPText.setText("不错呦");
			dianpingPText.setTextColor(getResources().getColor(R.color.zaixiaodianping_color_bucuoo));
		}
		if(ratingNum == 4){
			dianpingText.setText("好棒啊");
			dianpingText.setTextColor(getResources().getColor(R.color.zaixiaodianping_color_haobang));
			dianpingPText.setText("好棒啊");
			dianpingPText.setTextColor(getResources().getColor(R.color.zaixiaodianping_color_haobang));
		}
		if(ratingNum == 5){
			dianpingText.setText("非常棒");
			dianpingText.setTextColor(getResources().getColor(R.color.zaixiaodianping_color_feichangbang));
			dianpingPText.setText("非常棒");
			dianpingPText.setTextColor(getResources().getColor(R.color.zaixiaodianping_color_feichangbang));
		}
	}
	
	/**
	 * 设置点评结果区域显示&隐藏
	 * @param vis
	 */
	public void setDianpingResultVisibility(int vis) {
		dianpingResultLayout.setVisibility(vis);
	}
	
	public void setEdit_liuyan(String editLiuyan) {
		try {
			// Form-style decoding turns "+" into a space; if decoding throws, the raw string is
			// shown.
			editLiuyan = URLDecoder.decode(editLiuyan, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.editLiuyan.setText(editLiuyan);
	}

	/**
	 * 设置留言区域显示&隐藏
	 * @param vis
	 */
	public void setLiuyanVisibility(int vis) {
		liuyanLayout.setVisibility(vis);
	}

	public void setRatingbar_item(RatingBar ratingbarItem) {
		// getmRemarkUpdate and the listeners from setShowType read this field, so after a swap
		// they use the bar passed in here.
		ratingBar = ratingbarItem;
	}

	/**
	 * 提交评论按钮监听器
	 * @param listener 监听器
	 */
	public void setCommentSubmitListener(final CommentSubmitListener listener) {
		submitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click for which ErrorHandler.isFastClick(1500) returns true is dropped. The
				// soft keyboard is hidden before the callback only when setActivity has supplied
				// an Activity, and each call replaces the button's previous listener.
				if (!ErrorHandler.isFastClick(1500)) {
					if (activity != null) {
						ErrorHandler.hideSoftInput(activity);
					}
					if (listener != null) {
						listener.onSubmitClick();
					}
				}
			}
		});
	};
	
	/**
	 * 评语库管理监听器
	 * @param listener
	 */
	public void setRemarkTemplateListener(final RemarkTemplateListener listener) {
		pingyukuIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same guard as the submit button: a click rejected by isFastClick(1500) is
				// dropped, and the keyboard is hidden first only if an Activity was set.
				if (!ErrorHandler.isFastClick(1500)) {
					if (activity != null) {
						ErrorHandler.hideSoftInput(activity);
					}
					if (listener != null) {
						listener.onTemplateClick();
					}
				}
			}
		});
	}

	public void setTv_comment_name(TextView tvCommentName) {
		commentName = tvCommentName;
	}

	public void setTv_liuyan_value(String liuyanValue) {
		try {
			// Decoded like the other remark setters, so "a+b" displays as "a b", and on failure
			// the raw text is kept.
			liuyanValue = URLDecoder.decode(liuyanValue, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		liuyanValueText.setText(liuyanValue);
	}

	/**
	 * 设置显示类型（10或11）
	 * @param type
	 */
	public void setShowType(int type){
		// Type 10 hides the message, submit and result areas but keeps the edit area and teacher
		// tab. Type 11 shows the result and the parent tab and hides the edit area and the teacher
		// tab. Any other type changes nothing and installs no listener, so ratingValue stays 0.
		if(type==10){
			setLiuyanVisibility(View.GONE);
			setSubmitVisibility(View.GONE);
			setDianpingResultVisibility(View.GONE);
			ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
	        {
	            @Override
	            public void onRatingChanged(RatingBar ratingBar, float rating,
	                    boolean fromUser)
	            {
	            	// Reads the field rather than the callback's rating argument, then refreshes
	            	// both word labels to match, for example 4 stars becomes "好棒啊".
	            	ratingValue = (int)SchoolCommentView.this.ratingBar.getRating();
	            	setDianPingValue(ratingValue);
	            }
	        });
		}
		if(type==11){
			setDianpingResultVisibility(View.VISIBLE);
			setLiuyanVisibility(View.GONE);
			commentParentLayout.setVisibility(View.VISIBLE);
			setSubmitVisibility(View.GONE);
			setSubmitVisibility(View.GONE);
			chifanEditLayout.setVisibility(View.GONE);
			commentLayout.setVisibility(View.GONE);
			ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
	        {
	            @Override
	            public void onRatingChanged(RatingBar ratingBar, float rating,
	                    boolean fromUser)
	            {
	            	ratingValue = (int)SchoolCommentView.this.ratingBar.getRating();
	            	setDianPingValue(ratingValue);
	            }
	        });
		}
	}

	
	/**
	 * 设置提交区域显示&隐藏
	 * @param vis
	 */
	public void setSubmitVisibility(int vis) {
		submitLayout.setVisibility(vis);
	}
}
