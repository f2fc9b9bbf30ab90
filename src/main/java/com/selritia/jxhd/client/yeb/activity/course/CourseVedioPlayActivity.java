/*
 * Plays one course video in a JCVideoPlayerStandard, with the URL, resume position, video ID and
 * remote-push flag read from intent extras. onCreate wires the player's listeners, reads the
 * extras, reports the play in the background, sets the URL, and then starts local or remote
 * playback. The play, seek, tap and swipe handlers do nothing while the player is in its
 * remote-push state. The static helpers check that a DLNA companion app is installed and at least
 * dlnaMinVersion, offering a download or an upgrade dialog otherwise. Once that passes, the push
 * button opens the DLNA device screen with the URL.
 */
package com.selritia.jxhd.client.yeb.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.system.ApkDownloader;
import com.selritia.jxhd.client.yeb.datasource.api.CourseDataManager;
import com.selritia.jxhd.client.yeb.exception.DlnaNotInstalledException;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.ui.customview.jcvideoplayerlibrary.JCVideoPlayer;
import com.selritia.jxhd.client.yeb.util.ui.customview.jcvideoplayerlibrary.JCVideoPlayerStandard;

import java.util.HashMap;

/**课程课视频播放界面
 *
 */
public class CourseVedioPlayActivity extends BaseActivity {

    Activity activity;
    JCVideoPlayerStandard videoPlayer;
    String playUrl;//接收在线地址
    /**
     * Whole seconds; startLocalPlayback converts startTime and timeLength to milliseconds.
     */
    int             startTime;//接收已播放时间
    int             timeLength;//接收总时间
    boolean breakPointState;//接收是否是断点播放状态
    private boolean startRemotePlush;//接收是否需要远程推送

    protected int positionThreshold = 80;
    protected boolean hasPlayed = false;
    protected boolean hasPaused = false;
    long lastPosition = 0;
    boolean isSeeking = false;
    int volumeLevel = 0;
    int brightnessLevel = 0;

    String videoId = "";//接收视频ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_vedio_paly);
        activity = this;
        initPlayer();
        bindPlayerListeners();
        // Must precede reportPlay and playUrlOnPlayer, since both read fields this sets.
        readIntentExtras();
        reportPlay();
        playUrlOnPlayer();
        // The extra defaults to false, so without it the video plays locally right away.
        if(startRemotePlush) {
            startRemotePlayback();
        }
        else{
            startLocalPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls JCVideoPlayer's static releaseAll each time the screen leaves the foreground.
        JCVideoPlayer.releaseAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return to the screen, for example from the DLNA device screen, the local play button
        // is hidden again.
        videoPlayer.hideLocalPlayButton();
    }

    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Seek gestures reach the player only outside the remote-push state; otherwise the
            // bar's movement is ignored.
            if(!videoPlayer.getIsRemotePlushShowState()){
                videoPlayer.setProgressStart(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if(!videoPlayer.getIsRemotePlushShowState()){
                videoPlayer.setProgressStop(seekBar);
            }
        }
    }

