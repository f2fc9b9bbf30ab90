/*
 * Supplies the rows of a child's temperature history list. The ListViewHelper calls getPageData to
 * load all of the child's day records and setItemView to draw one day per row. lvHelp, set by the
 * owning activity, gives setItemView access to the loaded page. While loading, each day's readings
 * are also turned into chart points in list, with the day's add time at the same index in objs.
 */
package com.selritia.jxhd.client.yeb.activity.temperature;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.temperature.Recode;
import com.selritia.jxhd.client.yeb.datamodel.temperature.Temp;
import com.selritia.jxhd.client.yeb.service.TemperatureService;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;
import com.selritia.jxhd.client.yeb.util.ui.mpChart.Point;

import java.util.ArrayList;
import java.util.List;

public class TempDetailListListener implements ListViewListener {

	private Activity activity;
	private TemperatureService service = new TemperatureService();
    private Temp temp;
    
    ListViewHelper lvHelp;
    
    List<List<Point>> list = new ArrayList<List<Point>>();
    List<String> objs = new ArrayList<String>();
    
	
	public TempDetailListListener(TempDetailActivity activity,Temp temp) {
		super();
		this.activity = activity;
		this.temp = temp;
	}

	public PageData getPageData(int numberPerPage, int currentPage) {
		// numberPerPage is ignored. Asking for Integer.MAX_VALUE per page returns all of the
		// child's records at once.
		PageData pd = service.getAllTemperatureList(Integer.MAX_VALUE, currentPage, temp.userId);
        ArrayList objTs = pd.getList();
        for(int i = 0;i<objTs.size();i++){
        	List<Point> data = new ArrayList<Point>();
        	Temp tt = (Temp) objTs.get(i);
        	for(int j = 0;j<tt.getTempList().size();j++){
        		Recode r = tt.getTempList().get(j);
        		// Takes the second space-separated token of checkTime, e.g. "<date> 08:30" gives
        		// "08:30". A value without a space throws, and a non-numeric temperature makes
        		// parseFloat throw.
        		String constellationName =r.getCheckTime().split(" ")[1];
        		float month = Float.parseFloat(r.getTemperature());
        		data.add(new Point(constellationName, month));
        	}
        	// Appended alongside list, so the index of a day's time in objs matches the index of
        	// its points in list.
        	objs.add(tt.getAddTime());
        	list.add(data);
        }
        return pd;
	}

	
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		
	}

	public void setItemView(View view, int position) {
		// A reused row already carries its ViewHolder in the tag, so the findViewById lookups
		// happen only once per row view.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.tv_addTime = (TextView)view.findViewById(R.id.tv_addTime);
			holder.temp_time_1 = (TextView) view
					.findViewById(R.id.temp_detail_item_txt_time_1);
			holder.temp_detail = (Button) view
					.findViewById(R.id.temp_detail_item_btn_detail);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		@SuppressWarnings("unchecked")
		Temp item = (Temp) lvHelp.getPageData().getList().get(position);
		holder.tv_addTime.setText(item.getAddTime());
		
		StringBuffer sb = new StringBuffer();
		for(int i = 0;i<item.getTempList().size();i++){
			Recode rd = item.getTempList().get(i);
			String temp = rd.getTemperature();
			Double dTemp = Double.parseDouble(temp);
			String da = "";
			// Readings strictly above 37.4 are shown in pink: "37.5" is coloured and "37.4" is
			// plain.
			if(dTemp>37.4){
				da = formatDate(rd.getCheckTime())+"    体温 : "+"<font color='#fe79a4'>"+temp+"℃"+"</font><br>";
			}else{
				da = formatDate(rd.getCheckTime())+"    体温 : "+temp+"℃"+"<br>";
			}
			sb.append(da);
		}
		// An item with no records leaves sb empty, and then nothing is trimmed.
		if (sb.length() > 0) sb.deleteCharAt(sb.length()-1);
		// Html.fromHtml renders the font colour and br line breaks built above.
		holder.temp_time_1.setText(Html.fromHtml(""+sb));
		holder.temp_detail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		
	}
	
	/**
	 * Returns only the second space-separated token, e.g. "d 08:30:00" gives "08:30:00"; a string
	 * with no space throws.
	 */
	private String formatDate(String time){
		String dt = time.split(" ")[1];
		return dt;
	}

	/**
	 * Caches one row's views in the row's tag.
	 */
	public final class ViewHolder {
		public Button temp_detail;
		
		public TextView temp_time_1;
		
		public TextView tv_addTime;
	}

}
