/*
 * Runs the main attendance screen. onCreate asks the server for its version and either downloads a
 * newer build, installed only if its signature matches, or sets the layout; once views are bound
 * the card and thermometer services start, the camera preview opens and the device logs in. Card
 * broadcasts may take a photo, then wait on a lock condition until login stores its response and
 * take a single-permit semaphore, so swipes post one at a time on the UI thread and each swipe
 * task's onFinish frees the permit. Temperatures are accepted only while a swipe has set userId,
 * and delayed runnables return the screen to statistics and then advertisements.
 */
package com.selritia.timecard.activity;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.DownloadManagerPro;
import cn.trinea.android.common.util.PackageUtils;

import com.selritia.timecard.Application;
import com.selritia.timecard.R;
import com.selritia.timecard.constant.InOutType;
import com.selritia.timecard.constant.SwingCardAndThermometerState;
import com.selritia.timecard.fragment.AdvertisementFragment_;
import com.selritia.timecard.model.AdImage;
import com.selritia.timecard.model.Parent;
import com.selritia.timecard.model.response.GetBannerResponse;
import com.selritia.timecard.model.response.GetVersionResponse;
import com.selritia.timecard.model.response.LoginResponse;
import com.selritia.timecard.model.response.SchoolStatisticsResponse;
import com.selritia.timecard.model.response.SwingCardResponse;
import com.selritia.timecard.service.HandheldDeviceService_;
import com.selritia.timecard.service.SwingCardService_;
import com.selritia.timecard.service.ThermometerService_;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.zenbenia.framework.ImageLoader;
import org.zenbenia.framework.Utils;
import org.zenbenia.framework.adapter.JavaListFragmentPagerAdapterWrapper;
import org.zenbenia.framework.callback.Task;
import org.zenbenia.framework.callback.listener.TaskListener;
import org.zenbenia.framework.constant.TaskState;

@EActivity
public class MainActivity extends FragmentActivity
{
  @App
  Application application;
  
  @SystemService
  DownloadManager downloadManager;
  
  @Bean
  com.selritia.timecard.Environment environment;
  
  @ViewById
  SurfaceView _preview;
  
  @ViewById
  ImageView _userImage;
  
  @ViewById
  LinearLayout _userInfoPanel;
  
  @ViewById
  TextView _userSummary;
  
  @ViewById
  LinearLayout _parentImagePanel;
  
  @ViewById
  TextView _state;
  
  @ViewById
  TextView _version;
  
  @ViewById
  TextView _arrival;

  @ViewById
  TextView _departure;
  
  @ViewById
  LinearLayout _statisticsPanel;
  
  @ViewById
  TextView _swingCardType;
  
  @ViewById
  TextView _swingCardTime;
  
  @ViewById
  TextView _temperature;
  
  @ViewById
  LinearLayout _swingCardPanel;

  @ViewById
  LinearLayout _advertisementPanel;
  
  @ViewById
  ViewPager _advertisements;
  
  @Bean
  JavaListFragmentPagerAdapterWrapper adapter;

  /**
   * Assigned in onAfterViews and used to send the SWING_CARD_AND_THERMOMETER_ACK replies that
   * report swipe and temperature results.
   */
  private LocalBroadcastManager localBroadcastManager;
  
  private ImageLoader userImageLoader;

  private ImageLoader parentImageLoader;
  
  /**
   * Created only in onAfterViews, so it stays null when the layout was never set; onDestroy relies
   * on that.
   */
  private TextToSpeech tts;

  /**
   * Id of the update download enqueued in onCreate; onDownloadComplete ignores completions
   * carrying any other id, and all of them while this is null.
   */
  private Long downloadId;
  
  /**
   * Opened when the preview surface is created and released and nulled when it is destroyed;
   * onSwingCard skips the photo while it is null.
   */
  private Camera camera;
  
  /**
   * Holds the keep-alive and statistics jobs scheduled after login; cancelled in onDestroy.
   */
  private Timer timer = new Timer();
  
  /**
   * Every task listener registers in this set so onDestroy can cancel outstanding requests through
   * environment.cancelTasks.
   */
  private Set<Task> tasks = new HashSet<Task>();

  /**
   * Student of the swipe now on screen, set from the cache or the server response; onThermometer
   * refuses readings while it is null.
   */
  private Long userId;
  
  private Long classId;
  
