/*
 * A plain mutable carrier with public fields; whoever sends it fills in type and data.
 */
package com.selritia.jxhd.client.yeb.util.event;

/** Something the main panel tells its pages: what happened (type) and its data. */
public class PanelEvent {
	public int type;
	public Object data;
}
