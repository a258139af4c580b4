/*
 * A Dialog that sets a layout as its content and then hands itself to an OnConvertCallBack, so the
 * caller can find and wire views before the dialog shows.
 */
package com.dornebex.util.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * The dialog window of a BaseDialogView: its layout is set and handed to the view's init through
 * OnConvertCallBack.
 */
public class SHDialogView extends Dialog {

	public SHDialogView(Context context) {
		super(context);
	}

	public SHDialogView(Context context, int theme) {
		super(context, theme);
	}

	public Dialog setDialogView(Context context, int layoutId, OnConvertCallBack callBack) {
		// The content comes first, or findViewById inside onConvert would find none of the
		// layout's views.
		setContentView(layoutId);
		callBack.onConvert(context, this);
		return this;
	}

	public void showDialogView(Context context, int layoutId, OnConvertCallBack callBack) {
		setDialogView(context, layoutId, callBack);
		show();
	}

	public void dismissDialogView() {
		dismiss();
	}

	public View getView(int id) {
		return findViewById(id);
	}

	public void setInVisible(int id) {
		getView(id).setVisibility(View.INVISIBLE);
	}

	public interface OnConvertCallBack {
		void onConvert(Context context, SHDialogView shDialogView);
	}
}
