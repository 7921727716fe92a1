/*
 * Drives the login screen: a terms checkbox gates every login choice, and the buttons either open
 * the phone, email or registration screens or start WeChat, QQ or Weibo authorization. The QQ and
 * Weibo callbacks store an openid or uid and a token in fields, set the shared AVG.mLoginType (2
 * or 3), and call quickLogin. onResume calls it for type 1 when AVG.mLoginCode is already set.
 * quickLogin posts the credentials to the first signin endpoint. On success, login posts the
 * returned id and session to the session signin endpoint, stores the resulting ids through
 * TextInfoUtil, reports to AVG.mLoginCallback and finishes the hosting activity.
 */
package com.netease.a13.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.a13.A13SdkFragmentManager;
import com.netease.a13.AVG;
import com.netease.a13.CaptchaManager;
import com.netease.a13.Config;
import com.netease.a13.bean.LoginA13Par1;
import com.netease.a13.bean.LoginCallbackBean;
import com.netease.a13.bean.LoginParam;
import com.netease.a13.bean.SessionLoginBean;
import com.netease.a13.net.OkHttpManager;
import com.netease.a13.net.ResultCallback;
import com.netease.a13.util.CommomUtil;
import com.netease.a13.util.TextInfoUtil;
import com.netease.a13.util.ToastUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MainLoginFragment extends BaseFragment {

    private View mClosePage;
    private View mEmail;
    private View mWx;
    private View mQq;
    private View mSina;
    private TextView mRegister;
    private CaptchaManager mCaptchaManager;
    private CheckBox mCheckBox;
    private View mCheckLayout;
    private Tencent mTencent;
    private IWXAPI wxApi;
    private SsoHandler mSsoHandler;
    /**
     * Holds the QQ openid or the Weibo uid, whichever authorization finished last; quickLogin
     * sends it along with accessToken.
     */
    private String openidString;
    private String accessToken;
    private TextView mAgreement;
    private TextView mPhoneLogin;
    /**
     * These two flags record which SDK started an activity round trip, so onActivityResult hands
     * the result only to that SDK and only once.
     */
    private boolean mClickWB = false;
    private boolean mClickQQ = false;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(CommomUtil.getLayoutResourceId(getContext(),"fragment_login_main_layout"),container,false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Clears the login type, the code and every stored token, session and id whenever the view
        // is built, so a new login never reuses values from an earlier session.
        AVG.mLoginType = 0;
        AVG.mLoginCode = "";
        TextInfoUtil.setA13Token("");
        TextInfoUtil.setToken("");
        TextInfoUtil.setSessionId("");
        TextInfoUtil.setID("");
        mPhoneLogin = view.findViewById(CommomUtil.getIdResourceId(getActivity(),"login"));
        mRegister = view.findViewById(CommomUtil.getIdResourceId(getActivity(),"register"));
        mClosePage = view.findViewById(CommomUtil.getIdResourceId(getActivity(),"close_page"));
        mEmail = view.findViewById(CommomUtil.getIdResourceId(getActivity(),"netease"));
        mWx = view.findViewById(CommomUtil.getIdResourceId(getActivity(),"wx"));
        mQq = view.findViewById(CommomUtil.getIdResourceId(getActivity(),"qq"));
        mSina = view.findViewById(CommomUtil.getIdResourceId(getActivity(),"sina"));
        mCheckLayout = view.findViewById(CommomUtil.getIdResourceId(getActivity(),"check_box1"));
        mCheckBox = view.findViewById(CommomUtil.getIdResourceId(getActivity(),"check_box"));
        // Starts checked, so the login buttons work without the user tapping the terms row first.
        mCheckBox.setChecked(true);
        mAgreement = view.findViewById(CommomUtil.getIdResourceId(getActivity(),"xieyi"));
        mCaptchaManager = new CaptchaManager(getContext(),this);
        setMessage("登录中...");
        initThirdApp();
        initClickListener();
    }

    /**
     * Needs the fragment attached, because getActivity() is dereferenced for the QQ instance and
     * the Weibo handler; the Weibo handler is bound to this activity, which is why its results
     * arrive through onActivityResult.
     */
    private void initThirdApp() {
        wxApi = WXAPIFactory.createWXAPI(getActivity(), Config.APP_ID_WX, true);
        wxApi.registerApp(Config.APP_ID_WX);
        mTencent = Tencent.createInstance(Config.QQ_APP_ID, getActivity().getApplicationContext());
        new AuthInfo(getContext(),Config.APP_KEY_SINA , "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write," +
                        "friendships_groups_read,friendships_groups_write," +
                        "statuses_to_me_read,follow_app_official_microblog,"
                        +"invitation_write");
        mSsoHandler = new SsoHandler(getActivity());
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each flag is cleared before the result is passed on, so an unrelated later activity
        // result is not forwarded to the QQ or Weibo SDK again.
        if(mClickQQ){
            mClickQQ = false;
            Tencent.onActivityResultData(requestCode,resultCode,data,new BaseUiListener());
        }
        if (null != mSsoHandler &&mClickWB) {
            mClickWB = false;
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void initClickListener(){
        // Tapping anywhere on the terms row flips the checkbox, so the row works as a larger touch
        // target for it.
        mCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCheckBox.isChecked()){
                    mCheckBox.setChecked(false);
                }else{
                    mCheckBox.setChecked(true);
                }
            }
        });
        mPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every login and register entry repeats this gate: with the box unchecked it only
                // shows a toast asking the user to accept the service terms, and nothing else
                // happens.
                if(!mCheckBox.isChecked()){
                    ToastUtil.getInstance().toast("请同意易次元服务条款");
                }else{
                    A13SdkFragmentManager.getInstance().startActivity(getActivity(),new PhoneLoginFragment());
                }
            }
        });
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!mCheckBox.isChecked()){
                    ToastUtil.getInstance().toast("请同意易次元服务条款");
                }else{
                    A13SdkFragmentManager.getInstance().startActivity(getActivity(),new PhoneRegisteFragment());
                }
            }
        });
        // Closing only finishes the activity when the fragment is still attached; no login
        // callback is invoked here.
        mClosePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity()!=null){
                    getActivity().finish();
                }
            }
        });
        mEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!mCheckBox.isChecked()){
                    ToastUtil.getInstance().toast("请同意易次元服务条款");
                }else{
                    A13SdkFragmentManager.getInstance().startActivity(getActivity(),new EmailLoginFragment());
                }
            }
        });
        mWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!mCheckBox.isChecked()){
                    ToastUtil.getInstance().toast("请同意易次元服务条款");
                }else{
                    // When WeChat is installed, an auth request with the user-info scope and a
                    // fixed state string is sent through the WeChat API.
                    if(!CommomUtil.isWxInstall(getContext())){
                        ToastUtil.getInstance().toast("未安装微信客户端");
                    }else{
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "avg_wx_login";
                        wxApi.sendReq(req);
                    }
                }
            }
        });
        // The agreement screen opens whether or not the box is checked, so the user can read the
        // terms before accepting them.
        mAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                A13SdkFragmentManager.getInstance().startActivity(getActivity(),new PlatformAgreeFragment());
            }
        });
        mQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!mCheckBox.isChecked()){
                    ToastUtil.getInstance().toast("请同意易次元服务条款");
                }else {
                    // Set before login starts so the QQ result that comes back through
                    // onActivityResult is handed to Tencent.onActivityResultData.
                    mClickQQ = true;
                    mTencent.login(MainLoginFragment.this, "all", new BaseUiListener());
                }
            }
        });
        mSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!mCheckBox.isChecked()){
                    ToastUtil.getInstance().toast("请同意易次元服务条款");
                }else{
                    // Clears any leftover code so quickLogin does not send a stale value with the
                    // Weibo request.
                    AVG.mLoginCode = "";
                    mClickWB = true;
                    mSsoHandler.authorize(new WbAuthListener() {
                        @Override
                        public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
                            // A null token is ignored; the cancel and failure callbacks below also
                            // do nothing, so the user simply stays on this screen.
                            if(oauth2AccessToken != null) {
                                try {
                                    AVG.mLoginType = 3;
                                    MainLoginFragment.this.openidString = oauth2AccessToken.getUid();
                                    MainLoginFragment.this.accessToken = oauth2AccessToken.getToken();
                                }catch (Exception e){}
                                quickLogin();
                            }
                        }

                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only type 1 with a non-empty code starts a login here; quickLogin resets the type to 0,
        // so returning to the screen again does not repeat the request.
        if(AVG.mLoginType == 1) {
            if (!TextUtils.isEmpty(AVG.mLoginCode)) {
                quickLogin();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AVG.initLogin();
    }

    /**
     * Receives QQ login results; an instance is passed both to mTencent.login and to
     * Tencent.onActivityResultData.
     */
    class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            try {
                // A result is skipped while the type is already 2. Because quickLogin sets the
                // type back to 0 before it returns, this check does not stop a later result from
                // starting another request.
                if(AVG.mLoginType != 2) {
                    AVG.mLoginType = 2;
                    // A response without "openid" or "access_token" throws JSONException, which is
                    // only printed, so no request is sent.
                    openidString = ((JSONObject) response).getString("openid");
                    accessToken = ((JSONObject) response).getString("access_token");
                    quickLogin();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Builds one signin request from the current AVG.mLoginType and the stored credentials, then
     * sends it asynchronously. Example: type 3 with uid 123 and token T gives loginMethod WEIBO,
     * weiboUid 123 and accessToken T.
     */
    private void quickLogin() {
        // With type 0 nothing is sent and no dialog appears.
        if (AVG.mLoginType != 0) {
            showDialog();
            LoginA13Par1 par1 = new LoginA13Par1();
            switch (AVG.mLoginType) {
                case 1:
                    par1.setLoginMethod("WECHAT");
                    // A game id of 0 and an empty channel are treated as unset, so those fields
                    // stay out of the WeChat request.
                    if (TextInfoUtil.getGAME_ID() != 0) {
                        par1.setGameId(TextInfoUtil.getGAME_ID());
                    }
                    if (!TextUtils.isEmpty(TextInfoUtil.getAPP_CHANNEL())) {
                        par1.setAppChannel(TextInfoUtil.getAPP_CHANNEL());
                    }
                    break;
                case 2:
                    par1.setLoginMethod("QQ");
                    par1.setAccessToken(accessToken);
                    par1.setQqOpenid(openidString);
                    break;
                case 3:
                    par1.setLoginMethod("WEIBO");
                    par1.setWeiboUid(openidString);
                    par1.setAccessToken(accessToken);
                    break;
            }
            // These three are set to null. With Gson's default settings, null fields are left out
            // of the JSON, so none of these keys is sent.
            par1.setUrsToken(null);
            par1.setUrsId(null);
            par1.setUrsKey(null);
            // The code goes out for every method: the Weibo click empties it first, and the QQ
            // path sends whatever value is current.
            par1.setCode(AVG.mLoginCode);
            par1.setOsName("android");
            // Adds the captcha validate value held by the captcha manager, if one was created.
            if (mCaptchaManager != null) {
                par1.setValidate(mCaptchaManager.getmValidate());
            }
            // Reset before the asynchronous post, so onResume and later callbacks do not start a
            // second request with the same type while this one is in flight.
            AVG.mLoginType = 0;
            String json = new Gson().toJson(par1);
            OkHttpManager.getInstance().postAsyn("https://avg.example/a13-sdk-api/signin", json, new ResultCallback<LoginCallbackBean>() {
                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    // Network failures reach the host only through AVG.mLoginCallback, and only if
                    // it is registered; the dialog is closed in every branch below.
                    if (AVG.mLoginCallback != null)
                        AVG.mLoginCallback.onError(message);
                    dissDialog();
                }

                @Override
                public void onResponse(LoginCallbackBean loginCallbackBean) {
                    // On success the profile fields go into AVG statics, and the session id and
                    // numeric id are saved as strings before the second step.
                    if (loginCallbackBean != null && loginCallbackBean.getData() != null) {
                        dissDialog();
                        AVG.avatar = loginCallbackBean.getData().getAvatar();
                        AVG.userName = loginCallbackBean.getData().getUserName();
                        AVG.gender = loginCallbackBean.getData().getGender();
                        TextInfoUtil.setSessionId(loginCallbackBean.getData().getSessionId());
                        TextInfoUtil.setID(String.valueOf(loginCallbackBean.getData().getId()));
                        // The session signin step runs only when a login callback is registered;
                        // otherwise the flow stops after storing the ids and the screen stays
                        // open.
                        if (AVG.mLoginCallback != null) {
                            login(AVG.sDeviceId, loginCallbackBean.getData().getId(), loginCallbackBean.getData().getSessionId(), loginCallbackBean);
                        }
                    } else if (loginCallbackBean != null && loginCallbackBean.getState() != null && (loginCallbackBean.getState().getCode() == 501003 || loginCallbackBean.getState().getCode() == 505002 || loginCallbackBean.getState().getCode() == 501007)) {
                        dissDialog();
                        ToastUtil.getInstance().toast(loginCallbackBean.getState().getMessage());
                    } else {
                        dissDialog();
                        // Any other reply shows the server message when there is one and reports
                        // "login_a13_channel fail" to the callback.
                        if (loginCallbackBean != null && loginCallbackBean.getState() != null) {
                            ToastUtil.getInstance().toast(loginCallbackBean.getState().getMessage());
                        }
                        if (AVG.mLoginCallback != null) {
                            AVG.mLoginCallback.onError("login_a13_channel fail");
                        }
                    }
                }
            });
        }
    }

    /**
     * Second signin step: it sends the device id, the id and session from the first response, and
     * the profile now held in AVG to the session endpoint. On success the host receives the first
     * response, data, and not the session reply.
     */
    private void login(String uniId, int id,  String sessionId, LoginCallbackBean data) {
        // These ids are stored before the request is sent, so they stay saved even if this step
        // fails.
        TextInfoUtil.setUniId(uniId);
        TextInfoUtil.setChannelUid(String.valueOf(id));
        TextInfoUtil.setChannelSessionId(sessionId);
        Gson gson = new Gson();
        LoginParam param = new LoginParam();
        LoginParam.ClientInfoBean clientInfo = new LoginParam.ClientInfoBean();
        clientInfo.setAppChannel("a13_sdk");
        clientInfo.setDeviceId(uniId);
        clientInfo.setDeviceHeight(AVG.mHeight);
        clientInfo.setDeviceWidth(AVG.mWidth);
        clientInfo.setAppVersion(Build.VERSION.RELEASE);
        clientInfo.setPayChannel("a13_sdk");
        clientInfo.setOsName("android");
        clientInfo.setOsVersion(Build.VERSION.RELEASE);
        clientInfo.setLoginChannel("a13_sdk");
        // This call runs after the earlier setAppVersion, so the app version sent is
        // AVG.mVersionCode and not the OS release.
        clientInfo.setAppVersion(AVG.mVersionCode);
        param.setClientInfo(clientInfo);
        param.setSdkSessionId(sessionId);
        param.setSdkUid(id);
        param.setUserName(AVG.userName);
        param.setAvatar(AVG.avatar);
        param.setGender(AVG.gender);
        String json = gson.toJson(param);
        OkHttpManager.getInstance().postAsyn("https://avg.example/avg-portal-api/session/signin", json, new ResultCallback<SessionLoginBean>() {
            @Override
            public void onFailure(String message) {
                // This callback, and the ones below, use AVG.mLoginCallback directly; quickLogin
                // reaches this method only after checking that it is non-null.
                AVG.mLoginCallback.onError(message);
            }

            @Override
            public void onResponse(SessionLoginBean sessionLoginBean) {
                if (sessionLoginBean != null && sessionLoginBean.getData() != null) {
                    ToastUtil.getInstance().toast("登录成功");
                    // onSuccess runs before the aid, host id and role id below are stored, so code
                    // inside the callback still sees the earlier values of those three.
                    AVG.mLoginCallback.onSuccess(data);
                    TextInfoUtil.setAId(String.valueOf(sessionLoginBean.getData().getMatrixAid()));
                    TextInfoUtil.setHostId(sessionLoginBean.getData().getHostId());
                    TextInfoUtil.setRoleId(String.valueOf(sessionLoginBean.getData().getId()));
                    if (getActivity() != null) {
                        // Sets result code 50168 before finishing, so the activity that started
                        // this one receives it in its result.
                        getActivity().setResult(50168);
                        getActivity().finish();
                    }
                } else {
                    AVG.mLoginCallback.onError("login_a13 fail");
                }
            }
        });
    }

}
