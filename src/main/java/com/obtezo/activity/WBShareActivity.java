/*
 * Adds nothing to the inherited share callback activity, so all its behavior comes from
 * WBShareCallBackActivity.
 */
package com.obtezo.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
