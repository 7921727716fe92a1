/*
 * Collects a new password for the bound phone passed in by the caller and, once it is at least six
 * characters long, hands it to AccountBindFragment.getSmsThenCheck with SMS type 4. That call
 * requests the code and opens CheckNumFragment, which sends the code and the password together.
 * The next button is kept disabled and greyed until the password field has text, and the
 * TextWatcher keeps it in step with the field.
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

import com.netease.a13.CaptchaManager;
import com.netease.a13.util.CommomUtil;
import com.netease.a13.util.ToastUtil;

/**
 * Password change for the bound phone: takes the new password, asks for an SMS code (type 4) and
 * goes on in CheckNumFragment type 4, which sends both.
 */
public class ChangePhonePwFragment extends BaseFragment {
    private EditText mPasswordEdit;
    private View mPasswordClear;
    private TextView mGetNext;
    private CaptchaManager mCaptchaManager;
    /**
     * The phone the code is sent to; it is set from the constructor and read again from the
     * arguments in initView.
     */
    private String mPhone;

    /**
     * Used when the framework recreates the fragment; mPhone is then restored from the arguments
     * in initView.
     */
    @SuppressLint("ValidFragment")
    public ChangePhonePwFragment() {
    }

    @SuppressLint("ValidFragment")
    public ChangePhonePwFragment(String phone) {
        mPhone = phone;
        // The phone is also put into the arguments because the framework keeps them across
        // recreation, while the field is lost.
        setArguments(new Bundle());
        getArguments().putString("phone", phone);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(CommomUtil.getLayoutResourceId(getContext(), "fragment_change_pw_layout"), container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setTitle("修改密码");
        if (getArguments() != null) {
            mPhone = getArguments().getString("phone");
        }
        ((TextView) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "text"))).setText(mPhone);
        mPasswordEdit = (EditText) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "password_edit"));
        mPasswordClear = view.findViewById(CommomUtil.getIdResourceId(getActivity(), "password_clear"));
        mGetNext = (TextView) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "get_next"));
        initClickListener();
        // setOnClickListener makes a view clickable, so the button is disabled after the listeners
        // are set, until the TextWatcher sees text.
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
                boolean empty = TextUtils.isEmpty(s);
                mPasswordClear.setVisibility(empty ? View.GONE : View.VISIBLE);
                // An empty field shows the inactive background and disables the button; any text
                // re-enables it, before its length is checked.
                mGetNext.setBackgroundResource(CommomUtil.getDrawableResourceId(getActivity(), empty ? "login_a13_btn_no_bg" : "login_a13_btn_bg"));
                mGetNext.setClickable(!empty);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPasswordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPasswordEdit.setText("");
            }
        });
        mGetNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click while disabled; the length rule below is checked only on
                // click, so for example five characters give the too-short toast.
                if (mGetNext.isClickable()) {
                    if (mPasswordEdit.getText().toString().length() >= 6) {
                        AccountBindFragment.getSmsThenCheck(ChangePhonePwFragment.this, 4, mPhone, mPasswordEdit.getText().toString(), mCaptchaManager);
                    } else {
                        ToastUtil.getInstance().toast("密码不得少于6位");
                    }
                }
            }
        });
    }
}
