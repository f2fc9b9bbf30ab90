/*
 * Lists video devices from VideoService.getHMVideoList and, on a tap, starts an activity looked up
 * by class name at run time, passing the tapped Device's name, user name and password fields.
 * ListViewHelper drives the inner Listener: getPageData loads rows, setItemView fills the name and
 * onItemClick starts playback. If that class is absent the user sees an error message, and every
 * failure is logged through Tools.printStackTrace.
 */
package com.selritia.jxhd.client.yeb.activity.video;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.video.Device;
import com.selritia.jxhd.client.yeb.service.VideoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

public class HMVideoActivity extends BaseActivity {
	private ListViewHelper lvhTaskCheck;
	private VideoService service = new VideoService();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListView();
	}

	private void initView() {
		setContentView(R.layout.sc_hm_video_list);
	}

	private void initListView() {
		Listener listener = new HMVideoActivity.Listener();
		this.lvhTaskCheck=new ListViewHelper(this, R.layout.sc_hm_list_item, (ListView)this.findViewById(R.id.listview),listener);
		this.lvhTaskCheck.bindData();
	}

	class Listener implements ListViewListener {
		@Override
		public PageData getPageData(int pageSize, int pageNumber) {
			// The paging arguments are not used; the service returns the whole device list at
			// once.
			PageData pageData = service.getHMVideoList();
			return pageData;
		}

		@Override
		public void setItemView(View view, int position) {
			// The holder is cached as the row view's tag so recycled rows skip the findViewById
			// lookup.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.tvName = (TextView) view.findViewById(R.id.tv_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			Device item = (Device) lvhTaskCheck.getPageData()
					.getList().get(position);
			holder.tvName.setText(item.getDeviceName());
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Device item = (Device) lvhTaskCheck.getPageData().getList().get(position);
			try {
				Bundle b = new Bundle();
				b.putString("deviceName", item.getDeviceName());
				b.putString("userName", item.getUsername());
				b.putString("password", item.getPassword());
				// Class.forName resolves the target only at run time, so a missing class surfaces
				// as a ClassNotFoundException in the catch below rather than failing earlier.
				Utils.startActivity(HMVideoActivity.this,
						Class.forName("com.huamaitel.server.HM_MainActivity"),
						b);
			} catch (Exception e) {
				// Only the missing-class case gets a user-facing message; other exceptions are
				// just logged.
				if (e instanceof ClassNotFoundException) {
					Utils.error(HMVideoActivity.this,
							"找不到：视频监控功能，请确认已是最新版");
				}
				Tools.printStackTrace(HMVideoActivity.this, e);
			}
		}
		
		public final class ViewHolder {
			public TextView tvName;
		}
	}
}
