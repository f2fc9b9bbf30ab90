/*
 * Sends POST requests to the server with Apache HttpClient and returns the response body as a
 * string. Each parameter map is turned into one JSON object sent as the "request" field. It goes
 * out as a form body, or as a multipart body with existing files attached as "Data" parts when
 * File values are present. Session cookies are kept in a static store shared by all instances. The
 * store is reused when it holds cookies; otherwise a JSESSIONID header is built from
 * BaseService.stateCode. A reply containing "ResultState":101 triggers at most one automatic
 * re-login and retry per instance.
 */
package com.selritia.jxhd.client.yeb.transport;

import android.os.Message;
import android.util.Log;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.service.BaseService;
import com.selritia.jxhd.client.yeb.service.Cmd;
import com.selritia.jxhd.client.yeb.service.system.LoginService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectorHttp
{
	/**
	 * A new client is created for each request and shut down in that request's finally block.
	 */
	private DefaultHttpClient httpClient;
	/**
	 * Overwritten by the body of each successful reply. It is the value returned.
	 */
	private String strResult = "服务器无法连接，请检查网络";
	private String defaultUrl = Global.WebServerPath + "mobile/action.ashx";
	/**
	 * Static and shared by all instances. It is replaced after each 200 reply, so later requests
	 * reuse its session cookies.
	 */
	public static CookieStore cookieStore = null;
	/**
	 * Set once per instance, so a second timeout reply on the same instance is returned to the
	 * caller instead of logging in again.
	 */
	private boolean timeOutAutoLogin = false;
	/**
	 * Recomputed by every mapToHttpEntity call.
	 */
	private boolean isMultipart = false;
	/**
	 * 缺省重试Handler 最多执行3次 条件是 1.异常是NoHttpResponseException 2.非SSL握手异常且请求不带实体
	 */
	private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler()
	{
		// The request is tried again while fewer than three executions have run, so there are at
		// most three attempts. Every request here is an HttpPost, which encloses an entity, so
		// only NoHttpResponseException leads to a retry.
		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context)
		{
			if (executionCount >= 3)
			{
				return false;
			}
			if (exception instanceof NoHttpResponseException)
			{
				return true;
			}
			else if (exception instanceof SSLHandshakeException)
			{
				return false;
			}
			HttpRequest request = (HttpRequest) context
					.getAttribute("http.request");
			boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
			if (idempotent)
			{
				return true;
			}
			return false;
		}
	};

	private static HttpParams httpParams = new BasicHttpParams();
	private static HttpParams httpParamsForHostFile;
	static
	{
		// 20-second connect and read timeouts, an 8 KB socket buffer, and redirects followed.
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);
	}
	
	public ConnectorHttp()
	{
	}

	/**
	 * 请求数据<br/>
	 * 
	 * @param paramsMap
	 *            HashMap&lt;String, Object&gt;
	 * @return 服务器返回字符串
	 * @throws Exception
	 */
	public String doPost(HashMap<String, Object> paramsMap) throws Exception
	{
		if (paramsMap.get("requestUrl")!=null)
		{
			// The "requestUrl" entry overrides the default address. It stays in the map, so it is
			// also sent inside the JSON body.
			return doPost(String.valueOf(paramsMap.get("requestUrl")), paramsMap);
		}
		return doPost(defaultUrl, paramsMap);
	}

	public String doPost(Cmd mCmd) throws Exception
	{
		// The Cmd decides the address and receives defaultUrl as its fallback.
		return doPost(mCmd.getRequestUrl(defaultUrl), mCmd);
	}

	public String doPost(String url, Cmd mCmd) throws Exception
	{
		try
		{
			
			HttpPost httpRequest = new HttpPost(url);
			httpRequest.setEntity(mapToHttpEntity(mCmd.getParamsMap()));
			httpClient = new DefaultHttpClient(httpParams);
			httpClient.setHttpRequestRetryHandler(requestRetryHandler);
			// Stored cookies win. The JSESSIONID header is only built when no cookie has been
			// saved yet.
			if (cookieStore != null && cookieStore.getCookies().size() > 0)
			{
				httpClient.setCookieStore(cookieStore);
			}
			else if (BaseService.stateCode != null)
			{
				// 设置请求报头
				httpRequest.setHeader("Cookie", "JSESSIONID="
						+ BaseService.stateCode);
			}
			Log.i("ConnectorHttp", "++请求url：" + url);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Any status other than 200 ends in an IOException, which the catch logs and rethrows.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.i("ConnectorHttp", "--返回：" + strResult);
				// The marker is found by plain text search in the raw body, not by parsing JSON.
				if (strResult.indexOf("\"ResultState\":101") != -1)// 超时
				{
					if (!timeOutAutoLogin)
					{
						timeOutAutoLogin = true;
						// After a successful re-login the same request is sent again through a new
						// call. That call sees the flag already set and cannot log in a second
						// time.
						if (LoginService.timeOutAutoLogin())
						{
							// 登录之后，再次重试之前的请求处理
							httpClient.setCookieStore(cookieStore);
							return doPost(url, mCmd);
						}
						else
						{
							// On a failed re-login, a message with what 1 and the STATE_LOGOUT
							// string is handed to the application handler before the exception
							// stops the request.
							Message msg = Message.obtain();
							msg.what = 1;
							msg.arg1 = R.string.STATE_LOGOUT;
							ApplicationUtils.handlerMessage(msg);
							throw new UnCatchException();
						}
					}

				}
				// Captured only after a 200 reply, so later instances send these cookies.
				cookieStore = httpClient.getCookieStore();// 保存登录后的Cookies
			}
			else
			{
				Log.e("ConnectorHttp", "--返回IOException：" + strResult);
				throw new IOException();
			}
		}
		catch (Exception e)
		{
			Log.e("ConnectorHttp", e.getMessage(),e);
			throw e;
		}
		finally
		{
			// Runs on success, failure and the early retry return alike.
			shutDownClient();
		}
	
		return strResult;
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
	public String doPost(String url, HashMap<String, Object> paramsMap)
			throws Exception
	{
		try
		{
			HttpPost httpRequest = new HttpPost(url);
			httpRequest.setEntity(mapToHttpEntity(paramsMap));
			httpClient = new DefaultHttpClient(httpParams);
			httpClient.setHttpRequestRetryHandler(requestRetryHandler);
			if (cookieStore != null && cookieStore.getCookies().size() > 0)
			{
				httpClient.setCookieStore(cookieStore);
			}
			else if (BaseService.stateCode != null)
			{
				// 设置请求报头
				httpRequest.setHeader("Cookie", "JSESSIONID="
						+ BaseService.stateCode);
			}
			// Used only for logging. A missing CMD prints as "null".
			String cmd = "" + paramsMap.get("CMD");
			Log.i("ConnectorHttp", "---->" + cmd + "请求URL：" + url);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.i("ConnectorHttp", "---->" + cmd + "应答：" + strResult);
				if (strResult.indexOf("\"ResultState\":101") != -1)// 超时
				{
					if (!timeOutAutoLogin)
					{
						timeOutAutoLogin = true;
						if (LoginService.timeOutAutoLogin())
						{
							// 登录之后，再次重试之前的请求处理
							httpClient.setCookieStore(cookieStore);
							return doPost(url, paramsMap);
						}
						else
						{
							Message msg = Message.obtain();
							msg.what = 1;
							msg.arg1 = R.string.STATE_LOGOUT;
							ApplicationUtils.handlerMessage(msg);
							throw new UnCatchException();
						}
					}
				}
				cookieStore = httpClient.getCookieStore();// 保存登录后的Cookies
			}
			else
			{
				Log.e("ConnectorHttp", "--返回IOException：" + strResult);
				throw new IOException();
			}
		}
		catch (Exception e)
		{
			Log.e("ConnectorHttp", e.getMessage(),e);
			throw e;
		}
		finally
		{
			shutDownClient();
		}
		
		return strResult;
	}

	public void shutDownClient()
	{
		// Uses whichever client the latest doPost call on this instance assigned.
		httpClient.getConnectionManager().shutdown();
	}

	public HttpEntity mapToHttpEntity(Map<String, Object> map)
			throws JSONException, UnsupportedEncodingException
	{
		HttpEntity entity;
		isMultipart = false;
		// A set, so the same file listed twice is attached once.
		HashSet<File> fileSet = new HashSet<File>();
		JSONObject json = new JSONObject();
		Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry) iter.next();
			if (entry.getValue() != null)
			{
				// A File value becomes an attachment and is left out of the JSON. A file that does
				// not exist is not attached, but it still forces multipart.
				if (entry.getValue() instanceof File)
				{
					File mEntryFile = (File) entry.getValue();
					if (mEntryFile.exists() && mEntryFile.isFile())
					{
						fileSet.add((File) entry.getValue());
					}
					isMultipart = true;
				}
				else
				{
					// A HashSet value is both written into the JSON and searched for File members
					// to attach.
					if (entry.getValue() instanceof HashSet)
					{
						for (Object file : (HashSet) entry.getValue())
						{
							if (file instanceof File)
							{
								File mEntryFile = (File) file;
								if (mEntryFile.exists() && mEntryFile.isFile())
								{
									fileSet.add(mEntryFile);
								}
								isMultipart = true;
							}
						}
					}
					json.put(entry.getKey().toString(), entry.getValue());
				}
			}
		}
		String cmd = "" + map.get("CMD");
		Log.i("ConnectorHttp", "---->" + cmd + "请求参数：" + json.toString());
		// For example, {CMD=5, photo=<existing file>} gives a "request" part of {"CMD":5} and one
		// "Data" part with the file.
		if (isMultipart)
		{
			MultipartEntity multipartEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			multipartEntity.addPart("request",
					new StringBody(json.toString(), Charset.forName("UTF-8")));
			for (File file : fileSet)
			{
				multipartEntity.addPart("Data", new FileBody(file));
			}
			return multipartEntity;
		}
		else
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("request", json.toString()));
			// Form body with the single field request=<JSON>, encoded as UTF-8.
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		}
		return entity;
	}

	/**
	 * 请求数据<br/>
	 * 
	 * @param url
	 *            请求地址
	 * @param pairs
	 *            {@link NameValuePair}
	 * @return 服务器返回字符串
	 * @throws Exception
	 */
	public String doPost(String url, NameValuePair... pairs) throws Exception
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>(
				Arrays.asList(pairs));
		// Copied into an ArrayList because the list overload adds an element, which the fixed-size
		// Arrays.asList list would not allow.
		return doPost(url, params);
	}

	/**
	 * 请求数据<br/>
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            {@link List}&lt;{@link NameValuePair}&gt;
	 * @return 服务器返回字符串
	 * @throws Exception
	 */
	public String doPost(String url, List<NameValuePair> params)
			throws Exception
	{
		// 添加StateCode
		params.add(new BasicNameValuePair("stateCode", Transport.stateCode));
		// Pair values are sent as strings. A repeated name keeps its last value, so a caller's own
		// "stateCode" pair is overwritten by the one added above.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		for (NameValuePair pair : params)
		{
			paramsMap.put(pair.getName(), pair.getValue());
		}
		return doPost(url, paramsMap);
	}

	/**
	 * 请求数据<br/>
	 * 
	 * @param httpRequest
	 * @param params
	 *            HttpPost
	 * @return 服务器返回字符串
	 * @throws Exception
	 */
	public String doPost(HttpPost httpRequest, Object params) throws Exception
	{
		// 设置请求报头
		httpRequest.setHeader("Cookie", "JSESSIONID=" + Transport.stateCode);
		// Only the request's URI is passed on. params must be a HashMap<String, Object>, otherwise
		// the cast throws ClassCastException.
		return doPost(httpRequest.getURI().toString(), (HashMap<String, Object>) params);
	}
	
	/**
	 * Uses HttpURLConnection without the shared cookies, retry handler or timeouts. It returns ""
	 * on any exception instead of throwing.
	 */
	public static String doPostWithFromParam(String urlString, List<NameValuePair> paramList)
	{
		String result = "";
		try 
		{
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();		
			conn.setRequestMethod("POST"); //提交模式
			conn.setDoOutput(true);
			//提交的数据
			//username=aaa&password=aaa
			StringBuffer params = new StringBuffer();
			int count = paramList.size();			
			for(int i =0; i<count; i++)
			{
				if(i != 0)
				{
					params.append("&");
				}
				// Values are URL-encoded but names are not: [(a, "x y")] becomes "a=x+y".
				params.append(paramList.get(i).getName()).append("=").append(URLEncoder.encode(paramList.get(i).getValue(), "UTF-8"));
			}
			
			// The body is converted to bytes with the platform default charset.
			byte[] bypes = params.toString().getBytes();
			conn.getOutputStream().write(bypes);//输入参数
			InputStream inStream = conn.getInputStream();
			
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while( ( len = inStream.read(buffer) )!=-1)
			{
				outStream.write(buffer, 0, len);
			}
			byte[] data = outStream.toByteArray();//网页的二进制数据
			outStream.close();
			inStream.close();
			// The reply is also decoded with the platform default charset.
			result = new String(data);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}
}
