/*
 * Opens fragments inside the SDK's hosting activity and manages that activity's fragment stack.
 * startActivity stores a fragment in the shared static sCurrentFragment, where getCurrentFragment
 * can read it, and then launches A13SdkFragmentActivity. addFragment and popTopFragment both act
 * on the FragmentActivity last passed to init, so init must run before either of them.
 */
package com.netease.a13;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.netease.a13.activity.A13SdkFragmentActivity;
import com.netease.a13.fragment.AccountBindFragment;
import com.netease.a13.fragment.MainLoginFragment;

import java.util.List;

/**
 * fragmentManager管理
 */
public class A13SdkFragmentManager {

    /**
     * Holder idiom: the JVM creates sInstance only on the first getInstance call, and class
     * initialisation makes that creation thread-safe without locking.
     */
    private static class SingletonHolder {
        private static A13SdkFragmentManager sInstance = new A13SdkFragmentManager();
    }

    private FragmentManager mFragmentManager;

    /**
     * Public and static, so any code can overwrite it; it holds a single fragment, and each
     * startActivity call replaces the previous one.
     */
    public static Fragment sCurrentFragment;

    /**
     * Static, so it holds a reference to the last activity given to init until the next init call
     * replaces it.
     */
    private static FragmentActivity sActivity;

    /**
     * Must be called before addFragment or popTopFragment; if sActivity is still null, their first
     * line throws a NullPointerException.
     */
    public static void init(FragmentActivity activity) {
        sActivity = activity;
    }

    private A13SdkFragmentManager() {
    }

    public static A13SdkFragmentManager getInstance() {
        return SingletonHolder.sInstance;
    }

    public static Fragment getCurrentFragment() {
        return sCurrentFragment;
    }

    public static void setCurrentFragment(Fragment fragment) {
        A13SdkFragmentManager.sCurrentFragment = fragment;
    }

    /**
     * 打开需要承载的fragment
     *
     * @param activity
     * @param fragment
     */
    public void startActivity(Activity activity, Fragment fragment) {
        // If either argument is null the call does nothing at all: no fragment is stored and no
        // activity is launched.
        if (activity != null && fragment != null) {
            Intent intent = new Intent();
            intent.setClass(activity, A13SdkFragmentActivity.class);
            // The fragment is stored before the launch, so it is already in place when the new
            // activity is created.
            this.setCurrentFragment(fragment);
            // Request code 0 is fixed, so every launch made here reports back to the caller's
            // onActivityResult with that same code.
            activity.startActivityForResult(intent, 0);
        }
    }

    /**
     * 打开fragment，加入回退栈
     *
     * @param layoutId
     * @param fragment
     * @param addToBackStack
     */
    public void addFragment(int layoutId, Fragment fragment, boolean addToBackStack) {
        // The manager is fetched again on every call, so it always belongs to the activity most
        // recently passed to init.
        mFragmentManager = sActivity.getSupportFragmentManager();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Login and account-bind fragments appear without the slide-in animation; every other
        // fragment slides in from the right.
        if (!(fragment instanceof MainLoginFragment || fragment instanceof AccountBindFragment)) {
            ft.setCustomAnimations(R.anim.a13_fragment_right_in,
                    R.anim.a13_fragment_right_out);
        }
        ft.add(layoutId, fragment);
        if (addToBackStack) {
            // A null entry name is enough because popTopFragment pops only the most recent entry.
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * 手动出栈
     */
    public void popTopFragment() {
        mFragmentManager = sActivity.getSupportFragmentManager();
        List<Fragment> fragments = mFragmentManager.getFragments();
        // The size check keeps at least one fragment on screen, so the last fragment is never
        // removed here.
        if (fragments != null && fragments.size() > 1) {
            // Takes the last fragment in the list as the top one.
            Fragment fragment = fragments.get(fragments.size() - 1);
            if (fragment != null) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.a13_fragment_right_out,
                        R.anim.a13_fragment_right_out);
                ft.remove(fragment);
                ft.commit();
            }
            // Pops the most recent back-stack entry as well. This runs even when the last list
            // slot was null and nothing was removed.
            mFragmentManager.popBackStack();
        }
    }
}
