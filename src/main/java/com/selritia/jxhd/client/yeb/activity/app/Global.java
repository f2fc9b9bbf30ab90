/*
 * Holds process-wide server settings as mutable statics: the current server name, app name and web
 * server path, which initGlobal blanks out, plus client flags. It also fetches the platform list
 * through LoginService and returns null on any exception. Separately, it persists a chosen
 * platform key under "serverName" through SPUtil.
 */
package com.selritia.jxhd.client.yeb.activity.app;

import com.selritia.jxhd.client.yeb.datamodel.system.Platform;
import com.selritia.jxhd.client.yeb.service.system.LoginService;
import com.selritia.jxhd.client.yeb.util.SPUtil;
import com.selritia.jxhd.client.yeb.util.Tools;

import java.util.ArrayList;

import org.zenbenia.framework.Config;

public class Global {
	
	public static final String RECIPESMAINACTIVITY = "RecipesMainActivity";
	public static final String CHILDACTIVITYMAIN ="ChildActivityMain";
	
	public static String serverName=""; //当前服务器名称
	public static String appName="alpha版";  
	public static String WebServerPath =Config.host("http://203.0.113.16/jxpt_alpha/");
	public static String EnlightenmentSchoolPath=Config.host("http://app1.school-portal.example/jxpt2app_es/");
	
	public static int clientType=10;//客户端类型
	public static boolean isCheckTelecomCard=false;
	public static boolean isDeveloping=false;//是否是开发中的试点应用
	
	/**
	 * 初始化服务器配置
	 */
	public static void initGlobal(){
		serverName="";  //当前服务器名称
		appName="";  
		WebServerPath="";
	}
	
	/**
	 * 获取服务器相关信息列表，出错时返回null
	 */
	public static ArrayList<Platform> getPlatformListServer(){
		ArrayList<Platform> plist=null;
		try {
			LoginService loginService=new LoginService();
			// Copying into a new ArrayList gives the caller its own list; if getPlatformList
			// throws or returns null, the exception is caught and plist stays null.
			plist=new ArrayList<Platform>(loginService.getPlatformList());
		} catch (Exception e) {
			Tools.printStackTrace("Global", e);
		}
		return plist;
	}
	
	/**
	 * 是否为测试服务器
	 */
	public static boolean isAlpha(){
		// Called on the field, so serverName must not be null or this throws NullPointerException.
		return serverName.equals("talpha");
	}
	
	/**
	 * 保存服务器类型
	 * @param mPlatformKey
	 */
	public static void saveServerNameMetaData(String mPlatformKey){
		// Only writes the stored preference; the serverName field in memory is left unchanged.
		SPUtil.setEspecialValue("serverName", mPlatformKey);
	}
}
