/*
 * Pages through full parenting articles, one fragment each, and lets the user toggle a saved mark
 * on the current one. The opening Intent carries the InforType and the serialized page list; each
 * InformationDetailFragment fetches its article off the main thread, and loadMordData pulls
 * further pages by type id. Tapping save flips mInfor.isSaved at once and plays an animation, then
 * submits the new state in the background. On success the state is stored in preferences under
 * "Infor_<id>"; on failure the flag is flipped back. refreshView reads that stored flag to set the
 * button icon for the current page.
 */
package com.selritia.jxhd.client.yeb.activity.information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseFragmentActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yeb.datamodel.information.Infor;
import com.selritia.jxhd.client.yeb.datamodel.information.InforType;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.service.InformationService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.SPUtil;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLDetailFragment;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.NLWebViewDetail;
import com.selritia.jxhd.client.yeb.util.ui.ViewPageFragmentStatePageAdapter;

/**
 * 育儿宝典
 */
public class InformationDetailActivity extends BaseFragmentActivity implements PageDataSerializable.LoadMordDataListener, NLTopbar.OnSubmitListener {
    private InformationService service = new InformationService();

    private PageDataSerializable mPageData;

    private ViewPager viewPager;

    /**
     * Article on the current page; reassigned every time refreshView runs.
     */
    private Infor mInfor;

    private InforType mInforType;