  /**
   * Card of the current swipe; the same card swiped again is refused with a toast until
   * showStatisticsPanelTask clears it.
   */
  private String lastCardNo;

  /**
   * The previous swipe request; process(null) is called on it before the next request is started.
   */
  private Task lastSwingCardTask;
  
  /**
   * Time of the latest swipe; swipe listeners compare their captured time with it so only the
   * latest swipe updates the screen.
   */
  private Long swingCardTime;
  
  /**
   * True from takePicture until the picture callback restarts the preview, or until the surface is
   * destroyed, so a swipe during a capture goes ahead without a photo.
   */
  private boolean capturing = false;
  
  private Handler handler = new Handler(Looper.getMainLooper());
  
  /**
   * Ends a swipe display: clearing lastCardNo and userId lets the same card be swiped again and
   * makes later temperatures be refused; the statistics panel shows and advertisements follow 30
   * seconds later.
   */
  private Runnable showStatisticsPanelTask = new Runnable()
  {
    public void run()
    {
      lastCardNo = null;
      userId = null;
      _statisticsPanel.setVisibility(View.VISIBLE);
      _swingCardPanel.setVisibility(View.GONE);
      handler.postDelayed(showAdvertisementPanelTask, 30000);
    }
  };
  
  /**
   * Shows the advertisement panel; postSwingCard and the swipe onFinish hide it again and cancel
   * this runnable when a swipe arrives.
   */
  private Runnable showAdvertisementPanelTask = new Runnable()
  {
    public void run()
    {
      _advertisementPanel.setVisibility(View.VISIBLE);
    }
  };
  