    private void initPlayer(){
        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.videoplayer_standard);
    }

    private void bindPlayerListeners(){
        videoPlayer.setSeekBarChangeListener(new SeekBarListener());
        //点击播放按钮
        videoPlayer.setStartPlayOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!videoPlayer.getIsRemotePlushShowState()){
                    videoPlayer.startPlay();
                }
            }
        });
        //点击屏幕的隐藏按钮
        videoPlayer.setTextureViewContainerListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!videoPlayer.getIsRemotePlushShowState()){
                    videoPlayer.toggleControls();
                }
            }
        });
        //左右滑动屏幕监听
        videoPlayer.setPositionAndVolumeTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(!videoPlayer.getIsRemotePlushShowState()){
                    videoPlayer.handlePositionTouch(v, event);
                    videoPlayer.handleVolumeTouch(v, event);
                }
                // Returning false leaves the touch event unconsumed, so the view's own handling
                // still sees it.
                return false;
            }
        });
        //监听返回键
        videoPlayer.setBackBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        //本地播放按钮监听
        videoPlayer.setLocalVedioPlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing local play hides both choice buttons and then follows the same path as
                // a non-push start.
                videoPlayer.hideRemotePushButton();//隐藏手机端推送按钮
                videoPlayer.hideLocalPlayButton();//隐藏手机端播放按钮
                startLocalPlayback();
            }
        });
        //手机端推送按钮监听
        videoPlayer.setRemotePlushClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns true only when the app is installed and its version is high enough.
                // Otherwise the helpers have already started a download or shown the upgrade
                // dialog, and nothing opens here.
                if (CourseVedioPlayActivity.checkDlnaReady(activity, CourseVedioPlayActivity.dlnaAppName, CourseVedioPlayActivity.dlnaPackage, CourseVedioPlayActivity.dlnaMinVersion, CourseVedioPlayActivity.dlnaDownloadUrl)) {
                    //跳转到dlna中devices
                    Intent intent1 = new Intent("com.selritia.yeb.client.activity.DevicesActivity");
                    intent1.putExtra("playURL", playUrl);
                    activity.startActivity(intent1);
                }
            }
        });
    }

    /**获取Intent页面传过来的值
     */
    private void readIntentExtras(){
        Intent intent = getIntent();
        playUrl = intent.getStringExtra("playURL");
        startRemotePlush = intent.getBooleanExtra("startRemotePlush", false);

        //传递从断点跳转到播放界面的值
        breakPointState = intent.getBooleanExtra("isBreakPointState", false);
        videoId = intent.getStringExtra("videoID");
        Log.i("CourseVedioPlayActivity", "videoID is " + videoId);
        Log.i("CourseVedioPlayActivity", "urlString is " + playUrl);
        // startTime and timeLength are read only for a resumed play; otherwise they stay 0. The
        // defaults are 0 and 100 seconds.
        if (breakPointState) {
            startTime = intent.getIntExtra("startTime", 0);
            timeLength = intent.getIntExtra("timeLength", 100);
        }
    }

    /**设置播放地址
     */
    private void playUrlOnPlayer(){
        // The one-element array with "DLNA" is passed to the player together with the URL.
        videoPlayer.setPlayUrl(playUrl, new Object[]{"DLNA"});
    }

    /**本地播放
     */
    private void startLocalPlayback(){
        //如果是断点播放传值设置
        if (breakPointState) {
            // Seconds become milliseconds, so startTime 90 seeks to 90000 and timeLength 100 gives
            // 100000. Both must be set before startPlay.
            videoPlayer.setSeekToInAdvance(startTime * 1000);
            videoPlayer.setSeekToTotalInAdvance(timeLength*1000);
        }
        videoPlayer.startPlay();
    }



    /**远程推送*/
    private void startRemotePlayback(){
    }

    /**以下为 判断dlna是否安装和指定版本检测
     */
    public static String dlnaPackage = "com.example.dlna";
    public static String dlnaAppName = "yebdlna";//应用名称
    public static int    dlnaMinVersion = 2;//最小版本号
    public static String dlnaDownloadUrl = "http:/assets/apk/yebdlna.apk";//下载地址

    /**判断手机是否安装dlna
     */
    public static boolean isDlnaInstalled(final Activity activity) {
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(dlnaPackage, PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
            if (pi == null || pi.versionCode < 0) {
                throw new DlnaNotInstalledException();
            }
            return true;
        } catch (Exception ex) {
            if (activity != null && !TextUtils.isEmpty("您的手机未安装《DLNA》。")) {
                ApkDownloader.download(activity, dlnaAppName, "", dlnaDownloadUrl);
            }
            return false;
        }
    }

    /*判断dlna是否准备好*/
    public static boolean checkDlnaReady(final Activity activity, final String appName, final String componentPackage, final int minVersion, final String downloadUrl) {
        // The && short-circuits, so the version check runs only when the app is installed. The
        // version is compared against the static dlnaMinVersion.
        return isDlnaInstalled(activity) && checkComponentVersion(activity, appName, componentPackage, downloadUrl);
    }

    /*判断组件版本是否满足要求*/
    public static boolean checkComponentVersion(final Activity activity, final String appName, final String componentPackage, final String downloadUrl) {
        try {
            // A null PackageInfo reruns the install check and returns false. A versionCode below
            // dlnaMinVersion, e.g. 1 against 2, shows the upgrade dialog and returns false; 2 or
            // more returns true.
            PackageInfo pi = activity.getPackageManager().getPackageInfo(componentPackage, PackageManager.GET_ACTIVITIES);
            if (pi == null) {
                isDlnaInstalled(activity);
            } else if (pi.versionCode < dlnaMinVersion) {
                Log.i("AAA", "本地版本:" + pi.versionCode + "  最新版本:" + dlnaMinVersion);
                // These keys and string values configure ErrorHandler.showConfirmDialog: the
                // title, message and button labels, with outside touches not dismissing the
                // dialog.
                HashMap<String, String> settings = new HashMap<>();
                settings.put("title", "《" + appName + "》组件升级");
                settings.put("content", "组件版本需要更新!");
                settings.put("btn_yes", "现在更新");
                settings.put("btn_no", "以后再说");
                settings.put("TouchOutside", "false");
                settings.put("FullWidth", "false");
                ErrorHandler.showConfirmDialog(activity, new Runnable() {
                    @Override
                    public void run() {
                        // Only the confirm button downloads the app; the cancel runnable does
                        // nothing, and the method has already returned false either way.
                        ApkDownloader.download(activity, appName, "", dlnaDownloadUrl);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                    }
                }, settings);
            } else {
                return true;
            }
        } catch (Exception ex) {
            // Any failure during the check falls back to the install check, which may start a
            // download, and then returns false.
            if (activity != null) {
                isDlnaInstalled(activity);
            }
        }
        return false;
    }
    /**以上为 判断dlna是否安装和指定版本检测
     */

    /**上报网络视频的播放
     */
    private void reportPlay(){
        // The loading dialog is shown even when there is no video ID, and the finally block always
        // dismisses it.
        DialogUtil.showLoading(activity);
        DialogUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // videoId is whatever the "videoID" extra held and may be null, so both null
                    // and empty skip the report.
                    if (videoId != null && !videoId.isEmpty()) {
                        new CourseDataManager().reportPlay(videoId);
                    }
                } catch (Exception ex) {
                    // A failed report goes to ErrorHandler and does not stop playback, which
                    // onCreate has already started.
                    ErrorHandler.handleException(activity, ex);
                } finally {
                    DialogUtil.dismissLoading();
                }
            }
        });
    }



}
