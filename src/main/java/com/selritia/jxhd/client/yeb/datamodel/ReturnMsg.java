/*
 * Holds an operation result: a success flag that starts false, a message that starts empty, and an
 * extra string map left null until assigned.
 */
package com.selritia.jxhd.client.yeb.datamodel;

import java.util.HashMap;

public class ReturnMsg {
	public boolean success = false;
	public String message = "";
	public HashMap<String,String> other;
}
