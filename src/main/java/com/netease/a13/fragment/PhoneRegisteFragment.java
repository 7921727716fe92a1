/*
 * Shows a phone-number registration screen whose button asks for an SMS code rather than creating
 * the account at once. TextWatchers on the phone and password fields enable the button only while
 * both have text. The click handler then requires the agreement checkbox and a password of at
 * least six characters before it shows the progress dialog and calls getSms. getSms posts the
 * number, SMS type 1, a watchman token and any captcha validation. On success it opens
 * CheckNumFragment with the returned request id, the number and the password; states 505003 and
 * 505001 start the captcha instead.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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

public class PhoneRegisteFragment extends BaseFragment {
    private EditText mPhoneText;
    private EditText mPasswordText;
    private View mPhoneClear;
    private View mPasswordClear;
    /**
     * The row around the checkbox. Tapping it toggles mCheckBox, so the whole row works as the
     * agreement control.
     */
    private View mCheckLayout;
    private TextView mGetKey;
    private TextView mAgreement;
    private CheckBox mCheckBox;
    /**
     * Created in initView; its getmValidate result is attached to every SMS request, and it is
     * started on states 505003 and 505001.
     */
    private CaptchaManager mCaptchaManager;

    @SuppressLint("ValidFragment")
    public PhoneRegisteFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(CommomUtil.getLayoutResourceId(getContext(), "fragment_phone_register_layout"), container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setTitle("手机号注册");
        mPhoneText = (EditText) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "phone_edit"));
        mPasswordText = (EditText) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "password_edit"));
        mPhoneClear = view.findViewById(CommomUtil.getIdResourceId(getActivity(), "phone_clear"));
        mPasswordClear = view.findViewById(CommomUtil.getIdResourceId(getActivity(), "password_clear"));
        mGetKey = (TextView) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "get_key"));
        mCheckLayout = view.findViewById(CommomUtil.getIdResourceId(getActivity(), "check_box1"));
        mCheckBox = (CheckBox) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "check_box"));
        // Starts checked, so a user who never taps the row passes the agreement check.
        mCheckBox.setChecked(true);
        mAgreement = (TextView) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "xieyi"));
        initClickListener();
        // Must follow initClickListener, because setOnClickListener marks a view clickable; the
        // other order would enable the button while both fields are empty.
        mGetKey.setClickable(false);
        mCaptchaManager = new CaptchaManager(getContext(), PhoneRegisteFragment.this);
    }

    private void initClickListener() {
        mShowKeyRunnable = new Runnable() {
            @Override
            public void run() {
                CommomUtil.showSoftInput(mPhoneText, getActivity());
            }
        };
        if (null != mHandler && null != mShowKeyRunnable) {
            // Opens the keyboard on the phone field after 200 ms, posted on the inherited handler.
            mHandler.postDelayed(mShowKeyRunnable, 200);
        }

        mPhoneText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty phone enables the button only if the password already has text.
                // Clearing the phone always disables it and hides the phone clear icon.
                if (!TextUtils.isEmpty(s)) {
                    mPhoneClear.setVisibility(View.VISIBLE);
                    if (null != mPasswordText.getText() && !TextUtils.isEmpty(mPasswordText.getText().toString())) {
                        mGetKey.setBackgroundResource(CommomUtil.getDrawableResourceId(getActivity(), "login_a13_btn_bg"));
                        mGetKey.setClickable(true);
                    }
                } else {
                    mGetKey.setClickable(false);
                    mGetKey.setBackgroundResource(CommomUtil.getDrawableResourceId(getActivity(), "login_a13_btn_no_bg"));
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
                // non-empty.
                if (!TextUtils.isEmpty(s)) {
                    mPasswordClear.setVisibility(View.VISIBLE);
                    if (null != mPhoneText.getText() && !TextUtils.isEmpty(mPhoneText.getText().toString())) {
                        mGetKey.setClickable(true);
                        mGetKey.setBackgroundResource(CommomUtil.getDrawableResourceId(getActivity(), "login_a13_btn_bg"));
                    }
                } else {
                    mGetKey.setClickable(false);
                    mGetKey.setBackgroundResource(CommomUtil.getDrawableResourceId(getActivity(), "login_a13_btn_no_bg"));
                    mPasswordClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                A13SdkFragmentManager.getInstance().startActivity(getActivity(), new PlatformAgreeFragment());
            }
        });

        mCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the checkbox by hand, whatever its current state, so every tap on the row
                // reverses it.
                if (mCheckBox.isChecked()) {
                    mCheckBox.setChecked(false);
                } else {
                    mCheckBox.setChecked(true);
                }
            }
        });
        mPhoneClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPhoneText) {
                    // Setting empty text fires the phone TextWatcher, which hides this icon and
                    // disables the button.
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

        mGetKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGetKey.isClickable()) {
                    // Checks run in order: first the agreement, then the password length. The
                    // phone number's length is not checked here, unlike on the login screen.
                    if (!mCheckBox.isChecked()) {
                        ToastUtil.getInstance().toast("请同意易次元服务条款");
                    } else {
                        // Length counts characters: a five-character password such as "abcde" gets
                        // a toast and sends no request, while six characters pass.
                        if (mPasswordText.getText().length() < 6) {
                            ToastUtil.getInstance().toast("密码不得少于6位");
                        } else {
                            showDialog();
                            getSms();
                        }
                    }
                }
            }
        });
    }

    private void getSms() {
        String url = "https://api.example/a13-sdk-api/mobile/sms";
        GetSmsParamBean param = new GetSmsParamBean();
        param.setMobile(mPhoneText.getText().toString());
        param.setSmsType(1);
        param.setOsName("android");
        // The same watchman token call as the login request, with Config.ZuoBiId, made on every
        // attempt.
        param.setDunToken(watchman.getToken(Config.ZuoBiId));
        if (null != mCaptchaManager) {
            // Attaches the validation CaptchaManager holds now, so a captcha finished after an
            // earlier 505003 or 505001 goes out with the next tap.
            param.setValidate(mCaptchaManager.getmValidate());
        }
        Gson gson = new Gson();
        String json = gson.toJson(param);
        OkHttpManager.getInstance().postAsyn(url, json, new ResultCallback<SmsResponBean>() {
            @Override
            public void onFailure(String errMsg) {
                // Transport failures are only logged under GET_SMS_fail and the dialog closed; the
                // user sees no toast.
                Log.e("GET_SMS_fail", errMsg);
                dissDialog();
            }

            @Override
            public void onResponse(SmsResponBean response) {
                // A non-null data payload counts as success. The dialog closes before the next
                // screen opens with the returned request id, the phone text and the password as
                // typed.
                if (null != response && null != response.getData()) {
                    dissDialog();
                    if (null != mPhoneText) {
                        if (null != mPhoneText.getText()) {
                            if (null != mPasswordText) {
                                // The two leading 1 arguments go straight to CheckNumFragment's
                                // constructor, and the screen opens only when both EditTexts still
                                // exist.
                                A13SdkFragmentManager.getInstance().startActivity(getActivity(), new CheckNumFragment(1, 1,
                                        response.getData().getRequestId(), mPhoneText.getText().toString(), mPasswordText.getText().toString()));

                            }
                        }
                    }
                } else if (null != response && null != response.getState() && (response.getState().getCode() == 505003 || response.getState().getCode() == 505001)) {
                    if (null != mHandler) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mCaptchaManager)
                                    mCaptchaManager.startCaptcha();
                            }
                        });
                    }
                } else if (null != response && null != response.getState() && (response.getState().getCode() == 501003 || response.getState().getCode() == 505002)) {
                    dissDialog();
                    ToastUtil.getInstance().toast(response.getState().getMessage());
                } else {
                    if (null != response && null != response.getState()) {
                        ToastUtil.getInstance().toast(response.getState().getMessage());
                    }
                    dissDialog();
                    Log.e("GET_SMS_fail", "fail");
                }
            }
        });
    }
}
