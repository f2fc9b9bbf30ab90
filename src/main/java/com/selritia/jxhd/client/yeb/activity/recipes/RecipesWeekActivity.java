/*
 * Shows a five-day meal plan as columns: a header column of meal names and one column per day,
 * with a row of three dish cells for each meal. Loading runs as two chained background fetches:
 * initView calls getFoodCount, and its result on mHandler builds the header and then starts
 * getWeekFoodList, whose result fills the day columns through intData and addText. Both fetches
 * post to mHandler, so every view change happens on the main thread. A null or empty result at
 * either stage shows a toast and closes the activity.
 */
package com.selritia.jxhd.client.yeb.activity.recipes;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.recipes.RecipesWeek;
import com.selritia.jxhd.client.yeb.service.RecipesService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.ArrayList;
import java.util.List;

public class RecipesWeekActivity extends Activity {

	public NLTopbar mNLTopbar;
	private LinearLayout daily1, daily2, daily3, daily4, daily5;
	private LinearLayout dailyIndex;
	/**
	 * Day columns in display order; a column's position here is also its index into rwList, so the
	 * order set in initView pairs daily1 with rwList.get(0).
	 */
	private ArrayList<LinearLayout> dailys = new ArrayList<LinearLayout>();
	private TextView txt_food_first, txt_food_second, txt_food_third;
	private List<RecipesWeek> rwList = new ArrayList<RecipesWeek>(); 
	private RecipesService service = new RecipesService();
	private LinearLayout.LayoutParams mLayoutParams;
	private LayoutInflater li;
	/**
	 * Success codes are positive and each failure is the negative of its success code;
	 * handleMessage dispatches on these.
	 */
	private final int GET_FOODCOUNT_SUCCESS = 10;
	private final int GET_FOODCOUNT_FAIL = -10;
	private final int GET_WEEKFOOD_SUCCESS = 20;
	private final int GET_WEEKFOOD_FAIL = -20;
	/**
	 * Number of meal types from the first fetch; it sets both the header cell count and the number
	 * of rows added to every day column.
	 */
	private int size;
	private ArrayList<String> foodNames = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipes_week);
		initTopBar();
		initView();
	}

	/** 获取餐别个数 */
	private void getFoodCount() {
		// The dialog stays up until mHandler handles the first-stage result.
		Utils.showProgressDialog(this);
		new Thread(new Runnable() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				ArrayList<String> tempList = service.getFoodCount();
				if(tempList != null && tempList.size() != 0) {
					Message message = Message.obtain();
					message.what = GET_FOODCOUNT_SUCCESS;
					message.obj = tempList;
					mHandler.sendMessage(message);
				} else {
					mHandler.sendEmptyMessage(GET_FOODCOUNT_FAIL);
				}
			}
		}).start();
	}
	
	/**
	 * Created during activity construction on the main thread, so its callbacks run on that
	 * thread's looper, which is what lets them touch views.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GET_FOODCOUNT_SUCCESS:
				Utils.dismissProgressDialog();
				foodNames = (ArrayList<String>)msg.obj;
				size = foodNames.size();
				addIndexText();
				// The week fetch starts only after size and the header exist, because intData
				// loops up to size for each day.
				getWeekFoodList();
				break;
			case GET_FOODCOUNT_FAIL:
				Utils.dismissProgressDialog();
				Utils.showToast("加载食谱信息失败\n请重新进入重试");
				RecipesWeekActivity.this.finish();
				break;
			case GET_WEEKFOOD_SUCCESS:
				Utils.dismissProgressDialog();
				rwList = (List<RecipesWeek>)msg.obj;
				intData();
				break;
			case GET_WEEKFOOD_FAIL:
				Utils.dismissProgressDialog();
				Utils.showToast("加载食谱信息失败\n请重新进入重试");
				RecipesWeekActivity.this.finish();
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	private void initTopBar() {
		mNLTopbar = (NLTopbar) findViewById(R.id.recipesweek_topbar);
		mNLTopbar.setTitle("食谱");
	}
	
	// 添加数据
	public void intData(){
		for (LinearLayout mLinearLayout : dailys) {
			int index = dailys.indexOf(mLinearLayout);
			for (int i = 0; i < size; i++) {
				// Each RecipesWeek covers one day; getListByIndex(i) gives meal i for that day,
				// and its elements 0 to 2 fill the row's three cells, so a size of 3 adds three
				// rows to each of the five columns, fifteen in all.
				addText(mLinearLayout, rwList.get(index).getListByIndex(i).get(0), rwList.get(index).getListByIndex(i).get(1),rwList.get(index).getListByIndex(i).get(2));
			}
		
		}
		}
	
	//刷新数据
		public void refreshData(){
			for(int i=0;i<5;i++)
				dailys.get(i).removeAllViews();	
				// Clearing is required because initView appends the five layouts again; otherwise
				// dailys would list each layout twice, and intData, which finds positions with
				// indexOf, would fill every column twice.
				dailys.clear();
				dailyIndex.removeAllViews();
				// initView also calls getFoodCount, which reloads both lists and adds the header
				// and rows once they arrive.
				initView();
		}
		
		//初始化周一到周五列表
	private void initView(){
		daily1 = (LinearLayout) findViewById(R.id.daily1);
		daily2 = (LinearLayout) findViewById(R.id.daily2);
		daily3 = (LinearLayout) findViewById(R.id.daily3);
		daily4 = (LinearLayout) findViewById(R.id.daily4);
		daily5 = (LinearLayout) findViewById(R.id.daily5);
		dailys.add(daily1);
		dailys.add(daily2);
		dailys.add(daily3);
		dailys.add(daily4);
		dailys.add(daily5);
		// Shared by every row and header cell: weight 1 gives each child an equal share of the
		// leftover space, and the 1-pixel bottom margin leaves a thin gap between rows.
		mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
		mLayoutParams.setMargins(0, 0, 0, 1);
		li = LayoutInflater.from(this);	
		getFoodCount();
	}
		
	/** 获取一周食谱列表 */
	private void getWeekFoodList() {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				List<RecipesWeek> tempList = service.getRecipesWeek();
				if(tempList != null && tempList.size() != 0) {
					Message message = Message.obtain();
					message.what = GET_WEEKFOOD_SUCCESS;	
					message.obj = tempList;
					mHandler.sendMessage(message);
				} else {
					mHandler.sendEmptyMessage(GET_WEEKFOOD_FAIL);
				}
			}
		}).start();
	}
	
	private void addText(LinearLayout mLinearLayout,String first_food,String second_food,String third_food){
		// Passing the parent with attachToRoot false lets the item's root layout attributes be
		// read for a LinearLayout child without adding it yet; the shared params replace them
		// below.
		View view = li.inflate(R.layout.recipes_form_item, mLinearLayout, false);

		txt_food_first = (TextView)view.findViewById(R.id.txt_food_first);
		txt_food_second = (TextView)view.findViewById(R.id.txt_food_second);		
		txt_food_third = (TextView)view.findViewById(R.id.txt_food_third);
		if(TextUtils.isEmpty(first_food)){
			txt_food_first.setText("");
		}else{
		txt_food_first.setText(first_food);
		txt_food_first.setEllipsize(txt_food_first.getEllipsize());
		}
		
		if(TextUtils.isEmpty(second_food)){
			txt_food_second.setText("");
		}else{
		txt_food_second.setText(second_food);
		// The second and third cells take the first cell's ellipsize mode, so all three truncate
		// long names the same way.
		txt_food_second.setEllipsize(txt_food_first.getEllipsize());
		}
		
		if(TextUtils.isEmpty(third_food)){
			txt_food_third.setText("");
		}else{	
		txt_food_third.setText(third_food);
		txt_food_third.setEllipsize(txt_food_first.getEllipsize());
		}
		view.setLayoutParams(mLayoutParams);
		
		mLinearLayout.addView(view);
	}
	
	private void addIndexText(){
		 dailyIndex = (LinearLayout) findViewById(R.id.daily_index);
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		 int[] colors = new int[5];
		 colors[0] = Color.parseColor("#969187");
		 colors[1] = Color.parseColor("#8a857a");
		 colors[2] = Color.parseColor("#736f66");
		 colors[3] = Color.parseColor("#6a665c");
		 colors[4] = Color.parseColor("#535048");
		 // Cell i takes shade colors[i], so the header shades darken from the first meal down to
		 // the fifth.
		 for(int i=0;i<size;i++) {
		    TextView tv=new TextView(this); 
			tv.setLayoutParams(params);// 设置TextView的宽高（按权重）
			tv.setGravity(Gravity.CENTER); // 设置TextView文本居中
			tv.setTextColor(Color.WHITE); // 设置TextView的文本颜色
			tv.setBackgroundColor(colors[i]);
			tv.setText(foodNames.get(i)); // 给TextView赋值
			// Adding with mLayoutParams installs those params on the cell, so header cells are
			// sized and spaced like the day rows and each meal name lines up with its dishes.
			dailyIndex.addView(tv, mLayoutParams);
		}
	}
}
