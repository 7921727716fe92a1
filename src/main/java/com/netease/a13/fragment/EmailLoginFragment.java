/*
 * Signs a mail account in through URSdk.login, sends the returned URS id, key and token to
 * a13-sdk-api/signin, then runs the session/signin step and finishes the activity. The progress
 * dialog stays up across both requests and is dismissed when the first sign-in answers or any step
 * fails. Ids from each answer go into TextInfoUtil as they arrive, and AVG.mLoginCallback hears
 * the final success or error. The second step runs only when a login callback is registered.
 */
package com.netease.a13.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.netease.a13.AVG;
import com.netease.a13.bean.LoginA13Param;
import com.netease.a13.bean.LoginCallbackBean;
import com.netease.a13.bean.LoginParam;
import com.netease.a13.bean.SessionLoginBean;
import com.netease.a13.net.OkHttpManager;
import com.netease.a13.net.ResultCallback;
import com.netease.a13.util.CommomUtil;
import com.netease.a13.util.TextInfoUtil;
import com.netease.a13.util.ToastUtil;
import com.netease.loginapi.URSdk;

/**
 * Mail-account login: the URS SDK signs the account in, and its URS id, key and token sign in to
 * a13 (a13-sdk-api/signin, then the second step).
 */
public class EmailLoginFragment extends BaseFragment {
    private EditText mEmailText;
    private EditText mPasswordText;

    @SuppressLint("ValidFragment")
    public EmailLoginFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(CommomUtil.getLayoutResourceId(getContext(), "fragment_email_login_layout"), container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setTitle("网易邮箱登录");
        // Sets the dialog text that showDialog displays for the whole login.
        setMessage("登录中...");
        mEmailText = (EditText) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "email_edit"));
        mPasswordText = (EditText) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "password_edit"));
        view.findViewById(CommomUtil.getIdResourceId(getActivity(), "login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
                URSdk.login(mEmailText.getText().toString(), mPasswordText.getText().toString(), new URSdk.Callback() {
                    @Override
                    public void onSuccess(String ursId, String ursKey, String ursToken) {
                        // The dialog stays up here; ursLogin dismisses it when the a13 sign-in
                        // answers.
                        ursLogin(ursId, ursKey, ursToken);
                    }

                    @Override
                    public void onError(String message) {
                        dissDialog();
                        ToastUtil.getInstance().toast(message);
                    }
                });
            }
        });
    }

    private void ursLogin(String ursId, String ursKey, String ursToken) {
        LoginA13Param param = new LoginA13Param();
        param.setLoginMethod("NETEASE");
        param.setUrsId(ursId);
        param.setUrsKey(ursKey);
        param.setUrsToken(ursToken);
        // The URS credentials become the body; LoginCallbackBean's data holds the a13 id and
        // session id used by the second step.
        OkHttpManager.getInstance().postAsyn("https://avg.example/a13-sdk-api/signin", new Gson().toJson(param), new ResultCallback<LoginCallbackBean>() {
            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                dissDialog();
                if (AVG.mLoginCallback != null)
                    AVG.mLoginCallback.onError(errMsg);
            }

            @Override
            public void onResponse(LoginCallbackBean response) {
                dissDialog();
                if (response != null && response.getData() != null) {
                    // Id and session id are stored before the second step, so the account screens
                    // can use them even if that step fails.
                    TextInfoUtil.setID(String.valueOf(response.getData().getId()));
                    TextInfoUtil.setSessionId(response.getData().getSessionId());
                    // Without a registered login callback the second step is skipped and the
                    // activity stays open.
                    if (AVG.mLoginCallback != null)
                        login(AVG.sDeviceId, response.getData().getId(), response.getData().getSessionId(), response);
                } else {
                    if (response != null && response.getState() != null)
                        ToastUtil.getInstance().toast(response.getState().getMessage());
                    // A failed first step reports a fixed message to the caller; the server's
                    // message only goes to the toast.
                    if (AVG.mLoginCallback != null)
                        AVG.mLoginCallback.onError("login_a13_channel fail");
                }
            }
        });
    }

    /**
     * The second sign-in step, as the other login screens do it.
     */
    private void login(String deviceId, int id, String sessionId, final LoginCallbackBean response) {
        // Stores the device id and the first step's account id and session id before sending, so
        // they are kept even if this step fails.
        TextInfoUtil.setUniId(deviceId);
        TextInfoUtil.setChannelUid(String.valueOf(id));
        TextInfoUtil.setChannelSessionId(sessionId);
        LoginParam param = new LoginParam();
        LoginParam.ClientInfoBean info = new LoginParam.ClientInfoBean();
        // All three channels are fixed to a13_sdk; the device, OS and app fields come from the
        // values AVG holds.
        info.setAppChannel("a13_sdk");
        info.setPayChannel("a13_sdk");
        info.setLoginChannel("a13_sdk");
        info.setDeviceId(deviceId);
        info.setDeviceHeight(AVG.mHeight);
        info.setDeviceWidth(AVG.mWidth);
        info.setOsName("android");
        info.setOsVersion(Build.VERSION.RELEASE);
        info.setAppVersion(AVG.mVersionCode);
        param.setClientInfo(info);
        param.setSdkSessionId(sessionId);
        param.setSdkUid(id);
        OkHttpManager.getInstance().postAsyn("https://avg.example/avg-portal-api/session/signin", new Gson().toJson(param), new ResultCallback<SessionLoginBean>() {
            @Override
            public void onFailure(String errMsg) {
                AVG.mLoginCallback.onError(errMsg);
            }

            @Override
            public void onResponse(SessionLoginBean data) {
                if (data != null && data.getData() != null) {
                    ToastUtil.getInstance().toast("登录成功");
                    // The caller receives the first step's answer; the role from this step is only
                    // stored in TextInfoUtil.
                    AVG.mLoginCallback.onSuccess(response);
                    TextInfoUtil.setAId(String.valueOf(data.getData().getMatrixAid()));
                    TextInfoUtil.setHostId(data.getData().getHostId());
                    TextInfoUtil.setRoleId(String.valueOf(data.getData().getId()));
                    CommomUtil.hideSoftInput(mPasswordText, getActivity());
                    // The activity is finished only while the fragment is still attached; the
                    // callback and stored values above do not depend on it.
                    if (getActivity() != null) {
                        getActivity().setResult(50168);
                        getActivity().finish();
                    }
                } else {
                    AVG.mLoginCallback.onError("login_a13 fail");
                }
            }
        });
    }
}
