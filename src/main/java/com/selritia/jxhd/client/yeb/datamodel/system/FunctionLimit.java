/*
 * Holds flags for whether a function is limited or should alert, plus its message and message key.
 */
package com.selritia.jxhd.client.yeb.datamodel.system;

public class FunctionLimit {
	public boolean isLimit;
	public boolean isAlert;
	public String msg;
	public String msgKey;
}
