/*
 * Extends the AndroidX EditTextPreference without adding behavior; each constructor passes its
 * arguments unchanged to the matching superclass constructor.
 */
package com.quavero.bigtime.setting;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

public class TbsEditTextPreference extends EditTextPreference {
	public TbsEditTextPreference(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public TbsEditTextPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Preference XML inflation calls this two-argument form, so it must stay public.
	 */
	public TbsEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TbsEditTextPreference(Context context) {
		super(context);
	}
}
