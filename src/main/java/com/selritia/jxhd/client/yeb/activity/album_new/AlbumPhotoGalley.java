/*
 * Full-screen pager over a photo list handed in as a Gallery extra, opened at the "position"
 * extra, with an "n/total" counter kept in step with the page shown. showMenuAt records a photo
 * index and shows a bottom popup whose delete, save and cancel buttons all route to onClick.
 * Delete confirms and removes the photo on the server from a worker thread. Handler message 1 then
 * drops it from the local list, rebuilds the pager and broadcasts "publish_class". Save downloads
 * the current page's full-size image into a folder under the public DCIM directory and asks the
 * media scanner to index it.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Gallery;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Photo;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;

import java.io.File;
import java.util.List;

/**
 * 相册图片浏览
 * 
 */
public class AlbumPhotoGalley extends Activity implements OnClickListener {
    /**
     * Built with the no-argument constructor; initViews and the delete handler replace it with one
     * built from the photo list.
     */
    private PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter();
    private ViewPager pager;
    /**
     * The list from the Gallery extra, which the delete handler shrinks in place.
     */
    private List<Photo> photos;
    /**
     * Kept equal to photos.size(): set in initViews and decremented on each delete.
     */
    private int photoCount;// 总共包含图片数
    /**
     * Index of the page on screen, updated by onPageSelected and after a delete; save reads it.
     */
    private int currentIndex;
    private TextView numberView;
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Photo chosen by showMenuAt. Delete removes this index, which can differ from currentIndex.
     */
    private int deleteIndex = 0;
    private TextView saveView;
    private Gallery gallery;

    /** 删除、下载、取消 */
    private void showDeleteMenu(View v) {
        // The popup is built once and reused, while the buttons are looked up and their listeners
        // reset on each call.
        if (popupWindow == null) {
            popupView = View.inflate(this, R.layout.pop_photo_delete, null);
            popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }

        Button btnDel = (Button) popupView.findViewById(R.id.btn_pop_photo_del);
        Button photoSave = (Button) popupView
                .findViewById(R.id.btn_pop_photo_save);
        Button btnCancel = (Button) popupView
                .findViewById(R.id.btn_pop_photo_cancel);

        btnDel.setOnClickListener(this);
        photoSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Being focusable with a background drawable lets the popup close on an outside touch. The
        // drawable is fully transparent.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        // v only supplies the window; the popup sits full width at the bottom edge.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }


    private void savePhoto(final String photoUrl){
        DialogUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Runs on DialogUtil.runInBackground's thread. The path returned by downloadImage
                // feeds both the message and the scan request.
                String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+File.separator+"幼儿宝";
                String path = DialogUtil.downloadImage(AlbumPhotoGalley.this, photoUrl, dir);
                Log.i("AAA",  "path:" + path);
                DialogUtil.showMessage(AlbumPhotoGalley.this, "下载图片成功,保存在:" + path);
                // Asks the media scanner to index the new file so gallery apps list it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(path)));
                sendBroadcast(intent);
            }
        });
    }
    private void hideMenu() {
        // Null until the menu has been shown once.
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    private void deletePhoto() {
        ErrorHandler.buildConfirmDialog(this, new Runnable() {
            @Override
            public void run() {
                final long startTime = System.currentTimeMillis();
                DialogUtil.showLoading(AlbumPhotoGalley.this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String curAppId = AppConfig.appId + "";
                            String curUserId = AppSession.currentUser.getUserId()
                                    + "";
                            // Removes the photo chosen by showMenuAt. A false result posts
                            // nothing, so the local list is kept. Exceptions go to ErrorHandler,
                            // and the loader is dismissed in finally.
                            boolean result = albumApi.removePhoto(
                                    curAppId,
                                    curUserId,
                                    photos.get(deleteIndex).photoId);
                            if (result) {
                                // 1 ms minus the elapsed time, usually negative, which Handler
                                // treats as zero.
                                handler.sendEmptyMessageDelayed(1,
                                        1 - (System.currentTimeMillis() - startTime));
                            }
                        } catch (Exception e) {
                            ErrorHandler.handleException(AlbumPhotoGalley.this,
                                    e);
                        } finally {
                            DialogUtil.dismissLoading();
                        }
                    }
                }).start();
            }
        },null).show();
    }

    private AlbumWebApi albumApi = new AlbumWebApi();

    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Message 1 arrives only after a confirmed server delete.
            if (msg.what == 1) {

                photos.remove(deleteIndex);
                photoCount--;
                // finish does not stop this method, so the rest still runs on the empty list.
                if (photoCount == 0) finish();
                // Moves to the previous photo, or stays at 0 if the first was deleted. Deleting
                // index 2 of 3 leaves 2 photos, current index 1 and "2/2".
                if (deleteIndex > 0) {
                    currentIndex = --deleteIndex;
                } else
                    currentIndex = 0;

                // A new adapter is set so the pager shows the shortened list.
                pagerAdapter = null;
                pagerAdapter = new PhotoPagerAdapter(photos,
                        AlbumPhotoGalley.this);
                pagerAdapter.notifyDataSetChanged();
                pager.setAdapter(pagerAdapter);
                pager.setCurrentItem(currentIndex);
                numberView.setText((currentIndex + 1) + "/" + photoCount);
                // Broadcasts the "publish_class" action after each delete.
                Intent intent = new Intent();
                intent.setAction("publish_class");
                sendBroadcast(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_photo_galley);
        initViews();
    }

    protected void initViews() {
        try {
            Intent intent = getIntent();
            // A missing or wrong-typed extra throws here, and the screen closes before any view is
            // bound.
            gallery = (Gallery) intent.getSerializableExtra("photo");
            photos = gallery.photoList;
            currentIndex = intent.getIntExtra("position", 0);
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
            return;
        }
        photoCount = photos.size();

        numberView = (TextView) findViewById(R.id.tv_pic_number);
        saveView = (TextView) findViewById(R.id.tv_pic_save);
        pager = (ViewPager) findViewById(R.id.vp_photo);
        // show photo position
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                super.onPageSelected(position);
                currentIndex = position;
                numberView.setText((position + 1) + "/" + photoCount);
            }

        });
        pagerAdapter = null;
        pagerAdapter = new PhotoPagerAdapter(photos, this);
        pagerAdapter.notifyDataSetChanged();
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentIndex);

        // Always saves the full-size photoUrl of the page on screen.
        saveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                savePhoto(photos.get(currentIndex).photoUrl);
            }
        });
        numberView.setText((currentIndex + 1) + "/" + photoCount);

    }

    /** 记下要操作的图片位置并弹出菜单 **/
    public void showMenuAt(int position) {
        // Stores the index for a later delete; numberView is only the popup's anchor.
        deleteIndex = position;
        showDeleteMenu(numberView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pop_photo_del) {
            hideMenu();
            deletePhoto();
        } else if(v.getId() == R.id.btn_pop_photo_save){
            hideMenu();
            savePhoto(photos.get(currentIndex).photoUrl);
        }else if (v.getId() == R.id.btn_pop_photo_cancel) {
            hideMenu();
        }
    }
}
