package com.selritia.jxhd.client.yeb.exception;

/**
 * 未捕获异常
 * 
 */
public class UnCatchException extends Exception {

	/**
	 * This extends Exception, so it is checked: code that throws it must declare or catch it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 默认构造函数
	 */
	public UnCatchException() {
	}

	/**
	 * 构造函数
	 * @param detailMessage
	 */
	public UnCatchException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * 构造函数
	 * @param throwable
	 */
	public UnCatchException(Throwable throwable) {
		// With only a cause, the message becomes the cause's toString().
		super(throwable);
	}

	/**
	 * 构造函数
	 * @param detailMessage
	 * @param throwable
	 */
	public UnCatchException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
