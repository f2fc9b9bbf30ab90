/*
 * Hosts the class and school album lists inside a single ViewPager page, with a top-bar radio
 * group toggling which of that page's two child views is visible. Each toggle rebuilds the
 * matching helper: a ListViewHelper with AlbumListViewListener for class albums, or a
 * GridViewHelper with AlbumGridViewListener for school albums. A camera control lazily builds
 * ObtainPicturesCall1, whose callback sends picked images to AlbumAddPhotoActivity and videos of
 * up to 30 MB to AlbumAddVideoActivity. onActivityResult forwards each result to that picker, then
 * refreshes whichever helpers already exist according to the request code. The album type codes,
 * page sizes and request codes declared here are also used by AlbumThemeActivity.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.album.Album;
import com.selritia.jxhd.client.yeb.util.ObtainPicturesCall1;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLAdvertiseView;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClassRingActivity extends BaseActivity implements View.OnClickListener, BaseActivity.SaveInstance {

    /**
     * Album type codes passed to the list listeners and between screens. AlbumThemeActivity
     * compares against ACTIVITY (5) and defaults to SQUARE (0).
     */
    public static final int SQUARE = 0;// 发现--广场

    public static final int GROUP = 1;// 群

    public static final int CLASS = 2;// 班级

    public static final int PERSONAL = 3;// 个人

    public static final int SCHOOL = 4;// 学校

    public static final int ACTIVITY = 5;// 活动

    public static final int SQUARE_PAGE_SIZE = 24;// 广场加载张数

    /**
     * 144 equals 6 pages of SQUARE_PAGE_SIZE (6 × 24).
     */
    public static final int SQUARE_MAX_LENGTH = 144;// 广场照片最大加载张数 144其实为24的倍数

    public static final int PAGE_SIZE = 6;// 相册列表每页数量

    /**
     * Request codes are matched in onActivityResult here and in AlbumThemeActivity.
     * ADD_PHOTO_ACTIVITY is used only by AlbumThemeActivity.
     */
    public static final int ADD_PHOTO_ALBUM = 1000; // 添加相册

    public static final int SEE_ALBUM = 1001; // 查看相册

    public static final int MOVE_PHOTO = 1002; // 移动相片

    public static final int MOVE_ALBUM = 1003;// 移动相册

    public static final int ADD_PHOTO_ACTIVITY = 1004;// 添加活动照片

    public static final int ADD_VIDEO = 2000;

    private RadioGroup topBarRadiogroup; // topbar的RadioGroup

    private ViewPager tabHostViewPager; // 切换班级和学校的TabHost

    private ViewPagerAdapter tabHostVpa; // TabHost适配器

    /**
     * Pager pages. initViewPager inflates exactly one page, so index 0 is the only valid index and
     * listViews.size() - 1 is 0.
     */
    private ArrayList<View> listViews = new ArrayList<View>(); // TabHost列表

    private NLAdvertiseView mNLAdvertiseView; // 广告设置

    private View btnView;

    private LayoutInflater inflater;

    public int index = 0; // ViewPager索引

    private ListViewHelper groupLvh;

    private ListViewHelper classLvh;

    private GridViewHelper schoolHelper;

    private AlbumGridViewListener schoolListener;

    private GridViewHelper personalHelper;

    private AlbumPersonListener personalListener;

    private ObtainPicturesCall1 mPicturesCall;

    private View personalTar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, this);
        setContentView(R.layout.album_main);

        this.initView();
        this.initViewPager();

        // On first creation index is 0, so the class list is built on page 0.
        setClassRadioButton(index);
        tabHostVpa.setFirstViewPage(true);
    }

    /**
     * 初始View
     */
    private void initView() {

        inflater = LayoutInflater.from(this);

        // The "more" menu is attached, and its button is then hidden at once.
        mNLTopbar.showMoreBtn(R.layout.album_manage_pop, null);

        btnView = this.findViewById(R.id.iv_topbar_more);

        Tools.setGone(btnView);
    }

    /**
     * 初始ViewPager
     */
    private void initViewPager() {
        tabHostViewPager = (ViewPager) this.findViewById(R.id.vPager);
        // The loop runs once. The inflated frame holds both the class_album and schoole_album
        // children that switchAlbumClass_Schools toggles.
        for (int i = 0; i < 1; i++) {
            listViews.add(inflater.inflate(R.layout.album_framelayout, null));
        }
        tabHostVpa = new ViewPagerAdapter(listViews, tabHostViewPager);
        tabHostViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // The position is reduced modulo the page count; with one page, q is always 0.
                int q = position % listViews.size();
                tabHostVpa.setCureentRadioButtontIndex(q);
            }
        });
    }

    /*
     * 初始化学校相册
     */
    private void initSchoolAlbumList(int index) {

        // The call toggles visibility rather than setting it. Coming from the class tab, where
        // class_album is visible, it leaves schoole_album showing.
        switchAlbumClass_Schools(index);

        View view = listViews.get(index).findViewById(R.id.schoole_album);
        // A new listener and helper are built on every switch to this tab, replacing the previous
        // schoolHelper.
        schoolListener = new AlbumGridViewListener(ClassRingActivity.this, SCHOOL, 0L);
        schoolHelper = new GridViewHelper(ClassRingActivity.this, R.layout.album_grid_item, (GridView) view
                .findViewById(R.id.gridview), schoolListener);
        schoolListener.gridHelp = schoolHelper;
        schoolHelper.setPageSize(SQUARE_PAGE_SIZE);
        // The no-data view is shown inside the school frame itself.
        schoolHelper.setShowNoData(true, (FrameLayout) view);
        schoolHelper.setRefreshGridView(true, true);
        schoolHelper.bindData(false);
    }

    /*
     * 初始化班级相册
     */
    private void initClassAlbumList(int index) {

        switchAlbumClass_Schools(index);

        View view = listViews.get(index).findViewById(R.id.class_album);
        // The class listener is kept only through classLvh, which refreshGridView and
        // onActivityResult null-check before use.
        AlbumListViewListener listener = new AlbumListViewListener(ClassRingActivity.this,
                CLASS);
        ListViewHelper listViewHelper = new ListViewHelper(this, R.layout.album_list_item, (ListView) view
                .findViewById(R.id.listview), listener);
        listener.lvHelp = listViewHelper;
        listener.progressBar = (LinearLayout) view.findViewById(R.id.progressbar);
        classLvh = listViewHelper;
        classLvh.setPageSize(PAGE_SIZE);
        // Unlike the school and personal grids, the class list shows no "no data" hint when it is
        // empty.
        classLvh.isShowNoData = false;//取消“暂无数据”提示
        classLvh.setDivider(false);

        classLvh.bindData(false);
    }

    /*
     * 初始化个人自定义相册，包括“默认相册”
     */
    private void initPersonAlbum(int index) {
        // The page is expected to hold ll_tar, album_manage and fl_gridview. Clicking album_manage
        // is handled in onClick as the "done" action that ends edit mode.
        LinearLayout linearLayout = (LinearLayout) listViews.get(index);
        personalTar = linearLayout.findViewById(R.id.ll_tar);
        View subView = linearLayout.findViewById(R.id.album_manage);
        subView.setOnClickListener(this);

        View view = listViews.get(index).findViewById(R.id.fl_gridview);
        personalListener = new AlbumPersonListener(ClassRingActivity.this, PERSONAL);
        personalHelper = new GridViewHelper(ClassRingActivity.this, R.layout.album_personal_gridview_item,
                (GridView) view.findViewById(R.id.gridview), personalListener);
        personalListener.gvHelp = personalHelper;
        personalHelper.setPageSize(SQUARE_PAGE_SIZE);
        personalHelper.setShowNoData(true, (FrameLayout) view);
        personalHelper.setRefreshGridView(true, true);

        personalHelper.bindData(false);
    }

    /**
     * 转换班级相册和学校相册
     */
    private void switchAlbumClass_Schools(int index) {

        FrameLayout mFrameLayout = ((FrameLayout) listViews.get(index));

        View class_album = mFrameLayout.findViewById(R.id.class_album);

        View schoole_album = mFrameLayout.findViewById(R.id.schoole_album);

        // Example: if class_album is VISIBLE, it becomes GONE and schoole_album becomes VISIBLE;
        // any other state shows class_album and hides schoole_album.
        if (class_album.getVisibility() == View.VISIBLE) {
            class_album.setVisibility(View.GONE);
            schoole_album.setVisibility(View.VISIBLE);
        } else {
            class_album.setVisibility(View.VISIBLE);
            schoole_album.setVisibility(View.GONE);
        }
    }

    /**
     * 设置班级Topbar效果
     */
    private void setClassRadioButton(int index) {

        // The radio group is built only on the first call; later calls just make it visible again.
        if (topBarRadiogroup == null) {
            mNLTopbar.showRadioButton(null, "班级相册", "学校相册");
            topBarRadiogroup = (RadioGroup) mNLTopbar.findViewById(R.id.radiogroup);
            mNLTopbar.findViewById(R.id.radioButton0).setOnClickListener(this);
            mNLTopbar.findViewById(R.id.radioButton2).setOnClickListener(this);
            topBarRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Both cases always rebuild on page 0, whatever index the first call received.
                    switch (checkedId) {
                        case R.id.radioButton0:
                            initClassAlbumList(0);
                            break;
                        case R.id.radioButton2:
                            initSchoolAlbumList(0);
                            break;

                        default:
                            break;
                    }
                }
            });
            // 默认选中相册
            if (classLvh == null) {
                this.initClassAlbumList(index);
            }
        }

        topBarRadiogroup.setVisibility(View.VISIBLE);

        mNLTopbar.findViewById(R.id.tv_pathName).setVisibility(View.GONE);
    }

    /**
     * With null data, only the lighter refreshList and refreshGrid calls run. With the
     * refreshGridView flag, every existing helper reloads. Non-null data without the flag changes
     * nothing.
     */
    private void refreshGridView(Intent data) {
        if (data == null) {
            if (schoolHelper != null) {
                schoolHelper.refreshGrid();
            }
            if (groupLvh != null) {
                groupLvh.refreshList(false);
            }
            if (classLvh != null) {
                classLvh.refreshList(false);
            }
            if (personalHelper != null) {
                personalHelper.refreshGrid();
            }
        } else if (data.getBooleanExtra("refreshGridView", false)) {

            if (schoolHelper != null) {
                schoolHelper.refresh();
            }
            if (classLvh != null) {
                classLvh.refreshData();
            }
            if (groupLvh != null) {
                groupLvh.refreshData();
            }
            if (personalHelper != null) {
                personalHelper.refresh();
            }
        }
    }

    /**
     * 初始化图片类
     */
    public void initObtainPicturesCall() {
        mPicturesCall = new ObtainPicturesCall1(this, 9);
        mPicturesCall.setOnOperateReturnListener(new ObtainPicturesCall1.OnOperateReturnListener() {
            @Override
            public void doResult() {
                Log.i("AAA", "mPicturesCall.choiseType:" + mPicturesCall.choiseType);
                // 1、2 为图片，其余为视频
                if (mPicturesCall.choiseType == 1
                        || mPicturesCall.choiseType == 2) {
                    // An empty or null selection launches nothing. clear() runs only after
                    // AlbumAddPhotoActivity has been started with the selection.
                    if (mPicturesCall.imageSelected != null && mPicturesCall.imageSelected.size() != 0) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("imageSelected", mPicturesCall.imageSelected);
                        Utils.startActivityForResult(ClassRingActivity.this, AlbumAddPhotoActivity.class,
                                bundle, ADD_PHOTO_ALBUM);
                        mPicturesCall.clear();// 清除
                    }
                } else {
                    // Without an existing video file, the callback logs and returns before the
                    // size check.
                    if (mPicturesCall.videoFile != null && mPicturesCall.videoFile.exists()) {
                        Log.i("AAA", "mPicturesCall.videoFile:" + mPicturesCall.videoFile.getAbsolutePath());
                    } else {
                        Log.i("AAA", "mPicturesCall.videoFile 不存在");
                        return;
                    }
                    //判断视频大小
                    if ((mPicturesCall.videoFile.length() / 1024 / 1024) > 30) {
                        Utils.showToast("对不起，视频限制最大30M");
                    } else {
                        Intent i = new Intent(ClassRingActivity.this, AlbumAddVideoActivity.class);
                        i.putExtra("videoPath", mPicturesCall.videoFile.getAbsolutePath());

                        // The video screen is started with ADD_PHOTO_ALBUM, so a successful return
                        // takes the ADD_PHOTO_ALBUM branch in onActivityResult, not ADD_VIDEO.
                        startActivityForResult(i, ADD_PHOTO_ALBUM);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rb_personal) {
        } else if (v.getId() == R.id.rb_class) {
        } else if (v.getId() == R.id.camer) {
            if (mPicturesCall == null) {
                initObtainPicturesCall();
            }
            mPicturesCall.showAlertDialog();

        } else if (v.getId() == R.id.rl_add) {
            // This screen finishes right after launching AlbumAddActivity, so it does not receive
            // that result.
            Utils.startActivityForResult(this, AlbumAddActivity.class, ADD_PHOTO_ALBUM);
            this.finish();
        } else if (v.getId() == R.id.rl_manage) {// 管理
            // Managing needs loaded page data and is ignored while edit mode is already on.
            if (null == personalHelper || null == personalHelper.getPageData()) {
                return;
            }

            AlbumPersonListener albumLvh = (AlbumPersonListener) personalHelper.getListener();

            if (albumLvh.edit) {
                return;
            }

            List list = personalHelper.getPageData().getList();
            // An empty list, or one whose only album has id 0, leaves nothing to manage, so a
            // toast is shown and edit mode stays off.
            if (list.isEmpty() || (list.size() == 1 && ((Album) list.get(0)).getId() == 0)) {// 说明为空
                Utils.showToast(this, "暂无可管理的自定义相册");
                return;
            }

            // Edit mode is switched on in the listener, the personalTar bar is shown, and the grid
            // is refreshed. The album_manage branch below reverses these three steps.
            albumLvh.edit = true;

            Tools.setVisible(personalTar);
            personalHelper.refresh();

        } else if (v.getId() == R.id.album_manage) {// 完成
            if (null == personalHelper || null == personalHelper.getPageData()) {
                return;
            }
            AlbumPersonListener albumLvh = (AlbumPersonListener) personalHelper.getListener();

            albumLvh.edit = false;

            Tools.setGone(personalTar);
            personalHelper.refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees the result first; any exception in the handling below is only
        // printed.
        super.onActivityResult(requestCode, resultCode, data);

        try {

            if (mPicturesCall != null) {
                mPicturesCall.handleActivityForResult(requestCode, resultCode, data);
            }
            // After an add, the personal grid and class list are refreshed, then the pager moves
            // to its last page, which is page 0.
            if (requestCode == ADD_PHOTO_ALBUM && resultCode == RESULT_OK) {
                if (personalHelper != null) {
                    personalHelper.refresh();
                }
                if (classLvh != null || (data != null && data.getBooleanExtra("refreshGridView", false))) {
                    classLvh.refreshData();
                }
                tabHostVpa.setViewPagesetCurrentItem(listViews.size() - 1);// 切换到最后一页
            } else if (requestCode == SEE_ALBUM && resultCode == RESULT_OK) {
                // 在完成删除或移动相片后，刷新相册列表
                refreshGridView(data);
            } else if (requestCode == MOVE_ALBUM && resultCode == RESULT_OK) {
                // A moved album always forces a full reload by building an Intent carrying
                // refreshGridView true.
                Intent mIntent = new Intent();
                mIntent.putExtra("refreshGridView", true);
                refreshGridView(mIntent);
            } else if (requestCode == ADD_VIDEO && resultCode == RESULT_OK) {
                //上传的视频操作成功
                if (mPicturesCall.videoFile.exists()) {
                    //删除视频文件
                    mPicturesCall.videoFile.delete();
                }
                if (personalHelper != null) {
                    personalHelper.refresh();
                }
                if (classLvh != null || (data != null && data.getBooleanExtra("refreshGridView", false))) {
                    classLvh.refreshData();
                }
                tabHostVpa.setViewPagesetCurrentItem(listViews.size() - 1);// 切换到最后一页
            } else if (requestCode == ADD_VIDEO && resultCode == RESULT_CANCELED) {
                //用户取消上传视频
                if (mPicturesCall.videoFile.exists()) {
                    //删除视频文件
                    mPicturesCall.videoFile.delete();
                }
            }
        } catch (Exception e) {
            Tools.printStackTrace(this, e);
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
        if (null == mPicturesCall) {
            initObtainPicturesCall();
        }
        mPicturesCall.restoreInstance(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNLAdvertiseView != null) {
            mNLAdvertiseView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNLAdvertiseView != null) {
            mNLAdvertiseView.restart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AlbumPhotoRefreshUtils.clear() runs when this screen is destroyed.
        AlbumPhotoRefreshUtils.clear();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
