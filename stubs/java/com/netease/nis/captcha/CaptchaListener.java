/*
 * Stand-in for the captcha SDK's listener (outside code that can't be had here): the callbacks
 * that CaptchaManager listens for.
 */
package com.netease.nis.captcha;

public interface CaptchaListener {
    void closeWindow();

    void onValidate(String result, String validate, String message);

    void onCancel();

    void onError(String error);

    void onReady(boolean ready);
}
