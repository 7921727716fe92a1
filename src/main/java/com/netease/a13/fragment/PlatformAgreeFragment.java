/*
 * Shows the service-terms page in a WebView: onCreateView inflates a layout looked up by name
 * through CommomUtil, then onViewCreated sets the title, finds web_view, configures a zoomable
 * wide-viewport display and loads the fixed terms URL.
 */
package com.netease.a13.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.netease.a13.util.CommomUtil;

public class PlatformAgreeFragment extends BaseFragment {

  WebView mWebView;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(CommomUtil.getLayoutResourceId(getContext(), "platform_agree_fragment_layout"), container, false);
  }

  @Override
  protected void initView(View view) {
    super.initView(view);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setTitle("易次元服务条款");

    mWebView = (WebView) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "web_view"));
    final WebSettings webSettings = mWebView.getSettings();
    webSettings.setUseWideViewPort(true);//让WebView读取网页设置的viewport，pc版网页
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    // Together with the wide viewport, overview mode opens the page zoomed out to the screen
    // width; zoom support and the built-in controls then let the reader enlarge it, and the
    // largest text size keeps the terms readable.
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setSupportZoom(true);// 设置出现缩放工具 是否可以缩放
    webSettings.setBuiltInZoomControls(true);//是否显示缩放按钮
    webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
    webSettings.setTextSize(WebSettings.TextSize.LARGEST);
    mWebView.loadUrl("https://portal.example/eula_1.0.0.html");


  }
}
