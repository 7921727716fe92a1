/*
 * Final step of binding a phone number to the current account: the user types a password, and
 * bindAccount PUTs it to the bind endpoint together with the phone, SMS code and request id handed
 * over by an earlier step. initView reads those values back from the arguments and wires the
 * views, and a text watcher enables the next button while the field has text. Tapping next checks
 * the six-character minimum. The response then finishes the activity, starts a captcha whose
 * validate value is sent on the next attempt, or shows the error.
 */
package com.netease.a13.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
import com.netease.a13.AVG;
import com.netease.a13.CaptchaManager;
import com.netease.a13.Config;
import com.netease.a13.bean.BaseBean;
import com.netease.a13.bean.BindAccountParam;
import com.netease.a13.net.OkHttpManager;
import com.netease.a13.net.ResultCallback;
import com.netease.a13.util.CommomUtil;
import com.netease.a13.util.TextInfoUtil;
import com.netease.a13.util.ToastUtil;
import com.netease.mobsecurity.rjsb.watchman;

public class SetPasswordFragment extends BaseFragment {

    private EditText mPasswordEdit;
    private TextView mGetNext;

    private String mPhone;
    private String mRequestId;
    private String mSmsCode;
    private String mPassword;
    private CaptchaManager mCaptchaManager;

    private View mPasswordClear;



    @SuppressLint("ValidFragment")
    public SetPasswordFragment() {
    }

