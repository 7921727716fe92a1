package com.netease.a13.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.netease.a13.A13SdkFragmentManager;
import com.netease.a13.fragment.AccountBindFragment;

/**
 * The user centre: hosts AccountBindFragment; when a screen opened from it ends with 50168, the
 * result is passed on and the user centre closes.
 */
public class UserCenterActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        A13SdkFragmentManager.init(this);
        A13SdkFragmentManager.getInstance().addFragment(android.R.id.content, new AccountBindFragment(), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 50168) {
            setResult(50168);
            finish();
        }
    }
}
