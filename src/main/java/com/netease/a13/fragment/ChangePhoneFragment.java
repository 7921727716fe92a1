/*
 * Confirms an account's phone change with an SMS code sent to the current number. The screen shows
 * that number, starts a 60-second resend countdown at once, and enables the next button only while
 * the code field is non-empty. Pressing next posts the session id, numeric account id, number,
 * latest SMS request id and typed code as JSON, and a success code opens ChangePhoneFragment1. The
 * resend link posts an SMS request: success replaces the stored request id and restarts the
 * countdown, while two state codes start a captcha whose result is attached to the next request.
 * mPhone and mSmsRequestId are shared by both requests and are restored from the arguments bundle.
 */
package com.netease.a13.fragment;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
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
import com.netease.a13.CaptchaManager;
import com.netease.a13.Config;
import com.netease.a13.bean.GetSmsParamBean;
import com.netease.a13.bean.PhoneRegisterBean;
import com.netease.a13.bean.PhoneRegisterRePanse;
import com.netease.a13.bean.SmsResponBean;
import com.netease.a13.net.OkHttpManager;
import com.netease.a13.net.ResultCallback;
import com.netease.a13.util.CommomUtil;
import com.netease.a13.util.TextInfoUtil;
import com.netease.a13.util.ToastUtil;
import com.netease.a13.view.MakeSureDialog;
import com.netease.mobsecurity.rjsb.watchman;

public class ChangePhoneFragment extends BaseFragment {
    private EditText mNumEdit;
    private TextView mNumText;
    private TextView mPhText;
    private TextView mForgotPh;
    private TextView mGetNext;
    /**
     * Drives the resend link's state. It is replaced by a new instance after each successful
     * resend and cancelled in onDestroyView.
     */
    private TimeCount mTimeCount;
    private CaptchaManager mCaptchaManager;
    private MakeSureDialog mDialog;
    private String mPhone;
    /**
     * Id of the latest SMS code. changePhone sends it alongside the typed code, so it has to
     * belong to the code the user received.
     */
    private String mSmsRequestId;

    /**
     * Fragments need a public no-arg constructor for recreation. initView then restores the phone
     * and request id from the arguments, when they were set.
     */
    @SuppressLint("ValidFragment")
    public ChangePhoneFragment() {}

