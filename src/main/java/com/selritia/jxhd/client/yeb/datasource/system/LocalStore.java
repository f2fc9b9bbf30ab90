package com.selritia.jxhd.client.yeb.datasource.system;

/** The newer panel's data kept on the device; the panel keeps nothing there yet beyond what its pages store themselves. */
public class LocalStore {
}
