/*
 * Shows the protocol agreement prompt for a user id. A background thread has ProtocolProvider
 * refresh the latest protocol, decide whether this uid must see it and load its HTML text. The
 * parsed text and its links go to ProtocolDialog, which is shown on the UI thread. When the prompt
 * is skipped or its text cannot be loaded, the SDK is told on the UI thread instead. The provider
 * keeps the state from that refresh, and the show check, text lookup, title info and per-uid
 * confirmation all read it.
 */
package com.netease.ntunisdk.base.protocol;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.protocol.data.GlobalInfo;
import com.netease.ntunisdk.base.protocol.data.ProtocolProvider;
import com.netease.ntunisdk.base.protocol.view.ProtocolDialog;

import java.util.ArrayList;
import java.util.List;

public class ProtocolManager {

    private static final String TAG = "UniSDK-protocol-manager";

    private ProtocolDialog mDialog;
    private ProtocolProvider mProvider;
    private Activity mActivity;

    public ProtocolManager(Activity activity){

        mActivity = activity;
        // The dialog gets this manager so it can call back into it, and the dialog is built before
        // the provider exists.
        mDialog = new ProtocolDialog(activity,this);
        mProvider = new ProtocolProvider(activity);

    }

    public GlobalInfo getGlobalInfo(){
        return mProvider.getGlobalInfo();
    }

    /**
     * Hands the configuration change to the dialog through resume(); nothing is reloaded from the
     * provider here.
     */
    public void handleOnConfigurationChanged() {

        UniSdkUtils.i(TAG, "handleOnConfigurationChanged");

        if(mDialog != null){
            mDialog.resume();
        }

    }

    /**
     * The uid is set on the dialog right away, on the caller's thread, and the network work runs
     * on a new thread. With force true the prompt is shown even when this uid already confirmed
     * the current version.
     */
    public void showProtocol(final String uid, final boolean force) {

        UniSdkUtils.i(TAG,"showProtocol >> uid = " + uid);

        mDialog.setUid(uid);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Has to come first: it sets the protocol id that checkNeedShowProtocolByUid and
                // getProtocolText key on. A failed fetch leaves id 0, so the uid check returns
                // false and only force can show the prompt.
                mProvider.checkLatestProtocol();
                boolean needShow = force || mProvider.checkNeedShowProtocolByUid(uid);
                if(!needShow){
                    //不需要显示触发回调
                    UniSdkUtils.i(TAG, "no need showCompactView ");
                    notShowCallback();
                }else{
                    try {
                        String text = mProvider.getProtocolText();
                        if(TextUtils.isEmpty(text)){
                            //内容为空触发回调
                            UniSdkUtils.i(TAG, "empty  ProtocolText");
                            notShowCallback();
                            return;
                        }else{
                            // The whole text is parsed as HTML, and every URLSpan across it is
                            // collected so the dialog receives the links apart from the rendered
                            // text.
                            Spanned spanned = Html.fromHtml(text.trim());
                            URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);
                            mDialog.setContentText(spanned);
                            mDialog.setUrlSpans(spans);
                        }
                    } catch (Exception e) {
                        UniSdkUtils.e(TAG,"text fromHtml Exception : " +e.getMessage());
                        notShowCallback();
                        return;
                    }

                    // Dialog work must happen on the UI thread, and the isShowing check stops a
                    // second call from showing the dialog twice.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!mDialog.isShowing()){
                                mDialog.show(force);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Used on all three not-shown paths (no need, empty text, parse error), so each reports
     * completion to SdkBase with the same code on the UI thread.
     */
    private void notShowCallback(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((SdkBase) SdkMgr.getInst()).protocolFinish(3);
            }
        });
    }

    /**
     * Finds this process's name by its pid. If the name is not found, only this process is killed.
     */
    public void killProcess(Context context) {

        int pid = android.os.Process.myPid();

        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
            if (pid == runningAppProcess.pid) {
                processName = runningAppProcess.processName;
                break;
            }
        }
        UniSdkUtils.i(TAG,"mainProcessName = " +processName);
        if (TextUtils.isEmpty(processName)) {
            android.os.Process.killProcess(pid);
        } else {
            List<Integer> pids = new ArrayList<>();
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
                UniSdkUtils.i(TAG,runningAppProcess.processName);
                // Also kills the app's other processes, whose names contain the main name but
                // differ from it. For example, "com.game:push" is killed before "com.game" itself.
                if (runningAppProcess.processName.contains(processName)) {
                    if (!runningAppProcess.processName.equals(processName)) {
                        UniSdkUtils.i(TAG,"add "+ runningAppProcess.pid);
                        pids.add(runningAppProcess.pid);
                    }
                }
            }
            for (Integer id : pids) {
                UniSdkUtils.i(TAG,"id = "+id);
                android.os.Process.killProcess(id);
            }
            // The current process is killed last, after the other pids have been signalled.
            android.os.Process.killProcess(pid);
        }

    }

    /**
     * Records that this uid accepted the protocol id and version currently cached by the provider.
     */
    public void saveConfirmByUid(String uid) {

        mProvider.saveConfirmByUid(uid);

    }
}
