/*
 * Drives a phone verification screen: the user types an SMS code, can request a new one after a
 * 60-second countdown, and presses next to run the action chosen by mType. Construction sets the
 * mode, phone, password and mSmsRequestId. initView wires the views and starts the timer. Each
 * action serializes a bean with Gson and sends it through OkHttpManager, and callbacks show
 * toasts, dismiss the loading dialog, or finish the activity with result 50168. mSmsRequestId is
 * shared state: the constructor sets it, getSms replaces it, and every submission reads it.
 * Register and find-password success both chain into login.
 */
package com.netease.a13.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.netease.a13.bean.BaseBean;
import com.netease.a13.bean.BindAccountParam;
import com.netease.a13.bean.GetSmsParamBean;
import com.netease.a13.bean.LoginCallbackBean;
import com.netease.a13.bean.LoginParam;
import com.netease.a13.bean.PhoneRegisterBean;
import com.netease.a13.bean.PhoneRegisterRePanse;
import com.netease.a13.bean.SessionLoginBean;
import com.netease.a13.bean.SmsResponBean;
import com.netease.a13.net.OkHttpManager;
import com.netease.a13.net.ResultCallback;
import com.netease.a13.util.CommomUtil;
import com.netease.a13.util.TextInfoUtil;
import com.netease.a13.util.ToastUtil;
import com.netease.a13.view.MakeSureDialog;
import com.netease.mobsecurity.rjsb.watchman;

public class CheckNumFragment extends BaseFragment {
    /**
     * Picks the action of the next button: 1 register, 2 findPw, 3 changePhone, 4 changePW, 5 open
     * SetPasswordFragment, 6 unbind after a confirm dialog; any other value, including the default
     * 0, makes next do nothing.
     */
    private int mType;
    private String mPhone;
    private String mPassword;
    private EditText mNumEdit;
    private TextView mNumText;
    private TextView mGetNext;
    private TimeCount mTimeCount;
    /**
     * Sent as smsType when a new code is requested; the four-argument constructor copies mType
     * into it, while the five-argument one lets the two differ.
     */
    private int mSmsType;

    /**
     * Rebuilt on every unbind press, so only the latest dialog is referenced.
     */
    private MakeSureDialog mDeleteDialog;

    /**
     * Supplies the validate value attached to SMS and unbind requests, and shows a captcha when
     * the server replies 505003 or 505001.
     */
    private CaptchaManager mCaptchaManager;

    /**
     * 获取sms的requestId
     */
    private String mSmsRequestId;

    /**
     * Leaves mType at 0 and the phone, password and request id null, so next does nothing in this
     * state.
     */
    @SuppressLint("ValidFragment")
    public CheckNumFragment() {

    }

    /**
     * Sets only the request id; mType stays 0.
     */
    @SuppressLint("ValidFragment")
    public CheckNumFragment(String mSmsRequestId) {
        this.mSmsRequestId = mSmsRequestId;
    }

    @SuppressLint("ValidFragment")
    public CheckNumFragment(int mType, String mSmsRequestId, String mPhone, String mPassword) {
        this.mSmsRequestId = mSmsRequestId;
        this.mType = mType;
        this.mSmsType = mType;
        this.mPhone = mPhone;
        this.mPassword = mPassword;
    }

