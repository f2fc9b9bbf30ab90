/*
 * Background poller: once started, it sleeps in 5-second steps and after every interval steps
 * posts a session check for BaseService.stateCode. start also starts cache and transfer helpers
 * and launches one shared runner thread, guarded by bRunning. stop clears the flag, and the thread
 * exits after its current sleep.
 */
package com.selritia.jxhd.client.yeb.service.system;

import android.util.Log;

import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.service.BaseService;
import com.selritia.jxhd.client.yeb.transport.CacheDataHttp;
import com.selritia.jxhd.client.yeb.transport.Transport;
import com.selritia.jxhd.client.yeb.transport.TransportUpdateUtils;
import com.selritia.jxhd.client.yeb.transport.TransportUtils;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 用于轮循检查是否登陆
 *
 *
 */
public class StateService implements Runnable {

	/**
	 * With 5-second sleeps, 60 steps make one check every 300 seconds.
	 */
	private static int interval = 30 * 2;//每次休眠5秒,共300秒检查一次
	private static StateService stateService = null;
	private static Thread thread = null;
	private static boolean bRunning = false;

	/**************************启动服务**************************/
	public static void start() {
		CacheDataHttp.initCacheData();
		MyApp.getInstance().getTransferService();
		TransportUpdateUtils.start();
		TransportUtils.start();

		if (stateService == null) {
			stateService = new StateService();
		}
		if (!bRunning) {
			bRunning = true;
			thread = new Thread(stateService);
			thread.start();
		}
	}

	/**************************停止服务**************************/
	public static void stop() {
		TransportUpdateUtils.stop();
		TransportUtils.stop();

		bRunning = false;
	}

	@Override
	public void run() {
		try {
			while (bRunning) {
				for (int i = 0; i < interval; i++) {
					Thread.sleep(5000);
					// Checking after every sleep lets stop take effect within about 5 seconds
					// instead of after the full 300.
					if (bRunning == false) {
						return;
					}
				}
				// The returned result is not used here; a failed check is only logged inside
				// stateHttp.
				stateService.stateHttp();
			}
		} catch (Exception ex) {
			Log.e("StateService", ex.getMessage(), ex);
		}
	}

	/**************************轮循检查是否登陆**************************/
	public boolean stateHttp() {
		boolean b = true;
		try {
			HashMap<String, Object> requestParams = new HashMap<String, Object>();
			requestParams.put("CMD", "10002");
            requestParams.put("SessionId", BaseService.stateCode);
            
            String json = Transport.doPost(requestParams);

			JSONTokener jsonTokener = new JSONTokener(json);

			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

			// A missing ResultState reads as 0 and counts as not logged in.
			int result = jsonObject.optInt("ResultState");
			if (result != 1) {
				b = false;
			}
		} catch (Exception ex) {
			Log.e("StateService", ex.getMessage(), ex);
			b = false;
		}
    
        return b;
	}

}
