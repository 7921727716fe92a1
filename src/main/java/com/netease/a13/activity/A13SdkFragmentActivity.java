/*
 * A fragment host whose content is whatever fragment A13SdkFragmentManager holds as current when
 * onCreate runs, so a subclass must set that fragment before calling super.onCreate.
 */
package com.netease.a13.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.netease.a13.A13SdkFragmentManager;

/**
 * Hosts the screen that A13SdkFragmentManager.startActivity set as current, and passes a finished
 * job (50168) on to the screen that opened it.
 */
public class A13SdkFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init with this activity comes before getInstance().addFragment, which places the
        // fragment into android.R.id.content.
        A13SdkFragmentManager.init(this);
        A13SdkFragmentManager.getInstance().addFragment(android.R.id.content,
                A13SdkFragmentManager.getCurrentFragment(), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves this screen open; 50168 is set on this screen too before it
        // finishes, so the result climbs back through each screen to the opener.
        if (resultCode == 50168) {
            setResult(50168);
            finish();
        }
    }
}
