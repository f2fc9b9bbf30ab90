/*
 * Checked exception without a message: the casting component is missing or too old.
 */
package com.selritia.jxhd.client.yeb.exception;

/**
 * 投屏组件未安装或版本过低
 */
public class DlnaNotInstalledException extends Exception {

	private static final long serialVersionUID = 1L;

	public DlnaNotInstalledException() {
	}
}
