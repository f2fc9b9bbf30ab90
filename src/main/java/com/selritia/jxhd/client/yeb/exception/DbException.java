/*
 * Checked exception for local database failures, built either from a message or from a wrapped
 * cause.
 */
package com.selritia.jxhd.client.yeb.exception;

/**
 * 本地数据库操作异常
 */
public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(String detailMessage) {
		super(detailMessage);
	}

	public DbException(Throwable throwable) {
		super(throwable);
	}
}
