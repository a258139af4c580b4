package com.dornebex.manager;

import android.content.Context;

import com.dornebex.base.IBaseDiglogView;
import com.dornebex.util.SHLog;

import java.util.Stack;

/**
 * Keeps the SDK's open dialog views, newest on top, and opens a dialog view by its class.
 */
public class SHDialogManager {
	private static SHDialogManager instance;
	private final Stack<IBaseDiglogView> dialogViews = new Stack<IBaseDiglogView>();

	public static synchronized SHDialogManager getInstance() {
		if (instance == null) {
			instance = new SHDialogManager();
		}
		return instance;
	}

	public void pushOneDialogView(IBaseDiglogView dialogView) {
		dialogViews.push(dialogView);
	}

	public void popOneDialogView(IBaseDiglogView dialogView) {
		dialogViews.remove(dialogView);
	}

	/** Builds, and so shows, the dialog view through its (Context) constructor. */
	public void startDialogView(Context context, Class<? extends IBaseDiglogView> viewClass) {
		try {
			viewClass.getConstructor(Context.class).newInstance(context);
		} catch (ReflectiveOperationException e) {
			SHLog.i("cannot open " + viewClass.getName() + ": " + e);
		}
	}
}
