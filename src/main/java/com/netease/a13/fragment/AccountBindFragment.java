/*
 * Loads the account from account/info and switches the screen between the bound and unbound states
 * in showAccount. Bind, unbind and the other phone screens all go through the shared
 * getSmsThenCheck, which requests an SMS code and then opens CheckNumFragment with the code's
 * request id. When the server answers with a captcha code, getSmsThenCheck starts the fragment's
 * CaptchaManager instead, and that manager's validate value goes into the next SMS request.
 * Network callbacks post UI work through mHandler because they may arrive off the main thread.
 */
package com.netease.a13.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.a13.A13SdkFragmentManager;
import com.netease.a13.CaptchaManager;
import com.netease.a13.Config;
import com.netease.a13.bean.AccountInfoBean;
import com.netease.a13.bean.GetSmsParamBean;
import com.netease.a13.bean.SmsResponBean;
import com.netease.a13.net.OkHttpManager;
import com.netease.a13.net.ResultCallback;
import com.netease.a13.util.CommomUtil;
import com.netease.a13.util.TextInfoUtil;
import com.netease.a13.util.ToastUtil;
import com.netease.mobsecurity.rjsb.watchman;

import java.util.HashMap;

/**
 * Root of the user centre: loads the account and shows it. A bound phone leads to
 * AccountBindFragment2 or to unbinding (SMS type 6); an account without one can bind a phone
 * (SMS type 5). Both go on in CheckNumFragment.
 */
public class AccountBindFragment extends BaseFragment {
    private TextView mAccountText;
    private TextView mPhoneText;
    private EditText mPhoneEdit;
    private TextView mBind;
    private TextView mUnbind;
    /**
     * The bound phone from the last account load; empty or null means no phone is bound, which
     * also decides which buttons showAccount displays.
     */
    private String mMobile;
    /**
     * Built in initView before any click can happen, so getSmsThenCheck can always read its
     * validate value and start the captcha.
     */
    private CaptchaManager mCaptchaManager;

