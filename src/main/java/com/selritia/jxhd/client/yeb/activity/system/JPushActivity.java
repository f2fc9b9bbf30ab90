/*
 * Handles a tap on a JPush notification and then always finishes itself. It first marks the pushed
 * message read on a background thread. When the app has a current activity and a logged-in user,
 * it refreshes an open MessageActivity, opens the pushed information item, or brings
 * MessageActivity to the front. In every other case it records the time and starts SchoolActivity3
 * with flags asking it to return to the panel and login, plus the item id when the push names an
 * information item.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.service.PanelService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JPushActivity extends Activity
{
	/**
	 * Set as a side effect of isInformationItem; referenceId is read only after that call.
	 */
	private String type;
	private String referenceId;
	
	private final String informationItem = "information_item";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			setSysMsgReadedForBroadcast();
			List<Activity> activityList = ApplicationUtils.activities;
			if(activityList != null && activityList.size() != 0)
			{
				// Throwing here jumps to the catch block, which is the path that relaunches the
				// app through SchoolActivity3.
				if(ApplicationUtils.getCurrentActivity() == null) throw new UnCatchException(); // 判断app在后台
				// During login the push is dropped; the return still runs finally, so this screen
				// closes.
				if(ApplicationUtils.getCurrentActivity() instanceof LoginActivity_1) return; // 判断是否正在登陆
				
				if(ApplicationUtils.getCurrentActivity() instanceof MessageActivity)
				{
					try
					{
						Activity activity = ApplicationUtils.getCurrentActivity();
						if(activity instanceof MessageActivity)
						{
							((MessageActivity)activity).refresh();
							return;
						}
					}catch (Exception e) {}
				}
			} else throw new UnCatchException(); // 判断app在后台
			
			// A missing user also takes the relaunch path in the catch block.
			if(UserInfoService.UserInfo == null) // 判断app在后台
				throw new Exception();
			
			
				
			// Parses the push extras and fills type and referenceId; the catch block calls it
			// again and parses them again.
			if(isInformationItem())
			{
				MessageActivity.openInformationItem(this, referenceId);
			}else
			{
				Intent mIntent = new Intent(this, MessageActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}
			
		}catch (Exception e)
		{
			/**
			 * 1. 如果app处于休眠状态
			 * 2. 如果app在后台，并且不处于登陆状态
			 */
			ApplicationUtils.readSP.edit().putLong("fromJPushTime", System.currentTimeMillis()).commit();
			
			Tools.printStackTrace(this, e);
			
			// NEW_TASK is needed because the start comes from this short-lived activity;
			// informationItemId is added only when the extras name an information item.
			Intent mIntent = new Intent(this, SchoolActivity3.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.putExtra("returnPanel", true);
			mIntent.putExtra("returnLogin", true);
			
			mIntent.putExtra("fromJPush", true);
			
			if(isInformationItem())
			{
				mIntent.putExtra("informationItemId", referenceId);
			}
			
			startActivity(mIntent);
		}finally
		{
			finish();
		}
	}
	
	@Override
	public void finish()
	{
		super.finish();
		// The fade transition is applied only when ApplicationUtils.isSDK4_0_More() holds.
		if(ApplicationUtils.isSDK4_0_More())
			overridePendingTransition(R.anim.hold, R.anim.fade2);
	}
	
	/**
	 * Returns true only when both Type and ReferenceId are non-empty and Type equals
	 * "information_item", for example {"Type":"information_item","ReferenceId":"42"} gives true
	 * and leaves referenceId as "42"; malformed JSON is logged and gives false.
	 */
	private boolean isInformationItem()
	{
		String jsonStr;
		boolean flag = false;
		
		try
		{
			jsonStr = getIntent().getStringExtra(JPushInterface.EXTRA_EXTRA);
			JSONObject jo = (JSONObject)new JSONTokener(jsonStr).nextValue();
			
			type = jo.optString("Type");
			referenceId = jo.optString("ReferenceId");
			
			if(!TextUtils.isEmpty(type) && !TextUtils.isEmpty(referenceId) && type.equals(informationItem))
			{
				flag = true;
			}
		} catch (JSONException e) {
			Tools.printStackTrace(JPushActivity.this, e);
		}
		
		return flag;
	}
	
	private void setSysMsgReadedForBroadcast()
	{
		// Runs on its own thread so the PanelService call does not hold up routing in onCreate.
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				 try
				 {
					String jsonStr = getIntent().getStringExtra(JPushInterface.EXTRA_EXTRA);
					Log.i("AAA", "21006: " + jsonStr);
					JSONObject jo = (JSONObject)new JSONTokener(jsonStr).nextValue();
					// optString yields an empty string when MessageId is missing, so the call is
					// still made.
					new PanelService().setSysMsgReadedForBroadcast(jo.optString("MessageId"));
				 } catch (JSONException e) {
					 Tools.printStackTrace("JPush", e);
				}
			}
		}).start();
	}
}
