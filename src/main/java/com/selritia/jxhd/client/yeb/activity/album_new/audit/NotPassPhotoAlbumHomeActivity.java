/*
 * Lists albums that did not pass audit, using ListHelper to drive PendingAlbumListAdapter on the
 * list view, and shows an empty-state image when a loaded page holds no albums. onCreate sets the
 * layout and then builds the list, which starts the first load with refresh turned off.
 */
package com.selritia.jxhd.client.yeb.activity.album_new.audit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.util.ui.ListHelper;

public class NotPassPhotoAlbumHomeActivity extends BaseActivity implements View.OnClickListener {
	
	private ListHelper listHelper;
	private PendingAlbumListAdapter adapter;

	private AlbumWebApi albumApi = new AlbumWebApi();
	private boolean isRefreshing = false;
	private boolean isLoadingMore = false;
	private PageData pageData;


	/**
	 * The adapter receives a back-reference to the helper only after the helper has been built
	 * around it. loadData then starts the first fetch.
	 */
	private void initList(){
		adapter = new PendingAlbumListAdapter(this, 1);
		listHelper = new ListHelper(this, R.layout.album_not_pass_list_item, (ListView)this.findViewById(R.id.listview), adapter);
		adapter.listHelper = listHelper;

		listHelper.setRefreshEnabled(false);
		listHelper.loadData();
		
		// Returning false marks each long press as not consumed.
		adapter.listHelper.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return false;
			}
		});
	}
	
	protected Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
			}
			
			if(msg.what ==2){
				// Message 2 toggles the empty-state image: an empty page list shows it, a
				// non-empty one hides it, and a null pageData leaves it unchanged.
				if(pageData != null){
					if( pageData.getList().size() <= 0){
						findViewById(R.id.iv_no_audit).setVisibility(View.VISIBLE);
					}else{
						findViewById(R.id.iv_no_audit).setVisibility(View.GONE);
					}
				}
					
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.not_pass_photo_album_home_activity);
		initList();
	}
	
    @Override
    protected void onDestroy() {
            super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        v.getId();
    }
}
