/*
 * Shows a carousel of advertisement images supplied by an AdverticeAdapter. showAdvertises fetches
 * the list on a background thread, then posts message 6 so updateHandler builds the ViewPager, dot
 * indicators and title, and then starts the auto-advance thread. That thread posts message 0 every
 * few seconds, and advertiseHandler moves the pager one page forward while isRun is set. Touches,
 * pause and restart toggle isRun; attaching restarts the loop thread once pages exist, and
 * detaching stops it.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.system.Advertise;
import com.selritia.jxhd.client.yeb.util.Tools;

import java.util.ArrayList;

public class NLAdvertiseView extends LinearLayout {
	/**
	 * Number of ads as returned by the adapter. It keeps the original count when the list is
	 * padded from two to four, so the dots and the modulo math use it while the pages use
	 * advertises.size().
	 */
	private int advertiseCount = 0;
	/**
	 * Index of the dot currently highlighted, so the next page change can reset it to normal.
	 */
	private int oldPosition = 0;
	/**
	 * Gate read by both the loop thread and advertiseHandler; false suspends auto-advance without
	 * stopping the thread.
	 */
	private boolean isRun = true;
	private Context context;
	private Thread loopThread;

	private ArrayList<View> advertiseListViews;
	private ArrayList<View> dots;

	private FrameLayout flAdvertise;
	private LinearLayout llAdvertiseDot;
	private ViewPager viewPager;
	private ViewPagerAdapter vpa;
	private TextView advertiseTitle;
	private LayoutInflater inflater;
	private AdverticeAdapter adapter;

	private ArrayList<Advertise> advertises;
	private View nextBrotherView;

	public NLAdvertiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.nl_advetise_view, this, true);
	}

	/**
	 * Reads the adapter's data off the calling thread. Nothing is built when the list is null or
	 * empty, and exceptions are only reported through Tools.printStackTrace.
	 */
	public void showAdvertises(AdverticeAdapter adapter, final View nextBrotherView) {
		this.adapter = adapter;
		this.nextBrotherView = nextBrotherView;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					advertises = NLAdvertiseView.this.adapter.getData();
					if (advertises != null && advertises.size() > 0) {
						advertiseCount = advertises.size();
						// With exactly two ads the list is padded with clones of both, giving four
						// pages (A, B, A', B') while advertiseCount stays 2.
						if (advertises.size() == 2) {
							advertises.add(advertises.get(0).clone());
							advertises.add(advertises.get(1).clone());
						}
						// The views are built on the handler's thread, so the worker only signals
						// with message 6.
						updateHandler.sendEmptyMessage(6);
					}
				} catch (Exception e) {
					Tools.printStackTrace(context, e);
				}
			}
		}).start();
	}

	private void initAdvertiseViewPager() {
		flAdvertise = (FrameLayout) findViewById(R.id.fl_advertise);
		llAdvertiseDot = (LinearLayout) findViewById(R.id.ll_advertice_dot);
		viewPager = (ViewPager) findViewById(R.id.vp_advertise);
		advertiseTitle = (TextView) findViewById(R.id.tv_advertice_title);

		advertiseListViews = new ArrayList<View>();
		dots = new ArrayList<View>();

		// One ImageView per list entry, clones included; index is captured so each click reports
		// its own Advertise.
		for (int i = 0; i < advertises.size(); i++) {
			final int index = i;
			ImageView image = new ImageView(context);
			AsyncImageLoader.loadDrawable(image, advertises.get(index).imageUrl);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NLAdvertiseView.this.adapter != null)
						NLAdvertiseView.this.adapter.onClick(advertises.get(index));
				}
			});
			advertiseListViews.add(image);
		}

		if (advertiseCount == 1) {
			advertiseTitle.setText(advertises.get(0).name);
		} else if (advertiseCount > 1) {
			llAdvertiseDot.setVisibility(VISIBLE);
			dots = new ArrayList<View>();
			// The first dot comes from the layout and advertiseCount - 1 more are inflated. For
			// example, 3 ads give the layout dot plus 2 added dots, each 5dp square with a 10dp
			// left gap.
			dots.add(findViewById(R.id.v_dot0));

			for (int i = 0; i < advertiseCount - 1; i++) {
				View view = inflater.inflate(R.layout.panel_advertise_dot, null);
				dots.add(view);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(5),
						Tools.dip2px(5));
				layoutParams.leftMargin = Tools.dip2px(10);
				llAdvertiseDot.addView(view, layoutParams);
			}
		}
		vpa = new ViewPagerAdapter(advertiseListViews, viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The page index is folded to a list index for the title, then to an ad index for
				// the dot. With padded pages 0..3, page 3 shows the clone of the second ad and
				// lights dot 3 % 2 = 1.
				position = position % advertiseListViews.size();
				vpa.setCureentRadioButtontIndex(position);
				advertiseTitle.setText(advertises.get(position).name);

				position = position % advertiseCount;
				dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
				dots.get(position).setBackgroundResource(R.drawable.dot_focused);
				oldPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		vpa.setFirstViewPage(true);

		Tools.setVisibleByMove(flAdvertise, nextBrotherView);
	}

	/**
	 * The Handler is created with the view, so initAdvertiseViewPager and initLoopThread run on
	 * the thread that constructed it rather than on the fetching worker.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 6) { // 广告列表
				try {
					initAdvertiseViewPager();
					initLoopThread();
				} catch (Exception e) {
					Tools.printStackTrace(context, e);
				}
			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With more than one ad, touching stops auto-advance until the finger lifts. Pending
		// advance messages are dropped on both edges, so the next move waits for the loop thread's
		// next tick.
		if (advertiseCount > 1) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isRun = false;
				advertiseHandler.removeCallbacksAndMessages(null);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isRun = true;
				advertiseHandler.removeCallbacksAndMessages(null);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private Handler advertiseHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (isRun) {
					// Advances one page and wraps; for example, with 4 pages, index 3 goes to 0.
					vpa.setViewPagesetCurrentItem((vpa.cureentRadioButtontIndex + 1) % advertiseListViews.size());
				}
			}
		}
	};

	/**
	 * The first tick comes after 3 + 5 = 8 seconds, then one every 5 seconds. The thread loops
	 * until it is replaced or the view is detached; pause() only clears isRun and pending messages.
	 */
	private void initLoopThread() {
		// Interrupting the old thread makes its sleep throw, which ends its loop, so it does not
		// keep posting ticks alongside the new one.
		if (loopThread != null) {
			loopThread.interrupt();
			loopThread = null;
		}
		if (advertiseCount >= 2) {
			loopThread = new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(3000);
						while (true) {
							Thread.sleep(5000);
							if (isRun) {
								advertiseHandler.sendEmptyMessage(0);
							} else {
								advertiseHandler.removeCallbacksAndMessages(null);
							}
						}
					} catch (Exception e) {
						Log.e("PanelActivity", e.getMessage(), e);
					}
				}
			});
			loopThread.start();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// advertiseListViews is only set once the pager has been built, so attaching before the
		// data arrives starts no thread.
		if (advertiseListViews != null) {
			initLoopThread();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (loopThread != null) {
			loopThread.interrupt();
			loopThread = null;
		}
		advertiseHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	public void pause() {
		if (advertiseCount >= 2) {
			isRun = false;
			advertiseHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * restart only reopens the gate; advancing resumes only if the loop thread is still running.
	 */
	public void restart() {
		if (advertiseCount >= 2) {
			isRun = true;
		}
	}

	public interface AdverticeAdapter {
		/** 点击广告事件 */
		void onClick(Advertise advertise);

		/** 获取广告列表 */
		ArrayList<Advertise> getData();
	}
}
