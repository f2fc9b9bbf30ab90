/*
 * Turns horizontal flings into moveToRight or moveToLeft callbacks and toggles the clickability of
 * one bound view. onDown makes the view clickable on every press, and onFling makes it unclickable
 * afterwards, so a swipe is not also taken as a tap.
 */
package com.selritia.jxhd.client.yeb.util;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class CommonGestureListener extends GestureDetector.SimpleOnGestureListener {

    private View view;
    private static final String TAG = "from CommonGestureListener";

    // 设置绑定一个手势的点击事件
    public void setClickView(View view) {
	this.view = view;
    }

    // 向左滑动事件
    public abstract void moveToLeft();

    // 向右滑动事件
    public abstract void moveToRight();

    // 处理手势滑动
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	    float velocityY) {
	// Both limits must hold: a start x of 400 and an end x of 250 give 150 > 100, and with speed
	// above 200 px/s a right-to-left swipe calls moveToRight.
	if ((e1.getX() - e2.getX()) > 100 && Math.abs(velocityX) > 200) { // 从右向左滑
	    Log.i(TAG, "下一个");
	    moveToRight();
	} else if ((e2.getX() - e1.getX()) > 100 && Math.abs(velocityX) > 200) { // 从左向右滑
	    Log.i(TAG, "上一个");
	    moveToLeft();
	}
	if (view != null) { // 滑动后，所绑定的控件不能进行点击操作
	    view.setClickable(false);
	}
	// Returns true even when neither limit is met, so every fling counts as handled.
	return true;
    }

    // 处理手势按下动作
    @Override
    public boolean onDown(MotionEvent e) {
	if (view != null) { // 按下屏幕后，所绑定的控件就可以进行点击操作
	    view.setClickable(true);
	}
	return true;
    }

}
