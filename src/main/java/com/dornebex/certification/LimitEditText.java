package com.dornebex.certification;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The real-name input of the certification dialog. */
public class LimitEditText extends EditText {

	public LimitEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
