/*
 * Wraps the NetEase Captcha widget for one screen: the constructor sets the captcha ID, the
 * listener, debug mode off and a timeout. startCaptcha starts the widget, then runs
 * CaptchaCheckTask to check the parameters in the background. If the check passes, the task starts
 * validation and notifies the InitListener. The listener stores the validation token in mValidate,
 * which callers read through getmValidate, and cancels a running check task when the user closes
 * the captcha.
 */
package com.netease.a13;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaListener;

/**
 *
 *          验证码管理
 */
public class CaptchaManager {
	private Captcha mCaptcha = null;
	private Context mContext = null;
	/**
	 * Holds the latest check task so that onCancel can stop it; it is set back to null only when
	 * the task is cancelled.
	 */
	private CaptchaCheckTask mCheckTask = null;
	private InitListener mInitListener;
	// 验证码参数
	private String mValidate = "";

	public CaptchaManager(Context context,InitListener initListener){
		this.mInitListener = initListener;
		mContext = context;

		if (mCaptcha == null) {
			mCaptcha = new Captcha(mContext);
		}
		mCaptcha.setCaptchaId(Config.CaptchaId);
		mCaptcha.setCaListener(myCaptchaListener);
		mCaptcha.setDebug(false);
		mCaptcha.setTimeout(10000);
	}

	/**
	 * A new task is created on every call, because an AsyncTask instance can be executed only
	 * once.
	 */
	public void startCaptcha(){
		mCaptcha.start();
		mCheckTask = new CaptchaCheckTask();
		mCheckTask.execute();
	}


	public String getmValidate() {
		return mValidate;
	}

	public void setmValidate(String mValidate) {
		this.mValidate = mValidate;
	}

	private void toastMsg(String msg){
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Field initialisers run before the constructor body, so this listener already exists when the
	 * constructor registers it.
	 */
	CaptchaListener myCaptchaListener = new CaptchaListener() {

		@Override
		public void closeWindow() {
		}

		@Override
		public void onValidate(String result, String validate, String message) {
			//用户验证成功后执行的方法 验证结果通过validate返回
			if (validate.length() > 0) {
				mValidate = validate;
			} else {
				mValidate = "";
			}


		}

		@Override
		public void onCancel() {
			//用户关闭验证码页面后执行的方法
			if (mCheckTask != null) {
				// Only a task that is still running is cancelled; cancel(true) also interrupts the
				// background thread.
				if (mCheckTask.getStatus() == AsyncTask.Status.RUNNING) {
					mCheckTask.cancel(true);
				}
			}
		}

		@Override
		public void onError(String error) {
		}

		@Override
		public void onReady(boolean ready) {

		}

	};

	/**
	 * Checks the captcha parameters in the background and starts validation when they are valid.
	 */
	public class CaptchaCheckTask extends AsyncTask<Void, Void, Boolean> {



		@Override
		protected Boolean doInBackground(Void... voids) {

			// Runs off the main thread; its result is passed to onPostExecute.
			return mCaptcha.checkParams();
		}

		@Override
		protected void onPostExecute(final Boolean success) {

			// If the result is false, nothing happens and the listener is never notified. A null
			// result would throw when unboxed.
			if (success) {
				mCaptcha.Validate();
				if (mInitListener != null) {
					mInitListener.captchaFinish();
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Runs on the main thread after a cancel; tasks that complete normally stay
			// referenced.
			mCheckTask = null;
		}

		CaptchaCheckTask() {
		}
	}

	public interface InitListener {
		 void captchaFinish();
	}

}
