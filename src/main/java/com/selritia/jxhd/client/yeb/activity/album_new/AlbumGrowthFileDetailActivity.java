/*
 * Shows one growth-file album. It reads the album id and name from the launching intent, fetches
 * the album on a background thread, and fills the photo grid, add time and photo count once the
 * result reaches the main-thread handler. That handler also picks the title-bar menu layout from
 * canManageAlbum. Deleting and sharing start in onClick. Sharing first fetches a share id on a
 * worker thread, then posts message 5 so the share runs on the main thread. The album field is
 * written by the loader thread and read by the handler, canManageAlbum and the share thread.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Album;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Gallery;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Photo;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.ui.NLGrid;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 成长档案相册详情
 */
public class AlbumGrowthFileDetailActivity extends BaseActivity implements
        OnClickListener {
    /**
     * Taken from the "photoAlbumId" extra and sent to both getAlbum and deleteAlbum.
     */
    private String albumId;// 成长档案相册的Id
    private AlbumWebApi albumApi = new AlbumWebApi();
    private NLGrid gridView;// 照片列表
    private PhotoGridAdapter photoAdapter;// 照片适配器
    /**
     * Null until the loader thread returns. Message 1 is only posted after it is set, so that
     * branch reads it without a null check.
     */
    private Album album;// 相册对象
    private TextView timeView;// 添加时间
    private TextView picTotalView;// 图片总数

    /**
     * Runs on the main thread. Message 1 renders a loaded album, and message 5 shares it after
     * shareAlbum has stored shareId; other codes are ignored.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 设置相册内所有相关信息
                timeView.setText(album.addTime);
                photoAdapter = new PhotoGridAdapter(album.photoList);
                gridView.setAdapter(photoAdapter);
                photoAdapter.notifyDataSetChanged();
                // The count comes from the list, e.g. 12 photos gives "共12张图片".
                picTotalView.setText("共" + album.photoList.size() + "张图片");

                // 设置浮动按钮
                if (canManageAlbum()) {
                    // 管理员
                    titleBar.setRightLayout(R.layout.album_add_pop, null);
                } else {
                    titleBar.setRightLayout(R.layout.album_add_pop_share, null);
                }
            }
            if (msg.what == 5) {
                // 分享
                if (album == null || shareId.isEmpty())
                    return;
                prepareShare();
                String remark = album.remark;
                // If decoding fails, the raw remark is kept.
                try {
                    remark = URLDecoder.decode(album.remark, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The preview image is the first photo's thumbnail. An album with no photos is
                // shared without one.
                String previewUrl = album.photoList.isEmpty() ? null
                        : album.photoList.get(0).smallPhotoUrl;
                // The decoded remark is passed for both text arguments.
                shareHelper.share(shareId, remark, remark,
                        previewUrl, null);
            }
        }
    };
    /**
     * Written by the share thread before message 5 is posted, so the handler reads the value from
     * that call.
     */
    private String shareId = null;
    /**
     * Set to this in onCreate. The grid's click listener and the delete confirmation use it as the
     * Context.
     */
    private AlbumGrowthFileDetailActivity activity;
    /**
     * From the "name" extra and passed as the name argument of getShareId.
     */
    private String albumName = "";

    // 点击活动分享action
    private void shareAlbum(final String name) {
        // The loader stays up while the share id is fetched, and the finally block dismisses it
        // whether or not the call fails.
        final long startTime = System.currentTimeMillis();
        DialogUtil.showLoading(AlbumGrowthFileDetailActivity.this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String curAppId = AppConfig.appId + "";
                    String curUserId = AppSession.currentUser.getUserId() + "";
                    // Reads album.photoAlbumId, so the album must be loaded first; otherwise the
                    // exception is caught below and handed to ErrorHandler.
                    shareId = albumApi.getShareId(curAppId, curUserId, album.photoAlbumId,
                            name);
                    // The delay is 1 ms minus the elapsed time, e.g. 1 - 250 = -249. Handler
                    // treats a negative delay as zero, so message 5 is handled as soon as the main
                    // thread is free.
                    handler.sendEmptyMessageDelayed(5,
                            1 - (System.currentTimeMillis() - startTime));
                } catch (Exception e) {
                    ErrorHandler.handleException(
                            AlbumGrowthFileDetailActivity.this,
                            e);
                } finally {
                    DialogUtil.dismissLoading();
                }
            }
        }).start();
    }

    /**
     * getStringExtra returns null for a missing extra, so either field can be null.
     */
    private void readIntentExtras() {
        albumId = getIntent().getStringExtra("photoAlbumId");
        albumName = getIntent().getStringExtra("name");
    }

    private void applyTheme() {
        titleBar.setBackgroundColor(Color.parseColor("#75b721"));
    }

    /**
     * Needs setContentView to have run, since findViewById searches the current layout.
     */
    private void bindViews() {
        gridView = (NLGrid) findViewById(R.id.gridview);
        timeView = (TextView) findViewById(R.id.tv_time);
        picTotalView = (TextView) findViewById(R.id.tv_pic_total);
    }

    private void setupListeners() {
    }

    private void captureActivity() {
        activity = this;
    }

    // 向服务器获取相册内的相片，填充gridView
    private void loadAlbum() {
        // Fetches the album on a new thread. A null result posts nothing, so the grid stays empty,
        // and any exception goes to ErrorHandler; the dialog is dismissed in finally either way.
        DialogUtil.showLoadingDialog(this, true);
        final long startTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String curAppId = AppConfig.appId + "";
                    String curUserId = AppSession.currentUser.getUserId() + "";
                    album = albumApi.getAlbum(curAppId, curUserId,
                            albumId);
                    if (album != null) {
                        // Same 1 ms minus elapsed delay as in shareAlbum, so rendering starts as
                        // soon as possible.
                        handler.sendEmptyMessageDelayed(1,
                                1 - (System.currentTimeMillis() - startTime));
                    }
                } catch (Exception e) {
                    ErrorHandler
                            .handleException(AlbumGrowthFileDetailActivity.this, e);
                } finally {
                    DialogUtil.dismissLoading();
                }
            }
        }).start();
    }

    // 判断是不是管理员
    private boolean canManageAlbum() {
        int usertype = AppSession.currentUser.getUserType();
        long userId = AppSession.currentUser.getUserId();

        int addTypetype = album.adderUserType;
        // addUserId must be a decimal string, or Long.parseLong throws NumberFormatException.
        long addUserId = Long.parseLong(album.addUserId);

        // Starts from isSchoolMaster, which is overridden only for user types 40 and 60.
        boolean canManage = AppSession.currentUser.isSchoolMaster;
        // Type 40 may manage its own albums and albums added by type 60. For example, user 7 of
        // type 40 on an album added by user 9 of type 60 gets true.
        if (usertype == 40) {
            if (userId == addUserId) {
                canManage = true;
            } else {
                if (addTypetype == 60) {
                    canManage = true;
                }
            }
        }
        // Type 60 may manage only albums it added itself, even when isSchoolMaster is set.
        if (usertype == 60) {
            if (userId == addUserId) {
                canManage = true;
            } else {
                canManage = false;
            }
        }
        return canManage;
    }

    /**
     * 照片Gridview布局适配器
     */
    private class PhotoGridAdapter extends BaseAdapter {
        /**
         * The same list object as the album's photoList and the gallery's, so all three see the
         * same entries.
         */
        private List<Photo> photos;
        /**
         * Sent whole to AlbumPhotoGalley so the pager can page through every photo, not only the
         * tapped one.
         */
        private Gallery gallery = new Gallery();
        AlbumImageLoader.ImageOptions imageSize;

        public PhotoGridAdapter(List<Photo> photos) {
            this.photos = photos;
            gallery.photoList = this.photos;

            // Both sides are ErrorHandler.dipToPx(80.0F), and the same options go to every
            // loadImage call.
            imageSize = new AlbumImageLoader.ImageOptions();
            imageSize.width = ErrorHandler.dipToPx(80.0F);
            imageSize.height = ErrorHandler.dipToPx(80.0F);
        }

        @Override
        public int getCount() {
            // A null list yields an empty grid.
            return this.photos == null ? 0 : photos.size();
        }

        @Override
        public Object getItem(int i) {
            return photos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // On first use a cell is inflated and its ViewHolder stored in the tag; a recycled
            // cell reuses that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.album_school_grid_item, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.ItemImage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Photo photo = photos.get(position);
            if (photo.photoType == 2) {
                // photoType 为 2 时显示缩略图
                AlbumImageLoader.loadImage(holder.imageView,
                        photo.smallPhotoUrl, imageSize);
            } else {
                AlbumImageLoader.loadImage(holder.imageView,
                        photo.photoUrl, imageSize);
            }

            // A new listener is set on every bind, so a recycled cell opens the photo at its
            // current position.
            holder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only photoType 1 opens the gallery, and other types ignore taps. position
                    // indexes the full list, so the pager opens on the same photo.
                    if (photo.photoType == 1) {
                        Intent intent = new Intent(activity,
                                AlbumPhotoGalley.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("photo", gallery);
                        intent.putExtras(bundle);
                        intent.putExtra("position", position);
                        activity.startActivity(intent);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Asks for confirmation, then calls deleteAlbum off the main thread. Success shows a toast
        // and closes this screen; failure only shows a toast.
        if (id == R.id.rlayout_delete) {
            // 删除相册
            ErrorHandler.showConfirm(activity, new Runnable() {
                @Override
                public void run() {
                    DialogUtil.runInBackground(new Runnable() {

                        @Override
                        public void run() {
                            AlbumWebApi api = new AlbumWebApi();
                            String curAppId = AppConfig.appId + "";
                            String curUserId = AppSession.currentUser
                                    .getUserId() + "";
                            if (api.deleteAlbum(curAppId, curUserId,
                                    albumId + "")) {
                                DialogUtil.showToast("操作成功");
                                activity.finish();
                            } else {
                                DialogUtil.showToast("操作失败");

                            }
                        }
                    });
                }
            }, null);
        }
        // Shares under the name from the launching intent, not a name from the loaded album.
        if (id == R.id.rl_share) {
            shareAlbum(albumName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_growth_file_detail_activity);

        // Order matters: extras are read before loadAlbum uses albumId, activity is set before any
        // grid tap, and views are bound before the handler fills them.
        readIntentExtras();
        captureActivity();
        applyTheme();
        bindViews();
        setupListeners();

        // 获取数据
        loadAlbum();
    }
}
