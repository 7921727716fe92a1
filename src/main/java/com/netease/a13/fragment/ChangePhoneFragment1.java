/*
 * Collects the new phone number for an account change and requests an SMS code for it. The next
 * button is enabled and a clear icon shown only while the field is non-empty, and a click sends
 * the request only when the text is exactly 11 characters long. A successful response opens
 * CheckNumFragment with the returned request id. Two state codes start a captcha instead, whose
 * result is attached to the next request, and other failures show the server's message. None of
 * the constructors keep their arguments, so every instance starts from the layout's own field
 * contents.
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

public class ChangePhoneFragment1 extends BaseFragment {
    private EditText mNumEdit;
    private View mPhoneClear;
    private TextView mGetNext;
    private CaptchaManager mCaptchaManager;
    private String mPhone;
    private String mPassword;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(CommomUtil.getLayoutResourceId(getContext(),"change_phone"),container,false);
    }

    @SuppressLint("ValidFragment")
    public ChangePhoneFragment1() {

    }

    /**
     * The argument is ignored; the number comes only from the text field.
     */
    @SuppressLint("ValidFragment")
    public ChangePhoneFragment1(String phone) {

    }

    /**
     * All four arguments are ignored. The values for CheckNumFragment are built in getSms instead.
     */
    @SuppressLint("ValidFragment")
    public ChangePhoneFragment1(int smsType,String requestId,String phone, String password) {

    }

    protected void initView(View view) {
        super.initView(view);
        this.setTitle("更换手机号");
        mNumEdit = (EditText) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "phone_edit"));
        mPhoneClear = view.findViewById(CommomUtil.getIdResourceId(getActivity(), "phone_clear"));
        mGetNext = (TextView) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "get_next"));
        initClickListener();
        // This must come after initClickListener, because attaching an OnClickListener makes the
        // button clickable again.
        mGetNext.setClickable(false);
        mCaptchaManager = new CaptchaManager(getContext(),this);
    }

    private void initClickListener() {
        mNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Clearing the field hides the clear icon and disables next. Any text shows the
                // icon and enables next; the number's format is checked only on click.
                if (TextUtils.isEmpty(sequence)) {
                    mPhoneClear.setVisibility(View.GONE);
                    mGetNext.setBackgroundResource(CommomUtil.getDrawableResourceId(getActivity(), "login_a13_btn_no_bg"));
                    mGetNext.setClickable(false);
                    return;
                }
                mPhoneClear.setVisibility(View.VISIBLE);
                if (mNumEdit.getText() != null && !TextUtils.isEmpty(mNumEdit.getText().toString())) {
                    mGetNext.setBackgroundResource(CommomUtil.getDrawableResourceId(getActivity(), "login_a13_btn_bg"));
                    mGetNext.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mPhoneClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher above, which hides the icon and disables
                // next.
                if (mNumEdit != null) {
                    mNumEdit.setText("");
                }
            }
        });

        mGetNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGetNext.isClickable()) {
                    // Only the length is checked, and the characters themselves are not validated.
                    // An 11-character entry passes, while a 10- or 12-character entry gets the
                    // error toast.
                    if (!TextUtils.isEmpty(mNumEdit.getText().toString()) && mNumEdit.getText().toString().length() == 11) {
                        getSms();
                    } else {
                        ToastUtil.getInstance().toast("请输入正确手机号");
                    }
                }
            }
        });
    }

    private void getSms() {
        GetSmsParamBean bean = new GetSmsParamBean();
        // The number is read from the field at send time; CheckNumFragment receives that same
        // number, whatever the field holds when the answer comes.
        final String mobile = mNumEdit.getText().toString();
        bean.setMobile(mobile);
        // Same type 3 as the request that ChangePhoneFragment sends to the old number.
        bean.setSmsType(3);
        bean.setOsName("android");
        bean.setDunToken(watchman.getToken(Config.ZuoBiId));
        // Attaches any captcha result, so a press of next after startCaptcha carries it.
        if (mCaptchaManager != null)
            bean.setValidate(mCaptchaManager.getmValidate());

        String postStr = new Gson().toJson(bean);
        String url = "https://sdk-api.example/a13-sdk-api/mobile/sms";
        OkHttpManager.getInstance().postAsyn(url, postStr, new ResultCallback<SmsResponBean>() {
            @Override
            public void onFailure(String error) {
                // A network failure only logs and dismisses the dialog; the user can press next
                // again.
                Log.e("GET_SMS_fail", error);
                dissDialog();
            }

            @Override
            public void onResponse(SmsResponBean smsResponse) {
                if (smsResponse != null && smsResponse.getData() != null) {
                    ToastUtil.getInstance().toast("获取验证码成功");
                    String smsRequestId = smsResponse.getData().getRequestId();
                    dissDialog();
                    // CheckNumFragment receives smsType 3, the new request id, the number the code
                    // was sent to and an empty password.
                    A13SdkFragmentManager.getInstance().startActivity(getActivity(), new CheckNumFragment(3, smsRequestId, mobile, ""));
                } else if (smsResponse != null && smsResponse.getState() != null && (smsResponse.getState().getCode() == 505003
                        || smsResponse.getState().getCode() == 505001)) {
                    // These codes start the captcha through mHandler and do not dismiss the
                    // dialog. If mHandler is null, nothing happens.
                    if (mHandler != null){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mCaptchaManager != null){
                                    mCaptchaManager.startCaptcha();
                                }
                            }
                        });
                    }
                } else if (smsResponse != null && smsResponse.getState() != null && (smsResponse.getState().getCode() == 501003
                        || smsResponse.getState().getCode() == 505002)) {
                    // These codes and the fallback both toast the server's message. They differ
                    // only in the fallback's null check on the state.
                    dissDialog();
                    ToastUtil.getInstance().toast(smsResponse.getState().getMessage());
                } else {
                    if (smsResponse != null && smsResponse.getState() != null) {
                        ToastUtil.getInstance().toast(smsResponse.getState().getMessage());
                    }
                    dissDialog();
                }
            }
        });
    }
    /**
     * Adds nothing to the base class; this screen has no timer to cancel.
     */
    public void onDestroyView(){
        super.onDestroyView();
    }
}
