/*
 * Checked exception for a data packet that cannot be parsed; its message is shown to the user as
 * it is.
 */
package com.selritia.jxhd.client.yeb.exception;

/**
 * 数据包解析异常，消息文字直接提示给用户
 */
public class PacketParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public PacketParseException(String detailMessage) {
		super(detailMessage);
	}
}
