/*
 * A BaseActivity subclass with no members; all behavior is inherited.
 */
package com.selritia.jxhd.client.yeb.activity.growthfile;

import com.selritia.jxhd.client.yeb.activity.BaseActivity;

public class SchoolStatisticsActivity extends BaseActivity
{
}
