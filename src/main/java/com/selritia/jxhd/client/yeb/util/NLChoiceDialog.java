/*
 * Builds a modal list dialog that lets the user pick one item (radio mode) or several (checkbox
 * mode) and mirrors the chosen texts into a bound TextView. Items come from the logged-in user's
 * subject or class lists for SUBJECT and CLASS, or from addItem calls for OTHER, and each is an
 * ItemData whose check flag drives how its row is drawn. The committed choice lives in
 * itemSelected: radio mode commits on tap and closes the dialog, while checkbox mode only toggles
 * flags until the confirm button rebuilds itemSelected. Callers read the result as comma-joined
 * texts or ids, and setInitId or setValidateId only match items that already exist.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.user.Department;
import com.selritia.jxhd.client.yeb.datamodel.user.Subject;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class NLChoiceDialog {
	/**
	 * Type codes for the constructors: SUBJECT and CLASS fill the list from the user's data, OTHER
	 * leaves it empty for addItem.
	 */
	public static final int SUBJECT = 0;
	public static final int CLASS = 1;
	public static final int OTHER = 10;
	private RepeatAdapter adapter;
	private TextView et;
	private Activity activity;
	private OnResultListener mOnResultListener;
	private Dialog mDialog;
	private ArrayList<ItemData> itemDataList = new ArrayList<ItemData>();
	/**
	 * Committed selection; getText, getId and getResult read only this set, never the row flags.
	 */
	private HashSet<ItemData> itemSelected = new HashSet<ItemData>();
	/**
	 * Items allowed for selection; while empty, every row is selectable.
	 */
	private HashSet<ItemData> itemValidate = new HashSet<ItemData>();
	private boolean isRadio = false;
	private Handler handler = new Handler();
	
	
	/**
	 * et is stored before initDialog because filling the list calls addItem, which preselects an
	 * item whose text equals et's current text.
	 */
	public NLChoiceDialog(Activity activiyt, TextView et, int type) {
		this.activity = activiyt;
		this.et = et;
		// isRadio must be set before initDialog, which uses it to hide the button row or wire the
		// confirm button.
		initIsRadioByType(type);
		initDialog(type);
		// The ListView lives in the dialog layout, so this must follow initDialog.
		initListView();
	} 
	
	public NLChoiceDialog(Activity activiyt, TextView et, int type, boolean isRadio) {
		this.activity = activiyt;
		this.et = et;
		this.isRadio = isRadio;
		initDialog(type);
		initListView();
	}
	
	private void initDialog(int type) {
		if (type == SUBJECT) {
			mDialog = Tools.getDialog(activity, R.layout.pop_listview, null, null); 
			setTitle(activity.getResources().getString(R.string.please_choice_subject));
			setSubjectList();
		} else if (type == CLASS){
			mDialog = Tools.getDialog(activity, R.layout.pop_listview, null, null); 
			setTitle(activity.getResources().getString(R.string.please_choice_class));
			setClassList();
		}else if (type == OTHER){
			mDialog = Tools.getDialog(activity, R.layout.pop_listview, null, null); 
		}
		 // A tap commits in radio mode, so the buttons are hidden; checkbox mode commits only
		 // through btn_yes, which copies the flagged rows into itemSelected before notifying the
		 // listener.
		 if (isRadio) {
			 mDialog.findViewById(R.id.ll_btn).setVisibility(View.GONE);
			 mDialog.findViewById(R.id.divider).setVisibility(View.GONE);
		 } else {
			 mDialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getCheckboxItem();
						if(mOnResultListener!=null){
							mOnResultListener.doResult();
						}
						mDialog.dismiss();
					} 
				});
		 }
	}
	
	/**
	 * Types other than the three codes leave isRadio false.
	 */
	private void initIsRadioByType(int type) {
		if (type == SUBJECT) {
			isRadio = true;
		} else if (type == CLASS) {
			isRadio = false;
		} else if (type == OTHER) {
			isRadio = true;
		}
	}
	
	private void initListView() {
		ListView listview = (ListView) mDialog.findViewById(R.id.listview);
		adapter = new RepeatAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final ItemData item = itemDataList.get(position);
				ViewHolder holder = (ViewHolder)view.getTag();
				// Rows outside the validate set have an INVISIBLE button (see getView), so taps on
				// them are ignored.
				if (holder.radioButton.getVisibility()!=View.INVISIBLE) {
					if (isRadio) {
						// Tapping the item already chosen closes the dialog without calling the
						// listener again.
						if(itemSelected.contains(item)){
							mDialog.dismiss();
						}else{
							item.check = true;
							addSelectedItem(item);
							adapter.notifyDataSetChanged();
							holder.radioButton.setChecked(item.check);
							if(mOnResultListener!=null){
								mOnResultListener.doResult();
							}
							// Closing 200 ms later leaves the checked button visible briefly
							// before the dialog goes away.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mDialog.dismiss();
								}
							}, 200);
						}
					} else {
						// Checkbox mode only flips the flag and repaints this row; itemSelected
						// and et stay unchanged until confirm.
						item.check = !item.check;
						if (item.check) {
							holder.radioButton.setChecked(true);
							view.setBackgroundResource(R.drawable.lv_perssed);
						} else {
							holder.radioButton.setChecked(false);
							view.setBackgroundResource(R.drawable.white);
						}
					}
				}
			} 
		});
	}
	
	private void setSubjectList() {
		List<Subject> subjects = UserInfoService.UserInfo.getSubjectList();
		for (Subject sub : subjects) {
			addItem(sub.getSubjectName(), "" + sub.getSubjectId());
		}
	}
	
	private void setClassList() {
		List<Department> departments = UserInfoService.UserInfo.getClassList();
		for (Department dpt : departments) {
			addItem(dpt.getDepartmentName(), "" + dpt.getDepartmentId());
		}
	}

	public void setTitle(String title) {
		((TextView) mDialog.findViewById(R.id.tv_title)).setText(title);
		
	}
	
	public void show(){
		if(mDialog!=null){
			mDialog.show();
		}
	}
	
	/**
	 * Parses a comma list such as "3, 5", trims each id and selects every item whose id string
	 * equals it. In radio mode each addSelectedItem clears the one before, so only the last match
	 * stays selected.
	 */
	public void setInitId(String initId) {
		clearValue();
		if (!TextUtils.isEmpty(initId)) {
			String[] ids = initId.split(",");
			for (String id : ids) {
				for (ItemData item : itemDataList) {
					if (id.trim().equals(item.id)) {
						addSelectedItem(item);
					}
				}
			}
		}
	}
	
	/**
	 * Limits selectable rows to the listed ids, e.g. "2,4" leaves only those two enabled, and
	 * clears the current selection too. A null or empty argument makes every row selectable again.
	 */
	public void setValidateId(String validateId) {
		itemValidate.clear();
		clearValue();
		if (!TextUtils.isEmpty(validateId)) {
			String[] ids = validateId.split(",");
			for (String id : ids) {
				for (ItemData item : itemDataList) {
					if (id.trim().equals(item.id)) {
						itemValidate.add(item);
					}
				}
			}
		}
	}

 
	/**
	 * Joins the selected texts with commas and drops the trailing comma; the order follows HashSet
	 * iteration, not list order, and an empty selection gives an empty string.
	 */
	public String getText(){
		StringBuffer str = new StringBuffer();
		for (ItemData item : itemSelected) {
			str.append(item.text).append(",");
		}
		if (str.length()>0) {
			str.deleteCharAt(str.length()-1);
		}
		return str.toString();
	}
	
	/**
	 * Same joining as getText but with ids, e.g. ids "3" and "5" give "3,5" or "5,3".
	 */
	public String getId(){
		StringBuffer str = new StringBuffer();
		for (ItemData item : itemSelected) {
			str.append(item.id).append(",");
		}
		if (str.length()>0) {
			str.deleteCharAt(str.length()-1);
		}
		return str.toString();
	}
	
	public void showEditTextText(){
		if (et!=null) {
			if (et instanceof EditText) {
				// Clears any error shown on an EditText before the new text replaces it.
				Tools.clearEidtTextError((EditText)et);
			}
			et.setText(getText());
		}
	}
	
	/**
	 * Resets every row flag and the committed set and empties et; the validate set is kept.
	 */
	public void clearValue(){
		if(itemDataList!=null){
			for (ItemData itemData : itemDataList) {
				itemData.check = false;
			}
		}
		itemSelected.clear();
		if (et!=null) {
			et.setText(""); 
		}
	}
	
	private void addSelectedItem(ItemData item){
		// Clearing first keeps at most one selected item in radio mode.
		if (isRadio) {
			clearValue();
		}
		item.check = true;
		itemSelected.add(item);
		showEditTextText();
	}
	
	/**
	 * Rebuilds itemSelected from the row flags when confirm is pressed; this runs only in checkbox
	 * mode, so addSelectedItem does not clear between items.
	 */
	private void getCheckboxItem(){
		itemSelected.clear();
		for (ItemData item : itemDataList) {
			if (item.check) {
				addSelectedItem(item);
			}
		}
		// With no flagged rows showEditTextText never runs, so et is emptied here rather than
		// keeping the previous text.
		if (itemSelected.size()<1) {
			if (et!=null) {
				et.setText(""); 
			}
		}
	}
	
	public HashMap<String, String> getResult(){
		StringBuffer textSB = new StringBuffer();
		StringBuffer idSB = new StringBuffer();
		// Text and id are appended in the same pass, so the n-th entry of each refers to the same
		// item.
		for (ItemData item : itemSelected) {
				textSB.append(item.text).append(",");
				idSB.append(item.id).append(",");
		}
		if (textSB.length()>0) {
			textSB.deleteCharAt(textSB.length()-1);
		}
		if (idSB.length()>0) {
			idSB.deleteCharAt(idSB.length()-1);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("text", textSB.toString());
		map.put("id",  idSB.toString());
		return map;
	}
	
	
	/**
	 * Array indexes become ids, e.g. {"A","B"} gives ids "0" and "1".
	 */
	public void addItems(String[] texts){
		int len = texts.length;
		for(int i=0;i<len;++i){
			addItem(texts[i],i);
		}
	}
	
	public NLChoiceDialog addItem(CharSequence text, String id) {     
		return addItem(-1, text, id);
	}
	
	public NLChoiceDialog addItem(String text, int id) {
		return addItem(text, "" + id);
	}
	
	private class RepeatAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		
		public RepeatAdapter(){
			inflater = activity.getLayoutInflater();
		}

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
				holder.radioButton = (RadioButton)convertView.findViewById(R.id.rb_check);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			final ItemData item = itemDataList.get(position);
			// Both modes share one row layout and differ only in the button drawable.
			if(isRadio){
				holder.radioButton.setButtonDrawable(R.drawable.radio_button_bg); 
			}else{
				holder.radioButton.setButtonDrawable(R.drawable.checkbox_bg);
			}
			// In single-choice mode itemSelected decides the check flag and every bind overwrites
			// it; in checkbox mode the flag keeps the toggles made before confirm.
			if (isRadio ? itemSelected.contains(item) : item.check) {
				item.check = true;
				convertView.setBackgroundResource(R.drawable.lv_perssed);
			} else {
				item.check = false;
				convertView.setBackgroundResource(R.drawable.white);
			}
			// INVISIBLE keeps the button's space so rows stay aligned, and the click listener
			// checks it to skip disabled rows; such rows also get a suffix and grey text.
			if (isValidate(item)) {
				holder.tvName.setText(item.text);
				holder.radioButton.setChecked(item.check);
				holder.radioButton.setVisibility(View.VISIBLE);
				holder.tvName.setTextColor(Color.BLACK);
			} else {
				holder.radioButton.setVisibility(View.INVISIBLE);
				holder.tvName.setText(item.text+" (不可选)");
				holder.tvName.setTextColor(Color.GRAY);
			}
			return convertView;
		}
		
		private boolean isValidate(ItemData item) {
			return itemValidate.isEmpty()||itemValidate.contains(item);
		}
			
	}
	
	private static class ViewHolder{
		private TextView tvName;
		private RadioButton radioButton;
	}

	/**
	 * A position of -1 appends and any other value inserts at that index. If et already shows this
	 * text, the new item becomes selected, so the dialog opens with et's current value chosen.
	 */
	public NLChoiceDialog addItem(int position, CharSequence text, String id) {
		ItemData item = new ItemData(text, id);
		if (position==-1) {
			itemDataList.add(item);
		} else {
			itemDataList.add(position, item);
		}
		if (et!=null) {
			if ((Tools.getText(et).equals(text))) {
				addSelectedItem(item);
			}
		}
		return this;
	}
	
	public static final class ItemData {
		public CharSequence text;
		public String id;
		public boolean check = false;
		public ItemData(CharSequence text,String id) {
			this.text = text;
			this.id = id;
		}
	}
	
	/**
	 * Returns the joined ids, or the default when there is no dialog.
	 */
	public static String getValue(NLChoiceDialog dialog,String defualtValue){
		return dialog!=null?dialog.getId():defualtValue;
	}
	
	/**
	 * Falls back to the default when there is no dialog or nothing is selected; otherwise parses
	 * the id string as an int.
	 */
	public static int getValue(NLChoiceDialog dialog,int defualtValue){
		return (dialog != null)&&!TextUtils.isEmpty(dialog.getId()) ? Integer.valueOf(dialog.getId()) : defualtValue;
	}
	
	public void setOnResultListener(OnResultListener mOnResultListener) {
		this.mOnResultListener = mOnResultListener;
	}

 
	
	/**
	 * Called after a choice is committed; the result is read through getText, getId or getResult.
	 */
	public interface OnResultListener{
		abstract void doResult();
	}

}
