/*
 * Adds only the two-argument constructor the layout inflater calls, passing the XML attributes to
 * the imported WebView.
 */
package com.netease.avg.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The game's web view, as the layout game_engine_layout inflates it.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
