/*
 * Shows a phone-number and password sign-in screen and runs a two-step login. The first POST sends
 * the number, an MD5 of the password, a watchman token and any captcha validation, and gets back a
 * user id and session id. The second POST sends those ids to the session endpoint to get the
 * account details. Two TextWatchers keep the login button clickable only while both fields have
 * text. The button's click handler checks the number length, shows the progress dialog and calls
 * phoneLogin, and results reach the host through AVG.mLoginCallback and values saved with
 * TextInfoUtil.
 */
package com.netease.a13.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.a13.A13SdkFragmentManager;
import com.netease.a13.AVG;
import com.netease.a13.CaptchaManager;
import com.netease.a13.Config;
import com.netease.a13.bean.LoginA13ParamNew;
import com.netease.a13.bean.LoginCallbackBean;
import com.netease.a13.bean.LoginParam;
import com.netease.a13.bean.SessionLoginBean;
import com.netease.a13.net.OkHttpManager;
import com.netease.a13.net.ResultCallback;
import com.netease.a13.util.CommomUtil;
import com.netease.a13.util.TextInfoUtil;
import com.netease.a13.util.ToastUtil;
import com.netease.mobsecurity.rjsb.watchman;

/**
 * Uses mHandler, mShowKeyRunnable, setTitle, setMessage, showDialog and dissDialog from
 * BaseFragment. Every view field is assigned in initView, so initView must run before any listener
 * fires.
 */
public class PhoneLoginFragment extends BaseFragment {
    private EditText mPhoneText;
    private EditText mPasswordText;
    private View mPhoneClear;
    private View mPasswordClear;
    private TextView mLogin;
    private TextView mForgetPw;
    /**
     * Created in initView and read through getmValidate each time phoneLogin builds a request;
     * started when the server answers with state 505003 or 505001.
     */
    private CaptchaManager mCaptchaManager;

