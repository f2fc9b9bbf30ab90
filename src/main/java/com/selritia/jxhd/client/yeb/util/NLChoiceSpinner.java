/*
 * Shows a single-choice list in a PopupWindow dropped from a TextView and writes the chosen text
 * back into it. Items are added with addItem; show binds the anchor, clears all flags and opens
 * the window, then picks an up or down background by where the window landed. A tap clears the
 * flags, checks the tapped item, rebuilds the cached result map through getResult, passes it with
 * the anchor to the listener and dismisses. getText and getId read that cached map, so they return
 * an empty string until a choice or a getResult call has filled it.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NLChoiceSpinner {
	private Activity activity;
	private TextView et;
	private OnResultListener mOnResultListener;
	private PopupWindow popupWindow;
	private ArrayList<ItemData> itemDataList = new ArrayList<ItemData>();
	private LayoutInflater inflater;
	private HashMap<String, String> map;
	/**
	 * Id to preselect; consumed by the first row bound with that id.
	 */
	private StringBuffer initId;
	/**
	 * Tracks which background the content shows, so it is replaced only when the window changes
	 * side.
	 */
	private boolean isDownBackbground = true;
	private int screenWidth = ApplicationUtils.getScreenWidth();
	
	
	public NLChoiceSpinner(Activity activiyt) {
		this.activity = activiyt;
		inflater = activiyt.getLayoutInflater();
		initDialog();
		initListView();
	} 
	
	public void initDialog() {
		View view = inflater.inflate(R.layout.pop_window_listview, null);
		// The width is two thirds of the screen; the last argument makes the window focusable.
		popupWindow = new PopupWindow(view, ApplicationUtils.getScreenWidth()*2/3, ViewGroup.LayoutParams.WRAP_CONTENT, true); 
		// An empty background drawable is set together with outside-touchable so that taps outside
		// the window dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}	
	
	private void initListView() {
		ListView listview = (ListView) findViewById(R.id.listview);
		RepeatAdapter adapter = new RepeatAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Resetting first keeps only the tapped item flagged, so the result holds one
				// entry.
				resetList();
				final ItemData item = itemDataList.get(position);
				item.check = true;
				showEditTextText();
				if(mOnResultListener!=null){
					mOnResultListener.doResult(map,et);
				}
				popupWindow.dismiss();
			} 
		});
	}

	
	public HashMap<String, String> getResult(){
		StringBuffer textSB = new StringBuffer();
		StringBuffer idSB = new StringBuffer();
		for (ItemData item : itemDataList) {
			if (item.check) {
				textSB.append(item.text).append(",");
				idSB.append(item.id).append(",");
			}
		} 
		if (textSB.length()>0) {
			textSB.deleteCharAt(textSB.length()-1);
		}
		if (idSB.length()>0) {
			idSB.deleteCharAt(idSB.length()-1);
		}
		map = new HashMap<String, String>();
		map.put("text", textSB.toString());
		map.put("id",  idSB.toString());
		return map;
	}
	
	public void show(TextView et) {
		if (popupWindow!=null) {
			this.et = et;
			resetList();
			popupWindow.showAsDropDown(et,screenWidth,0); 
			// True when the window was placed above et, which calls for the upward background.
			if(popupWindow.isAboveAnchor()){
				if(isDownBackbground){
					findViewById(R.id.ll_main).setBackgroundResource(R.drawable.popup_window_up_left_bg);
					isDownBackbground = false;
				}
			}else{
				if(!isDownBackbground){
					findViewById(R.id.ll_main).setBackgroundResource(R.drawable.popup_window_down_left_bg);
					isDownBackbground = true;
				}
			}
		}
	}
	
	/**
	 * Null or empty ids are ignored and leave any earlier value in place.
	 */
	public void setInitId(String initId) {
		if (!TextUtils.isEmpty(initId)) {
			this.initId = new StringBuffer(initId);
		}
	}
	
	public String getText(){
		return map==null?"":map.get("text");
	}
	
	public String getId(){
		return map==null?"":map.get("id");
	}
	
	public void showEditTextText(){
		if (et!=null) {
			getResult();
			et.setText(getText());
		}
	}
	
	
	/**
	 * Clears the flags only; the cached map is untouched, so getText still returns the last
	 * choice.
	 */
	private void resetList(){
		if(itemDataList!=null){
			for (ItemData itemData : itemDataList) {
				itemData.check = false;
			}
		}
	}
	 
	public void setOnResultListener(OnResultListener mOnResultListener) {
		this.mOnResultListener = mOnResultListener;
	}
	
	public interface OnResultListener{
		abstract public void doResult(HashMap<String,String> map,View view);
	} 
	
	private View findViewById(int id){
		// Returns null when the activity or the window is missing.
		return activity==null||popupWindow==null?null:popupWindow.getContentView().findViewById(id);
	}
	
	public NLChoiceSpinner addItem(String text, String id){
		itemDataList.add(new ItemData(text, id));
		return this;
	}
	
	private class RepeatAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return itemDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView==null){
				convertView = inflater.inflate(R.layout.pop_listview_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.rbCheck = (RadioButton)convertView.findViewById(R.id.rb_check);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			final ItemData item = itemDataList.get(position);
			// Only the first matching bind applies the preset, since initId is then cleared; show
			// resets the flags before the rows are bound, so the preset appears checked on that
			// display.
			if (!TextUtils.isEmpty(initId)&&initId.toString().equals(item.id)) {
				initId = null;
				item.check = true;
			}
			holder.tvName.setText(item.text);
			holder.rbCheck.setChecked(item.check);
			return convertView;
		}
			
	}
	
	public final class ViewHolder{
		public TextView tvName;
		public RadioButton rbCheck;
	} 
	
	private final class ItemData {
		public String text;
		public String id;
		public boolean check = false;
		public ItemData(String text,String id) {
			this.text = text;
			this.id = id;
		}
	}

}
