package com.netease.a13.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.netease.a13.A13SdkFragmentManager;
import com.netease.a13.CaptchaManager;
import com.netease.a13.Config;
import com.netease.a13.bean.GetSmsParamBean;
import com.netease.a13.bean.SmsResponBean;
import com.netease.a13.net.OkHttpManager;
import com.netease.a13.net.ResultCallback;
import com.netease.a13.util.CommomUtil;
import com.netease.a13.util.ToastUtil;
import com.netease.mobsecurity.rjsb.watchman;

/**
 * Forgotten password: the phone and the new password ask for an SMS code (type 2), which
 * CheckNumFragment (type 2) checks while it sets the password and signs in.
 */
public class ForgetPwFragment extends BaseFragment {
    private EditText mPhoneText;
    private EditText mPasswordText;
    private CaptchaManager mCaptchaManager;

    @SuppressLint("ValidFragment")
    public ForgetPwFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(CommomUtil.getLayoutResourceId(getContext(), "fragment_forget_pw_layout"), container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setTitle("找回密码");
        mPhoneText = (EditText) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "phone_edit"));
        mPasswordText = (EditText) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "password_edit"));
        mCaptchaManager = new CaptchaManager(getContext(), this);
        view.findViewById(CommomUtil.getIdResourceId(getActivity(), "get_key")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhoneText.getText().length() != 11) {
                    ToastUtil.getInstance().toast("手机号错误");
                } else if (mPasswordText.getText().length() < 6) {
                    ToastUtil.getInstance().toast("密码不得少于6位");
                } else {
                    showDialog();
                    getSms();
                }
            }
        });
    }

    private void getSms() {
        GetSmsParamBean param = new GetSmsParamBean();
        param.setMobile(mPhoneText.getText().toString());
        param.setSmsType(2);
        param.setOsName("android");
        param.setDunToken(watchman.getToken(Config.ZuoBiId));
        param.setValidate(mCaptchaManager.getmValidate());
        OkHttpManager.getInstance().postAsyn("https://api.example/a13-sdk-api/mobile/sms", new Gson().toJson(param), new ResultCallback<SmsResponBean>() {
            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                dissDialog();
            }

            @Override
            public void onResponse(SmsResponBean response) {
                if (response != null && response.getData() != null) {
                    dissDialog();
                    A13SdkFragmentManager.getInstance().startActivity(getActivity(), new CheckNumFragment(2, 2,
                            response.getData().getRequestId(), mPhoneText.getText().toString(), mPasswordText.getText().toString()));
                } else if (response != null && response.getState() != null && (response.getState().getCode() == 505003 || response.getState().getCode() == 505001)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCaptchaManager.startCaptcha();
                        }
                    });
                } else {
                    dissDialog();
                    if (response != null && response.getState() != null)
                        ToastUtil.getInstance().toast(response.getState().getMessage());
                }
            }
        });
    }
}