    @SuppressLint("ValidFragment")
    public PhoneLoginFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and every view id are looked up by resource name at runtime through
        // CommomUtil, so these strings must match the resource names in the package.
        return inflater.inflate(CommomUtil.getLayoutResourceId(getContext(), "fragment_phone_login_layout"), container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setTitle("手机号登录");
        mPhoneText = (EditText) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "phone_edit"));
        mPasswordText = (EditText) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "password_edit"));
        mPhoneClear = view.findViewById(CommomUtil.getIdResourceId(getActivity(), "phone_clear"));
        mPasswordClear = view.findViewById(CommomUtil.getIdResourceId(getActivity(), "password_clear"));
        mLogin = (TextView) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "login"));
        mForgetPw = (TextView) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "forget_pw"));
        initClickListener();
        // Must follow initClickListener, because setOnClickListener marks a view clickable; the
        // other order would leave the button enabled while both fields are empty.
        mLogin.setClickable(false);
        mCaptchaManager = new CaptchaManager(getContext(), PhoneLoginFragment.this);
        setMessage("登录中...");
    }

    private void initClickListener() {
        // Opens the keyboard on the phone field 200 ms after setup, posted on the inherited
        // handler. The runnable is kept in the BaseFragment field mShowKeyRunnable rather than in
        // a local.
        mShowKeyRunnable = new Runnable() {
            @Override
            public void run() {
                CommomUtil.showSoftInput(mPhoneText, getActivity());
            }
        };
        if (null != mHandler && null != mShowKeyRunnable) {
            mHandler.postDelayed(mShowKeyRunnable, 200);
        }

        mPhoneText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty phone enables the button only if the password already has text, e.g.
                // phone "1" with an empty password leaves it disabled. Clearing the phone always
                // disables the button and hides its clear icon.
                if (!TextUtils.isEmpty(s)) {
                    mPhoneClear.setVisibility(View.VISIBLE);
                    if (null != mPasswordText.getText() && !TextUtils.isEmpty(mPasswordText.getText().toString())) {
                        mLogin.setBackgroundResource(CommomUtil.getDrawableResourceId(getActivity(), "login_a13_btn_bg"));
                        mLogin.setClickable(true);
                    }
                } else {
                    mLogin.setClickable(false);
                    mLogin.setBackgroundResource(CommomUtil.getDrawableResourceId(getActivity(), "login_a13_btn_no_bg"));
                    mPhoneClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPasswordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the phone watcher, so the button is enabled exactly when both fields are
                // non-empty, whichever field was filled last.
                if (!TextUtils.isEmpty(s)) {
                    mPasswordClear.setVisibility(View.VISIBLE);
                    if (null != mPhoneText.getText() && !TextUtils.isEmpty(mPhoneText.getText().toString())) {
                        mLogin.setClickable(true);
                        mLogin.setBackgroundResource(CommomUtil.getDrawableResourceId(getActivity(), "login_a13_btn_bg"));
                    }
                } else {
                    mLogin.setClickable(false);
                    mLogin.setBackgroundResource(CommomUtil.getDrawableResourceId(getActivity(), "login_a13_btn_no_bg"));
                    mPasswordClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPhoneClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPhoneText) {
                    // Setting empty text fires the phone TextWatcher, which hides this icon and
                    // disables the login button.
                    mPhoneText.setText("");
                }
            }
        });

        mPasswordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPasswordText) {
                    mPasswordText.setText("");
                }
            }
        });

        mForgetPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                A13SdkFragmentManager.getInstance().startActivity(getActivity(), new ForgetPwFragment());
            }
        });
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Honours the enabled state that the watchers set, since the listener itself stays
                // attached while the button looks disabled.
                if (mLogin.isClickable()) {
                    // Only the character count is checked: a 10-digit entry gets a toast and sends
                    // no request, and any 11 characters pass.
                    if (mPhoneText.getText().toString().length() != 11) {
                        ToastUtil.getInstance().toast("手机号错误");
                    } else {
                        // The dialog stays up until a response branch calls dissDialog, and the
                        // captcha branch leaves it showing.
                        showDialog();
                        phoneLogin();
                    }
                }
            }
        });
    }

    private void phoneLogin() {
        String url = "https://api.example/a13-sdk-api/signin";
        LoginA13ParamNew param = new LoginA13ParamNew();
        param.setLoginMethod("MOBILE");
        param.setOsName("android");
        // These fields are set to null explicitly, and Gson leaves null fields out of its JSON by
        // default.
        param.setUrsToken(null);
        param.setUrsId(null);
        param.setUrsKey(null);
        param.setCode(null);
        param.setRedirectUrl(null);
        // The phone and hashed password are set only when both fields and their text exist.
        // Otherwise the request goes out without them.
        if (null != mPhoneText && null != mPhoneText.getText()) {
            if (null != mPasswordText && null != mPasswordText.getText()) {
                param.setMobile(mPhoneText.getText().toString());
                param.setPassword(CommomUtil.md5(mPasswordText.getText().toString()));
            }
        }
        // The token comes from watchman.getToken with Config.ZuoBiId and is sent on every attempt.
        param.setDunToken(watchman.getToken(Config.ZuoBiId));
        // Attaches whatever validation CaptchaManager holds at this moment, which is how a result
        // from startCaptcha reaches a later request.
        if (null != mCaptchaManager) {
            param.setValidate(mCaptchaManager.getmValidate());
        }
        Gson gson = new Gson();
        String json = gson.toJson(param);
        OkHttpManager.getInstance().postAsyn(url, json, new ResultCallback<LoginCallbackBean>() {
            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                // On a transport failure, the host callback is told if one is registered and the
                // dialog closes; no toast is shown.
                if (null != AVG.mLoginCallback)
                    AVG.mLoginCallback.onError(errMsg);
                dissDialog();
            }

            @Override
            public void onResponse(final LoginCallbackBean response) {
                // Success is judged by a non-null data payload, not by the state code. The user id
                // and session id are stored before the second request starts.
                if (null != response && null != response.getData()) {
                    TextInfoUtil.setID(String.valueOf(response.getData().getId()));
                    TextInfoUtil.setSessionId(response.getData().getSessionId());
                    dissDialog();
                    // The second step runs only with a host callback registered, because login
                    // reports every outcome through AVG.mLoginCallback.
                    if (null != AVG.mLoginCallback && null != response && null != response.getData()) {
                        login(AVG.sDeviceId, response.getData().getId(), response.getData().getSessionId(), response);
                    }
                } else if (null != response && null != response.getState() && (response.getState().getCode() == 505003 || response.getState().getCode() == 505001)) {
                    if (null != mHandler)
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mCaptchaManager)
                                    mCaptchaManager.startCaptcha();

                            }
                        });
                } else if (null != response && null != response.getState() && (response.getState().getCode() == 501003 || response.getState().getCode() == 505002 || response.getState().getCode() == 501007)) {
                    dissDialog();
                    ToastUtil.getInstance().toast(response.getState().getMessage());
                } else {
                    dissDialog();
                    if (null != response && null != response.getState())
                        ToastUtil.getInstance().toast(response.getState().getMessage());
                    if (null != AVG.mLoginCallback)
                        AVG.mLoginCallback.onError("login_a13_channel fail");
                }
            }
        });
    }

    /**
     * A13 Sdk 登录渠道接口
     *
     * @param deviceId 设备唯一标识
     * @param userId   用户唯一标识
     * @param sessionId 用户sessionId
     */
    private void login(final String deviceId, int userId, String sessionId, final LoginCallbackBean response) {
        final String url = "https://api.example/avg-portal-api/session/signin";
        // The device id, channel uid and channel session id are saved before the request, so they
        // stay stored even if this second step fails.
        TextInfoUtil.setUniId(deviceId);
        TextInfoUtil.setChannelUid(String.valueOf(userId));
        TextInfoUtil.setChannelSessionId(sessionId);
        Gson gson = new Gson();
        LoginParam loginParam = new LoginParam();
        LoginParam.ClientInfoBean info = new LoginParam.ClientInfoBean();
        info.setAppChannel("a13_sdk");
        info.setDeviceId(deviceId);
        info.setDeviceHeight(AVG.mHeight);
        info.setDeviceWidth(AVG.mWidth);
        info.setAppVersion(android.os.Build.VERSION.RELEASE);
        info.setPayChannel("a13_sdk");
        info.setOsName("android");
        info.setOsVersion(android.os.Build.VERSION.RELEASE);
        info.setLoginChannel("a13_sdk");
        info.setAppVersion(AVG.mVersionCode);
        loginParam.setClientInfo(info);
        // These carry the first step's session id and user id into the second request, beside the
        // client info.
        loginParam.setSdkSessionId(sessionId);
        loginParam.setSdkUid(userId);
        String requestJson = gson.toJson(loginParam);
        OkHttpManager.getInstance().postAsyn(url, requestJson, new ResultCallback<SessionLoginBean>() {
            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                // The progress dialog was already dismissed before this request started, so only
                // the host callback learns of the failure.
                AVG.mLoginCallback.onError(errMsg);
            }

            @Override
            public void onResponse(final SessionLoginBean data) {
                // On success, onSuccess receives the first step's LoginCallbackBean, not this
                // response. The account ids are then taken from this payload.
                if (null != data && null != data.getData()) {
                    ToastUtil.getInstance().toast("登录成功");
                    AVG.mLoginCallback.onSuccess(response);
                    TextInfoUtil.setAId(String.valueOf(data.getData().getMatrixAid()));
                    TextInfoUtil.setHostId(data.getData().getHostId());
                    TextInfoUtil.setRoleId(String.valueOf(data.getData().getId()));
                    CommomUtil.hideSoftInput(mPasswordText, getActivity());
                    // The fragment may have lost its activity while the request ran, so setResult
                    // and finish happen only when getActivity is non-null.
                    if (getActivity() != null) {
                        getActivity().setResult(50168);
                        getActivity().finish();
                    }
                } else
                    AVG.mLoginCallback.onError("login_a13 fail");
            }
        });


    }
}