    private ImageView ivSave;
    private ImageView ivBtnSave;
    /**
     * Article captured when the save animation ends and read by submitSave, so swiping pages later
     * does not change which item is submitted.
     */
    private Infor mSavingInfor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initViewPageAdapter();
    }

    private void initView() {
        setContentView(R.layout.information_fragment);
        mNLTopbar.setSubmitListener(R.drawable.topbar_saved_btn, this);
        ivSave = (ImageView) findViewById(R.id.iv_save);
        ivBtnSave = (ImageView) findViewById(R.id.iv_topbar_write);
        findViewById(R.id.iv_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackInformationActivity();
            }
        });
    }

    private void initViewPageAdapter() {
        Bundle bundle = getIntent().getExtras();
        mInforType = (InforType) bundle.getSerializable("inforType");
        // A missing "list" extra leaves mPageData null, and setActivity below then throws.
        mPageData = (PageDataSerializable) bundle.getSerializable("list");
        mPageData.setActivity(this);
        viewPager = (ViewPager) findViewById(R.id.pager);
        mViewPagerAdapter = new ViewPagerAdapter(this, viewPager, mPageData.recordCount);
        mViewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * 返回到公告栏列表
     */
    private void goBackInformationActivity() {
        // When opened from a message, the list screen is started with CLEAR_TOP|SINGLE_TOP so an
        // existing instance is brought forward instead of a second one being stacked.
        if (getIntent().getBooleanExtra("isFromMessage", false)) {
            Intent intent = new Intent();
            intent.setClass(this, InformationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }

    private class ViewPagerAdapter extends ViewPageFragmentStatePageAdapter {
        public ViewPagerAdapter(BaseFragmentActivity mBaseFragmentActivity, ViewPager mViewPager, int mSize) {
            super(mBaseFragmentActivity, mViewPager, mPageData);
        }

        @Override
        public void refreshView() {
            mInfor = (Infor) mPageData.get(viewPager.getCurrentItem());
            // A stored preference overrides the list's flag; with nothing stored for this id, the
            // flag from the list is kept.
            mInfor.isSaved = SPUtil.getValue("Infor_" + String.valueOf(mInfor.id), mInfor.isSaved);
            if (mInfor.isSaved)
                ivBtnSave.setImageResource(R.drawable.topbar_saved_btn);
            else
                ivBtnSave.setImageResource(R.drawable.topbar_save_btn);
        }

        @Override
        public Fragment getFragment() {
            return new InformationDetailFragment();
        }
    }

    private void showSaveAnimation() {
        Animation anim;
        // Captured now because mInfor may point to another article by the time the animation ends.
        final Infor savingInfor = mInfor;
        // TbSubmit flips isSaved only after calling this method, so here the flag still holds the
        // old state: an already saved item plays the cancel animation.
        if (mInfor.isSaved) {
            ivSave.setImageResource(R.drawable.save_cancel_aim);
            anim = AnimationUtils.loadAnimation(this, R.anim.praise_cancel);
        } else {
            ivSave.setImageResource(R.drawable.save_aim);
            anim = AnimationUtils.loadAnimation(this, R.anim.praise_save);
        }
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivSave.setVisibility(View.INVISIBLE);
                mSavingInfor = savingInfor;
                // By now TbSubmit has flipped isSaved, so the new state is what gets sent.
                submitSave();
                showRotateAnimation();
            }
        });

        ivSave.setVisibility(View.VISIBLE);
        ivSave.startAnimation(anim);
    }

    private void showRotateAnimation() {
        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.topbar_number_scale_in);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The icon follows the current flag, which a failed submit may already have
                // flipped back.
                if (mInfor.isSaved)
                    ivBtnSave.setImageResource(R.drawable.topbar_saved_btn);
                else
                    ivBtnSave.setImageResource(R.drawable.topbar_save_btn);
                ivBtnSave.startAnimation(AnimationUtils.loadAnimation(InformationDetailActivity.this,
                        R.anim.topbar_number_scale_out));
            }
        });
        ivBtnSave.startAnimation(mAnimation);
    }

    private void submitSave() {
        final Infor tempInfor = mSavingInfor;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the article makes submits for the same item run one after another.
                synchronized (tempInfor) {
                    if (service.saveInformation(tempInfor.id, tempInfor.isSaved)) {
                        SPUtil.setValue("Infor_" + String.valueOf(tempInfor.id), tempInfor.isSaved);
                        setResult(RESULT_OK);
                    } else {
                        ApplicationUtils.toastMakeText("操作失败");
                        // Reverting keeps the in-memory flag matching the server after a failure;
                        // the stored preference is left unchanged.
                        tempInfor.isSaved = !tempInfor.isSaved;
                    }
                }
            }
        }).start();

    }

    @Override
    public PageData loadMordData(int pageSize, int pageNum) {
        // Detail paging goes by type id, while the list screen loads by key.
        return service.getList(pageSize, pageNum, mInforType.id);
    }

    public static class InformationDetailFragment extends NLDetailFragment {
        private PageDataSerializable mPageData;
        private InformationService service;
        private NLWebViewDetail mNLWebViewDetail;
        private Infor item = null;
        /**
         * Created along with the fragment, so it runs on that thread's looper; the worker posts
         * message 1 here once item is loaded, and the views are updated in this handler.
         */
        private Handler updateHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    if (item != null) {
                        mNLWebViewDetail.setTitle(item.title);
                        mNLWebViewDetail.setTime(Tools.formatDateNotSecond(item.addTime));
                        mNLWebViewDetail.loadDataWithBaseURL(item.content);
                    }
                    break;
                }
            }
        };

        @Override
        protected int getFragmentLayoutResource() {
            return R.layout.layout_nl_webview;
        }

        @Override
        protected void initView() {
            mNLWebViewDetail = (NLWebViewDetail) findViewByIdFromFragment(R.id.nl_webview_detail);
            WebView mWebView = mNLWebViewDetail.getWebView();
            ProgressBar mloadingProgress = (ProgressBar) findViewByIdFromFragment(R.id.loading_progress);
            Tools.addProgressChangedListener(mWebView, mloadingProgress);
        }

        @Override
        protected void initData() {
            // Reuses the activity's page data and service, so the fragment only works inside
            // InformationDetailActivity.
            mPageData = ((InformationDetailActivity) getActivity()).mPageData;
            service = ((InformationDetailActivity) getActivity()).service;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getPosition is this fragment's page index within mPageData.
                        Infor mInfor = (Infor) mPageData.get(getPosition());
                        Tools.setRead(mInfor.id);
                        item = service.get(mInfor.id);

                        if (item != null) {
                            updateHandler.sendEmptyMessage(1);
                        } else {
                            // A null article is treated like any other failure and falls into the
                            // catch below.
                            throw new UnCatchException();
                        }
                    } catch (Exception e) {
                        // Any failure offers a reload instead of leaving an empty page.
                        doErrorReload();
                        Tools.printStackTrace(getActivity(), e);
                    }
                }
            }).start();
        }
    }

    @Override
    public void TbSubmit() {
        // The button is disabled for 1500 ms, so rapid taps cannot toggle the flag again while the
        // animation plays.
        ivBtnSave.setEnabled(false);
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivBtnSave.setEnabled(true);
            }
        }, 1500);
        showSaveAnimation();
        // Flipped after the animation starts: showSaveAnimation sees the old value and its
        // onAnimationEnd sees the new one.
        mInfor.isSaved = !mInfor.isSaved;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key navigates; super still handles the key
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBackInformationActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
