package com.selritia.jxhd.client.yeb;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
