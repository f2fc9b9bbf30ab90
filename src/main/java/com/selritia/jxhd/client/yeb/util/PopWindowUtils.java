/*
 * Turns a TextView or any anchor view into a dropdown built on SpinerPopWindow and CommonAdapter.
 * show preselects the first item: it writes it into the TextView and reports it through
 * OnItemSelect at once, then opens the popup on click and copies each choice back into the text.
 * showFull renders Demo rows with department name and count, and highlights the chosen row by
 * setting isOperation on the list entries. An empty list leaves the views untouched, and the short
 * overloads supply default item layouts.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.util.adapter.CommonAdapter;
import com.selritia.jxhd.client.yeb.util.adapter.ViewHolder;
import com.selritia.jxhd.client.yeb.util.ui.spinner.SpinerPopWindow;

import java.util.List;

/***
 * 下拉选择框
 * 
 *
 */
public class PopWindowUtils {
  
	public interface OnItemSelect{
		void OnItemSelectListener(int position,Object obj);
	}
	
	/**
	 * Lets the caller bind a row itself. When it is null, show writes toString into
	 * R.id.mTextView.
	 */
	public interface Onconvert{
		void creatView(ViewHolder holder,Object obj);
	}
	
	@SuppressWarnings("unchecked")
	public static void show(Activity activity,final TextView txt,List list,int layoutId,final Onconvert onconvert,final OnItemSelect oItemSelect) {			

		// An empty list or a null txt does nothing. A null list throws.
		if(list.size()>0 && txt!=null ){			    
			Object obj = list.get(0);
			txt.setText(obj.toString());		
			txt.setBackgroundResource(R.drawable.topbar_spinner_bg);
			
			//默认第一条数据显示
			if(oItemSelect!=null){
				// Fires at once with position 0, so the caller's state matches the shown default
				// before any click.
				oItemSelect.OnItemSelectListener(0, obj);
			}
			
			final List list2 = list;
			//显示弹框
			final SpinerPopWindow<Object> mSpinerPopWindow=new SpinerPopWindow<Object>(activity);
			CommonAdapter<Object> adapter=new CommonAdapter<Object>(activity, list2,layoutId) {	
				@Override
				public void convert(ViewHolder holder, Object obj,int position) {
					 
					if(onconvert!=null){
						onconvert.creatView(holder, obj);
					}else{
						holder.setText(R.id.mTextView, obj.toString());
					}
					
				}
			};
			
			
			mSpinerPopWindow.setAdatper(adapter);
			mSpinerPopWindow.setOnItemSelectListener(new SpinerPopWindow.OnItemSelectListener<Object>() {
				@Override
				public void OnItemSelect(int position, Object obj) {
					txt.setText(obj.toString());		
					if(oItemSelect!=null){
						oItemSelect.OnItemSelectListener(position, obj);
					}
				}
			});
			txt.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// The popup height is fixed at 400 before each show.
					mSpinerPopWindow.setHeight(400);
					mSpinerPopWindow.show(txt);	
				}
			});
		}
	}
	
	/**
	 * toString returns DepartmentName, so passing Demo items to show displays the names.
	 */
	public static class Demo{
		public long DepartmentId;// integer 否 所属部门
		public String DepartmentName;// string 否 部门名称
		public int Count;// integer 否 人数
		public boolean isOperation=false;
		
		public String toString(){
			return this.DepartmentName;
		}
	}
	 
	@SuppressWarnings("unchecked")
	public static void showFull(Activity activity,final View achor,final List<Demo> list,int layoutId,final Onconvert onconvert,boolean isSelect,final OnItemSelect  oItemSelect){
		if(list.size()>0 ){		
		
			//显示弹框
			final SpinerPopWindow<Demo> mSpinerPopWindow=new SpinerPopWindow<Demo>(activity);
			CommonAdapter<Demo> adapter=new CommonAdapter<Demo>(activity, list,layoutId) {	
				@Override
				public void convert(ViewHolder holder, Demo obj,int position) {
				
					RelativeLayout rlayout = (RelativeLayout) holder.getView(R.id.rlayout);
					holder.setText(R.id.txt_class, obj.DepartmentName);
					holder.setText(R.id.txt_count, obj.Count+"");
					// A highlighted row gets a green background with white text, and the others
					// get white with black text.
					if(obj.isOperation){
						rlayout.setBackgroundColor(Color.parseColor("#67c43d"));
						holder.setTextColor(R.id.txt_class, Color.parseColor("#ffffff"));
						holder.setTextColor(R.id.txt_count, Color.parseColor("#ffffff"));
					}else{
						rlayout.setBackgroundColor(Color.parseColor("#ffffff"));
						holder.setTextColor(R.id.txt_class, Color.parseColor("#000000"));
						holder.setTextColor(R.id.txt_count, Color.parseColor("#000000"));
					}
					
				}
			};
			
			
			mSpinerPopWindow.setAdatper(adapter);
			final CommonAdapter<Demo> adapter2=adapter;
			mSpinerPopWindow.setOnItemSelectListener(new SpinerPopWindow.OnItemSelectListener<Demo>() {
				@Override
				public void OnItemSelect(int position, Demo obj) {
					// Rows are matched by DepartmentName, not by position. For the list [A, B, A],
					// choosing index 2 highlights rows 0 and 2.
					for(int i=0;i<list.size();i++){
						Demo demo = list.get(i);
						if(demo.DepartmentName.equals(obj.DepartmentName)){
							demo.isOperation=true;
						}else{
							demo.isOperation=false;
						}
					}
					adapter2.notifyDataSetChanged();
					if(oItemSelect!=null){
						oItemSelect.OnItemSelectListener(position, obj);
					}
				}
			});
			achor.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					mSpinerPopWindow.setHeight(400);			
					// The popup is stretched to the screen width held by the app instance.
					mSpinerPopWindow.showAnchor(achor,MyApp.getInstance_3().screenWidth);
				}
			});
			// The first row starts highlighted, but unlike show no callback fires for it.
			list.get(0).isOperation=true;
			adapter2.notifyDataSetChanged();
							
		}
	}
		
	/**
	 * Uses the spinner_pop_item layout and the default toString binding.
	 */
	public static void show(Activity activity,TextView txt,List list,OnItemSelect  oItemSelect){
		show(activity, txt, list, R.layout.spinner_pop_item,null,oItemSelect);	
	}
	@SuppressWarnings("unchecked")
	public static void showFull(Activity activity,View achor,List list,boolean isSelect,OnItemSelect oItemSelect){
		showFull(activity, achor, list, R.layout.spinner_pop_full_item, null,isSelect,oItemSelect);	
	}
	


}
