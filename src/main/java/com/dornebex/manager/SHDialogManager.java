package com.dornebex.manager;

import android.content.Context;

import com.dornebex.base.IBaseDialogView;
import com.dornebex.util.SHLog;

import java.util.Stack;

/**
 * Keeps the SDK's open dialog views, newest on top, and opens a dialog view by its class.
 */
public class SHDialogManager {
	private static SHDialogManager instance;
	private final Stack<IBaseDialogView> dialogViews = new Stack<IBaseDialogView>();

	public static synchronized SHDialogManager getInstance() {
		if (instance == null) {
			instance = new SHDialogManager();
		}
		return instance;
	}

	public void pushOneDialogView(IBaseDialogView dialogView) {
		dialogViews.push(dialogView);
	}

	public void popOneDialogView(IBaseDialogView dialogView) {
		dialogViews.remove(dialogView);
	}

	/** Builds, and so shows, the dialog view through its (Context) constructor. */
	public void startDialogView(Context context, Class<? extends IBaseDialogView> viewClass) {
		try {
			viewClass.getConstructor(Context.class).newInstance(context);
		} catch (ReflectiveOperationException e) {
			SHLog.i("cannot open " + viewClass.getName() + ": " + e);
		}
	}
}
