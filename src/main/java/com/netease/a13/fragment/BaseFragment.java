/*
 * Base for the SDK's fragments. It sets up a main-thread handler, the shared title bar, the
 * status-bar spacer and a progress dialog, and lets subclasses add their views through initView.
 * showDialog and dissDialog both go through the handler and share one pending task, so the newest
 * call wins. It also serves as the captcha init listener, closing the dialog when a captcha
 * finishes. onDestroyView cancels pending tasks.
 */
package com.netease.a13.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.a13.CaptchaManager;
import com.netease.a13.activity.MyProgressDialog;
import com.netease.a13.util.CommomUtil;

public abstract class BaseFragment extends Fragment implements CaptchaManager.InitListener {
    protected MyProgressDialog mProgressDialog;
    /**
     * Null until onViewCreated, so showDialog and dissDialog post nothing before then.
     */
    protected Handler mHandler;
    private View mBackPage;
    protected View mStatusBar;
    private String mDialogMessage;
    /**
     * Subclasses may post these; onDestroyView removes them.
     */
    protected Runnable mShowKeyRunnable;
    protected Runnable mLoadDataRunnable;
    /**
     * The single pending show or dismiss task; each call removes the old one before posting its
     * own.
     */
    private Runnable mRunnable;
    protected TextView mTitle;

    @SuppressLint("ValidFragment")
    public BaseFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * An empty message is ignored and the previous one is kept; the text is applied the next time
     * the dialog is shown.
     */
    protected void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            mDialogMessage = message;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(CommomUtil.getLayoutResourceId(getContext(), "base_fragment_layout"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler is created before initView so subclasses can post to it, while the dialog is
        // created after. A showDialog called from initView still works, because its task checks
        // mProgressDialog only when it runs, after this method returns.
        mHandler = new Handler();
        initView(view);
        mProgressDialog = new MyProgressDialog(getActivity());
    }

    @Override
    public void captchaFinish() {
        dissDialog();
    }

    protected void dissDialog() {
        // Removing the pending task first means that a showDialog followed by a dissDialog within
        // 3 ms cancels the show, so the dialog never flashes up.
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            }
        };
        if (mHandler != null) {
            mHandler.post(mRunnable);
        }

    }

    protected void showDialog() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    if (!mProgressDialog.isShowing()) {
                        mProgressDialog.show();
                        // The message is set after show; it is null if setMessage was never called
                        // with text.
                        mProgressDialog.setMessage(mDialogMessage);
                    }
                }
            }
        };
        if (mHandler != null) {
            mHandler.postDelayed(mRunnable, 3);
        }
    }

    protected void initView(View view) {
        // A lookup failure is swallowed and leaves the remaining fields null; each later use
        // checks for null.
        try {
            mBackPage = view.findViewById(CommomUtil.getIdResourceId(getActivity(), "ic_back"));
            mTitle = (TextView) view.findViewById(CommomUtil.getIdResourceId(getActivity(), "title_text"));
            mStatusBar = view.findViewById(CommomUtil.getIdResourceId(getActivity(), "status_bar_fix"));
        } catch (Exception e) {

        }
        if (mStatusBar != null) {
            ViewGroup.LayoutParams statusBarParams = mStatusBar.getLayoutParams();
            // Sizes the spacer to the status bar height so the content starts below it.
            statusBarParams.height = CommomUtil.getStatusBarHeight(getActivity());
            mStatusBar.setLayoutParams(statusBarParams);
        }
        // An empty click listener makes the root clickable, so touches stop here and do not reach
        // the views underneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        if (mBackPage != null) {
            mBackPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden before the host activity finishes.
                    CommomUtil.hideSoftInput(mBackPage, getActivity());
                    getActivity().finish();
                }
            });
        }
    }

    protected void setTitle(String titleText) {
        if (mTitle != null) {
            mTitle.setText(titleText);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every pending post so none runs against a destroyed view and closes a dialog
        // still showing; the handler itself is kept.
        if (mHandler != null && mLoadDataRunnable != null) {
            mHandler.removeCallbacks(mLoadDataRunnable);
        }
        if (mHandler != null && mShowKeyRunnable != null) {
            mHandler.removeCallbacks(mShowKeyRunnable);
        }
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
