/*
 * Static helpers that connect the app to HTTP, JSON and image caching. Parameter maps become
 * URL-encoded form pairs, or a multipart body when any value is a File, and annotated bean fields
 * can be collected into such a map. JSON is mapped onto objects by reflection: newObject and
 * newArray call each other for nested objects and arrays. Other helpers find cached image files,
 * build image caches, loaders and progress dialogs, and start a Volley RequestQueue whose requests
 * run through one cookie-aware Apache HttpClient. Most sizes, timeouts and names come from static
 * fields of Config.
 */
package org.zenbenia.framework;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.example.android.displayingbitmaps.util.ImageCache;
import com.example.android.displayingbitmaps.util.ImageFetcher;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.zenbenia.framework.constant.RenamePolicy;
import org.zenbenia.framework.request.HttpEntityInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类 <br>
 * 标记为final以避免继承，方法均为static
 */
public final class Utils {
	
	/**
	 * 将参数转换成key=value形式 <br>
	 * 只允许String、基本类型，不允许复合类型(有特例，见{@link #newParams(Object, RenamePolicy)})，如有需要请使用FormEntity
	 * @param params 参数
	 * @return key=value形式
	 */
	public static List<NameValuePair> convertParams(Map<String, Object> params) {
		// Null values are skipped, and an array value gives one pair per non-null element under
		// the same key, so {"id": [1, 2]} becomes id=1 and id=2. Only reference-type arrays are
		// accepted: an int[] value fails the cast to Object[] with ClassCastException.
		List<NameValuePair> vars = new ArrayList<NameValuePair>();
		
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			
			if (value == null) {
				continue;
			}
			
			Object[] values;
			if (value.getClass().isArray()) {
				values = (Object[])value;
			} else {
				values = new Object[] { value };
			}
			
			for (Object v : values) {
				if (v != null) {
					vars.add(new BasicNameValuePair(key, v.toString()));
				}
			}
		}

