/*
 * Growth-file screen for one album. The Album object arrives serialized in the Intent extras; its
 * name and logo fill the header, and a ListHelper backed by GrowthFileDataProvider loads the rows.
 * onCreate reads the album first because bindViews and the provider both use it. The provider
 * receives the ListHelper after it is built, since the helper's constructor takes the provider.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Album;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.RoundImageView;
import com.selritia.jxhd.client.yeb.util.ui.ListHelper;

/*
 * 成长档案界面
 */
public class AlbumGrowthFileActivity extends BaseActivity {
	private RoundImageView userIcon;
	private TextView userName;

	private ListHelper listAdapter;
	private GrowthFileDataProvider dataProvider;
	private AlbumWebApi albumApi = new AlbumWebApi();
	private AlbumImageLoader.ImageOptions imageOptions;

	private Album album;

	private void setTopbarColor() {
		topbar.setBackgroundColor(Color.parseColor("#75b721"));
	}

	private void bindViews() {
		userIcon = (RoundImageView) findViewById(R.id.iv_user_icon);
		userName = (TextView) findViewById(R.id.tv_user_name);
		userName.setText(album.name);
		AlbumImageLoader.displayImage(userIcon, album.logo,
				imageOptions);
	}

	private void initListeners() {
		
	}

	private void initImageOptions() {
		imageOptions = new AlbumImageLoader.ImageOptions();
		// Logo size is 25 dp square, converted to pixels before being handed to the image loader.
		imageOptions.width = ErrorHandler.dipToPx(25.0F);
		imageOptions.height = ErrorHandler.dipToPx(25.0F);
	}
	
	private void initListView() {
		dataProvider = new GrowthFileDataProvider(this, album);
		listAdapter = new ListHelper(this, R.layout.album_growth_file_item,
				(ListView) findViewById(R.id.listview), dataProvider);
		// Refresh is enabled first; the following refresh call starts the initial load through the
		// provider.
		dataProvider.listHelper = listAdapter;
		listAdapter.setRefreshEnabled(true);
		listAdapter.refresh();
	}

	public void readIntentAlbum() {
		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the Intent carries no extras.
		album = (Album) bundle.getSerializable("album");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_growth_file_activity);
		readIntentAlbum();
		initImageOptions();
		setTopbarColor();
		bindViews();
		initListeners();
		initListView();
	}
}
