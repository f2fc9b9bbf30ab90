/*
 * Shows a week of meals as a grid of seven columns, with one row per meal and a column of
 * meal-name labels beside it. loadFoodList fetches the rows from RecipesService on a background
 * thread and stores them in result and fNames. It then signals mHandler, which refreshes the
 * adapter and schedules the label bar. Loading starts either from onViewCreated, when the page is
 * already visible, or from setUserVisibleHint once the grid exists and nothing is loaded yet.
 * contentView is inflated only once and handed back on every view recreation.
 */
package com.selritia.jxhd.client.yeb.activity.recipes;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.recipes.Recipes;
import com.selritia.jxhd.client.yeb.service.RecipesService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLGrid;
import com.selritia.jxhd.client.yeb.util.ui.TextViewVertical;

import java.util.ArrayList;

public class NewRecipseWeeklyFragment extends Fragment {

	private View contentView;
	
    private NewRecipesWeekActivity activity;
    private NLGrid gv;
    private LinearLayout llFoodBar;
    private AbsListView.LayoutParams params;

	/**
	 * One inner list per meal row, each holding one Recipes per day; the adapter reads seven per
	 * row, so with 3 rows there are 21 cells and position 9 maps to row 1, column 2.
	 */
	private ArrayList<ArrayList<Recipes>> result = new ArrayList<ArrayList<Recipes>>();

	/**
	 * Meal name of each row, taken from the first Recipes of that row; rebuilt on every load.
	 */
	private ArrayList<String> fNames = new ArrayList<String>();

    private RecipesService service = new RecipesService();

    /**
     * Screen width minus 30dp, split into seven equal columns; stays 0 until onCreateView runs.
     */
    private int cellWidth = 0;

    BaseAdapter foodAdapter = new BaseAdapter() {
        @Override
        public Object getItem(int position) {
            return result == null ? null : result.get(position/7).get(position%7);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // Seven cells per meal row, matching the position/7 and position%7 split in getItem.
            return result == null ? 0 : (result.size()*7);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder;
            if (convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipesdaliy_gv_week_item_new, parent, false);
                holder = new ViewHolder();
                // Built once, after cellWidth is known, and shared by every cell.
                if(params==null && cellWidth!=0)
                	params = new AbsListView.LayoutParams(cellWidth,AbsListView.LayoutParams.MATCH_PARENT);
                convertView.setLayoutParams(params);
                holder.txt_name = (TextViewVertical)convertView.findViewById(R.id.txt_name);
                convertView.setTag(holder);
            }else{
            	holder = (ViewHolder)convertView.getTag();
            }
            Recipes item = (Recipes) getItem(position);
            // Dots are dropped and commas become line breaks, so "rice,soup." shows as "rice" and
            // "soup" on two lines.
            if(item.Name.contains(".")){
            	String temp_string = item.Name.replace(".", "");
            	holder.txt_name.setText(temp_string.replace(",", "\n"));
            }else{
				holder.txt_name.setText(item.Name.replace(",", "\n"));            	
            }
            return convertView;
        }

        // Caches the vertical text view so recycled cells skip findViewById; only txt_name is
        // filled by getView.
        class ViewHolder {
        	TextViewVertical txt_name;
        	TextView txt_name_1;
        	TextView txt_name_2;
        	TextView txt_name_3;
        }
    };
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is cast to NewRecipesWeekActivity, so attaching this fragment to any other
        // activity throws ClassCastException.
        this.activity = (NewRecipesWeekActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflated on the first call only; later calls return the same view and keep its labels.
    	if(contentView==null){
    		 contentView = inflater.inflate(R.layout.recipesweekly_item2_new, container, false);
    		 llFoodBar = (LinearLayout)contentView.findViewById(R.id.daily_index);
    		 cellWidth = ((MyApp.getInstance_3().screenWidth - Tools.dip2px(30))/7);
    	}
    	return contentView != null ? contentView:super.onCreateView(inflater, container, savedInstanceState);
    	
    }

    @Override
    public void onDestroyView() {
    	((ViewGroup)contentView.getParent()).removeView(contentView);
    	super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
        // gv is set only in onViewCreated, so a visibility change before the view exists loads
        // nothing; onViewCreated covers that case.
        if(isVisibleToUser && gv != null){
        	if(result==null || result.size()==0){
        		loadFoodList();
        		foodAdapter.notifyDataSetChanged();
        	}
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gv = (NLGrid)view.findViewById(R.id.gv_recipes);
        gv.setAdapter(foodAdapter);
        if(getUserVisibleHint() && (result==null || result.size()==0)){
        	loadFoodList();
        }
    }

	private final int GET_FOODLIST_SUCCESS = 20;
	private final int GET_FOODLIST_FAIL = -20;

	/**
	 * Runs on the looper of the thread that created the fragment, so the adapter refresh and
	 * dialog dismissal happen there rather than on the worker thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GET_FOODLIST_SUCCESS:
				Utils.dismissProgressDialog();
				foodAdapter.notifyDataSetChanged();
				initMealNameBar(fNames, null);
				break;

			case GET_FOODLIST_FAIL:
				Utils.dismissProgressDialog();
				Utils.showToast("获取食谱失败");
				break;
			}
			return false;
		}
	});

	/**
	 * 读取服务器数据
	 */
	private void loadFoodList() {
	    Utils.showProgressDialog(getActivity(), "正在加载食谱...", "请稍候");
	    new Thread(new Runnable() {
		   @Override
		   public void run() {
			  // The worker thread replaces result wholesale; a null return is treated as failure.
			  result = service.getWeekFood();
			  if (result != null) {
				  mHandler.sendEmptyMessage(GET_FOODLIST_SUCCESS);
				  fNames = new ArrayList<String>();
				  for (int i = 0; i < result.size(); i++) {
					  fNames.add(result.get(i).get(0).MealName);
				  }
			  } else {
				  mHandler.sendEmptyMessage(GET_FOODLIST_FAIL);
			  }
		   }
	    }).start();
	}
	
	private void initMealNameBar(final ArrayList<String> fNames, int[] colors) {
    	// Runs 500 ms later on the grid's thread; initMealName divides gv.getHeight(), which reads
    	// 0 before the grid has been laid out.
    	gv.postDelayed(new Runnable() {
			@Override
			public void run() {
				initMealName();		
			}
		}, 500);
    }
    
    private void initMealName(){
    	// Each label is as tall as one grid row: a 600px grid with 3 rows gives 200px labels.
    	// Nothing is shown when result is empty.
    	if (result == null || result.size() == 0) {
    		return;
    	}
    	// The third argument is the view type expected by AbsListView.LayoutParams.
    	AbsListView.LayoutParams params = new AbsListView.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT, gv.getHeight()/result.size(), 1);
    	for (int i = 0; i < fNames.size(); i++) {
    		TextView tv = new TextView(activity);
    		tv.setLayoutParams(params);
    		tv.setGravity(Gravity.CENTER);
    		tv.setTextColor(Color.BLACK);
    		// Dots in meal names become line breaks here.
    		tv.setText(fNames.get(i).replace(".", "\n"));
    		// Labels are appended to llFoodBar; each run adds a new set after any labels already
    		// present.
    		llFoodBar.addView(tv);
    	}
    }
    
}