		return vars;
	}
	
	/**
	 * 将dp转化为px
	 * @param dp dp大小
	 * @return px大小
	 */
	public static int convertPixels(int dp) {
		// Scales dp by the screen density and rounds, so 10 dp at density 1.5 gives 15 px.
		return Math.round(dp * Application.getInstance().getDisplayMetrics().density);
	}
	
	/**
	 * 获得某个缓存图片的File对象 <br>
	 * 该文件是DiskLruCache的Entry对应的文件，不要手动删除或修改这个文件
	 * @param context Context对象
	 * @param url 图片地址
	 * @return 如图片不存在仍然返回File对象
	 */
	public static File getCachedImageFile(Context context, String url) {
		int index;
		
		try {
			// The index is read by reflection from a private static field of ImageFetcher. The
			// file name is the hashed URL, a dot, then that index, inside the image disk cache
			// directory.
			Field field = ImageFetcher.class.getDeclaredField("DISK_CACHE_INDEX");
			field.setAccessible(true);
			index = field.getInt(null);
		} catch (IllegalAccessException | NoSuchFieldException e) { // never happen
			throw new RuntimeException(e);
		}
		
		return new File(ImageCache.getDiskCacheDir(context, Config.imageDiskCacheName),
				String.format("%s.%d", ImageCache.hashKeyForDisk(url), index));
	}

    /**
     * 获得某个本地图片的File对象 <br>
     * @param context Context对象
     * @param imagePath 本地图片路径
     * @return 如图片不存在仍然返回File对象
     */
    public static File getViewingImageFile(Context context, String imagePath) {
        // Uses the same directory and hash as getCachedImageFile but adds no index suffix.
        return new File(ImageCache.getDiskCacheDir(context, Config.imageDiskCacheName), ImageCache.hashKeyForDisk(imagePath));
    }
	
	/**
	 * 将JSONArray转化为数组对象
	 * @param clazz 数组元素的类型
	 * @param json JSONArray对象
	 * @param renamePolicy 数据库字段名与实体类属性名的对应关系
	 * @return 数组对象
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] newArray(Class<T> clazz, JSONArray json, RenamePolicy renamePolicy) {
		T[] array;
		
		try {
			// The result has exactly json.length() slots, and each element is filled by
			// dispatching on its JSON type.
			array = (T[])Array.newInstance(clazz, json.length());
			
			for (int i = 0; i < array.length; i++) {
				Object value = json.get(i);
				
				if (JSONObject.NULL.equals(value)) {
					array[i] = null;
				} else if (value instanceof JSONObject) {
					array[i] = newObject(clazz, (JSONObject)value, renamePolicy);
				} else if (value instanceof JSONArray) {
					// A nested JSON array is built with clazz's component type, so clazz must
					// itself be an array type when the JSON nests arrays.
					array[i] = (T)newArray(clazz.getComponentType(), (JSONArray)value, renamePolicy);
				} else if (ClassUtils.isPrimitiveWrapper(clazz)) {
					String str = value.toString();
					// Wrapper types are parsed with their static valueOf(String): "42" for Integer
					// gives 42, and an empty string gives null instead of a parse error.
					array[i] = (T)(str.length() == 0 ? null : MethodUtils.invokeStaticMethod(clazz, "valueOf", str));
				} else { // other primitive type, but may have no static method valueOf
					array[i] = (T)value;
				}
			}
			
			return array;
		} catch (JSONException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 将参数中的Map等转化为HttpEntity
	 * @param params 参数
	 * @return HttpEntity对象
	 */
	public static HttpEntity newHttpEntity(Map<String, Object> params) {
		try {
			boolean foundFile = false;
			
			// One File or File[] value anywhere in the map switches the whole body to multipart.
			for (Object value : params.values()) { // search File
				if (value instanceof File || value instanceof File[]) {
					foundFile = true;
					
					break;
				}
			}
			
			// UrlEncodedFormEntity encodes the pairs itself in Config.httpEncoding, so values must
			// not be pre-encoded.
			return foundFile ? newMultipartEntity(params) :
				new UrlEncodedFormEntity(convertParams(params), Config.httpEncoding); // do not need URLEncoder.encode
		} catch (UnsupportedEncodingException e) { // never happen
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 创建ImageCache对象
	 * @param context Context对象
	 * @return ImageCache对象
	 */
	public static ImageCache newImageCache(Context context) {
		// The disk layer is switched off, so the returned cache holds bitmaps only in memory,
		// sized as a percentage given by Config.imageMemCacheSizePercent.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, Config.imageDiskCacheName);
		
		cacheParams.setMemCacheSizePercent(Config.imageMemCacheSizePercent);
		cacheParams.compressFormat = Config.imageCompressFormat;
		cacheParams.compressQuality = Config.cachedImageCompressQuality;
		cacheParams.diskCacheEnabled = false; // disable disk cache
		
		return new NonreusableImageCache(cacheParams);
	}
	
	/**
	 * 创建ImageLoader对象
	 * @param context Context对象
	 * @param width 宽(px)
	 * @param height 高(px)
	 * @param imageCache ImageCache对象
	 * @return ImageLoader对象
	 */
	public static ImageLoader newImageLoader(Context context, int width, int height, ImageCache imageCache) {
		// Width and height are in pixels, and the loader uses the given cache as its memory cache.
		ImageLoader imageLoader = new ImageLoader(context, width, height);
		imageLoader.setImageMemCache(imageCache);
		
		return imageLoader;
	}
	
	/**
	 * 将参数包装成MultipartEntity
	 * @param params 参数
	 * @return MultipartEntity对象
	 */
	public static HttpEntity newMultipartEntity(Map<String, Object> params) {
		// Flattens values the same way convertParams does. File elements become binary parts, and
		// every other value becomes a text/plain part in Config.httpEncoding under the same key.
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			
			if (value == null) {
				continue;
			}
			
			Object[] values;
			if (value.getClass().isArray()) {
				values = (Object[])value;
			} else { // java.io.File also
				values = new Object[] { value };
			}
			
			for (Object v : values) {
				if (v != null) {
					if (v instanceof File) {
						builder.addBinaryBody(key, (File)v);
					} else {
						builder.addTextBody(key, v.toString(),
								ContentType.create("text/plain", Config.httpEncoding));
					}
				}
			}
		}
		
		return builder.build();
	}
	
	/**
	 * 将JSONObject转化为实体对象 <br>
	 * 重新包装成RuntimeException返回，不用再处理异常，不会出现异常，一般认为返回的json数据是正确的
	 * @param clazz Class对象，不需要实现Serializable接口
	 * @param json JSONObject对象
	 * @param renamePolicy 数据库字段名与实体类属性名的对应关系
	 * @return 实体对象
	 */
	@SuppressWarnings("unchecked")
	public static <T> T newObject(Class<T> clazz, JSONObject json, RenamePolicy renamePolicy) {
		T o;
		
		try {
			// Requires an accessible no-argument constructor. If there is none, the reflection
			// exception comes back wrapped in a RuntimeException.
			o = clazz.newInstance();
			
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				
				// A null renamePolicy uses the JSON key as the field name unchanged.
				String fieldName = renamePolicy == null ? key : renamePolicy.rename(key);
				
				Field field = null;
				// Walks up from clazz so inherited fields can be set. The first class that
				// declares the name wins, and a key with no matching field anywhere is ignored.
				for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
					try {
						field = c.getDeclaredField(fieldName);
						break;
					} catch (NoSuchFieldException e) { // continue with the superclass
					}
				}
				
				if (field != null) {
					field.setAccessible(true);
					Class<?> fieldClass = field.getType();
					
					Object value = json.get(key);
					// Same dispatch as newArray: JSON null clears the field, and nested objects
					// and arrays recurse with the field's type or component type.
					if (JSONObject.NULL.equals(value)) {
						field.set(o, null);
					} else if (value instanceof JSONObject) {
						field.set(o, newObject(fieldClass, (JSONObject)value, renamePolicy));
					} else if (value instanceof JSONArray) {
						field.set(o, newArray(fieldClass.getComponentType(), (JSONArray)value, renamePolicy));
					} else if (ClassUtils.isPrimitiveWrapper(fieldClass)) { // primitive type, do not use String.valueOf
						String str = value.toString();
						field.set(o, str.length() == 0 ? null : MethodUtils.invokeStaticMethod(fieldClass, "valueOf", str));
					} else { // other primitive type, but may have no static method valueOf
						// The raw JSON value is stored as is. Field.set unboxes it for primitive
						// fields and throws IllegalArgumentException when the types don't match;
						// that exception is not caught here.
						field.set(o, value);
					}
				}
			}
			
			return o;
		} catch (JSONException | InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) { // never happen
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 将JavaBean专为Map对象
	 * @param o JavaBean对象
	 * @return 包含JavaBean字段名和对应值的Map对象
	 */
	public static Map<String, Object> newParams(Object o, RenamePolicy renamePolicy) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			
			// Starts at the concrete class and goes up, and only fields annotated with Param are
			// collected. Because superclasses are visited later, a superclass field mapping to the
			// same name overwrites the subclass entry.
			for (Class<?> oc = o.getClass(); oc != null; oc = oc.getSuperclass()) {
				Field[] fields = oc.getDeclaredFields();
				
				for (Field field : fields) {
					Param param = field.getAnnotation(Param.class);
					if (param != null) {
						String paramName = param.value();
						
						field.setAccessible(true);
						String fieldName = field.getName();
						Object value = field.get(o);
						
						// Name choice order: a non-empty annotation value, then renamePolicy, then
						// the plain field name.
						if (paramName.length() != 0) {
							fieldName = paramName;
						} else if (renamePolicy != null) {
							fieldName = renamePolicy.rename(fieldName);
						}
						
						// Null field values are kept in the map, and convertParams and
						// newMultipartEntity later skip them.
						params.put(fieldName, value);
					}
				}
			}
			
			return params;
		} catch (IllegalAccessException e) { // never happen
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 创建ProgressDialog对象
	 * @param context Context对象
	 * @param title 标题，如果不想显示请设为NULL
	 * @param message 消息
	 * @param cancelable 是否能取消(是否响应神器Back按钮)
	 * @param canceledOnTouchOutside 是否在点击Dialog外部时取消Dialog的显示(是否响应Dialog外的点击事件，受cancelable影响)
	 * @return ProgressDialog对象
	 */
	public static ProgressDialog newProgressDialog(Context context, String title,
			String message, boolean cancelable, boolean canceledOnTouchOutside) {
		ProgressDialog progressDialog = new MultiProgressDialog(context);
		
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		
		// clear FLAG_DIM_BEHIND to avoid make the page gray
		progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		return progressDialog;
	}
	
	/**
	 * 创建RequestQueue对象 <br>
	 * 使用带CookieStore的HttpClient处理网络请求，逻辑与Volley类似<br>
	 * @param context Context对象
	 * @param cookieStore CookieStore对象
	 * @return RequestQueue对象
	 */
	public static RequestQueue newRequestQueue(Context context, CookieStore cookieStore) {
		// The timeouts for connecting and for leasing a pooled connection both use
		// Config.httpConnectionTimeout. The read timeout is set per request inside the stack.
		RequestConfig.Builder builder = RequestConfig.custom();
		builder.setConnectTimeout(Config.httpConnectionTimeout);
		builder.setConnectionRequestTimeout(Config.httpConnectionTimeout);
		
		HttpClientBuilder hcBuilder = HttpClientBuilder.create();
		hcBuilder.setDefaultCookieStore(cookieStore);
		hcBuilder.setDefaultRequestConfig(builder.build());
		// Both pool limits equal the queue's network thread count passed at 465.
		hcBuilder.setMaxConnPerRoute(Config.threadPoolSize);
		hcBuilder.setMaxConnTotal(Config.threadPoolSize);
		// Retries up to Config.httpExceptionRetries times on I/O failure. False means a request
		// whose body was already fully sent is not resent.
		hcBuilder.setRetryHandler(new DefaultHttpRequestRetryHandler(Config.httpExceptionRetries, false));
		// Lets JVM system properties, such as proxy settings, configure the client.
		hcBuilder.useSystemProperties();
		
		// Every request built by the stack below runs on this one client, so they all share its
		// cookie store and connection pool.
		final HttpClient hc = hcBuilder.build();
		
		// Volley默认使用java.net.HttpUrlConnection和org.apache.http.client.HttpClient，本例中改为仅使用后者
		HttpStack stack = new HttpStack() {

			@Override
			public HttpResponse performRequest(Request<?> request,
					Map<String, String> additionalHeaders)
					throws IOException, AuthFailureError {
				HttpUriRequest httpUriRequest = null;
				
				// GET, POST, PUT and DELETE are mapped; any other method is rejected.
				switch (request.getMethod()) {
				case Request.Method.GET:
					httpUriRequest = new HttpGet(request.getUrl());
					break;
				case Request.Method.PUT:
					HttpPut httpPut = new HttpPut(request.getUrl());
					// Only requests implementing HttpEntityInterface get a body. Otherwise the PUT
					// goes out empty, and GET and DELETE never carry a body.
					if (request instanceof HttpEntityInterface) {
						httpPut.setEntity(((HttpEntityInterface)request).getHttpEntity());
					}
					httpUriRequest = httpPut;
					break;
				case Request.Method.DELETE:
					httpUriRequest = new HttpDelete(request.getUrl());
					break;
				default:
					throw new IllegalStateException("Unknown method type.");
				// Placing this case after default does not change matching, because each case ends
				// in break or throw.
				case Request.Method.POST:
					HttpPost httpPost = new HttpPost(request.getUrl());
					
					if (request instanceof HttpEntityInterface) {
						HttpEntity entity = ((HttpEntityInterface)request).getHttpEntity();
						
						httpPost.setEntity(entity);
					}
					httpUriRequest = httpPost;
					
					break;
				}
				
				// The request's own headers are added first, so additionalHeaders supplied by
				// BasicNetwork win when both set the same name.
				Map<String, String> headers = new HashMap<String, String>();
				headers.putAll(request.getHeaders());
				headers.putAll(additionalHeaders);
				
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					httpUriRequest.setHeader(entry.getKey(), entry.getValue());
				}
				
				HttpParams httpParams = httpUriRequest.getParams();
				
				int timeoutMs = request.getTimeoutMs();
				// The read timeout comes from the request on every attempt, so a Volley retry
				// policy that raises the timeout takes effect.
				HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
				
				return hc.execute(httpUriRequest);
			}
			
		};
		
		// Responses are cached on disk under the app cache directory, limited to
		// Config.volleyCacheSize bytes. start() launches the cache and network dispatchers, so the
		// caller receives a queue that is already running.
		RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(
				context.getCacheDir(), Config.volleyCacheName), Config.volleyCacheSize),
				new BasicNetwork(stack), Config.threadPoolSize);
		queue.start();
		
		return queue;
	}
	
	/**
	 * 在系统中搜索key对应的文件 <br>
	 * 有可能图片的url本身就是文件路径，或是ImageFetcher的cache文件，或是ImageLoader的cache文件
	 * @param context Context对象
	 * @param path 文件路径
	 * @return 文件路径对应的File对象，不存在则返回NULL
	 */
	public static File searchImageFile(Context context, String path) {
		// Lookup order: the path as a real file, then ImageFetcher's cache entry, then the
		// unsuffixed cache file. Null is returned when none is a regular file.
		File f = new File(path);
		
		if (!f.isFile()) {
			f = Utils.getCachedImageFile(context, path);
			if (!f.isFile()) {
                f = Utils.getViewingImageFile(context,path);
                if(!f.isFile())
                    f = null; // set NULL if not a file
			}
		}
		
		return f;
	}
	
	/**
	 * 设置图片显示大小 <br>
	 * 流程如下：<br>
	 * 1.计算宽高比，如果宽高比大于设定宽高比，则以设定宽为准，反正则已设定高为准 <br>
	 * 2.调整实际宽高 <br>
	 * 上述调整规则为：将比较值(w/h或是h/w)较大的那个值用相应的设定值进行调整，将这个较大的值调整至与设定值相同，较小的值也相应调整，
	 * 否则让原值不变。总之如果某个值比setWidth/setHeight指定的大，就调整它 <br>  
	 * setWidth:setHeight与actualWidth:actualHeight的算法：较小的值比较大的值占的比例与将较大的值调整至与setWidth、
	 * setHeight的对应值相同时调整后较小的值占的比例相同
	 * @param lp LayoutParams对象，可以获得实际宽高
	 * @param actualWidth 实际宽
	 * @param actualHeight 实际高
	 * @param setWidth 指定宽
	 * @param setHeight 指定高
	 */
	public static void setImageLayoutParams(ViewGroup.LayoutParams lp, int actualWidth, int actualHeight, int setWidth, int setHeight) {
		// 用交叉相乘比较宽高比，根据比较结果使用不同的算法，本质相同
		float widthProduct = actualWidth * setHeight;
		// Cross-multiplying compares actualWidth/actualHeight with setWidth/setHeight without
		// dividing. For example, 800x600 with a 400x400 limit gives 320000 against 240000, so the
		// width branch runs.
		float heightProduct = actualHeight * setWidth;
		
		if (widthProduct > heightProduct) { // 为了避免除法计算的精度问题
			if (actualWidth > setWidth) {
				// heightProduct / actualWidth scales the height by the same factor as the width.
				// In the 800x600 example this is 240000 / 800 = 300, giving 400x300; an image
				// already within the limit, such as 300x200, stays unchanged.
				actualHeight = Math.round(heightProduct / actualWidth);
				actualWidth = setWidth;
			}
		} else { // 与上面的处理逻辑相同，避免了精度丢失
			if (actualHeight > setHeight) {
				// Equal ratios also take this branch: 600x600 with a 400x400 limit gives width
				// round(240000 / 600) = 400 and height 400.
				actualWidth = Math.round(widthProduct / actualHeight);
				actualHeight = setHeight;
			}
		}
		
		// The possibly adjusted size is written straight into the caller's LayoutParams; no new
		// object is created.
		lp.width = actualWidth;
		lp.height = actualHeight;
	}
}
