/*
 * An activity that inherits all behaviour from its parent entry activity and only adds a debug log
 * line after the parent's onCreate has run.
 */
package com.netease.avg.qv.wxapi;

import android.os.Bundle;
import android.util.Log;

public class WXEntryActivity extends com.netease.a13.wxapi.WXEntryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("WXEntryActivity", "WXEntryActivity.onCreate");
    }
}
