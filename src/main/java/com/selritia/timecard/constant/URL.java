/*
 * Relative server paths, each starting with a slash, for login, version lookup and general
 * actions.
 */
package com.selritia.timecard.constant;

public final class URL {

	public static final String LOGIN = "/Mobile/ActionWithoutAuth.ashx";

	public static final String GET_VERSION = "/Mobile/GetVersion.ashx";

	public static final String ACTION = "/Mobile/Action.ashx";

}
