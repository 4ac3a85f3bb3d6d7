/*
 * Computes the font size of the time text for a view of known size. The constructor fixes the view
 * bounds and the width and height padding, and calculate hands them, with the height factor, to
 * the inherited calculate. The protected methods supply the start size, step, size cap and height
 * padding. calcDateMaxHeight records the date's measured height and width, which callers read
 * through the two getters. Start sizes are static and shared by all instances of this class.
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
public class TbsTextSizeTime extends TbsTextSizeBase {

//	Fields
//	------
	private final int mViewWidth;
	private final int mViewHeight;
	private final float mHeightFactor;

	private static final float TIME_TEXT_SIZE_START = 431;
	private static final float TIME_TEXT_SIZE_INCREMENT = 0.1f;
	private static final float START_SIZE_WIDGET = 81;

	private static final float WIDTH_PADDING_FACTOR = 0.05f;
	private static final float WIDTH_PADDING_FACTOR_WIDGET = 0.05f;
	private static final float HEIGHT_PADDING_FACTOR = 0.001f;
	private static final float HEIGHT_PADDING_FACTOR_WIDGET = 0.01f;
	private static final float MAXSIZE_LIMITED = 254;
	private static final float MAXSIZE = 2000;

	/**
	 * Fixed at construction from the view size, e.g. a widget 400 wide gets 20 of width padding.
	 */
	private final float mWidthPadding;
	private final float mHeightPadding;
	private final boolean mLimitFontSize;

	/**
	 * Set only by calcDateMaxHeight; both stay 0 until it has run.
	 */
	private float mDateMaxHeight;
	private float mDateMaxWidth;

	/**
	 * 0 means not set yet; getStartSize then falls back to a default.
	 */
	private static float sStartSizeWidget;
	private static float sStartSize;



//	Construction
//	------------
	public TbsTextSizeTime(Context pContext, Typeface pTypeface,
		 boolean pIsWidget, float pHeightAdjustment,
		 int pViewWidth, int pViewHeight, int pViewTopPadding, boolean pLimitFontSize, float pHeightFactor) {
		super(pContext, pTypeface, pIsWidget );

		int zViewWidth = pViewWidth;
		// A zero width or height is logged and replaced by 100 rather than carried into the
		// padding and the fit.
		if (zViewWidth == 0) {
			error("TbsTextSizeTime()", "ViewWidth is required", null);
			zViewWidth = 100;
		}
		int zViewHeight = pViewHeight;
		if (zViewHeight == 0) {
			error("TbsTextSizeTime()", "ViewHeight is required", null);
			zViewHeight = 100;
		}

		mViewWidth = zViewWidth;
		mWidthPadding = mViewWidth * (pIsWidget ? WIDTH_PADDING_FACTOR_WIDGET : WIDTH_PADDING_FACTOR);
		mViewHeight = zViewHeight;
		// Example: a non-widget view 1000 high with top padding 30 gets 1000 * 0.001 + 30 = 31; a
		// widget 200 high with the same top padding gets 2 + 30 = 32.
		mHeightPadding =
				(mViewHeight * (pIsWidget ? HEIGHT_PADDING_FACTOR_WIDGET : HEIGHT_PADDING_FACTOR))
						+ pViewTopPadding;
		// --- Font size limiting is switched off regardless of pLimitFontSize
		mLimitFontSize = false;
		mHeightFactor = pHeightFactor;

		if (isSpecialDebug()) {
			debug("TbsTextSizeTime()",
				  "pIsWidget=" + pIsWidget +
				  ", pViewWidth=" + pViewWidth +
				  ", pViewTopPadding=" + pViewTopPadding +
				  ", pViewHeight=" + pViewHeight +
				  ", pHeightAdjustment=" + pHeightAdjustment +
				  ", pLimitFontSize=" + pLimitFontSize + ".");
		}
	}

	public float getDateMaxHeight() {
		return mDateMaxHeight;
	}

	public float getDateMaxWidth() {
		return mDateMaxWidth;
	}



//	Services
//	--------
	public float calculate(CharSequence pTimeText) {
		// All bounds and padding come from the constructor, so only the text varies between calls.
		return super.calculate( 
				pTimeText,
				mViewWidth, mWidthPadding,
				mViewHeight, mHeightPadding,
				mHeightFactor
	   	);
	}



//	Overrides
//	---------
	protected float getStartSize(final float pMaxWidth, final float pMaxHeight) {
		float zStartSize;
		// Widgets use the static value or 81, never the stored preference.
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
				// Read only while sStartSize is 0; example: width 1500 is above 1100 but not 2400,
				// so a stored 0 yields 508.
				zStartSize = zSharedPreferences.getFloat(TbsApplicationBase.PREF_NAME_FONT_START_SIZE_TIME,
						TbsApplicationBase.PREF_NAME_FONT_START_SIZE_TIME_DEFAULT);
				if (zStartSize == 0) {
					// --- No stored start size yet: pick one by available width
					if (pMaxWidth > 2400)
						zStartSize = 1157;
					else if (pMaxWidth > 1100)
						zStartSize = 508;
					else
						zStartSize = TIME_TEXT_SIZE_START;
				}
			}
		}

		return zStartSize;
	}


	protected float getTextSizeIncrement() {
		return TIME_TEXT_SIZE_INCREMENT;
	}

	protected float getTextSizeMax() {
		// mLimitFontSize is always false, so this returns 2000.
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


	protected void calcDateMaxHeight(TextPaint pTextPaint, String pMaxWidthDate) {
		Rect zMaxDateTextBoundingBox = new Rect();
		// Width comes from the tight pixel bounds of the given string, while the height is the
		// font's bottom metric, the depth below the baseline, not the bounds height.
		pTextPaint.getTextBounds(pMaxWidthDate, 0, pMaxWidthDate.length(), zMaxDateTextBoundingBox);
		mDateMaxHeight = pTextPaint.getFontMetrics().bottom;
		mDateMaxWidth = zMaxDateTextBoundingBox.width();
	}

	protected float calcHeightPadding(Rect pMaxTextBoundingBox, Paint.FontMetrics pFontMetrics, float pHeightPaddingFactor) {
		// Example: top -80, a box 60 high, bottom 20 and factor 0.5 give 80 - 60 + 20 + 10 = 50.
		float zPadding =
		   Math.abs(pFontMetrics.top)
		- pMaxTextBoundingBox.height()
		+ pFontMetrics.bottom
		+ pHeightPaddingFactor * pFontMetrics.bottom;
		return zPadding;
	}

	protected boolean isSpecialDebug() {
		return false ;
	}

	protected String getStartSizeNonWidgetPrefName() { return TbsApplicationBase.PREF_NAME_FONT_START_SIZE_TIME; }
}
