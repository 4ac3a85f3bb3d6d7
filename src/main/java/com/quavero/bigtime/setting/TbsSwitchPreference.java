/*
 * Extends the AndroidX SwitchPreferenceCompat without adding behavior; each constructor forwards
 * its arguments unchanged to the matching superclass constructor.
 */
package com.quavero.bigtime.setting;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreferenceCompat;

public class TbsSwitchPreference extends SwitchPreferenceCompat {

	/**
	 * defStyleRes is used only when the defStyle theme attribute is zero or not set in the theme.
	 */
	public TbsSwitchPreference(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public TbsSwitchPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public TbsSwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TbsSwitchPreference(Context context) {
		super(context);
	}
}
