/*
 * A Button subclass for layout XML; its one constructor just passes the context and attributes on.
 */
package com.dornebex.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The SDK dialogs' button. */
public class ColorButton extends Button {

	public ColorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
