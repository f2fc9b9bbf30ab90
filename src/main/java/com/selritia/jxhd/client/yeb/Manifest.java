/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.selritia.jxhd.client.yeb;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.selritia.jxhd.client.yeb.permission.JPUSH_MESSAGE";
    }
}
