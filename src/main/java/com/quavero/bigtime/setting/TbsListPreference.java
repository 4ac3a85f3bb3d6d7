package com.quavero.bigtime.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.preference.ListPreference;

import com.quavero.bigtime.R;
import com.quavero.bigtime.app.TbsApplicationMobile;

/**
 * List preference whose summary shows the currently selected entry.
 */
public class TbsListPreference extends ListPreference {
	private static final String PREFERENCE_SCREEN_NAME = "TbsPreferenceScreen";
	/**
	 * Summary from the layout, captured once so the selected entry is appended to it rather than
	 * to an earlier formatted summary.
	 */
	private CharSequence summaryOriginal = null;

	public TbsListPreference(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	public TbsListPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TbsListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TbsListPreference(Context context) {
		super(context);
		init();
	}

	/**
	 * Runs after the superclass constructor, so the summary is read before getSummary() can
	 * replace it; the null check keeps the first captured value.
	 */
	private void init() {
		if (summaryOriginal == null) {
			summaryOriginal = super.getSummary();
		}
	}

	/**
	 * Updates the summary dynamically.
	 * 
	 * @param value
	 *            The value to display.
	 */
	@Override
	public void setValue(String value) {
		super.setValue(value);
		// Stores the formatted text on the superclass as well, because getSummary() here never
		// returns the stored summary.
		super.setSummary(formatSummary());
	}

	/**
	 * @return A formatted summary for this view.
	 */
	@Override
	public CharSequence getSummary() {
		return formatSummary();
	}

	/**
	 * Formats this list preference summary field.
	 * 
	 * @return The formatted string.
	 */
	private String formatSummary() {
		// Reads the persisted value, not the in-memory one; an unpersisted selection falls back to
		// an empty string.
		CharSequence entryLocal = super.getPersistedString("");

		if ((entryLocal != null) && (entryLocal.length() > 0)) {
			int index = super.findIndexOfValue(entryLocal.toString());
			
			// Shows the raw value when it is not in the entry values or the index is beyond the
			// entries, instead of throwing.
			if ((index > -1) && (index < super.getEntries().length)) {
				entryLocal = super.getEntries()[index];
			}
		}

		// With no layout summary the text starts at the selected label.
		return (summaryOriginal == null ? "" : summaryOriginal + " ")
				+ getContext().getResources()
						.getString(R.string.tbs_label_selected) + " "
				+ entryLocal;
	}

	private void debug(String pMethod, String pMessage) {
		if (TbsApplicationMobile.isDebug()) {
			Log.d(getClassnamePrivate() + " " + pMethod, pMessage);
		}
	}

	private void error(String pMethod, String pMessage, Exception pException) {
		Log.e(getClassnamePrivate() + " " + pMethod, pMessage);
		if (pException != null) {
			pException.printStackTrace();
		}
	}

	/**
	 * @return The class name without the package prefix.
	 */
	private String getClassnamePrivate() {
		String name = this.getClass().getName();
		// Works with no package as well: lastIndexOf returns -1, so substring starts at 0.
		return name.substring(name.lastIndexOf('.') + 1);
	}

}
