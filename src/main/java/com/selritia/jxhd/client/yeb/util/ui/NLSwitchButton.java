/*
 * Adds nothing to Switch: both constructors only call through, so state, listeners and styling are
 * the platform Switch's.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch; callers use it as a CompoundButton (isChecked, setChecked, listeners).
 */
public class NLSwitchButton extends Switch {
	public NLSwitchButton(Context context) {
		super(context);
	}

	public NLSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