    /**
     * phone is shown on screen and sent as the mobile in every request from this screen.
     * smsRequestId must be the id of a code that was already requested; each successful resend
     * replaces it. Both are also kept in the arguments, which the system hands to a fragment it
     * recreates through the no-arg constructor.
     */
    @SuppressLint("ValidFragment")
    public ChangePhoneFragment(String phone, String smsRequestId) {
        mPhone = phone;
        mSmsRequestId = smsRequestId;
        setArguments(new Bundle());
        getArguments().putString("phone", phone);
        getArguments().putString("smsRequestId", smsRequestId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout id is resolved from its name through CommomUtil, as are all view and drawable
        // ids on this screen.
        return inflater.inflate(CommomUtil.getLayoutResourceId(getContext(),"fragment_change_phone_fragment"),container,false);
    }

    protected void initView(View view) {
        super.initView(view);
        this.setTitle("修改账号");
        // The arguments override the constructor fields, so a recreated fragment, whose fields
        // start null, gets back the phone and the newest request id.
        if (getArguments() != null) {
            mPhone = getArguments().getString("phone");
            mSmsRequestId = getArguments().getString("smsRequestId");
        }
        mNumEdit = (EditText) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "num_edit"));
        mNumText = (TextView) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "time"));
        mPhText = (TextView) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "text"));
        mForgotPh = (TextView) view.findViewById(CommomUtil.getIdResourceId(getActivity(),"forget_phone"));
        mGetNext = (TextView) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "get_next"));

        // The resend link stays disabled while the countdown runs; only TimeCount.onFinish enables
        // it.
        mNumText.setClickable(false);
        initClickListener();
        // This must come after initClickListener, because attaching an OnClickListener makes a
        // view clickable again. The button then waits for a non-empty code.
        mGetNext.setClickable(false);
        // Counts 60000 ms in 1000 ms steps. It starts immediately because a code was already
        // requested before this screen opened.
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.start();
        mPhText.setText(mPhone);

        mCaptchaManager = new CaptchaManager(getContext(),this);

        // The same number appears in the dialog text and is what the cancel action copies.
        final String servicePhone = TextInfoUtil.getPhoneText();
        mDialog = new MakeSureDialog(getActivity(),"请联系客服  " + servicePhone, new MakeSureDialog.Listener() {
            @Override
            public void cancel() {
                // The cancel button is relabelled to copy the number in the forgot-phone click, so
                // this action puts the service number on the clipboard before closing.
                ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(servicePhone);
                ToastUtil.getInstance().toast("已复制到粘贴板");
                dissDialog();
            }

            @Override
            public void ok() {
                // ok only closes the dialog.
                dissDialog();
            }
        },"删除","#00000000");
    }

    private void initClickListener() {
        mNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // An empty field greys out and disables next. Any text, even one character,
                // enables it; the code's length is never checked.
                if (TextUtils.isEmpty(sequence)) {
                    mGetNext.setBackgroundResource(CommomUtil.getDrawableResourceId(getActivity(), "login_a13_btn_no_bg"));
                    mGetNext.setClickable(false);
                    return;
                }
                if (mNumEdit.getText() != null && !TextUtils.isEmpty(mNumEdit.getText().toString())) {
                    mGetNext.setBackgroundResource(CommomUtil.getDrawableResourceId(getActivity(), "login_a13_btn_bg"));
                    mGetNext.setClickable(true);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored while the countdown keeps the link unclickable.
                if (mNumText.isClickable()){
                    getSms();
                }
            }
        });

        mGetNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGetNext.isClickable()) {
                    changePhone();
                }
            }
        });

        mForgotPh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is only shown when it is not already showing.
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                    // The relabelling happens after show(). If a button lookup or cast fails, the
                    // exception is swallowed and the dialog keeps its default labels and colours.
                    try {
                        TextView cancel = (TextView) mDialog.findViewById(CommomUtil.getIdResourceId(getContext(), "cancel"));
                        cancel.setTextColor(Color.parseColor("#F9627D"));
                        cancel.setText("复制号码");
                        TextView ok = (TextView) mDialog.findViewById(CommomUtil.getIdResourceId(getContext(), "ok"));
                        ok.setTextColor(Color.parseColor("#999999"));
                        ok.setText("知道了");
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so that its ticks no longer write to the text view once the view is
        // gone.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    private void changePhone() {
        PhoneRegisterBean phoneRegisterBean = new PhoneRegisterBean();
        phoneRegisterBean.setSessionId(TextInfoUtil.getSessionId());
        // The stored account id must be a decimal integer string. Otherwise parseInt throws
        // NumberFormatException before any request is sent.
        phoneRegisterBean.setId(Integer.parseInt(TextInfoUtil.getID()));
        phoneRegisterBean.setMobile(mPhone);
        phoneRegisterBean.setRequestId(mSmsRequestId);
        // The typed code is sent exactly as entered, without trimming.
        phoneRegisterBean.setSmsCode(mNumEdit.getText().toString());
        String postStr = new Gson().toJson(phoneRegisterBean);
        String url = "https://sdk-api.example/a13-sdk-api/account/modifyMobile";
        OkHttpManager.getInstance().postAsyn(url, postStr, new ResultCallback<PhoneRegisterRePanse>() {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                Log.e("findPw_fail", error);
                dissDialog();
            }

            @Override
            public void onResponse(PhoneRegisterRePanse response) {
                // Only state code 200000 counts as success. It opens ChangePhoneFragment1 on a new
                // screen, whose 50168 this activity passes on.
                if (response != null && response.getState() != null && response.getState().getCode() ==  200000) {
                    dissDialog();
                    A13SdkFragmentManager.getInstance().startActivity(getActivity(), new ChangePhoneFragment1());
                } else {
                    dissDialog();
                    // Any other code, or a null response, leaves the user on this screen. A
                    // message is shown only when the response carries a state.
                    if (response != null && response.getState() != null) {
                        ToastUtil.getInstance().toast(response.getState().getMessage());
                    }
                }
            }
        });
    }

    private void getSms() {
        GetSmsParamBean bean = new GetSmsParamBean();
        bean.setMobile(mPhone);
        // Type 3 is also the type ChangePhoneFragment1 sends for the new number.
        bean.setSmsType(3);
        bean.setOsName("android");
        bean.setDunToken(watchman.getToken(Config.ZuoBiId));
        // Attaches the captcha result, if any, so a request made after a captcha round carries it.
        if (mCaptchaManager != null)
            bean.setValidate(mCaptchaManager.getmValidate());

        String postStr = new Gson().toJson(bean);
        String url = "https://sdk-api.example/a13-sdk-api/mobile/sms";
        OkHttpManager.getInstance().postAsyn(url, postStr, new ResultCallback<SmsResponBean>() {
            @Override
            public void onFailure(String error) {
                Log.e("GET_SMS_fail", error);
                dissDialog();
            }

            @Override
            public void onResponse(SmsResponBean smsResponse) {
                if (smsResponse != null && smsResponse.getData() != null) {
                    ToastUtil.getInstance().toast("获取验证码成功");
                    // Storing the id both here and in the arguments makes changePhone and any
                    // recreated fragment use the newest code.
                    mSmsRequestId = smsResponse.getData().getRequestId();
                    getArguments().putString("smsRequestId", mSmsRequestId);
                    dissDialog();
                    if (mHandler != null) {
                        // The timer restart is posted through mHandler. If mHandler is null, the
                        // countdown is not restarted and the link stays clickable.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mNumText != null){
                                    mTimeCount = null;
                                    mTimeCount = new TimeCount(60000, 1000);
                                    mTimeCount.start();
                                    mNumText.setClickable(false);
                                }
                            }
                        });
                    }
                } else if (smsResponse != null && smsResponse.getState() != null && (smsResponse.getState().getCode() == 505003
                        || smsResponse.getState().getCode() == 505001)) {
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
                    // These two codes and the final fallback both toast the server's message. The
                    // fallback also covers a response with neither data nor state, in which case
                    // only the dialog is dismissed.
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
     * Drives the resend link's label. While counting, it shows whole seconds left (for example,
     * 42700 ms becomes "42s"); on finish it turns blue, becomes clickable and shows a retry label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mNumText != null){
                mNumText.setTextColor(Color.parseColor("#333333"));
                // Reasserted on every tick, which keeps the link disabled even though attaching
                // its listener made it clickable.
                mNumText.setClickable(false);
                mNumText.setText(millisUntilFinished / 1000 + "s");
            }
        }

        @Override
        public void onFinish() {
            if (mNumText != null){
                mNumText.setText("重新获取");
                mNumText.setClickable(true);
                mNumText.setTextColor(Color.parseColor("#288CFF"));
            }
        }
    }
}
