/*
 * Shows a child's evaluation history for a chosen date range and, when type is TYPE_3, a box for
 * posting a text comment. initData builds a fresh EvaluateListListener and ListViewHelper for the
 * current userId and dataType. The listener posts header data back as WHAT_999. Picking a range in
 * the pop-up sets dataType and posts WHAT_998, which relabels the range and rebuilds the list.
 * Comments are sent through EvaluateService on a background thread.
 */
package com.selritia.jxhd.client.yeb.activity.evaluate;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.service.EvaluateService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.RoundImageView;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.adapter.CommonAdapter;
import com.selritia.jxhd.client.yeb.util.adapter.ViewHolder;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.spinner.SpinerPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长端
 */
public class EvaluateParentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These are handler message codes. 999 carries the header string from the list listener, and
	 * 998 asks for a reload with the new dataType.
	 */
	public static final int WHAT_998 = 998, WHAT_999 = 999;
	
	Activity activity;
	EditText edit_comment;
	Button btn_send;
	RoundImageView img_logo;
	RelativeLayout rlayout_comment;
	TextView txt_class, txt_time, txt_percentage;
	ListViewHelper listViewHelper;
	EvaluateListListener listener;
	long userId;
	/**
	 * dataType is 1-based, so 1 is the first range label. type comes from the intent and is also
	 * sent with posted comments.
	 */
	int type, dataType = 1;
	/**
	 * Indexed by dataType - 1 when relabeling, so it must stay in the same order as objs.
	 */
	String[] arr = { "本周", "上周", "本月", "上月", "全部" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_parent);
		activity = this;
		initPop();
		initIntent();
		initTobBar();
		initView();
		initData();
	}
	
	//弹出层
	SpinerPopWindow<String> mSpinerPopWindow;
	CommonAdapter<String> adapter;
	List<String> objs = new ArrayList<String>();
	private void initPop()
	{
		objs.add("本周");
		objs.add("上周");
		objs.add("本月");
		objs.add("上月");
		objs.add("全部");
		mSpinerPopWindow = new SpinerPopWindow<String>(this);
		
		adapter = new CommonAdapter<String>(this, objs, R.layout.spinner_pop_item) {
			@Override
			public void convert(ViewHolder holder, String t, int position) {
				holder.setText(R.id.mTextView, t);
			}
		};
		mSpinerPopWindow.setAdatper(adapter);
		
		mSpinerPopWindow.setOnItemSelectListener(new SpinerPopWindow.OnItemSelectListener<String>() {
			@Override
			public void OnItemSelect(int position, String item) {
				//从0开始的，所以position+1, 按钮的下标从1开始
				dataType = position + 1;
				handler.sendEmptyMessage(WHAT_998);
			}

		});
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what ==  WHAT_999)
			{
				// The -1 limit keeps trailing empty fields, so four fields joined by three "#"
				// always split into four values, even when the last ones are empty.
				String[] arr = ((String) msg.obj).split("#", -1);
				String userName = arr[0];
				String logo = arr[1];
				String percentage = arr[2];
				String departmentName = arr[3];
				
				mNLTopbar.setTitle(userName);
				AsyncImageLoader.loadDrawable(img_logo, logo, true);
				txt_percentage.setText(percentage+"% 赞");
				txt_class.setText(departmentName);
			}else if(msg.what == WHAT_998)
			{
				// This arr is the field array, not the local one in the 999 branch. For example,
				// picking the third entry gives dataType 3 and the label arr[2].
				txt_time.setText(arr[dataType- 1]);
				// The list is rebuilt rather than refreshed because the listener keeps the date
				// range it was created with.
				initData();
				
			}
		}
	};

	private void initIntent()
	{
		userId = getIntent().getLongExtra("userId", 0);
		// A missing or zero id falls back to the current child.
		if (userId == 0) {
			userId = UserInfoService.CurrentChildrenId;
		}
		type = getIntent().getIntExtra("type", 0);
	}

	private void initTobBar()
	{
		mNLTopbar.setBackgroundColor(Color.parseColor("#464646"));
		
	}

	private void initView()
	{
		txt_class = (TextView) findViewById(R.id.txt_class);
		txt_time = (TextView) findViewById(R.id.txt_time);
		img_logo = (RoundImageView) findViewById(R.id.img_logo);
		txt_percentage = (TextView) findViewById(R.id.txt_percentage);
		txt_time.setOnClickListener(new  View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSpinerPopWindow.setWidth(100);
				mSpinerPopWindow.showAsDropDown(txt_time);
			}
		});
		
		rlayout_comment = (RelativeLayout) findViewById(R.id.rlayout_comment);
		edit_comment = (EditText) findViewById(R.id.edit_comment);
		btn_send = (Button) findViewById(R.id.btn_send);
		// Unless type is TYPE_3, as the add screen's history link sends it, the comment area is
		// hidden.
		if (type != EvaluateAddActivity.TYPE_3) 
			rlayout_comment.setVisibility(View.GONE);
		txt_time.setText("本周");
		
	}

	private void initData()
	{
		//实例化listView控件类
		listener = new EvaluateListListener(handler, activity, userId, dataType);
		// The listener and the helper reference each other. lvHelp is set before bindData because
		// the listener reads page data through it.
		listViewHelper = new ListViewHelper(this, R.layout.evaluate_parent_item, (ListView) findViewById(R.id.listview), listener);
		listener.lvHelp = listViewHelper;
		listViewHelper.setDivider(false);
		listViewHelper.bindData();
	}

	/**
	 * 添加点评信息
	 * @param comment
	 */
	private void addEvaluate(final String comment)
	{
		//显示加载数据的进度条
		Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
		new Thread(new Runnable() {

			@Override
			public void run() {
				long l = UserInfoService.CurrentClassId;
				EvaluateService service = new EvaluateService();
				// Sends only the text: all nine category flags are 0, the target is userId and no
				// class id is given.
				boolean isSuccess = service.addEvaluate(0, 0, userId, 
						comment, 0, 0, 0, 0, 0, 0, 0, 0, 0, type);
				if(isSuccess){
					Utils.dismissProgressDialog();
					MyApp.toastMakeTextLong("点评成功！");
					finish();
				}else{
					Utils.dismissProgressDialog();
					MyApp.toastMakeTextLong("点评失败！");
				}
			}
		}).start();
	}
	
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		//发表点评
		if (id == R.id.btn_send) {
			String comment = edit_comment.getText().toString();
			// Empty text is rejected before any thread starts.
			if(TextUtils.isEmpty(comment)){
				Utils.showToast("点评不能为空");
			}
			else{
				addEvaluate(comment);
			}
		}
	}

}
