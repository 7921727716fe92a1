/*
 * Result contract for a login: a LoginCallbackBean on success, a message on error.
 */
package com.netease.a13.callback;

import com.netease.a13.bean.LoginCallbackBean;

public interface LoginCallback{
	void onSuccess(LoginCallbackBean response);
	void onError(String msg);
}
