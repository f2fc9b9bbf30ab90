/*
 * Integer result codes paired with Chinese messages in a static map that is filled once when the
 * class loads; convert looks a code up and returns its message.
 */
package com.selritia.timecard.constant;

import java.util.HashMap;
import java.util.Map;

public final class ResultState {

	public static final int DATA_ERROR = -1;

	public static final int SUCCESSFUL = 1;

	public static final int SESSION_TIMEOUT = 101;

	public static final int DATA_INVALID = 102;

	public static final int DATA_LENGTH_ERROR = 201;

	public static final int CMD_INVALID = 202;

	public static final int METHOD_TYPE_ERROR = 203;

	public static final int DATA_CONTENT_ERROR = 204;

	public static final int UNKNOWN_ERROR = 999;

	public static final int CARD_NO_INVALID = 2;

	private static Map<Integer, String> map = new HashMap<Integer, String>();

	static {
		map.put(SUCCESSFUL, "请求处理成功");
		map.put(SESSION_TIMEOUT, "账号已登出，需要重新登录");
		map.put(DATA_INVALID, "读取数据异常或没有数据");
		map.put(DATA_LENGTH_ERROR, "数据包长度不正确");
		map.put(CMD_INVALID, "请求的指令不存在");
		map.put(METHOD_TYPE_ERROR, "通迅类型错误");
		map.put(DATA_CONTENT_ERROR, "请求包内容解析出错");
		map.put(UNKNOWN_ERROR, "未知错误");
		map.put(CARD_NO_INVALID, "无效卡号");
		map.put(DATA_ERROR, "数据错误");
	}

	/**
	 * Any code not put in the static block, such as 0 or 103, has no entry, so HashMap.get returns
	 * null for it.
	 */
	public static String convert(int resultState) {
		return map.get(resultState);
	}
}
