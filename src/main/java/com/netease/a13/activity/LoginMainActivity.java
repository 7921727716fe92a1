/*
 * Creates a fresh MainLoginFragment in onCreate and keeps a reference to it, so that every
 * activity result can be passed to it.
 */
package com.netease.a13.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.netease.a13.A13SdkFragmentManager;
import com.netease.a13.fragment.MainLoginFragment;

/**
 * The login screen (AVG.showLoginView): hosts MainLoginFragment, hands it the results of what it
 * opened (the QQ and Weibo sign-ins, the account screens) and passes a finished login (50168) on
 * to the game.
 */
public class LoginMainActivity extends FragmentActivity {
    private MainLoginFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        A13SdkFragmentManager.init(this);
        mFragment = new MainLoginFragment();
        A13SdkFragmentManager.getInstance().addFragment(android.R.id.content, mFragment, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on before the 50168 check, so the fragment sees every result, including the one
        // that closes this screen.
        mFragment.onActivityResult(requestCode, resultCode, data);
        // Any other result code keeps the login screen open.
        if (resultCode == 50168) {
            setResult(50168);
            finish();
        }
    }
}
