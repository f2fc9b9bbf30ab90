/*
 * Lists one day's activities from a JSON object whose "List" array holds one object per row, each
 * row showing CourseName and a start-to-end time. Rows are read straight from the JSON on each
 * getView call, with a ViewHolder caching the two text views.
 */
package com.selritia.jxhd.client.yeb.activity.childactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;

import org.json.JSONObject;

public class ChildListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private JSONObject jsonObject;
	
	public ChildListAdapter() {
		super();
	}
	
	public ChildListAdapter(Context context, JSONObject jsonObject) {
		super();
		this.context = context;
		this.jsonObject = jsonObject;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A response without a "List" array makes optJSONArray return null, and this line throws.
		return jsonObject.optJSONArray("List").length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.child_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.child_list_item_activityname);
			viewHolder.time = (TextView) convertView.findViewById(R.id.child_list_item_activitytime);
			// The holder is stored as the tag so recycled rows skip findViewById.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		JSONObject reuslt = jsonObject.optJSONArray("List").optJSONObject(position);
		
		viewHolder.name.setText(reuslt.optString("CourseName"));
		// Keeps the first five characters after the first space, so a date, a space and "08:30:00"
		// becomes "08:30"; a value with no space throws.
		String begin_time = reuslt.optString("BeginTime").split(" ")[1].substring(0, 5);
		String end_time = reuslt.optString("EndTime").split(" ")[1].substring(0, 5);
		viewHolder.time.setText(begin_time + " → " + end_time);
		return convertView;
	}
	
	public final class ViewHolder{
		TextView name;
		TextView time;
	}
}
