/*
 * Shows the photos of one album received through the launching Intent extras "type" and "album",
 * listed by a ListViewHelper that an AlbumSquareListViewListener drives. For an activity album
 * that is not yet over, the top bar gets a camera button. That button lazily builds an
 * ObtainPicturesCall, whose result callback opens AlbumAddPhotoActivity with the picked images and
 * the album id. onActivityResult first offers every result to that picker, then reloads or redraws
 * the list after photos were viewed or added. The save and restore hooks carry the picker's state
 * across recreation.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.album.Album;
import com.selritia.jxhd.client.yeb.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

/**
 * 相册主题页面
 */
public class AlbumThemeActivity extends BaseActivity implements BaseActivity.SaveInstance, View.OnClickListener {

    private int type = 0; // 类别

    private Album album;

    private AlbumSquareListViewListener mAlbumSquareListViewListener; // 对该ListView的设置

    private ListViewHelper lvh;

    private ObtainPicturesCall mPicturesCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing this hands BaseActivity an object implementing BaseActivity.SaveInstance, whose
        // saveInstanceState and restoreInstanceState are defined below.
        super.onCreate(savedInstanceState, this);
        setContentView(R.layout.album_theme_main);
        Bundle bundle = getIntent().getExtras();
        // A missing "type" extra falls back to 0, which equals ClassRingActivity.SQUARE.
        type = bundle.getInt("type", 0);
        // The album extra is required: initView and initListView both dereference it.
        album = (Album) bundle.getSerializable("album");

        this.initView();
        this.initListView();
    }

    /**
     * 初始View
     */
    private void initView() {
        mNLTopbar.setTitle(album.getName());
        // The camera button is added only when type is ClassRingActivity.ACTIVITY (5) and
        // album.isActivityBeOver() returns false, so other albums get only the title.
        if (type == ClassRingActivity.ACTIVITY)// 活动相册
        {
            if (!album.isActivityBeOver()) {
                mNLTopbar.setSubmitListener(R.drawable.topbar_camera_btn, new NLTopbar.OnSubmitListener() {
                    @Override
                    public void TbSubmit() {
                        // The picker may already exist if restoreInstanceState created it, so it
                        // is built only on first use.
                        if (null == mPicturesCall) {
                            initObtainPicturesCall();
                        }
                        mPicturesCall.showAlertDialog();
                    }
                });
            }
        }
    }

    /**
     * 初始listView
     */
    private void initListView() {
        // The listener is created first because the helper's constructor takes it. Its lvHelp,
        // progressBar, orderBy and albumId fields are then assigned before lvh.bindData(), so they
        // are set when binding starts.
        this.mAlbumSquareListViewListener = new AlbumSquareListViewListener(this, type);
        this.lvh = new ListViewHelper(this, R.layout.album_square_listview_item, (ListView) this
                .findViewById(R.id.listview), this.mAlbumSquareListViewListener);
        this.mAlbumSquareListViewListener.lvHelp = lvh;
        this.mAlbumSquareListViewListener.progressBar = (LinearLayout) this.findViewById(R.id.progressbar);
        this.mAlbumSquareListViewListener.orderBy = 1;
        this.mAlbumSquareListViewListener.albumId = album.getId();

        lvh.bindData();
    }

    /**
     * 初始化对象
     */
    public void initObtainPicturesCall() {
        mPicturesCall = new ObtainPicturesCall(this, 6);
        mPicturesCall.setOnOperateReturnListener(new ObtainPicturesCall.OnOperateReturnListener() {
            @Override
            public void doResult() {
                Bundle bundle = new Bundle();
                bundle.putInt("type", ClassRingActivity.ACTIVITY);
                // The album id travels under the key "activityId" because this screen only offers
                // adding photos for ACTIVITY albums.
                bundle.putLong("activityId", album.getId());
                bundle.putString("shareName", album.getName());
                bundle.putSerializable("imageSelected", mPicturesCall.imageSelected);
                Utils.startActivityForResult(AlbumThemeActivity.this, AlbumAddPhotoActivity.class, bundle,
                        ClassRingActivity.ADD_PHOTO_ACTIVITY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Every result goes to the picker before the album-specific request codes are checked.
            if (mPicturesCall != null) {
                mPicturesCall.handleActivityForResult(requestCode, resultCode, data);
            }
            if (requestCode == ClassRingActivity.SEE_ALBUM && resultCode == RESULT_OK) {
                // 在完成删除或移动相片后，刷新列表
                if (data != null && data.getBooleanExtra("refreshGridView", false)) {
                    // After photos were deleted or moved, the data is reloaded. The result is set
                    // to RESULT_OK with refreshGridView true so that ClassRingActivity's SEE_ALBUM
                    // branch reloads its lists as well.
                    lvh.refreshData(false);
                    // 在完成删除或移动相片后，刷新返回
                    Intent mIntent = new Intent();
                    mIntent.putExtra("refreshGridView", true);
                    setResult(RESULT_OK, mIntent);
                } else {
                    // With no refresh flag, for example when the user only viewed photos, only
                    // refreshList(false) is called and no result is set.
                    lvh.refreshList(false);
                }
            } else if (requestCode == ClassRingActivity.ADD_PHOTO_ACTIVITY && resultCode == RESULT_OK) {
                if (lvh != null) {
                    lvh.refreshData(false);
                }
            }
        } catch (Exception e) {
            // Any exception while handling a result is printed through Tools rather than ending
            // the activity.
            Tools.printStackTrace(this, e);
        }
    }

    @Override
    public void onClick(View v) {
        // The new, comment and praise sort buttons share this path. If the listener is missing,
        // the list is built; otherwise the clicked view id is passed to setOrderBy.
        if (v.getId() == R.id.rb_album_new || v.getId() == R.id.rb_album_comment || v.getId() == R.id.rb_album_praise) {
            if (mAlbumSquareListViewListener == null) {
                initListView();
            } else {
                this.mAlbumSquareListViewListener.setOrderBy(v.getId());
            }
        }
    }

    @Override
    public void saveInstanceState(Bundle savedInstanceState) {
        if (mPicturesCall != null) {
            mPicturesCall.saveInstance(savedInstanceState);
        }
    }

    @Override
    public void restoreInstanceState(Bundle savedInstanceState) {
        // Restoring can happen before the camera button was ever pressed, so the picker is created
        // here if needed before its state is loaded.
        if (null == mPicturesCall) {
            initObtainPicturesCall();
        }
        mPicturesCall.restoreInstance(savedInstanceState);
    }
}