  /**
   * Root of captured photos, with one subdirectory per day named yyyy-MM-dd created in
   * onPictureTaken; onAfterViews prunes old entries.
   */
  private File cameraDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "幼儿宝接送照片抓拍");

  /**
   * Fair lock whose condition is signalled once runAfterLoginSucceed stores the login response;
   * swipes that arrive before login wait on it.
   */
  private Lock lock = new ReentrantLock(true);

  private Condition condition = lock.newCondition();

  /**
   * Single fair permit taken in waitForLoginSucceedOnSwingCard and released in the swipe task's
   * onFinish, so swipe requests run one at a time in arrival order.
   */
  private Semaphore semaphore = new Semaphore(1, true);

  /**
   * True between onStart and onStop; switchAdvertisement only turns pages while it is set.
   */
  private boolean running = false;
  
  /**
   * Shows a reading by band and colours the user panel, returning false when there is no usable
   * reading. Null or below 0.05 shows one prompt, below 34.95 another, below 37.45 normal, below
   * 38.45 low fever, otherwise high fever; 36.8 is normal and 37.9 low fever.
   */
  private boolean showTemperature(Float temperature)
  {
    if (temperature == null || temperature < 34.95)
    {
      _temperature.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tc_temp_unknown, 0, 0, 0);
      _temperature.setText(temperature == null || temperature < 0.05 ? "待测体温" : "哎哟，体温过低");
      _userInfoPanel.setBackgroundColor(Color.parseColor("#3a3a3a"));
      return false;
    }
    else
    {
      // Bands end halfway between tenths, so the rounded text agrees with the band: 37.44 shows
      // 37.4 as normal and 37.46 shows 37.5 as low fever.
      String format = String.format("%.1f", temperature);
      if (temperature < 37.45)
      {
        _temperature.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tc_temp_normal, 0, 0, 0);
        _temperature.setText(format + "℃ 正常");
        _userInfoPanel.setBackgroundColor(Color.parseColor("#3d9a14"));
      }
      else if (temperature < 38.45)
      {
        _temperature.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tc_temp_low_fever, 0, 0, 0);
        _temperature.setText(format + "℃ 低烧");
        _userInfoPanel.setBackgroundColor(Color.parseColor("#e98943"));
      }
      else
      {
        _temperature.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tc_temp_high_fever, 0, 0, 0);
        _temperature.setText(format + "℃ 高烧");
        _userInfoPanel.setBackgroundColor(Color.parseColor("#f34c4c"));
      }
    }
    return true;
  }
  
  /**
   * Each child of _parentImagePanel is a slot holding an ImageView at index 0 and a TextView at
   * index 1; slot i shows parent i and spare slots are hidden, so parents beyond the slot count
   * are not shown.
   */
  private void showUserInfo(SwingCardResponse res)
  {
    _userSummary.setText(res.className + "  " + res.userName);
    userImageLoader.loadImage(res.photoUrl, _userImage);
    
    for (int i = 0; i < _parentImagePanel.getChildCount(); i++)
    {
      LinearLayout parentImagePanel = (LinearLayout)_parentImagePanel.getChildAt(i);
      if (i < res.parents.length)
      {
        Parent parent = res.parents[i];
        parentImagePanel.setVisibility(View.VISIBLE);
        parentImageLoader.loadImage(parent.photoUrl, (ImageView)parentImagePanel.getChildAt(0));
        ((TextView)parentImagePanel.getChildAt(1)).setText(parent.userName);
      }
      else
      {
        parentImagePanel.setVisibility(View.GONE);
      }
    }

    // Clears any reading left from the previous student; a fresh one arrives through
    // onThermometer.
    showTemperature(null);
  }
  
  /**
   * Runs only after onCreate's version check has called setContentView, so none of this setup
   * happens when an update is downloading.
   */
  @AfterViews
  void onAfterViews()
  {
    try
    {
      SwingCardService_.intent(this).start();
      // The configured thermometer type picks which reading service starts; any other value starts
      // none.
      switch ((environment.store.thermometerType))
      {
        case OLD_THERMOMETER:
          ThermometerService_.intent(this).start();
          break;
        case NEW_THERMOMETER:
          HandheldDeviceService_.intent(this).start();
          break;
        default:
          break;
      }
      localBroadcastManager = LocalBroadcastManager.getInstance(this);

      _version.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

      // Called directly once so the connection label is filled before the first BLUETOOTH
      // broadcast arrives.
      onBluetooth();
      
      // Remove captures last modified before the same day of the previous month
      cameraDir.mkdirs();
      // Example: at 10:00 on the 15th, truncation gives 00:00 on the 15th and the limit becomes
      // 00:00 on the 15th of the previous month; entries last modified before that are deleted.
      Date limit = DateUtils.addMonths(DateUtils.truncate(new Date(), Calendar.DATE), -1);
      for (File dir : cameraDir.listFiles())
      {
        if (new Date(dir.lastModified()).before(limit))
        {
          FileUtils.deleteQuietly(dir);
        }
      }
      
      userImageLoader = application.createImageLoader(480);
      userImageLoader.setLoadingImage(R.drawable.tc_default_head_image);
      parentImageLoader = application.createImageLoader(164);
      parentImageLoader.setLoadingImage(R.drawable.tc_default_head_image);
      
      tts = new TextToSpeech(this, null);

      _preview.getHolder().addCallback(new SurfaceHolder.Callback()
      {
        public void surfaceCreated(SurfaceHolder holder)
        {
          try
          {
            // Uses the configured camera id and a 640x480 size for both preview and photos.
            camera = Camera.open(environment.store.cameraId);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(640, 480);
            parameters.setPictureSize(640, 480);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
          }
          catch (IOException e)
          {
            throw new RuntimeException(e);
          }
        }
        
        public void surfaceDestroyed(SurfaceHolder holder)
        {
          // Releasing here frees the camera for other users of it, and clearing capturing lets the
          // next surface capture again.
          camera.release();
          camera = null;
          capturing = false;
        }
        
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
        }
      });
      
      // Success hands the response to runAfterLoginSucceed on a background thread, which releases
      // any swipes waiting for login.
      environment.executeLogin(new TaskListener(Utils.newProgressDialog(this, null, null, true, false), tasks, null)
      {
        protected void onSucceed(Object... args)
        {
          runAfterLoginSucceed((LoginResponse)args[0]);
        }
        
        protected void onFail(Object... data)
        {
          // Error code 102 clears the stored password and replaces this screen with the launcher
          // activity; other failures fall back to the default handling.
          if (Objects.equals(data[0], 102))
          {
            Toast.makeText(MainActivity.this, "设备编号或密码错误", Toast.LENGTH_LONG).show();
            environment.store.password = null;
            LauncherActivity_.intent(MainActivity.this).start();
            MainActivity.this.finish();
          }
          else
          {
            super.onFail(data);
          }
        }
      });
    }
    catch (PackageManager.NameNotFoundException e)
    {
      throw new RuntimeException(e);
    }
  }

  @Receiver(actions = "BLUETOOTH", local = true)
  void onBluetooth()
  {
    // Shows the handheld device serial, or the fallback text while it is null.
    _state.setText(StringUtils.defaultString(environment.handheldDeviceSerial, "未连接"));
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    // The layout is set only when the server version is not newer: with server version 12 and
    // installed versionCode 11 the update is downloaded, with 11 or lower the screen loads.
    environment.executeGetVersion(new TaskListener(Utils.newProgressDialog(MainActivity.this, null, null, true, false), null, null)
    {
      protected void onSucceed(Object... args)
      {
        try
        {
          GetVersionResponse res = (GetVersionResponse)args[0];
          PackageInfo packageInfo = MainActivity.this.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0);
          if (res.ver > packageInfo.versionCode)
          {
            Utils.newProgressDialog(MainActivity.this, null, "发现新版本，正在下载...", true, false).show();
            
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(res.clientDownloadUrl));
            // The returned id is kept so onDownloadComplete can tell this download from others.
            downloadId = downloadManager.enqueue(request);
          }
          else
          {
            setContentView(R.layout.tc_activity_main);
          }
        }
        catch (PackageManager.NameNotFoundException e)
        {
          throw new RuntimeException(e);
        }
      }
    });
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    // When an update download was started, or the version request never returned, setContentView
    // was never called, so the view setup that creates tts never ran.
    if (tts != null)
    {
      tts.shutdown();
      timer.cancel();
      environment.cancelTasks(tasks);
    }
  }

  @Receiver(actions = DownloadManager.ACTION_DOWNLOAD_COMPLETE)
  void onDownloadComplete(@Receiver.Extra(DownloadManager.EXTRA_DOWNLOAD_ID) Long id)
  {
    // Comparing from the broadcast id keeps this false while no download was enqueued.
    if (id.equals(downloadId))
    {
      Toast.makeText(this, "正在更新应用，请稍候...", Toast.LENGTH_LONG).show();
      // Resolves the downloaded file path and hands it to update on a background thread.
      update(new DownloadManagerPro(downloadManager).getFileName(id));
    }
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    running = true;
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    running = false;
  }

  @Receiver(actions = "SWING_CARD", local = true)
  void onSwingCard(@Receiver.Extra final String cardNo, @Receiver.Extra final Date date)
  {
    // Also catches a second swipe arriving while the first photo is still being taken, since
    // lastCardNo is set before capturing.
    if (cardNo.equals(lastCardNo))
    {
      Toast.makeText(this, "已打卡", Toast.LENGTH_SHORT).show();
    }
    else
    {
      lastCardNo = cardNo;
      
      // The camera is null while the preview surface is gone, and then the swipe goes ahead
      // without a photo. The same happens while an earlier capture is still in progress.
      if (camera != null && !capturing)
      {
        capturing = true;
        camera.takePicture(null, null, new Camera.PictureCallback()
        {
          public void onPictureTaken(byte[] data, Camera camera)
          {
            try
            {
              // Photos go into a per-day folder named by date, with the time and card number in
              // the file name, saved as JPEG at quality 60.
              File dir = new File(cameraDir, DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd"));
              dir.mkdirs();
              File file = new File(dir, DateFormatUtils.format(System.currentTimeMillis(), "HH.mm.ss") + "_" + cardNo + ".jpg");
              FileOutputStream fos = new FileOutputStream(file);
              BitmapFactory.decodeByteArray(data, 0, data.length).compress(Bitmap.CompressFormat.JPEG, 60, fos);
              fos.close();
              
              // The photo is passed on for upload only when the uploadCapture setting is on; the
              // call returns at once because the wait runs in the background.
              waitForLoginSucceedOnSwingCard(cardNo, environment.store.uploadCapture ? file : null, date, null);
              
              // The camera stops its preview after takePicture, so it is restarted here before
              // another capture is allowed.
              camera.startPreview();
              capturing = false;
            }
            catch (IOException e)
            {
              throw new RuntimeException(e);
            }
          }
        });
      }
      else
      {
        waitForLoginSucceedOnSwingCard(cardNo, null, date, null);
      }
    }
  }
  
  /**
   * With a card number the swipe is posted first and the temperature is applied only after the
   * swipe succeeds, with an acknowledgement; without one the reading goes to the student already
   * on screen and no acknowledgement is sent.
   */
  @Receiver(actions = "SWING_CARD_AND_THERMOMETER", local = true)
  void onSwingCardAndThermometer(@Receiver.Extra("s") final String cardNo, @Receiver.Extra("temperature") final Float temperature, @Receiver.Extra("flag1") final Integer organizationId, @Receiver.Extra("flag2") final Integer classId, @Receiver.Extra("flag3") final Integer userType, @Receiver.Extra("flag4") final Integer userId, @Receiver.Extra("flag5") final Integer cardTick, @Receiver.Extra("flag6") final Integer inOutType, @Receiver.Extra("date") final Date date)
  {
    if (cardNo != null)
    {
      waitForLoginSucceedOnSwingCard(cardNo, null, date, new Runnable()
      {
        public void run()
        {
          onThermometer(temperature, organizationId, classId, userType, userId, cardTick, inOutType, date, true);
        }
      });
    }
    else
    {
      onThermometer(temperature, organizationId, classId, userType, userId, cardTick, inOutType, date, false);
    }
  }
  
  @Receiver(actions = "THERMOMETER", local = true)
  void onThermometer(@Receiver.Extra("f") final Float temperature, @Receiver.Extra("integer") final Integer organizationId, @Receiver.Extra("integer1") final Integer classId, @Receiver.Extra("integer2") final Integer userType, @Receiver.Extra("integer3") final Integer userId, @Receiver.Extra("integer4") final Integer cardTick, @Receiver.Extra("integer5") final Integer inOutType, @Receiver.Extra("date") final Date date, @Receiver.Extra("broadcast") final Boolean broadcast)
  {
    // this.userId is the on-screen student; the userId parameter shadows it and is passed on
    // separately.
    if (this.userId == null)
    {
      Toast.makeText(this, "请刷卡成功后再测量体温", Toast.LENGTH_SHORT).show();
    }
    else
    {
      if (showTemperature(temperature))
      {
        // Sends both the on-screen ids and the ids supplied by the device; when broadcast is set
        // the acknowledgement reports whether the update task succeeded.
        environment.executeUpdateTemperature(this.classId, this.userId, temperature, organizationId, classId, userType, userId, cardTick, inOutType, date, new TaskListener(null, tasks, null)
        {
          @Override
          protected void onFinish()
          {
            if (BooleanUtils.isTrue(broadcast))
            {
              Intent intent = new Intent("SWING_CARD_AND_THERMOMETER_ACK");
              intent.putExtra("swingCardAndThermometerState", getState() == TaskState.SUCCESSFUL ? SwingCardAndThermometerState.SWING_CARD_SUCCESSFUL_AND_THERMOMETER_SUCCESSFUL : SwingCardAndThermometerState.SWING_CARD_SUCCESSFUL_BUT_THERMOMETER_FAILED);
              localBroadcastManager.sendBroadcast(intent);
            }
          }
        });
      }
      else if (BooleanUtils.isTrue(broadcast))
      {
        Intent intent = new Intent("SWING_CARD_AND_THERMOMETER_ACK");
        intent.putExtra("swingCardAndThermometerState", SwingCardAndThermometerState.SWING_CARD_SUCCESSFUL_BUT_NO_TEMPERATURE);
        localBroadcastManager.sendBroadcast(intent);
      }
      
      handler.removeCallbacks(showStatisticsPanelTask);
      // Each accepted reading restarts the 30-second timer before the screen returns to
      // statistics.
      handler.postDelayed(showStatisticsPanelTask, 30000);
    }
  }

  /**
   * With REUSE the method runs directly when already on the UI thread and is posted there
   * otherwise; waitForLoginSucceedOnSwingCard calls it from a background thread.
   */
  @UiThread(propagation = UiThread.Propagation.REUSE)
  void postSwingCard(final String cardNo, final File file, Date date, final Runnable callback)
  {
    SwingCardResponse cached = environment.findSwingCardFromCache(environment.loginResponse.organizationId, cardNo);
    // A cached student is shown and spoken at once; otherwise the display waits for the server
    // response.
    final boolean isCached = cached != null;
    
    // currentTime is captured for the listener below, so a response only updates the screen while
    // no later swipe has replaced swingCardTime.
    final Long currentTime = swingCardTime = System.currentTimeMillis();
    if (isCached)
    {
      // Parentheses, ASCII and full-width, are stripped from the class name before speaking, and
      // speakItems flags at indexes 0 and 1 choose class and name; QUEUE_FLUSH cuts off earlier
      // speech.
      String[] items = new String[] { cached.className.replaceAll("[\\(\\)（）]", ""), cached.userName };
      List<String> speakItems = new ArrayList<String>();
      for (int i = 0; i < items.length; i++)
      {
        if (environment.store.speakItems[i])
        {
          speakItems.add(items[i]);
        }
      }
      tts.speak(StringUtils.join(speakItems.toArray(), "，"), TextToSpeech.QUEUE_FLUSH, null);
      
      userId = cached.userId;
      classId = cached.classId;
      
      showUserInfo(cached);
      
      // Placeholder until the server response fills in the swipe type and time.
      _swingCardType.setText("获取数据中...");
      _swingCardTime.setText(null);
      
      handler.removeCallbacks(showStatisticsPanelTask);
      handler.removeCallbacks(showAdvertisementPanelTask);
      _advertisementPanel.setVisibility(View.GONE);
      _statisticsPanel.setVisibility(View.GONE);
      _swingCardPanel.setVisibility(View.VISIBLE);
      
      handler.postDelayed(showStatisticsPanelTask, 30000);
    }
    else
    {
      // An uncached card clears the current student, so temperatures are refused until the
      // response sets userId.
      userId = null;
    }
    
    if (lastSwingCardTask != null)
    {
      lastSwingCardTask.process(null);
    }
    // The last argument tells the request whether the student was found in the cache.
    lastSwingCardTask = environment.executeSwingCard(environment.loginResponse.organizationId, cardNo, file, date, !isCached, new TaskListener(Utils.newProgressDialog(this, null, null, true, false), tasks, null)
    {
      protected void onSucceed(Object... args)
      {
        try
        {
          SwingCardResponse res = (SwingCardResponse)args[0];
          // Ignore responses that belong to an earlier swipe
          if (Objects.equals(currentTime, swingCardTime))
          {
            if (!isCached)
            {
              String[] items = new String[] { res.className.replaceAll("[\\(\\)（）]", ""), res.userName };
              List<String> speakItems = new ArrayList<String>();
              for (int i = 0; i < items.length; i++)
              {
                if (environment.store.speakItems[i])
                {
                  speakItems.add(items[i]);
                }
              }
              tts.speak(StringUtils.join(speakItems.toArray(), "，"), TextToSpeech.QUEUE_FLUSH, null);
              
              userId = res.userId;
              classId = res.classId;
            }
            
            showUserInfo(res);
            
            // Chooses the label by in/out type; any other value keeps the previous label.
            switch (res.swingCard.inOutType)
            {
              case InOutType.UNKNOWN:
                _swingCardType.setText("打卡时间 :");
                break;
              case InOutType.IN:
                _swingCardType.setText("到校时间 :");
                break;
              case InOutType.OUT:
                _swingCardType.setText("离校时间 :");
                break;
              default:
                break;
            }
            // Only the hours and minutes of the server time are shown, so a time part of 07:45:12
            // shows as 07:45.
            Date date = DateUtils.parseDate(res.swingCard.swingCardTime, "yyyy-MM-dd HH:mm:ss");
            _swingCardTime.setText(DateFormatUtils.format(date, "HH:mm"));
          }
        }
        catch (ParseException e)
        {
          throw new RuntimeException(e);
        }
      }
      
      protected void onFail(Object... data)
      {
        // For error code 102 the message at index 2 of the failure data is both shown and spoken.
        if (Objects.equals(data[0], 102))
        {
          String message = (String)data[2];
          Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
          tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
        }
        else
        {
          super.onFail(data);
        }
      }
      
      @Override
      protected void onFinish()
      {
        // Cached swipes already switched panels in postSwingCard; for uncached ones success shows
        // the swipe panel for 30 seconds, while failure or cancellation runs the reset at once,
        // which also lets the same card be retried.
        if (Objects.equals(currentTime, swingCardTime) && !isCached)
        {
          handler.removeCallbacks(showStatisticsPanelTask);
          handler.removeCallbacks(showAdvertisementPanelTask);
          _advertisementPanel.setVisibility(View.GONE);
          switch (getState())
          {
            case SUCCESSFUL:
              _statisticsPanel.setVisibility(View.GONE);
              _swingCardPanel.setVisibility(View.VISIBLE);
              handler.postDelayed(showStatisticsPanelTask, 30000);
              break;
            case FAILED:
            case CANCELLED:
              showStatisticsPanelTask.run();
              break;
            default:
              break;
          }
        }
        
        // The callback exists only for combined swipe and temperature broadcasts; a failed swipe
        // sends a failure acknowledgement in place of the temperature step.
        if (callback != null)
        {
          if (getState() == TaskState.SUCCESSFUL)
          {
            callback.run();
          }
          else
          {
            Intent intent = new Intent("SWING_CARD_AND_THERMOMETER_ACK");
            intent.putExtra("swingCardAndThermometerState", SwingCardAndThermometerState.SWING_CARD_FAILED);
            localBroadcastManager.sendBroadcast(intent);
          }
        }
        
        // Lets the next queued swipe proceed
        semaphore.release();
      }
    });
  }
  
  /**
   * Runs on a background thread; storing the response under the lock and signalling wakes every
   * swipe waiting in waitForLoginSucceedOnSwingCard.
   */
  @Background
  void runAfterLoginSucceed(LoginResponse res)
  {
    lock.lock();
    environment.loginResponse = res;
    condition.signalAll();
    lock.unlock();
    
    // Keep-alive runs every 30 seconds, starting 30 seconds after login.
    timer.schedule(new TimerTask()
    {
      public void run()
      {
        environment.executeKeepAlive(environment.loginResponse.organizationId, new TaskListener(null, tasks, null));
      }
    }, 30000, 30000);
    
    // Statistics refresh at once and then every 10 seconds.
    timer.schedule(new TimerTask()
    {
      public void run()
      {
        environment.executeSchoolStatistics(environment.loginResponse.organizationId, new Date(), new TaskListener(null, tasks, null)
        {
          protected void onSucceed(Object... args)
          {
            SchoolStatisticsResponse res = (SchoolStatisticsResponse)args[0];
            // Counts under 100 get 200px text and larger ones 130px, so 87 shows at 200px and 143
            // at 130px.
            _arrival.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.inSchool < 100 ? 200 : 130);
            _arrival.setText(String.valueOf(res.inSchool));
            _departure.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.outSchool < 100 ? 200 : 130);
            _departure.setText(String.valueOf(res.outSchool));
          }
        });
      }
    }, 0, 10000);
    
    environment.executeGetBanner(new TaskListener(null, tasks, null)
    {
      protected void onSucceed(Object... args)
      {
        GetBannerResponse res = (GetBannerResponse)args[0];
        // An empty banner list leaves the pager without an adapter and never starts the rotation.
        if (res.adImageList.length != 0)
        {
          List<Fragment> fragments = new ArrayList<Fragment>();
          for (AdImage adImage : res.adImageList)
          {
            fragments.add(AdvertisementFragment_.builder().adImage(adImage).build());
          }
          adapter.setFragments(fragments);
          _advertisements.setAdapter(adapter);
          switchAdvertisement();
        }
      }
    });
  }
  
  /**
   * Each call runs on the UI thread 10 seconds after it was made and schedules the next, so
   * rotation continues until the activity finishes.
   */
  @UiThread(delay = 10000)
  void switchAdvertisement()
  {
    if (!isFinishing())
    {
      if (running)
      {
        // Wraps around the end: with three pages, page 2 moves to page 0.
        _advertisements.setCurrentItem((_advertisements.getCurrentItem() + 1) % adapter.getCount());
      }
      switchAdvertisement();
    }
  }
  
  /**
   * Installs the downloaded file only when the archive check passes; otherwise nothing happens.
   */
  @Background
  void update(String name)
  {
    if (isSignedUpdateOfThisApp(name))
    {
      PackageUtils.install(this, name);
    }
  }

  /**
   * Returns false when the archive cannot be read, names another package or carries no signatures;
   * otherwise both signature arrays must match element by element in order.
   */
  private boolean isSignedUpdateOfThisApp(String path)
  {
    try
    {
      PackageManager pm = getPackageManager();
      PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
      if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null || archive.signatures.length == 0)
      {
        return false;
      }
      PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
      return Arrays.equals(archive.signatures, installed.signatures);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      return false;
    }
  }

  /**
   * Blocks a background thread until login has stored its response, then takes the swipe permit,
   * and only then posts the swipe to the UI thread; the permit is released in that swipe task's
   * onFinish.
   */
  @Background
  void waitForLoginSucceedOnSwingCard(final String cardNo, final File file, final Date date, final Runnable callback)
  {
    try
    {
      lock.lock();
      if (environment.loginResponse == null) {
        condition.await();
      }
      lock.unlock();
      semaphore.acquire();
      
      postSwingCard(cardNo, file, date, callback);
    }
    catch (InterruptedException e)
    {
      throw new RuntimeException(e);
    }
  }
}
