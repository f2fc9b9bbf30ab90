package com.selritia.jxhd.client.yeb.transport;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class Transport
{
	/**
	 * ConnectorHttp reads stateCode for its JSESSIONID header and "stateCode" parameter. It starts
	 * null, unlike token and platformKey.
	 */
	public static String token = "", stateCode, platformKey = "";// 需要初始化
	/**
	 * The flag is only stored and returned here. Nothing in this class reads it.
	 */
	private boolean isCacheData = false;
	// 控制 在网络异常时是否显示设置框
	public boolean isShowNetSetDiao = true;

	public Transport()
	{
	}

	public Transport(boolean isCacheData)
	{
		this.isCacheData = isCacheData;
	}

	public boolean isCacheData()
	{
		return isCacheData;
	}

	public void setCacheData(boolean isCacheData)
	{
		this.isCacheData = isCacheData;
	}

	/**
	 * 请求数据<br/>
	 * 
	 * @param paramsMap
	 *            HashMap&lt;String, Object&gt;
	 * @return 服务器返回字符串
	 * @throws Exception
	 */
	public static String doPost(HashMap<String, Object> paramsMap)
			throws Exception
	{
		// Each call gets a new ConnectorHttp, so the timeout re-login is tried at most once per
		// call.
		ConnectorHttp httpclient = new ConnectorHttp();
		return httpclient.doPost(paramsMap);
	}

	/**
	 * 请求数据<br/>
	 * 
	 * @param url
	 *            请求地址
	 * @param paramsMap
	 *            HashMap&lt;String, Object&gt;
	 * @return 服务器返回字符串
	 * @throws Exception
	 */
	public static String doPost(String url, HashMap<String, Object> paramsMap)
			throws Exception
	{
		ConnectorHttp httpclient = new ConnectorHttp();
		return httpclient.doPost(url, paramsMap);
	}

	/**
	 * 请求平持数据<br/>
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            {@link NameValuePair}
	 * @return 服务器返回字符串
	 * @throws Exception
	 */
	public static String doPostToFlatroof(String url, NameValuePair... params)
			throws Exception
	{
		// These go through the NameValuePair overloads, which append the "stateCode" parameter.
		ConnectorHttp httpclient = new ConnectorHttp();
		return httpclient.doPost(url, params);
	}

	/**
	 * 请求平持数据<br/>
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            {@link List}&lt;{@link NameValuePair}&gt;
	 * @return 服务器返回字符串
	 * @throws Exception
	 */
	public static String doPostToFlatroof(String url,
			List<NameValuePair> params) throws Exception
	{
		ConnectorHttp httpclient = new ConnectorHttp();
		return httpclient.doPost(url, params);
	}
}
