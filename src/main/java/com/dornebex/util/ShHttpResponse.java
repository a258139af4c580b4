package com.dornebex.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

/**
 * The answer of one AsyncHttp request, handed over on the main thread. Given an Activity, it shows
 * a progress dialog with the loading text while the request runs.
 */
public abstract class ShHttpResponse {
	private final Activity activity;
	private final String loadingText;
	private Dialog progressDialog;

	public ShHttpResponse(Activity activity, String loadingText) {
		this.activity = activity;
		this.loadingText = loadingText;
	}

	void onStart() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		progressDialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "sh_progress_dialog"));
		progressDialog.setContentView(ResourceUtil.getLayoutId(activity, "sh_dialog_progress"));
		progressDialog.setCanceledOnTouchOutside(false);
		((TextView) progressDialog.findViewById(ResourceUtil.getId(activity, "id_tv_loadingmsg"))).setText(loadingText);
		progressDialog.show();
	}

	void onFinish() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** The server's answer: its code and msg. */
	public abstract void onSuccess(int code, String msg);

	/** The request did not reach the server or got no readable answer. */
	public abstract void onError(int code, String msg);
}
