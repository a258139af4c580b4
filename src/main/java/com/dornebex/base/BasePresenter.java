package com.dornebex.base;

import android.content.Context;
import android.text.TextUtils;

import com.dornebex.login.IUserModel;
import com.dornebex.util.AsyncHttp;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ShHttpResponse;
import com.dornebex.util.ToastUtil;

/**
 * Runs a view's requests and hands each answer back under its route.
 */
public abstract class BasePresenter<V extends IBaseView> {
	private V view;

	public void attachView(V view) {
		this.view = view;
	}

	public V getView() {
		return view;
	}

	/** True when the game and channel ids are set; otherwise a toast says so. */
	protected boolean checkConfigParams(Context context) {
		if (TextUtils.isEmpty(SDKSettings.gameId) || TextUtils.isEmpty(SDKSettings.channelId)) {
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_config_params_null")));
			return false;
		}
		return true;
	}

	/**
	 * Shows the view's progress with loadingText while the request runs; the answer goes to
	 * onResponseAsyncTaskRender, a transport failure to a time-out toast.
	 */
	protected void addRequestAsyncTask(final IUserModel.Request request, String loadingText) {
		getView().showProgressDialog(loadingText);
		AsyncHttp.doPostAsync(1, request.route, request.fields, new ShHttpResponse(null, loadingText) {
			@Override
			public void onSuccess(int code, String msg) {
				if (getView() != null) {
					getView().dismissProgressDialog();
				}
				onResponseAsyncTaskRender(request.route, code, msg, msg);
			}

			@Override
			public void onError(int code, String msg) {
				if (getView() != null) {
					getView().dismissProgressDialog();
					getView().showToastRes("shsdk_request_time_out_tip");
				}
			}
		});
	}

	protected abstract void onResponseAsyncTaskRender(String requestID, int code, String response, String message);
}
