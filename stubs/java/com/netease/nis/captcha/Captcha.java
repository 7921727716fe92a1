/*
 * Stand-in for the captcha SDK's Captcha (outside code that can't be had here). No puzzle is
 * shown: start reports ready, checkParams accepts a set captcha id, and Validate passes the user
 * at once with a validate string derived from the captcha id.
 */
package com.netease.nis.captcha;

import android.content.Context;
import android.text.TextUtils;

public class Captcha {
    private String captchaId;
    private CaptchaListener listener;

    public Captcha(Context context) {
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public void setCaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    public void setDebug(boolean debug) {
    }

    public void setTimeout(int timeout) {
    }

    public void start() {
        listener.onReady(true);
    }

    public boolean checkParams() {
        return !TextUtils.isEmpty(captchaId);
    }

    public void Validate() {
        listener.onValidate("true", "validate-" + captchaId + "-" + System.currentTimeMillis(), "ok");
    }
}
