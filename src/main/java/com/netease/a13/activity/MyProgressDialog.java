/*
 * A ProgressDialog built for an Activity, adding nothing beyond its constructor.
 */
package com.netease.a13.activity;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The progress dialog the a13 screens show while a request runs (BaseFragment).
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Activity activity) {
        super(activity);
    }
}
