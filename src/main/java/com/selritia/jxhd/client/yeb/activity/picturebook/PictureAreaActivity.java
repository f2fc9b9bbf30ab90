/*
 * Shows a learning area whose title and catalogs depend on a group id taken from the launching
 * intent. onCreate reads that id, sets the title and starts a background load of the catalogs,
 * which are turned into menu entries. Message 0 on the UI handler then builds a horizontal menu
 * bar, selects the first entry and fills the single pager page with a grid for that catalog.
 * Picking another menu entry reloads the grid for the matching catalog. Clicking the search row
 * opens the search screen for the same group.
 */
package com.selritia.jxhd.client.yeb.activity.picturebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.picturebook.PictureBookRepository;
import com.selritia.jxhd.client.yeb.datamodel.system.Menu;
import com.selritia.jxhd.client.yeb.datamodel.webapi_picturebook.PictureBook;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ui.GridHelper;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yeb.util.ui.horizontalScrollView.HorizontalMenuBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘本学习区
 */
public class PictureAreaActivity extends BaseActivity  implements OnClickListener
{
    private Activity activity;
    private ViewPager viewPager;
    private LayoutInflater inflater;
    private ViewPagerAdapter viewPagerHelper;
    private ArrayList<View> pageViews = new ArrayList<View>();

    /**
     * Read from the intent in readGroupId. It picks the title, the catalogs to load and the group
     * passed on to the search screen.
     */
    private long groupId = 0;
    private PictureBookRepository repository = new PictureBookRepository();
	/**
	 * Static, so it is shared by every instance of this activity. It is created in the handler
	 * once the catalogs have arrived.
	 */
	private static HorizontalMenuBar menuBar;
    private PictureGridAdapter gridAdapter;
    private GridHelper gridHelper;
 	ArrayList<PictureBook> pictureBooks = new ArrayList<PictureBook> ();
 	/**
 	 * Filled on the background thread in the same order as PictureBookRepository.catalogs, so a
 	 * menu position doubles as a catalog index.
 	 */
 	List<Menu> menus = new ArrayList<Menu>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_area);
    	this.activity = this;
    	this.inflater = LayoutInflater.from(activity);

    	initSearchPopup();
    	initViews();
    	// readGroupId has to come before updateTitle and loadData, because both read groupId and
    	// loadData hands it to another thread.
    	readGroupId();
    	updateTitle();
    	loadData();
		// Has to follow initViews, which is where viewPagerHelper is created.
		this.viewPagerHelper.setup(true);
    }

    /**
     * Only ids 1 to 5 have titles. Any other value leaves the title bar as it is.
     */
    private void updateTitle()
    {
		if (groupId == 1){
			titleBar.setTitle("绘本故事");
		}		
		else if (groupId == 2){
			titleBar.setTitle("少儿英语");
		}		
		else if (groupId == 3){
			titleBar.setTitle("儿歌");
		}		
		else if (groupId == 4){
			titleBar.setTitle("安全教育");
		}		
		else if (groupId == 5){
			titleBar.setTitle("经典古诗");
		}
	}
    
    private void readGroupId() 
    {
    	Intent intent = this.getIntent();
    	// Defaults to 1, so an intent without the extra behaves as group 1.
    	groupId = intent.getLongExtra("groupId", 1);
	}

	private void initSearchPopup()
    {  	   
    	titleBar.setRightPopup(R.layout.picture_book_search_pop, null);
    }

    private void initViews()
    {
    	this.viewPager = (ViewPager) findViewById(R.id.vPager);
    	// The pager holds exactly one page, and loadGrid always looks its grid up in
    	// pageViews.get(0).
    	pageViews.add(inflater.inflate(R.layout.course_library_framelayout, null));		
		this.viewPagerHelper = new ViewPagerAdapter(pageViews, viewPager);
    }

    private void loadData()
    {
    	loadCatalogs();
    }                                                                                                             

	private void loadCatalogs() {
  		// The progress dialog is shown here and dismissed in the finally block, so it also closes
  		// on failure or on an exception.
  		DialogUtil.showProgress(activity, "请稍候", "正在加载...");
  		DialogUtil.runAsync(new Runnable()
		{
			public void run()
			{
				try {
					if (repository.loadCatalogs(groupId) ) {
						// With an empty catalog list no menus are built and no message is posted,
						// so neither the menu bar nor a grid appears.
						if (PictureBookRepository.catalogs.size() > 0) {
							for (int i = 0; i < PictureBookRepository.catalogs.size(); i++) {
								PictureBook pb = PictureBookRepository.catalogs.get(i);
								menus.add(new Menu(pb.catalogId + "", pb.catalog_name));  
							}
							if (menus.size() > 0) {
								// The UI work is handed to the handler because the menu bar and
								// grid must be built on the main thread.
								handler.sendEmptyMessage(0);
							}						
						}						
					}
					else {
  						DialogUtil.showToast(activity, R.string.yxt_bad);	
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					DialogUtil.dismissProgress();
				}
			}
		});		
	}
    Handler handler = new Handler()
    {
    	public void handleMessage(android.os.Message msg)
    	{
    		if (msg.what == 0) {	    		
    			menuBar = new HorizontalMenuBar(activity, menus);
    			menuBar.select(0);
    			
    			// Loads the first catalog straight away so that the grid matches select(0).
    			loadGrid(PictureBookRepository.catalogs.get(0).catalogId);   			

    			menuBar.setOnMenuSelectListener(new HorizontalMenuBar.OnMenuSelectListener(){
    				@Override
    				public void onMenuSelected(Menu menu, int location) {
    					menuBar.select(location);
     					// location indexes catalogs directly, which only works because menus were
     					// added in catalog order.
     					loadGrid(PictureBookRepository.catalogs.get(location).catalogId);
    				}				
    			});
    		}
    		else if (msg.what == 1) {
    		}
    		else if (msg.what == 2) {
 				DialogUtil.showToast(activity, R.string.yxt_bad);	
    		}
    	};
    };
       

	@Override
	public void onClick(View v)
	{
		if(v.getId()==R.id.rl_searchPictureBook){
			Intent intent = new Intent(activity, PictureSearchActivity.class);
			// The search screen receives the same group so that it searches within it.
			intent.putExtra("groupId", groupId);
			this.activity.startActivity(intent);
		}
	}

	/**
	 * Builds a new adapter and GridHelper on every call, bound to the same GridView, at 12 items
	 * per page. The adapter is given its helper before load() runs.
	 */
	private void loadGrid(long catalogId) {
		View vPage = pageViews.get(0);
		View tipsContainer = vPage.findViewById(R.id.schoole_album); 

  		gridAdapter = new PictureGridAdapter(activity,catalogId);
  		gridHelper = new GridHelper(activity, R.layout.picture_grid_item, (GridView)tipsContainer.findViewById(R.id.gridview), gridAdapter);
		gridAdapter.gridHelper = gridHelper;		
        gridHelper.setPageSize(12);
        gridHelper.attachContainer(true, (FrameLayout)tipsContainer);
        gridHelper.setOptions(true, true);
        gridHelper.load();	
	}	
}
