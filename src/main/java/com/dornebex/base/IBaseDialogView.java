package com.dornebex.base;

import android.app.Dialog;

/**
 * A view that lives in its own dialog.
 */
public interface IBaseDialogView extends IBaseView {
	Dialog setDialogView();
}
