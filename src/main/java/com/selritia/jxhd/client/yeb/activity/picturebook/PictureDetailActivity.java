/*
 * Shows one book, identified by resourcesId from the intent, with a cover, text, an audio play bar
 * and tabbed fragments. loadBook fetches the book on a worker thread and posts message 0. The
 * handler then fills the views, starts or stops audio and rebuilds the tabs from the group id.
 * loadPageList fetches up to 100 books of the group in the background and records the position of
 * the current book in index. The prev and next buttons and the list dialog move index and
 * resourcesId, then post a message that drops all fragments and calls loadBook again. Every view
 * update goes through the handler, keyed by message codes 0 to 7.
 */
package com.selritia.jxhd.client.yeb.activity.picturebook;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseFragmentActivity;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.service.picturebook.PictureBookRepository;
import com.selritia.jxhd.client.yeb.datamodel.webapi_picturebook.PictureBook;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.PictureListDialog;
import com.selritia.jxhd.client.yeb.util.ui.customview.jcvideoplayerlibrary.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 绘本详情页
 */
public class PictureDetailActivity extends BaseFragmentActivity implements OnClickListener
{
	private Activity activity;
	/**
	 * The book currently shown. The prev/next buttons, the list dialog and the handler all change
	 * it together with index.
	 */
	private long resourcesId;
	private PictureBook currentBook;	
	private FragmentManager fragmentManager;
	private ImageView coverImage;
	private TextView titleText, contentText, countText;
	private RadioButton tabBook, tabFavorite, tabIntro;
	private ImageView playbarCover,playListButton, playControlButton, playPrevButton,playNextButton;
	private TextView playbarTitle, playbarSubtitle;
	/**
	 * Not reassigned in this class, so checkTab and showTab always open the first tab after each
	 * load.
	 */
	private int selectedTab = 0; 
	private List<PictureBook> pictureList;
	private int pictureCount;
	private ArrayList<RadioButton> tabButtons = new ArrayList<RadioButton>();
	private PictureStoryFragment audioFragment;
	private PictureVideoFragment videoFragment;
	private PictureIntroFragment introFragment;
	private LinearLayout audioLayout;
	private SeekBar seekBar;
	private AudioPlayer audioPlayer = null;
	private PictureListDialog listDialog;
	private PictureLyricsFragment lyricsFragment;
	/**
	 * Position of resourcesId inside pictureList. It is set by loadPageList, the list dialog
	 * (message 1) and the prev/next buttons.
	 */
	private int index = 0;
    private long groupId = 0;
    private PictureBookRepository repository = new PictureBookRepository();
	/**
	 * Copied from the loaded book on the worker thread. The tab listeners read it at click time,
	 * so a tab click uses the book shown most recently.
	 */
	private boolean audioMode = true;
	HashMap<String,String> shareData;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_detail);
		
		this.activity = this;
		fragmentManager = getSupportFragmentManager();
		
		initViews();
		// The extras must be read before loadBook and loadPageList, since both use resourcesId and
		// groupId.
		readIntentExtras();		
		bindListeners();
		
		loadBook(resourcesId);
		loadPageList();
	}
	private void initViews()
	{
		coverImage = (ImageView)findViewById(R.id.img_show);
		titleText = (TextView)findViewById(R.id.txt_title);
		contentText = (TextView)findViewById(R.id.txt_content);
		countText = (TextView)findViewById(R.id.txt_count);
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		playbarCover = (ImageView)findViewById(R.id.img_playbar);
		playbarTitle = (TextView)findViewById(R.id.txt_playbar_title);
		playbarSubtitle = (TextView)findViewById(R.id.txt_playbar_singer);
		playPrevButton = (ImageView)findViewById(R.id.img_play_above);
		playControlButton = (ImageView)findViewById(R.id.img_play_control);
		playNextButton = (ImageView)findViewById(R.id.img_play_next);
		playListButton = (ImageView)findViewById(R.id.img_play_list);
		audioLayout = (LinearLayout)findViewById(R.id.ll_video);		
		tabBook = (RadioButton)findViewById(R.id.radioButton0);
		tabFavorite = (RadioButton)findViewById(R.id.radioButton1);
		tabIntro = (RadioButton)findViewById(R.id.radioButton2);

	    topBar.setRightPopup(R.layout.picture_book_share_pop, null);
	}

	private void bindListeners()
	{
		this.playListButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if(currentBook != null)
				{
					listDialog = new PictureListDialog(activity, handler, resourcesId, pictureList);
					listDialog.show();
				}
			}
		});
		
	    this.playControlButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				audioPlayer.togglePlay();
				// The icon is chosen from the player state after toggling: states 2 and 1 set the
				// stop drawable, and state 5 sets the play drawable.
				if (audioPlayer.getState() == 2){
					setPlayIcon(false);
				}
				else if (audioPlayer.getState() == 5){
					setPlayIcon(true);
				}
				else if (audioPlayer.getState() == 1){
					setPlayIcon(false);
				}
			}
		}); 
   
	    this.playPrevButton.setOnClickListener(new OnClickListener()
	    {
			@Override
			public void onClick(View v)
			{
				index --;
				// With index 0, the decrement gives -1. That is clamped back to 0 and message 3
				// shows the "first track" toast instead of reloading.
				if (index < 0) {
					index = 0;
					handler.sendEmptyMessage(3);
				}
				else {
					resourcesId = getResourceIdAt(index);
					handler.sendEmptyMessage(2);
				}
			}
		});
	    
	    this.playNextButton.setOnClickListener(new OnClickListener()
	    {
			@Override
			public void onClick(View v)
			{
				index ++;
				// With 5 books and index 4, the increment gives 5, which is at least pictureCount.
				// index goes back to 4 and message 4 shows the "last track" toast.
				if (index >= pictureCount) {
					index = pictureCount -1;
					handler.sendEmptyMessage(4);
				}
				else {
					resourcesId = getResourceIdAt(index);
					handler.sendEmptyMessage(2);
				}
			} 
		});
	}
	
    /**
     * Runs on a worker thread and fetches at most 100 books of the group (offset 0). If
     * resourcesId is not among them, index keeps its previous value.
     */
    private void loadPageList() 
    {
		DialogUtil.runAsync(new Runnable()
		{
			public void run()
			{
				pictureList = repository.getBooks(groupId, 0, 100);
				pictureCount = pictureList.size();
				for (int i = 0; i < pictureCount; i ++) {
  					if (resourcesId == pictureList.get(i).resourcesId){
  						index = i;
  						break;
  					}
					
				}
			}
		});
	}
	private long getResourceIdAt(int i) {
		return pictureList.get(i).resourcesId;
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 carries the loaded PictureBook in obj. The fragment manager is checked
			// first because the message can arrive after the activity has been torn down.
			if (msg.what == 0) {
				if (fragmentManager.isDestroyed()) return;
			    PictureBook book = (PictureBook) msg.obj;					
				// Audio books show the play bar and start playback. Other books hide it and stop
				// any player left from an earlier book.
				if (book.isAudio){
					audioLayout.setVisibility(View.VISIBLE);	
					playAudio(book.audioUrl);					
				}
				else {
					audioLayout.setVisibility(View.GONE);	
					if (audioPlayer != null){
						audioPlayer.stop();
					}
				}
				AlbumImageLoader.displayImage(coverImage, book.imageUrl, AlbumImageLoader.screenWidth/3, AlbumImageLoader.screenHeight, false);
				topBar.setTitle(book.title);
				titleText.setText(book.title);
				contentText.setText(book.description);
				countText.setText(book.playCount + "次播放");								
				AlbumImageLoader.displayImage(playbarCover, book.imageUrl, AlbumImageLoader.screenWidth/3, AlbumImageLoader.screenHeight, false);
				playbarTitle.setText(book.title);			
				playbarSubtitle.setText("00:00");

				// The tab layout depends only on the group. Whether the book is audio changes just
				// the first tab's label and fragment.
				long tab = mapGroupToTab(groupId); 
				setupTabs(tab, book.isAudio);
				checkTab(selectedTab);
				showTab(selectedTab, tab, book.isAudio);
				setPlayIcon(false);
			}
			else if (msg.what == 1) {
				if (listDialog != null){
					listDialog.dismiss();
				}
				// Message 1 carries the chosen position in arg1 and the resource id as a Long in
				// obj. The dialog is passed this handler when it is created.
				index = msg.arg1;
				resourcesId = (Long) msg.obj;
 				// Fragments are removed before reloading so that showTab builds new ones around
 				// the new currentBook rather than showing the old ones.
 				removeFragments();
				loadBook(resourcesId);			}
			else if (msg.what == 2) {
				removeFragments();
				loadBook(resourcesId);
			} 
			else if (msg.what == 3) {
				DialogUtil.showToastText(activity, "已经是第一首了");
			} 
			else if (msg.what == 4) {
				DialogUtil.showToastText(activity, "已经是最后一首了");
			} 
			else if (msg.what == 5) {
				DialogUtil.showToast(activity, R.string.yxt_bad);					
				//关闭播放器，停止播放
				if (audioPlayer != null){
					audioPlayer.stop();
				}
			} 
			else if (msg.what == 6) {
				// Message 6 follows shareBook. It reads the url, shareUrl, title and description
				// entries of the fetched map and passes them to shareHelper.
				dismissPopup(); 
				try {
	    			String busiCtent_url = shareData.get("url");
	    			String busiCtent_shareUrl = shareData.get("shareUrl"); 
	    			String busiCtent_title = shareData.get("title"); 
	    			String busiCtent_description = shareData.get("description");
	    			
					Log.i("AAA", "分享  shareUrl: " + busiCtent_shareUrl +  " title:" +busiCtent_title+" description:"+busiCtent_description+" url:"+busiCtent_url);
					shareHelper.share(busiCtent_shareUrl, busiCtent_title,	busiCtent_description, busiCtent_url,null);
				} 
				catch (Exception e) {
					e.printStackTrace();
				}				
			} 
			else if (msg.what == 7) {
				// Message 7 is posted by the player's completion listener and switches the control
				// back to the play drawable.
				setPlayIcon(true);
			} 
		}
	};
	
	/**
	 * Fetches the share data for the given resource on a new thread, stores it in shareData and
	 * posts message 6. Errors go to ErrorHandler, and the progress dialog is dismissed either way.
	 */
	private void shareBook(final long groupId, final long resourceId){
 		final long start = System.currentTimeMillis();
 		DialogUtil.showLoading(activity);
 		Thread thread = new Thread(new Runnable() {
 			@Override
 			public void run() {
 				try 
				{
					shareData = repository.getShareInfo(resourceId); 
 					handler.sendEmptyMessageDelayed(6, 1 - (System.currentTimeMillis() - start));	
 				} 
				catch (Exception e) {
					ErrorHandler.handle(activity, e);
				}
				finally {
					DialogUtil.dismissProgress();
				}
 			}
 		});
 		thread.start(); 
	}
 	


	/**
	 * currentBook and audioMode are set on the worker thread before the message is posted, so the
	 * handler and the tab listeners see the new book. A null result posts message 5.
	 */
	private void loadBook(final long bookId)
	{
		DialogUtil.showProgress(activity, "请稍候", "正在加载...");
		DialogUtil.runAsync(new Runnable()
		{
			public void run()
			{
				try
				{ 
					currentBook = repository.getBook(bookId);
					if (currentBook != null) {
						audioMode = currentBook.isAudio; 							
 						Message msg = new Message();
						msg.what = 0;
						msg.obj = currentBook;
						handler.sendMessage(msg);							
						}
					else {
  						Message msg = new Message();
						msg.what = 5;
						handler.sendMessage(msg);	
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				finally
				{
					DialogUtil.dismissProgress();
				}
			}
		});		
	}
	
	/**
	 * Only tabButtons is reset here. Labels and visibility are changed just for the buttons a
	 * layout uses. Layout 0 returns before any listener is attached and leaves tabButtons empty.
	 * Layout 3 fills only two buttons.
	 */
	private void setupTabs(long tab, boolean isAudio) 
	{
		tabButtons.clear();
		if (tab == 0) {			
			return;
		}
		else if (tab == 1) {  
			tabBook.setText("电子绘本");
			tabFavorite.setText("心得");
			tabIntro.setText("内容简介");
			tabBook.setVisibility(View.VISIBLE);
			tabFavorite.setVisibility(View.VISIBLE);
			tabIntro.setVisibility(View.VISIBLE);
			tabButtons.add(tabBook);
			tabButtons.add(tabFavorite); 
			tabButtons.add(tabIntro);
		}
		else if (tab == 2) {  
			if (isAudio) {
				tabBook.setText("电子绘本");	
			}else {
				tabBook.setText("视频");		
			}
			tabFavorite.setText("心得");
			tabIntro.setText("内容介绍");
			tabBook.setVisibility(View.VISIBLE);
			tabFavorite.setVisibility(View.VISIBLE);
			tabIntro.setVisibility(View.VISIBLE);
			tabButtons.add(tabBook);
			tabButtons.add(tabFavorite); 
			tabButtons.add(tabIntro); 
		}
		else if (tab == 3) {  
			tabBook.setText("心得");
			tabFavorite.setText("歌词大意");			
			tabBook.setVisibility(View.VISIBLE);
			tabFavorite.setVisibility(View.VISIBLE);
			tabButtons.add(tabBook);
			tabButtons.add(tabFavorite); 
		}
		
		// The listeners capture the layout number, so each rebuild replaces them with ones that
		// match the current group.
		tabBook.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				showTab(0, tab, audioMode);
			}
		});
		tabFavorite.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				showTab(1, tab, audioMode);
			}
		});
		tabIntro.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				showTab(2, tab, audioMode);
			}
		});
	}
    /**
     * Groups 3 and 5 map to layout 3, groups 2 and 4 to layout 2, group 1 to layout 1, and
     * anything else to layout 0.
     */
    private long mapGroupToTab(long groupId)
    {
    	long tab = 0;
    	if(groupId == 3 || groupId == 5)
    	{
    		tab = 3;
    	}
    	else if(groupId == 2 || groupId == 4)
    	{
    		tab = 2;
    	}
    	else if(groupId == 1)
    	{
    		tab = 1;
    	}
    	return tab;
    }
	private void showTab(int index, long tab, boolean isAudio)
	{
		// Skips the transaction once the activity is finishing or the manager is destroyed,
		// because committing then would throw.
		if(activity == null || activity.isFinishing() || fragmentManager.isDestroyed())
			return;
			
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// All existing fragments are hidden first, so only the one chosen below stays visible.
		hideFragments(transaction);
		if (tab == 0) {
		}
		else if (tab == 1) {
			// Layout 1 shows the story fragment at 0, intro at 1 and lyrics at 2. Each fragment is
			// created lazily around currentBook and reused afterwards.
			switch (index){
			case 0: 
				if (audioFragment == null){
					audioFragment = new PictureStoryFragment(currentBook);
					transaction.add(R.id.id_content, audioFragment);
				}
				else {
					transaction.show(audioFragment);
				} 			
				break;
			case 1: 
				if (introFragment == null){
					introFragment = new PictureIntroFragment(currentBook);
					transaction.add(R.id.id_content, introFragment);
				}
				else {
					transaction.show(introFragment);
				}			
				break;
			case 2: 
				if (lyricsFragment == null){
					lyricsFragment = new PictureLyricsFragment(currentBook);
					transaction.add(R.id.id_content, lyricsFragment);
				}
				else {
					transaction.show(lyricsFragment);
				}			
				break;
			}
		}
		else if (tab == 2) {
			switch (index){
			case 0: 
				// In layout 2, the first tab holds the story fragment for audio books and the
				// video fragment for the others.
				if (isAudio) {
					if (audioFragment == null){
						audioFragment = new PictureStoryFragment(currentBook);
						transaction.add(R.id.id_content, audioFragment);
					}
					else {
 						transaction.show(audioFragment);
					} 								
				} 					
				else {
					if (videoFragment == null){
 						videoFragment = new PictureVideoFragment(currentBook);
						transaction.add(R.id.id_content, videoFragment);
					}
					else {
						transaction.show(videoFragment);
					}
					
				}
				break;
			case 1: 
				if (introFragment == null){
					introFragment = new PictureIntroFragment(currentBook);
					transaction.add(R.id.id_content, introFragment);
				}
				else {
					transaction.show(introFragment);
				}			
				break;
			case 2: 
				if (lyricsFragment == null){
					lyricsFragment = new PictureLyricsFragment(currentBook);
					transaction.add(R.id.id_content, lyricsFragment);
				}
				else {
					transaction.show(lyricsFragment);
				}			
				break;
			}
		}
		else if (tab == 3) {
			// Layout 3 shows intro at 0 and lyrics at 1. Index 2 adds nothing.
			switch (index){
			case 0: 
				if (introFragment == null){
					introFragment = new PictureIntroFragment(currentBook);
					transaction.add(R.id.id_content, introFragment);
				}
				else {
					transaction.show(introFragment);
				}			
				break;
			case 1: 
				if (lyricsFragment == null){
					lyricsFragment = new PictureLyricsFragment(currentBook);
					transaction.add(R.id.id_content, lyricsFragment);
				}
				else {
					transaction.show(lyricsFragment);
				}			
			case 2: 
				break;
			}
		}
		transaction.commit();
	}

    /**
     * Removes every fragment and nulls its field, so the next showTab recreates it for the newly
     * loaded book.
     */
    private void removeFragments() 
    {
		if(activity == null || activity.isFinishing() || fragmentManager.isDestroyed())
			return;

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);

		if(audioFragment!=null)
		{
			transaction.remove(audioFragment);
			audioFragment = null;
		}

		if(videoFragment!=null)
		{
			transaction.remove(videoFragment);
			videoFragment = null;
		}

		if(introFragment!=null)
		{
			transaction.remove(introFragment);
			introFragment = null;
		}
		
		if(lyricsFragment!=null)
		{
			transaction.remove(lyricsFragment);
			lyricsFragment = null;
		}

		transaction.commit();
	}

    private void hideFragments(FragmentTransaction transaction) 
    {
		if (audioFragment != null)
		{
			transaction.hide(audioFragment);
		}
		if (videoFragment != null)
		{
			transaction.hide(videoFragment);
		}
		if (introFragment != null)
		{
			transaction.hide(introFragment);
		}
		if (lyricsFragment != null)
		{
			transaction.hide(lyricsFragment);
		}
	}


    private void playAudio(String url) 
    {
		// Reconfigures the player on every call: the source, the time label, the seek bar and a
		// completion listener that posts message 7.
		audioPlayer = AudioPlayer.getInstance();
		audioPlayer.setDataSource(url);
		audioPlayer.setTimeView(playbarSubtitle);
		audioPlayer.setSeekBar(seekBar);
		audioPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				handler.sendEmptyMessage(7);
			}
		});
		audioPlayer.start();
	}

    private void setPlayIcon(boolean isplay) 
    {
		if (isplay){
  			playControlButton.setImageResource(R.drawable.playbar_btn_play);
		}
		else{
			playControlButton.setImageResource(R.drawable.playbar_btn_stop);
		}
	}

	private void checkTab(int index)
    {
    	// Does nothing when the layout added no buttons, for example layout 0.
    	if(tabButtons.size() > 0)
    	{
    		tabButtons.get(index).setChecked(true);
        }
    }

	@Override
	public void onClick(View v)
	{
		if(v.getId()==R.id.rl_searchPictureBook){
			//分享...
			shareBook(groupId, resourcesId);
		}
	}
    private void readIntentExtras()
    {
    	Bundle bundle = activity.getIntent().getExtras();
    	// Both values default to 0 when the extra is missing. Group 0 maps to layout 0, which
    	// gives no tabs.
    	resourcesId = bundle.getLong("resourcesId", 0);
    	groupId = bundle.getLong("groupId", 0);
    }

    @Override
    protected void onDestroy() 
    {  
    	super.onDestroy();
    	// Pending messages are dropped so that delayed load or share messages cannot touch views
    	// after destruction. Audio is stopped and all video players are released.
    	handler.removeCallbacksAndMessages(null);
    	if (audioPlayer != null ){
    		audioPlayer.stop();	
    	}
    	JCVideoPlayer.releaseAll();
    }

}
