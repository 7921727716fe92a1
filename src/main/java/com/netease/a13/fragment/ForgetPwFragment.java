/*
 * Takes a phone and a new password, checks both locally and passes them to
 * AccountBindFragment.getSmsThenCheck with SMS type 2. That call requests the SMS code, starts the
 * captcha when the server demands it and opens CheckNumFragment type 2, which checks the code,
 * sets the password and signs in. The captcha manager is created here so the request can carry its
 * validate value.
 */
package com.netease.a13.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.netease.a13.CaptchaManager;
import com.netease.a13.util.CommomUtil;
import com.netease.a13.util.ToastUtil;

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
                // The phone is checked first, so a 10-character phone shows the phone toast even
                // when the password is too short; only 11 characters and a password of six or more
                // reach the request.
                if (mPhoneText.getText().length() != 11) {
                    ToastUtil.getInstance().toast("手机号错误");
                } else if (mPasswordText.getText().length() < 6) {
                    ToastUtil.getInstance().toast("密码不得少于6位");
                } else {
                    AccountBindFragment.getSmsThenCheck(ForgetPwFragment.this, 2, mPhoneText.getText().toString(),
                            mPasswordText.getText().toString(), mCaptchaManager);
                }
            }
        });
    }
}
