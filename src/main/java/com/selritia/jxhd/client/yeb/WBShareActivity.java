package com.selritia.jxhd.client.yeb;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 新浪分享回调activity
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