    @SuppressLint("ValidFragment")
    public CheckNumFragment(int mSmsType, int mType, String mSmsRequestId, String mPhone, String mPassword) {
        this.mSmsRequestId = mSmsRequestId;
        this.mType = mType;
        this.mSmsType = mSmsType;
        this.mPhone = mPhone;
        this.mPassword = mPassword;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is found by name through CommomUtil rather than a generated R constant.
        return inflater.inflate(CommomUtil.getLayoutResourceId(getContext(), "fragment_check_phone_num_layout"), container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setTitle("手机号验证");
        mNumEdit = (EditText) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "num_edit"));
        mNumText = (TextView) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "time"));
        mGetNext = (TextView) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "get_next"));
        // The resend label is disabled before its listener is set; the timer's onTick keeps it
        // disabled for the countdown.
        mNumText.setClickable(false);
        initClickListener();
        // Must follow initClickListener, because setOnClickListener makes a view clickable again;
        // next stays off until a code is typed.
        mGetNext.setClickable(false);

        // 60000 ms total with 1000 ms ticks: the label counts down once per second, and resend
        // becomes possible only when onFinish runs.
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.start();

        // Created after the timer; getSms and unBindAccount read its validate value only if it is
        // non-null.
        mCaptchaManager = new CaptchaManager(getContext(), this);
    }

    private void initClickListener() {
        mNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field greys out next and disables it, so a blank code is never
                // submitted.
                if (TextUtils.isEmpty(s)) {
                    mGetNext.setBackgroundResource(CommomUtil.getDrawableResourceId(getActivity(), "login_a13_btn_no_bg"));
                    mGetNext.setClickable(false);
                } else {
                    // Re-reads the field itself; when it is empty nothing changes, otherwise next
                    // gets the active background and becomes clickable.
                    if (mNumEdit.getText() == null || TextUtils.isEmpty(mNumEdit.getText().toString())) {
                    } else {
                        mGetNext.setBackgroundResource(CommomUtil.getDrawableResourceId(getActivity(), "login_a13_btn_bg"));
                        mGetNext.setClickable(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clickable flag is the gate: it is false while the countdown runs and true
                // after onFinish, so taps during the countdown are ignored.
                if (mNumText.isClickable()) {
                    getSms();
                }
            }
        });
        mGetNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the flag rather than relying on the listener, since the text watcher
                // toggles clickability as the code field changes.
                if (mGetNext.isClickable()) {
                    if (mType == 1) {
                        register();
                    } else if (mType == 2) {
                        findPw();
                    } else if (mType == 3) {
                        changePhone();
                    } else if (mType == 4) {
                        changePW();
                    } else if (mType == 5) {
                        // Mode 5 sends nothing to the server here; it hands the request id, phone
                        // and typed code to SetPasswordFragment.
                        A13SdkFragmentManager.getInstance().startActivity(getActivity(), new SetPasswordFragment(mSmsRequestId,mPhone,mNumEdit.getText().toString()));
                    } else if (mType == 6) {
                        //解绑账号
                        if (mDeleteDialog != null) {
                            // Drops the old dialog reference so a fresh dialog is built for each
                            // press.
                            mDeleteDialog = null;
                        }
                        // Only ok triggers the unbind request; cancel leaves the screen unchanged.
                        mDeleteDialog = new MakeSureDialog(getActivity(), "确定要解除绑定吗？", new MakeSureDialog.Listener() {
                            @Override
                            public void ok() {
                                unBindAccount();
                            }

                            @Override
                            public void cancel() {

                            }
                        }, "解除绑定", "#F9627D");
                        mDeleteDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Counts down the resend wait and updates the resend label on the main thread through
     * CountDownTimer's callbacks.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        //计时过程显示
        @Override
        public void onTick(long millisUntilFinished) {
            // Null-checked because the timer can fire while the view fields are unset.
            if (mNumText != null) {
                mNumText.setTextColor(Color.parseColor("#333333"));
                mNumText.setClickable(false);
                // Integer division truncates, so 59400 ms remaining shows as "59s".
                mNumText.setText(millisUntilFinished / 1000 + "s");
            }
        }

        //计时完毕时触发
        @Override
        public void onFinish() {
            if (mNumText != null) {
                mNumText.setText("重新获取");
                // Re-enables resend and turns the label blue so the user can request another code.
                mNumText.setClickable(true);
                mNumText.setTextColor(Color.parseColor("#288CFF"));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the countdown so no tick or finish touches views after they are destroyed.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    /**
     * 解绑
     */
    private void unBindAccount() {
        Gson gson = new Gson();
        BindAccountParam param = new BindAccountParam();
        // parseInt throws NumberFormatException if the stored id is missing or not numeric, before
        // any request is sent.
        param.setId(Integer.parseInt(TextInfoUtil.getID()));
        param.setSessionId(TextInfoUtil.getSessionId());
        param.setLoginMethod("MOBILE");
        param.setMobile(mPhone);
        param.setOsName("android");
        param.setSmsCode(mNumEdit.getText().toString());
        param.setRequestId(mSmsRequestId);
        // A token from watchman for Config.ZuoBiId is attached to the unbind request, as it is to
        // SMS requests.
        param.setDunToken(watchman.getToken(Config.ZuoBiId));
        if (mCaptchaManager != null) {
            // Carries the value from the last completed captcha, if any, so a retry after a 505003
            // or 505001 reply includes it.
            param.setValidate(mCaptchaManager.getmValidate());
        }
        String json = gson.toJson(param);
        OkHttpManager.getInstance().putAsyn("https://sdk.example/a13-sdk-api/account/unbind", json, new ResultCallback<BaseBean>() {
            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                AVG.mLoginCallback.onError(errMsg);
            }

            @Override
            public void onResponse(BaseBean response) {
                // Only code 200000 counts as success: the dialog is dismissed, a toast is shown,
                // and the activity finishes with result 50168.
                if(response!=null && response.getState() != null && response.getState().getCode() == 200000){
                    dissDialog();
                    ToastUtil.getInstance().toast("解绑成功");
                    if (getActivity() != null) {
                        getActivity().setResult(50168);
                        getActivity().finish();
                    }
                }else if(response != null && response.getState() != null && (response.getState().getCode() == 505003 || response.getState().getCode() == 505001)){
                    // 需要图形验证
                    if(mHandler!=null){
                        // Posted through mHandler so the captcha is started on the handler's
                        // thread rather than in the network callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(mCaptchaManager != null){
                                    mCaptchaManager.startCaptcha();
                                }

                            }
                        });

                    }
                }else if(response !=null && response.getState() != null && (response.getState().getCode() == 501003 || response.getState().getCode() == 505002 || response.getState().getCode() == 501007)){
                    // For 501003, 505002 and 501007, only the server message is shown; the login
                    // callback is not told.
                    dissDialog();
                    ToastUtil.getInstance().toast(response.getState().getMessage());
                }else{
                    // Every other outcome shows the server message when there is one and reports
                    // an error to the login callback if one is set.
                    dissDialog();
                    if(response != null && response.getState() != null){
                        ToastUtil.getInstance().toast(response.getState().getMessage());
                    }
                    if (AVG.mLoginCallback != null) {
                        AVG.mLoginCallback.onError("login_a13_channel fail");
                    }
                }
            }
        });
    }

    /**
     * 注册
     */
    private void register() {
        PhoneRegisterBean bean = new PhoneRegisterBean();
        bean.setMobile(mPhone);
        // The password is sent as the MD5 digest that CommomUtil.md5 produces from mPassword, not
        // as plain text.
        bean.setPassword(CommomUtil.md5(mPassword));
        bean.setRequestId(mSmsRequestId);
        bean.setSmsCode(mNumEdit.getText().toString());
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        OkHttpManager.getInstance().postAsyn("https://sdk.example/a13-sdk-api/account/mobile/register", json, new ResultCallback<PhoneRegisterRePanse>() {
            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                dissDialog();
            }

            @Override
            public void onResponse(PhoneRegisterRePanse response) {
                // Success is judged by the presence of data, not by the state code; the returned
                // id and session are stored at once.
                if (response != null && response.getData() != null) {
                    TextInfoUtil.setID(String.valueOf(response.getData().getId()));
                    TextInfoUtil.setSessionId(response.getData().getSessionId());
                    ToastUtil.getInstance().toast("注册成功");
                    // Builds the bean handed to the host's login callback, with the login method
                    // set to "MOBILE"; it is delivered only if the portal sign-in in login
                    // succeeds.
                    LoginCallbackBean loginCallbackBean = new LoginCallbackBean();
                    loginCallbackBean.setState(response.getState());
                    LoginCallbackBean.DataBean dataBean = new LoginCallbackBean.DataBean();
                    dataBean.setId(response.getData().getId());
                    dataBean.setSessionId(response.getData().getSessionId());
                    dataBean.setLoginMethod("MOBILE");
                    loginCallbackBean.setData(dataBean);
                    login(AVG.sDeviceId, response.getData().getId(), response.getData().getSessionId(), loginCallbackBean);
                } else {
                    dissDialog();
                    if (response != null && response.getState() != null) {
                        ToastUtil.getInstance().toast(response.getState().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 修改手机号
     */
    private void changePhone() {
        PhoneRegisterBean bean = new PhoneRegisterBean();
        bean.setSessionId(TextInfoUtil.getSessionId());
        // Needs a numeric stored id like unBindAccount; a missing or non-numeric id throws before
        // the request.
        bean.setId(Integer.parseInt(TextInfoUtil.getID()));
        bean.setMobile(mPhone);
        bean.setRequestId(mSmsRequestId);
        bean.setSmsCode(mNumEdit.getText().toString());
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        OkHttpManager.getInstance().putAsyn("https://sdk.example/a13-sdk-api/account/modifyMobile", json, new ResultCallback<PhoneRegisterRePanse>() {
            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                Log.e("findPw_fail", errMsg);
                dissDialog();
            }

            @Override
            public void onResponse(PhoneRegisterRePanse response) {
                // Unlike register, success here is judged by state code 200000.
                if (response != null && response.getState() != null && response.getState().getCode() == 200000) {
                    ToastUtil.getInstance().toast("修改手机号成功");
                    if (getActivity() != null) {
                        getActivity().setResult(50168);
                        getActivity().finish();
                    }
                } else {
                    dissDialog();
                    if (response != null && response.getState() != null) {
                        ToastUtil.getInstance().toast(response.getState().getMessage());
                    }
                }

            }
        });
    }

    /**
     * 修改密码
     */
    private void changePW(){
        PhoneRegisterBean bean = new PhoneRegisterBean();
        bean.setMobile(mPhone);
        bean.setPassword(CommomUtil.md5(mPassword));
        bean.setRequestId(mSmsRequestId);
        // Posts to the same endpoint as findPw, but adds the current session and id so the server
        // can tie the change to the logged-in account.
        bean.setSessionId(TextInfoUtil.getSessionId());
        bean.setId(Integer.parseInt(TextInfoUtil.getID()));
        bean.setSmsCode(mNumEdit.getText().toString());
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        OkHttpManager.getInstance().postAsyn("https://sdk.example/a13-sdk-api/account/mobile/password", json, new ResultCallback<PhoneRegisterRePanse>() {
            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                Log.e("findPw_fail", errMsg);
                dissDialog();
            }

            @Override
            public void onResponse(PhoneRegisterRePanse response) {
                // Success is judged by data being present; the activity then finishes with result
                // 50168 and no login follows.
                if (response != null && response.getData() != null) {
                    dissDialog();
                    ToastUtil.getInstance().toast("修改密码成功");
                    if (getActivity() != null) {
                        getActivity().setResult(50168);
                        getActivity().finish();
                    }
                } else {
                    dissDialog();
                    if (response != null && response.getState() != null) {
                        ToastUtil.getInstance().toast(response.getState().getMessage());
                    }
                }

            }
        });
    }

    /**
     * 找回密码
     */
    private void findPw() {
        PhoneRegisterBean bean = new PhoneRegisterBean();
        bean.setMobile(mPhone);
        // Sends the new password as an MD5 digest together with the SMS code and request id; no
        // session is attached.
        bean.setPassword(CommomUtil.md5(mPassword));
        bean.setRequestId(mSmsRequestId);
        bean.setSmsCode(mNumEdit.getText().toString());
        Gson findPWGson = new Gson();
        String findPWJson = findPWGson.toJson(bean);
        OkHttpManager.getInstance().postAsyn("https://sdk.example/a13-sdk-api/account/mobile/password", findPWJson, new ResultCallback<PhoneRegisterRePanse>() {
            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                dissDialog();
            }

            @Override
            public void onResponse(PhoneRegisterRePanse response) {
                // On success the returned id and session replace the stored ones and the user is
                // logged in exactly as after registering.
                if (response != null && response.getData() != null) {
                    ToastUtil.getInstance().toast("找回密码成功");
                    TextInfoUtil.setID(String.valueOf(response.getData().getId()));
                    TextInfoUtil.setSessionId(response.getData().getSessionId());

                    LoginCallbackBean loginCallbackBean = new LoginCallbackBean();
                    loginCallbackBean.setState(response.getState());
                    LoginCallbackBean.DataBean dataBean = new LoginCallbackBean.DataBean();
                    dataBean.setId(response.getData().getId());
                    dataBean.setSessionId(response.getData().getSessionId());
                    dataBean.setLoginMethod("MOBILE");
                    loginCallbackBean.setData(dataBean);
                    login(AVG.sDeviceId, response.getData().getId(), response.getData().getSessionId(), loginCallbackBean);
                } else {
                    dissDialog();
                    if (response != null && response.getState() != null) {
                        ToastUtil.getInstance().toast(response.getState().getMessage());
                    }
                }

            }
        });
    }

    /**
     * 登录
     */
    private void login(String deviceId, int id, String sessionId, final LoginCallbackBean loginCallbackBean) {
        // These values are stored before the sign-in request, so they are kept even if sign-in
        // fails.
        TextInfoUtil.setUniId(deviceId);
        TextInfoUtil.setChannelUid(String.valueOf(id));
        TextInfoUtil.setChannelSessionId(sessionId);
        Gson gson = new Gson();
        LoginParam loginParam = new LoginParam();
        LoginParam.ClientInfoBean clientInfoBean = new LoginParam.ClientInfoBean();
        clientInfoBean.setAppChannel("a13_sdk");
        clientInfoBean.setDeviceId(deviceId);
        clientInfoBean.setDeviceHeight(AVG.mHeight);
        clientInfoBean.setDeviceWidth(AVG.mWidth);
        // appVersion is set from the OS release here and then overwritten by AVG.mVersionCode
        // below; the OS release also goes into osVersion.
        clientInfoBean.setAppVersion(Build.VERSION.RELEASE);
        clientInfoBean.setPayChannel("a13_sdk");
        clientInfoBean.setOsName("android");
        clientInfoBean.setOsVersion(Build.VERSION.RELEASE);
        clientInfoBean.setLoginChannel("a13_sdk");
        clientInfoBean.setAppVersion(AVG.mVersionCode);
        loginParam.setClientInfo(clientInfoBean);
        // The portal sign-in is keyed by the SDK uid and session returned by register or findPw.
        loginParam.setSdkSessionId(sessionId);
        loginParam.setSdkUid(id);
        String json = gson.toJson(loginParam);
        OkHttpManager.getInstance().postAsyn("https://sdk.example/avg-portal-api/session/signin", json, new ResultCallback<SessionLoginBean>() {
            @Override
            public void onFailure(String errMsg) {
                AVG.mLoginCallback.onError(errMsg);
            }

            @Override
            public void onResponse(SessionLoginBean response) {
                if (response != null && response.getData() != null) {
                    // The host callback gets the prepared bean before the returned aid, host id
                    // and role id are stored.
                    AVG.mLoginCallback.onSuccess(loginCallbackBean);
                    TextInfoUtil.setAId(String.valueOf(response.getData().getMatrixAid()));
                    TextInfoUtil.setHostId(response.getData().getHostId());
                    TextInfoUtil.setRoleId(String.valueOf(response.getData().getId()));
                    // Hides the keyboard before finishing so it does not remain over the next
                    // screen.
                    CommomUtil.hideSoftInput(mNumEdit, getActivity());
                    if (getActivity() != null) {
                        getActivity().setResult(50168);
                        getActivity().finish();
                    }
                } else {
                    if (response != null && response.getState() != null) {
                        ToastUtil.getInstance().toast(response.getState().getMessage());
                    }
                    // A failed sign-in shows the server message when there is one and always
                    // reports an error to the host callback.
                    AVG.mLoginCallback.onError("login_a13 fail");
                }
            }
        });
    }

    /**
     * 获取短信验证码
     */
    private void getSms() {
        GetSmsParamBean bean = new GetSmsParamBean();
        bean.setMobile(mPhone);
        // mSmsType, not mType, tells the server which kind of code to send.
        bean.setSmsType(mSmsType);
        bean.setOsName("android");
        bean.setDunToken(watchman.getToken(Config.ZuoBiId));
        if (mCaptchaManager != null) {
            // Attaches the last captcha result, so a retry after the captcha reply can pass server
            // checks.
            bean.setValidate(mCaptchaManager.getmValidate());
        }
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        OkHttpManager.getInstance().postAsyn("https://sdk.example/a13-sdk-api/mobile/sms", json, new ResultCallback<SmsResponBean>() {
            @Override
            public void onFailure(String errMsg) {
                Log.e("GET_SMS_fail", errMsg);
                dissDialog();
            }

            @Override
            public void onResponse(SmsResponBean response) {
                if (response != null && response.getData() != null) {
                    ToastUtil.getInstance().toast("获取验证码成功");
                    // The new request id replaces the old one, so every later submission pairs the
                    // typed code with the latest SMS.
                    mSmsRequestId = response.getData().getRequestId();
                    dissDialog();
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mNumText != null) {
                                    mTimeCount = null;
                                    // A fresh 60-second TimeCount is started on the handler's
                                    // thread and resend is disabled again.
                                    mTimeCount = new TimeCount(60000, 1000);
                                    mTimeCount.start();
                                    mNumText.setClickable(false);
                                }
                            }
                        });

                    }
                } else if(response!=null && response.getState() != null && (response.getState().getCode() == 505003 || response.getState().getCode() == 505001)){
                    // 需要图形验证
                    if(mHandler!=null){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(mCaptchaManager != null){
                                    mCaptchaManager.startCaptcha();
                                }
                            }
                        });

                    }
                }else if(response !=null && response.getState() != null && (response.getState().getCode() == 501003 || response.getState().getCode() == 505002)){
                    // For 501003 and 505002 the server message is shown; the countdown is not
                    // restarted.
                    dissDialog();
                    ToastUtil.getInstance().toast(response.getState().getMessage());
                } else {
                    // Any other reply, including null, only dismisses the dialog, leaving resend
                    // enabled for another try.
                    dissDialog();
                }

            }
        });
    }
}
