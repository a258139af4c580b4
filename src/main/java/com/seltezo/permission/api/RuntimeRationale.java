/*
 * Shows a non-cancellable alert explaining why the permissions are asked, then resumes or abandons
 * the pending request: the positive button calls RequestExecutor.execute to ask again, and the
 * negative one calls cancel.
 */
package com.seltezo.permission.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.seltezo.permission.util.ResourceUtils;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * Tells the player why the permissions are needed before they are asked again: go on asks,
 * cancel gives up the request.
 */
public class RuntimeRationale implements Rationale<List<String>> {

	@Override
	public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
		// The rationale text comes first, then each permission's readable name on its own line,
		// e.g. "Storage" and "Phone".
		String message = context.getString(ResourceUtils.getStringId(context, "permission_rationale_message"))
				+ "\n" + TextUtils.join("\n", Permission.transformText(context, permissions));
		// Not cancellable, so back and outside taps cannot close it without one of the two
		// answers.
		new AlertDialog.Builder(context)
				.setCancelable(false)
				.setTitle(ResourceUtils.getStringId(context, "permission_rationale_title"))
				.setMessage(message)
				.setPositiveButton(ResourceUtils.getStringId(context, "permission_rationale_resume"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						executor.execute();
					}
				})
				.setNegativeButton(ResourceUtils.getStringId(context, "permission_rationale_cancel"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						executor.cancel();
					}
				})
				.show();
	}
}
