/*
 * Supplies the date-specific values for fitting a date string into a box of a given width and
 * height. calculate passes the bounds to the inherited calculate, along with padding of 20% of the
 * width and 30% of the height. The protected methods below provide the start size, step, size cap
 * and height padding for that calculation. Start sizes live in static fields, so every instance of
 * this class shares them.
 */
package com.quavero.bigtime.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.preference.PreferenceManager;

import com.quavero.bigtime.app.TbsApplicationBase;

/*----------------------------------------------------------------------------------*/
public class TbsTextSizeDate extends TbsTextSizeBase {

//	Fields
//	------
	private static final float DATE_TEXT_SIZE_START = 60;
	private static final float DATE_TEXT_SIZE_INCREMENT = 0.20f;

	private static final float START_SIZE_WIDGET = 10;
	private static final float WIDTH_PADDING_FACTOR = 0.20f;
	private static final float HEIGHT_PADDING_FACTOR = 0.30f;
	private static final float MAXSIZE_LIMITED = 100;
	private static final float MAXSIZE = 500;

	/**
	 * Chooses between the two caps in getTextSizeMax: 100 when true, 500 otherwise.
	 */
	private final boolean mLimitFontSize;

	/**
	 * Shared by all instances of this class; 0 means not set yet, and getStartSize then falls back
	 * to a default.
	 */
	private static float sStartSizeWidget;
	private static float sStartSize;



//	Construction
//	------------
	public TbsTextSizeDate(Context pContext, Typeface pTypeface,
		boolean pIsWidget, boolean pLimitFontSize) {
		super(pContext, pTypeface, pIsWidget);

		mLimitFontSize = pLimitFontSize;
	}



//	Services
//	--------
	public float calculate(CharSequence pDateText,
		float pMaxWidth, float pMaxHeight) {
		if (isSpecialDebug()) {
			debug("calculate()",
				  "pMaxWidth=" + pMaxWidth + ", pMaxHeight=" + pMaxHeight + ".");
		}

		// Example: a 1000 by 200 box gives width padding 200 and height padding 60; the last
		// argument is a height factor of 0, where the time class passes its own.
		return super.calculate(
				pDateText,
				pMaxWidth, pMaxWidth * WIDTH_PADDING_FACTOR,
				pMaxHeight, pMaxHeight * HEIGHT_PADDING_FACTOR,
				0
		);
	}



//	Overrides
//	---------
	protected float getStartSize(final float pMaxWidth, final float pMaxHeight) {
		float zStartSize;
		// Widgets use only the static value or the fixed 10, never the stored preference.
		if (isWidget()) {
			zStartSize = sStartSizeWidget;
			if (zStartSize == 0) {
				zStartSize = START_SIZE_WIDGET;
			}
		} else {
			zStartSize = sStartSize;
			if (zStartSize == 0) {
				SharedPreferences zSharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(getContext());
				// Read only while sStartSize is still 0; a stored 0 falls through to the
				// width-based choice, e.g. width 1000 is above 700 but not 2000, so the start is
				// 67.
				zStartSize = zSharedPreferences.getFloat(TbsApplicationBase.PREF_NAME_FONT_START_SIZE_DATE,
						TbsApplicationBase.PREF_NAME_FONT_START_SIZE_DATE_DEFAULT);
				if (zStartSize == 0) {
					// --- No stored start size yet: pick one by available width
					if (pMaxWidth > 2000)
						zStartSize = 154;
					else if (pMaxWidth > 700)
						zStartSize = 67;
					else
						zStartSize = DATE_TEXT_SIZE_START;
				}
			}
		}

		return zStartSize;
	}


	protected float getTextSizeIncrement() {
		return DATE_TEXT_SIZE_INCREMENT;
	}

	protected float getTextSizeMax() {
		return mLimitFontSize ? MAXSIZE_LIMITED : MAXSIZE;
	}

	protected void setStartSizeNonWidget(float pStartSize) {
		sStartSize = pStartSize;
	}

	protected float getStartSizeNonWidget() {
		return sStartSize;
	}

	protected void setStartSizeWidget(float pStartSize) {
		sStartSizeWidget = pStartSize;
	}


	/**
	 * Example: top -50, bottom 12 and a box 40 high give 50 + 12 - 40 + 16 = 38; the extra is
	 * always 40% of the box height.
	 */
	protected float calcHeightPadding(Rect pMaxTextBoundingBox, Paint.FontMetrics pFontMetrics, float pHeightPaddingFactor) {
		float zPadding =
		      Math.abs(pFontMetrics.top)
		    + pFontMetrics.bottom
		    - pMaxTextBoundingBox.height()
			+ (pMaxTextBoundingBox.height() * 0.40f);
		return zPadding;
	}

	protected void calcDateMaxHeight(TextPaint pTextPaint, String pMaxDateWidth) {
		// This is only used by TbsTextSizeTime
	}

	protected boolean isSpecialDebug() {
		return false;
	}

	/**
	 * Preference key under which getStartSize reads the non-widget date start size.
	 */
	protected String getStartSizeNonWidgetPrefName() { return TbsApplicationBase.PREF_NAME_FONT_START_SIZE_DATE; }
}
