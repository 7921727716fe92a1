/*
 * Only picks the fragment to show and leaves hosting and result handling to
 * A13SdkFragmentActivity.
 */
package com.netease.a13.activity;

import android.os.Bundle;

import com.netease.a13.A13SdkFragmentManager;
import com.netease.a13.fragment.AccountBindFragment;

/**
 * The user centre: hosts AccountBindFragment; when a screen opened from it ends with 50168, the
 * result is passed on and the user centre closes (A13SdkFragmentActivity).
 */
public class UserCenterActivity extends A13SdkFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, which reads the current fragment to add it; otherwise
        // the previously set fragment would be shown.
        A13SdkFragmentManager.setCurrentFragment(new AccountBindFragment());
        super.onCreate(savedInstanceState);
    }
}