    /**
     * The values also go into the arguments Bundle because the system recreates fragments with the
     * empty constructor and restores only their arguments, which initView reads back.
     */
    @SuppressLint("ValidFragment")
    public SetPasswordFragment(String requestId, String phone, String smsCode) {
        this.mPhone = phone;
        this.mRequestId = requestId;
        this.mSmsCode = smsCode;
        setArguments(new Bundle());
        getArguments().putString("phone", phone);
        getArguments().putString("requestId", requestId);
        getArguments().putString("smsCode", smsCode);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(CommomUtil.getLayoutResourceId(getContext(), "fragment_set_pw_layout"), container, false);
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        setTitle("设置密码");
        // Arguments win over the fields, so after recreation the values come back from the Bundle;
        // a fragment built with the empty constructor and no arguments keeps all three null.
        if (getArguments() != null) {
            mPhone = getArguments().getString("phone");
            mRequestId = getArguments().getString("requestId");
            mSmsCode = getArguments().getString("smsCode");
        }


        mPasswordEdit = (EditText) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "num_edit"));
        mPasswordClear = view.findViewById(CommomUtil.getIdResourceId(getActivity(), "phone_clear"));
        mGetNext = (TextView) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "get_next"));
        initClickListener();
        // Must follow initClickListener: setOnClickListener marks a view clickable, so only
        // disabling it here makes the next button start inactive until text is typed.
        mGetNext.setClickable(false);

        mCaptchaManager = new CaptchaManager(getContext(), this);

    }

    private void initClickListener() {
        mPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables next; length is checked only on tap, so typing abc
                // enables the button but tapping it shows the too-short toast.
                if (!TextUtils.isEmpty(s)) {
                    mPasswordClear.setVisibility(View.VISIBLE);
                    if (mPasswordEdit.getText() == null || TextUtils.isEmpty(mPasswordEdit.getText().toString())) {

                    } else {
                        mGetNext.setBackgroundResource(CommomUtil.getDrawableResourceId(getActivity(), "login_a13_btn_bg"));
                        mGetNext.setClickable(true);
                    }
                } else {
                    mPasswordClear.setVisibility(View.GONE);
                    mGetNext.setBackgroundResource(CommomUtil.getDrawableResourceId(getActivity(), "login_a13_btn_no_bg"));
                    mGetNext.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPasswordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPasswordEdit != null) {
                    // Setting empty text fires onTextChanged with an empty sequence, which through
                    // the watcher hides this clear button and disables next.
                    mPasswordEdit.setText("");
                }
            }
        });

        mGetNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clickable flag doubles as the enabled state kept by the watcher, so taps on
                // the grey button do nothing.
                if (mGetNext.isClickable()) {
                    // Length counts characters of the raw text: abcdef (6) goes on to bindAccount,
                    // abcde (5) shows the toast.
                    if (mPasswordEdit != null && mPasswordEdit.getText() != null && mPasswordEdit.getText().toString().length() >= 6) {
                        bindAccount();
                    } else {
                        ToastUtil.getInstance().toast("密码不得少于6位");
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Sends only the id, session and md5-processed password to the init-password endpoint; a
     * 200000 state code is merely logged, and other outcomes get only the base onFailure handling.
     */
    private void initPW() {
        Gson gson = new Gson();
        BindAccountParam bap = new BindAccountParam();
        // Integer.parseInt throws NumberFormatException before any request if the stored id is
        // null or not numeric; bindAccount has the same precondition.
        bap.setId(Integer.parseInt(TextInfoUtil.getID()));
        bap.setSessionId(TextInfoUtil.getSessionId());
        bap.setPassword(CommomUtil.md5(mPasswordEdit.getText().toString()));

        String json = gson.toJson(bap);
        OkHttpManager.getInstance().putAsyn("https://portal.example/a13-sdk-api/account/mobile/init-password", json, new ResultCallback<BaseBean>() {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }

            @Override
            public void onResponse(BaseBean response) {
                if (response != null && response.getState() != null && response.getState().getCode() == 200000) {

                    Log.e("init pw", " ok");

                }
            }
        });
    }

    /**
     * Builds the bind request: stored id and session, the phone, SMS code and request id from the
     * earlier step, the password through CommomUtil.md5, a token from watchman.getToken and the
     * captcha manager's current validate value. The callback runs on the OkHttp thread and
     * branches on the state code.
     */
    private void bindAccount() {
        Gson gson = new Gson();
        BindAccountParam bap = new BindAccountParam();
        bap.setId(Integer.parseInt(TextInfoUtil.getID()));
        bap.setSessionId(TextInfoUtil.getSessionId());
        bap.setLoginMethod("MOBILE");
        bap.setMobile(mPhone);

        bap.setPassword(CommomUtil.md5(mPasswordEdit.getText().toString()));
        bap.setOsName("android");
        bap.setSmsCode(mSmsCode);
        bap.setRequestId(mRequestId);
        bap.setDunToken(watchman.getToken(Config.ZuoBiId));
        // Read fresh on each attempt, so whatever the manager holds after the captcha branch below
        // has run is what the next tap sends.
        if (mCaptchaManager != null)
            bap.setValidate(mCaptchaManager.getmValidate());

        String json = gson.toJson(bap);
        OkHttpManager.getInstance().putAsyn("https://portal.example/a13-sdk-api/account/bind", json, new ResultCallback<BaseBean>() {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // A transport failure first gets the base handling (a network toast on unknown
                // host) and then reaches AVG.mLoginCallback as an error.
                AVG.mLoginCallback.onError(msg);
            }

            @Override
            public void onResponse(BaseBean response) {
                if (response != null && response.getState() != null && response.getState().getCode() == 200000) {

                    dissDialog();

                    // 绑定成功
                    ToastUtil.getInstance().toast( "绑定成功");


                    if (getActivity() != null) {
                        // The calling activity receives result code 50168; the null check covers a
                        // fragment that was detached before the response arrived.
                        getActivity().setResult(50168);
                        getActivity().finish();
                    }

                } else if (response != null && response.getState() != null && (response.getState().getCode() == 505003 || response.getState().getCode() == 505001)) {
                    // Codes 505003 and 505001 leave the dialog open and post startCaptcha through
                    // mHandler instead of showing an error; nothing is resent from here.
                    if (mHandler != null)
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mCaptchaManager != null)
                                    mCaptchaManager.startCaptcha();
                            }
                        });

                } else if (response != null && response.getState() != null && (response.getState().getCode() == 501003 || response.getState().getCode() == 505002 || response.getState().getCode() == 501007)) {
                    // Codes 501003, 505002 and 501007 only show the server message and, unlike the
                    // last branch, report nothing to the login callback, so the user can retry.
                    dissDialog();

                    ToastUtil.getInstance().toast(response.getState().getMessage());

                } else {
                    // Any other code, or a null response or state, ends with the server message
                    // when there is one and a generic error sent to AVG.mLoginCallback if it is
                    // set.
                    dissDialog();

                    if (response != null && response.getState() != null)
                        ToastUtil.getInstance().toast(response.getState().getMessage());
                    if (AVG.mLoginCallback != null)
                        AVG.mLoginCallback.onError("login_a13_channel fail");
                }

            }
        });
    }

}