    @SuppressLint("ValidFragment")
    public AccountBindFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layouts and ids are looked up by name at run time, so a missing resource yields id 0
        // rather than a build error.
        return inflater.inflate(CommomUtil.getLayoutResourceId(getContext(), "fragment_account_bind_layout"), container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setTitle("账号管理");
        mAccountText = (TextView) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "account_text"));
        mPhoneText = (TextView) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "phone_text"));
        mPhoneEdit = (EditText) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "phone_edit"));
        mBind = (TextView) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "bind"));
        mUnbind = (TextView) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "unbind"));
        mCaptchaManager = new CaptchaManager(getContext(), this);
        initClickListener();
        // Runs last so the views it fills are already found; until the answer arrives mMobile is
        // null and the phone row does nothing.
        loadAccount();
    }

    private void initClickListener() {
        mPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the bound-phone screen once loadAccount has produced a number; before
                // that, or without a bound phone, the tap is ignored.
                if (!TextUtils.isEmpty(mMobile)) {
                    A13SdkFragmentManager.getInstance().startActivity(getActivity(), new AccountBindFragment2(mMobile));
                }
            }
        });
        mBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mPhoneEdit.getText().toString();
                // Only the length is checked: any 11 characters pass, and the server judges
                // whether they form a number.
                if (phone.length() == 11) {
                    getSmsThenCheck(AccountBindFragment.this, 5, phone, "", mCaptchaManager);
                } else {
                    ToastUtil.getInstance().toast("请输入正确手机号");
                }
            }
        });
        mUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unbind button is shown only when showAccount found a bound phone, so mMobile
                // is the number the code is sent to.
                getSmsThenCheck(AccountBindFragment.this, 6, mMobile, "", mCaptchaManager);
            }
        });
    }

    private void loadAccount() {
        HashMap<String, String> params = new HashMap<>();
        // getID gives "0" when no id is stored, so the request always carries an id field.
        params.put("id", TextInfoUtil.getID());
        params.put("sessionId", TextInfoUtil.getSessionId());
        OkHttpManager.getInstance().getAsyn("https://sdk.example/a13-sdk-api/account/info", params, new ResultCallback<AccountInfoBean>() {
            @Override
            public void onResponse(final AccountInfoBean response) {
                if (response != null && response.getData() != null) {
                    // The answer may arrive off the main thread, so the views are updated through
                    // the handler; with no handler the data is dropped.
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showAccount(response.getData());
                            }
                        });
                    }
                } else if (response != null && response.getState() != null) {
                    // No UI is changed here, and ToastUtil posts to the main thread itself, so no
                    // handler is needed.
                    ToastUtil.getInstance().toast(response.getState().getMessage());
                }
            }
        });
    }

    private void showAccount(AccountInfoBean.DataBean data) {
        mMobile = data.getMobile();
        // The name defaults to the phone and is replaced by the register method's own name; for
        // example registerMethod "QQ" shows the QQ nickname even when an ssn is also set, and the
        // ssn is used only when none of the three methods match.
        String name = data.getMobile();
        if ("WECHAT".equals(data.getRegisterMethod())) {
            name = data.getWechatName();
        } else if ("QQ".equals(data.getRegisterMethod())) {
            name = data.getQqNickname();
        } else if ("WEIBO".equals(data.getRegisterMethod())) {
            name = data.getWeiboScreenName();
        } else if (!TextUtils.isEmpty(data.getNeteaseSsn())) {
            name = data.getNeteaseSsn();
        }
        mAccountText.setText("当前账号：" + name);
        // Bound shows only the unbind button; unbound shows the phone field and the bind button
        // instead.
        boolean bound = !TextUtils.isEmpty(mMobile);
        mPhoneText.setText(bound ? "手机号：已绑定" : "手机号：未绑定");
        mPhoneEdit.setVisibility(bound ? View.GONE : View.VISIBLE);
        mBind.setVisibility(bound ? View.GONE : View.VISIBLE);
        mUnbind.setVisibility(bound ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks for the SMS code of smsType for phone on behalf of fragment and goes on in
     * CheckNumFragment of the same type with the password; 505003 and 505001 start the captcha
     * instead. Used by this screen (5 binds, 6 unbinds) and ChangePhonePwFragment (4).
     */
    static void getSmsThenCheck(final BaseFragment fragment, final int smsType, final String phone,
                                final String password, final CaptchaManager captchaManager) {
        // The dialog is dismissed on failure, success and plain errors; the captcha branch leaves
        // it up.
        fragment.showDialog();
        GetSmsParamBean bean = new GetSmsParamBean();
        bean.setMobile(phone);
        bean.setSmsType(smsType);
        bean.setOsName("android");
        bean.setDunToken(watchman.getToken(Config.ZuoBiId));
        // Carries whatever validate value the captcha manager holds, so a request sent after a
        // finished captcha passes it to the server.
        bean.setValidate(captchaManager.getmValidate());
        String json = new Gson().toJson(bean);
        OkHttpManager.getInstance().postAsyn("https://sdk.example/a13-sdk-api/mobile/sms", json, new ResultCallback<SmsResponBean>() {
            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                Log.e("GET_SMS_fail", errMsg);
                fragment.dissDialog();
            }

            @Override
            public void onResponse(SmsResponBean response) {
                // Success needs a data object; its requestId is what CheckNumFragment checks the
                // typed code against, together with the same smsType, phone and password.
                if (response != null && response.getData() != null) {
                    ToastUtil.getInstance().toast("获取验证码成功");
                    fragment.dissDialog();
                    A13SdkFragmentManager.getInstance().startActivity(fragment.getActivity(),
                            new CheckNumFragment(smsType, response.getData().getRequestId(), phone, password));
                } else if (response != null && response.getState() != null
                        && (response.getState().getCode() == 505003 || response.getState().getCode() == 505001)) {
                    if (fragment.mHandler != null) {
                        // The captcha shows UI, so it is started on the fragment's handler thread;
                        // without a handler nothing happens.
                        fragment.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                captchaManager.startCaptcha();
                            }
                        });
                    }
                } else {
                    fragment.dissDialog();
                    if (response != null && response.getState() != null) {
                        ToastUtil.getInstance().toast(response.getState().getMessage());
                    }
                }
            }
        });
    }
}
