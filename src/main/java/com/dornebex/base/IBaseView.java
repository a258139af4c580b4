package com.dornebex.base;

import android.content.Context;

/**
 * What a presenter may ask of its view.
 */
public interface IBaseView {
	void showProgressDialog();

	void showProgressDialog(String msg);

	void dismissProgressDialog();

	void showLoadingView();

	void showToast(String msg);

	void showToastRes(String msgRes);

	void showErrorView();

	Context getViewContext();
}
