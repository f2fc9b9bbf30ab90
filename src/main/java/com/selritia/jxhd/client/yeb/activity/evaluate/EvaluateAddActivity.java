/*
 * Lets the user mark one child, or the whole current class, with any of nine evaluation categories
 * and submit them. Tapping a grid cell flips a 0/1 flag in item and swaps the cell's icon between
 * img and img_press. The radio group sets type. The add button sends the nine flags and type
 * through EvaluateService on a background thread. A userId of -1 means the current class is the
 * target and also hides the history link; otherwise the link opens the parent list for that child.
 */
package com.selritia.jxhd.client.yeb.activity.evaluate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.service.EvaluateService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 添加家园点评信息
 *
 */
public class EvaluateAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * TYPE_1 and TYPE_2 are the two radio choices sent with a submission. TYPE_3 is passed to the
	 * parent list, where it keeps the comment box visible.
	 */
	public static int TYPE_1 = 1, TYPE_2 = 2, TYPE_3 = 3;
	/**
	 * img, img_press and name are parallel arrays: index i in each is the same category. The grid
	 * position equals that index, so all three must keep the same nine-entry order.
	 */
	static int[] img = { R.drawable.evaluate_discipline,
		R.drawable.evaluate_rest, R.drawable.evaluate_diet,
		R.drawable.evaluate_hygiene, R.drawable.evaluate_civilization,
		R.drawable.evaluate_labor, R.drawable.evaluate_relationship,
		R.drawable.evaluate_assistance, R.drawable.evaluate_cooperation
	};
	static int[] img_press = { R.drawable.evaluate_discipline_press,
		R.drawable.evaluate_rest_press, R.drawable.evaluate_diet_press,
		R.drawable.evaluate_hygiene_press,
		R.drawable.evaluate_civilization_press,
		R.drawable.evaluate_labor_press,
		R.drawable.evaluate_relationship_press,
		R.drawable.evaluate_assistance_press,
		R.drawable.evaluate_cooperation_press
	};
	static String[] name = { "纪律", "睡觉", "进餐", "卫生", "礼貌", "劳动", "沟通", "帮助", "合作" };

	ImageView img_delete;
	TextView txt_name, txt_history, txt_add;
	Activity activity;
	long userId;
	String userName;
	EvaluateService service = new EvaluateService();
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Stays TYPE_1 until the user changes the radio selection.
	 */
	int type = 1;
	/**
	 * Holds one flag per category, indexed like name; 1 means selected.
	 */
	int[] item = new int[9];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_add);
		activity = this;
		initIntent();
		initView();
	}
	
	private void initIntent() {
		// Falls back to 0 when the extra is absent; -1 selects the whole current class.
		userId = getIntent().getLongExtra("userId", 0);
		userName = getIntent().getStringExtra("userName");
	}

	private void initView() {
		img_delete = (ImageView) findViewById(R.id.img_delete);
		txt_name = (TextView) findViewById(R.id.txt_name);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		final RadioButton radioButton0 = (RadioButton) findViewById(R.id.radioButton0);
		final RadioButton button = (RadioButton) findViewById(R.id.radioButton1);
		txt_history = (TextView) findViewById(R.id.txt_history);
		txt_add = (TextView) findViewById(R.id.txt_add);
		
		img_delete.setOnClickListener(this);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any button other than radioButton0 maps to TYPE_2.
						if (checkedId == radioButton0.getId()) {
							type = TYPE_1;
						} else {
							type = TYPE_2;
						}
					}
				});
		
		txt_name.setText(userName);
		// With the class as target there is no child id for the history screen, so the link is
		// hidden.
		if (userId == -1) {
			txt_history.setVisibility(View.GONE);
		}
		txt_history.setOnClickListener(this);
		txt_add.setOnClickListener(this);
		initGridData();
		initGridView(list, (GridView) findViewById(R.id.gridview));
	}

	//把图片和名称添加到容器中
	private void initGridData() {
		for (int i = 0; i < name.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", img[i]);
			map.put("ItemText", name[i]);
			list.add(map);
		}
	}

	//加载表格数据
	private void initGridView(final ArrayList<HashMap<String, Object>> list,
			GridView gridview) {
		SimpleAdapter mAdapter = new SimpleAdapter(this, list,
				R.layout.evaluate_add_item,
				new String[] { "ItemImage", "ItemText" }, new int[] {
					R.id.ItemImage, R.id.ItemText });
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index,
					long arg3) {
				ImageView itemImage = (ImageView) view
						.findViewById(R.id.ItemImage);
				// Depends on the grid position matching the category index. The flag and the icon
				// flip together, so the cell always shows the state of item.
				if (item[index] == 0) {
					itemImage.setImageResource(img_press[index]);
					item[index] = 1;
				} else {
					itemImage.setImageResource(img[index]);
					item[index] = 0;
				}
			}
		});
		Tools.doAnimationFade(gridview);
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		if (id == R.id.img_delete) {
			finish();
		} else if (id == R.id.txt_history) {
			Intent intent = new Intent(activity, EvaluateParentActivity.class);
			intent.putExtra("userId", userId);
			// TYPE_3 makes the parent list show its comment box. Finishing here means pressing
			// back from history skips this screen.
			intent.putExtra("type", TYPE_3);
			startActivity(intent);
			finish();
		} else if (id == R.id.txt_add) {
			addEvaluate();
		}
	}
	
	/**
	 * 添加点评信息
	 */
	private void addEvaluate() {
		// The flag array serializes to text like [0,1,0,0,0,0,0,0,0]. Searching it for "1"
		// therefore refuses the submission unless at least one category is selected.
		if(!JSON.toJSONString(item).contains("1")){
			MyApp.toastMakeTextLong("点评内容不能为空!");
		}else{
			//显示加载数据的进度条
			Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					boolean isSuccess;
					//userId为-1时对当前班级进行点评
					if(userId == -1){
						// The class path sends the current class id with child id 0, and the child
						// path sends the child id with class id 0. Both send empty comment text.
						long departmentId = UserInfoService.CurrentClassId;
						isSuccess = service.addEvaluate(0, departmentId, 0, "", 
								item[0], item[1], item[2], 
								item[3], item[4], item[5], 
								item[6], item[7], item[8], type);
					}
					//对选择的孩子进行点评
					else{
						isSuccess = service.addEvaluate(0, 0, userId, "", 
								item[0], item[1], item[2], 
								item[3], item[4], item[5], 
								item[6], item[7], item[8], type);
					}
					// The dialog closes before the toast on both outcomes. Only success finishes
					// the screen, so a failed send can be retried.
					Utils.dismissProgressDialog();
					if(isSuccess){
						MyApp.toastMakeTextLong("点评成功！");
						finish();
					}else{
						MyApp.toastMakeTextLong("点评失败！");
					}
				}
			}).start();
		}
	}

}
