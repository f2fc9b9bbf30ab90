/*
 * Keeps signed-in accounts in a local database table of CacheUser rows, holding at most one row
 * per account and server name. cacheCurrentUser copies the current static UserInfoService state
 * into a row and stores the password through AESEncryptor.encrypt. addUser deletes any matching
 * row before saving, so signing in again refreshes the row's addTime instead of duplicating it.
 * getUserList returns rows newest first. Every method prints and swallows its exceptions.
 */
package com.selritia.jxhd.client.yeb.util;

import android.text.TextUtils;

import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.datamodel.sqlite.CacheUser;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.db.sqlite.WhereBuilder;
import com.selritia.jxhd.client.yeb.util.db.table.KeyValue;

import java.util.ArrayList;
import java.util.Date;

public class UserUtils
{
	/**
	 * One shared DbUtils instance serves every method here.
	 */
	private static final DbUtils dbUtils = DbUtils.getInstance();
	
	/**
	 * 缓存当前用户
	 */
	public static void cacheCurrentUser() {
		try {
			UserInfo mUserInfo = UserInfoService.UserInfo;
			
			if(mUserInfo == null){
				return;
			}
			
			CacheUser mCacheUser = new CacheUser();
			mCacheUser.setUserId(mUserInfo.getUserId());
			mCacheUser.setUserName(mUserInfo.getUsername());
			mCacheUser.setUserType(mUserInfo.getUserType());
			mCacheUser.setImageUrl(mUserInfo.getPhotoUrl());
			mCacheUser.setAccount(UserInfoService.UserName);
			mCacheUser.setPassword(AESEncryptor.encrypt(UserInfoService.Password));
			mCacheUser.setAppName(Global.appName);
			mCacheUser.setServerName(Global.serverName);
			// addTime sets the newest-first order that getUserList returns.
			mCacheUser.setAddTime(new Date());
			
			UserUtils.addUser(mCacheUser);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断是否可切换用户
	 */
	public static boolean isCanSwitchUser() {
		try {
			ArrayList<CacheUser> list = UserUtils.getUserList();
			
			// At least two cached accounts are needed to offer a switch. A null list, which comes
			// from a failed query, gives false.
			if (list != null && list.size() > 1) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * 获取存到本地的帐号和密码
	 */
	public static ArrayList<CacheUser> getUserList() {
		// Filters by the current Global.serverName.
		return getUserList(Global.serverName);
	}
	
	public static ArrayList<CacheUser> getUserList(String serverName) {
		ArrayList<CacheUser> list = null;
		
		try {
			WhereBuilder where = null;
			
			//测试版本不按服务器过滤
			if (!Global.isAlpha()) {
				where = new WhereBuilder();
				where.append(new KeyValue("serverName", serverName), "=");
			}
			
			// Returns null if the query throws, and callers must handle that.
			list = (ArrayList<CacheUser>) dbUtils.findAll(CacheUser.class
					, where, " ORDER BY addTime DESC ");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * 添加用户，和移除用户
	 */
	public static void addUser(CacheUser mCacheUser) {
		try {
			// The removal runs even when the new row is not saved. For example, an account "a" on
			// server "s" with an empty password loses its old row and gains no new one.
			removeUser(mCacheUser);
			
			if (!isEmpty(mCacheUser.getAccount()
					, mCacheUser.getPassword()
					, mCacheUser.getServerName()) ) {
				dbUtils.saveBindingId(mCacheUser);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 移除用户
	 */
	private static void removeUser(CacheUser mCacheUser) {
		try {
			//清理脏数据
			WhereBuilder where = new WhereBuilder();
			
			where.append(new KeyValue("account", mCacheUser.getAccount())
					, "=");
			
			where.append(new KeyValue("serverName", mCacheUser.getServerName())
					, "=");
			
			dbUtils.delete(CacheUser.class, where);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清理所有缓存用户
	 */
	public static void cleanCacheUser() {
		try {
			// A null condition deletes every row, across all server names.
			dbUtils.delete(CacheUser.class, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断是否有字符串为null或者空字符串("")
	 */
	private static boolean isEmpty(String... strs) {
		// The scan stops at the first null or empty value. Called with no arguments, it returns
		// false.
		boolean isEmpty = false;
		
		for (String str : strs) {
			if (TextUtils.isEmpty(str)) {
				isEmpty = true;
				break;
			}
		}
		
		return isEmpty;
    }
}
