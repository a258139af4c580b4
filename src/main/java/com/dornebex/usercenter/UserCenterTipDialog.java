/*
 * Builds a non-cancelable alert with the user-center success text and one OK button. The caller
 * sets the button's listener first, then calls Create, which keeps the dialog so that
 * dialogDismiss can close it. Before Create, dialogDismiss does nothing.
 */
package com.dornebex.usercenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dornebex.util.ResourceUtil;

/**
 * The tip a user-center page shows when the server has done its action.
 */
public class UserCenterTipDialog {

	public static class Builder {
		private final Context context;
		private DialogInterface.OnClickListener positiveListener;
		private Dialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			positiveListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog and replaces the kept one.
		 */
		public Dialog Create() {
			dialog = new AlertDialog.Builder(context)
					.setCancelable(false)
					.setMessage(ResourceUtil.getStringId(context, "shsdk_usercenter_suc"))
					.setPositiveButton(ResourceUtil.getStringId(context, "shsdk_ok"), positiveListener)
					.create();
			return dialog;
		}

		public void dialogDismiss() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
}
