/*
 * Shows the bound phone number with its middle digits masked and offers two actions: changing the
 * password, which opens ChangePhonePwFragment, and changing the phone, which first requests an SMS
 * code. The SMS request posts a GetSmsParamBean as JSON and branches on the reply. If data is
 * present it opens ChangePhoneFragment, two state codes start a captcha, and other replies show
 * the server message. The BaseFragment progress dialog is shown before the request and dismissed
 * on every path except the captcha one.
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

public class AccountBindFragment2 extends BaseFragment {

    private View mChangePw;
    private View mChangePh;

    private TextView mPhoneNumber;

    /**
     * Full, unmasked number; it is sent in the SMS request and handed to the next fragments.
     */
    private String mPhone;

    /**
     * Created in initView, which BaseFragment.onViewCreated calls before this class's own setup
     * continues, so it exists by the time the listeners are attached.
     */
    private CaptchaManager mCaptchaManager;

    /**
     * A fragment recreated through this constructor takes mPhone back from its arguments in
     * onViewCreated.
     */
    @SuppressLint("ValidFragment")
    public AccountBindFragment2() {
    }

    /**
     * Data comes through a constructor, which is why the ValidFragment lint check is suppressed;
     * the phone is also kept in the arguments, which the system hands to a recreated fragment.
     */
    @SuppressLint("ValidFragment")
    public AccountBindFragment2(String phone) {
        mPhone = phone;
        // The bundle must be set before getArguments is used, because a fragment with no arguments
        // returns null from it.
        setArguments(new Bundle());
        getArguments().putString("phone", phone);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(CommomUtil.getLayoutResourceId(getContext(), "fragment_account_bind_layout2"), container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setTitle("账号和账号绑定设置");
        // Passes this fragment, which implements CaptchaManager.InitListener through BaseFragment.
        mCaptchaManager = new CaptchaManager(getContext(),this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mChangePw = view.findViewById(CommomUtil.getIdResourceId(getActivity(), "change_pw"));
        mChangePh = view.findViewById(CommomUtil.getIdResourceId(getActivity(), "change_phone"));
        mPhoneNumber = (TextView) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "phone_number"));
        // Arguments override the constructor value, so a fragment recreated by the system still
        // gets its number.
        if (getArguments() != null) {
            mPhone = getArguments().getString("phone");
        }

        // Mask the middle four digits of an 11-digit number
        String phone = "";
        // Any other length, or an empty number, shows nothing after the label. For example,
        // 12345678901 becomes 123****8901: the first three digits, then the rest from index 7.
        if (!TextUtils.isEmpty(mPhone) && mPhone.length() == 11) {
            phone = mPhone.substring(0, 3) + "****" + mPhone.substring(7);
        }
        mPhoneNumber.setText("电话号码：" + phone);
        initListener();
    }

    private void initListener() {
        mChangePw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                A13SdkFragmentManager.getInstance().startActivity(getActivity(), new ChangePhonePwFragment(mPhone));
            }
        });
        mChangePh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSms();
            }
        });
    }

    private void getSms() {
        // The dialog appears only after a 3 ms delay; each callback branch below except the
        // captcha one dismisses it.
        showDialog();
        GetSmsParamBean getSmsParamBean = new GetSmsParamBean();
        getSmsParamBean.setMobile(mPhone);
        getSmsParamBean.setSmsType(3);
        getSmsParamBean.setOsName("android");
        getSmsParamBean.setDunToken(watchman.getToken(Config.ZuoBiId));
        // Without a captcha manager, validate stays null and is left out of the JSON.
        if (mCaptchaManager != null){
            getSmsParamBean.setValidate(mCaptchaManager.getmValidate());
        }
        Gson gson = new Gson();
        String data = gson.toJson(getSmsParamBean);
        OkHttpManager.getInstance().postAsyn("https://sdk.example/a13-sdk-api/mobile/sms", data, new ResultCallback<SmsResponBean>() {
            @Override
            public void onFailure(String msg) {
                // A network failure only logs and closes the dialog; the user sees no message.
                Log.e("GET_SMS_fail", msg);
                dissDialog();
            }

            @Override
            public void onResponse(SmsResponBean response) {
                // The presence of data alone counts as success, whatever the state says; the
                // returned request id goes with the number to ChangePhoneFragment.
                if (response != null && response.getData() != null) {
                    ToastUtil.getInstance().toast("获取验证码成功");
                    String requestId = response.getData().getRequestId();
                    dissDialog();
                    A13SdkFragmentManager.getInstance().startActivity(getActivity(), new ChangePhoneFragment(mPhone, requestId));
                } else if (response != null && response.getState() != null
                        && (response.getState().getCode() == 505003 || response.getState().getCode() == 505001)) {
                    // These codes start the captcha on the main thread through the handler, and
                    // the dialog stays open here.
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mCaptchaManager != null) {
                                    mCaptchaManager.startCaptcha();
                                }
                            }
                        });
                    }
                } else if (response != null && response.getState() != null
                        && (response.getState().getCode() == 501003 || response.getState().getCode() == 505002)) {
                    // These codes close the dialog and show the server message.
                    dissDialog();
                    ToastUtil.getInstance().toast(response.getState().getMessage());
                } else {
                    // A null response or a missing state closes the dialog without any message.
                    if (response != null && response.getState() != null) {
                        ToastUtil.getInstance().toast(response.getState().getMessage());
                    }
                    dissDialog();
                }
            }
        });
    }

}
