package com.selritia.jxhd.client.yeb.activity.common;

/**
 * The receiver picker opened with a "schoolId" extra; the current school is the one it lists.
 */
public class UserSelectorNew extends UserSelector {
}
