/*
 * Shows today's date, formatted with a locale-best pattern built from the formatDate XML attribute
 * or from DATE_FORMAT. On each refresh the text is changed, and an announcement sent, only when
 * the formatted date differs from the last one shown. Its bottom padding is the current font's
 * factor times the text size, and it is reapplied whenever the factor or the text setup changes.
 */
package com.quavero.bigtime.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.quavero.bigtime.R;
import com.quavero.bigtime.model.TbsFontType;

import java.text.SimpleDateFormat;

public class TbsTextDate extends TbsTextBase {

    public static final String DATE_FORMAT = "EEEE, MMMM d, yyyy";

    private CharSequence mDateFormat = DATE_FORMAT;
    private String mLocaleDateFormat = null;
    private SimpleDateFormat mSimpleDateFormat;

    private float mBottomPadding;

    private CharSequence mLastDate = null;

    public TbsTextDate(final Context pContext, final AttributeSet pAttrs, final int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);

        // init already ran during the superclass constructor, with DATE_FORMAT. The value read
        // here, which may be null, is first used when onResume runs init again.
        final TypedArray myArray = pContext.obtainStyledAttributes(pAttrs, R.styleable.TbsTextTime, pDefStyle, 0);
        try {
            mDateFormat = myArray.getText(R.styleable.TbsTextTime_formatDate);
        } finally {
            myArray.recycle();
        }
    }

    public TbsTextDate(final Context pContext) {
        this(pContext, null);
    }

    public TbsTextDate(final Context pContext, final AttributeSet pAttrs) {
        this(pContext, pAttrs, 0);
    }

    @Override
    protected void init() {
        super.init();
        // A null format, from a missing attribute or from the early constructor call, falls back
        // to DATE_FORMAT.
        if (mDateFormat == null) {
            mDateFormat = DATE_FORMAT;
        }
        mLocaleDateFormat = setupTimeFormat(mDateFormat.toString());
        if (mLocaleDateFormat != null) {
            mSimpleDateFormat = new SimpleDateFormat(mLocaleDateFormat, getResources().getConfiguration().getLocales().get(0));
        }
        onFinishInflateProtected();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onFinishInflateProtected();
    }

    protected void onFinishInflateProtected() {
        final float myTextSize = getTextSize();
        // For example, a factor of 0.1 at a text size of 120 px gives 12 px. The other three
        // paddings are set to 0.
        final int myPaddingBottom = Math.round(mBottomPadding * myTextSize);
        setPadding(0, 0, 0, myPaddingBottom);
    }

    @Override
    public void onResume() {
        // The superclass resume already runs this init. Clearing mLastDate forces the next refresh
        // to set the text even if the date is unchanged.
        super.onResume();
        mLastDate = null;
        init();
    }

    @Override
    public void onRefreshTime() {
        super.onRefreshTime();
        if (mDateFormat != null) {
            final CharSequence myNewDate = getTextProtected();
            // Skips setText and the announcement when the date has not changed, so a refresh more
            // often than daily usually does nothing.
            if (!myNewDate.equals(mLastDate)) {
                mLastDate = myNewDate;
                setText(myNewDate);
                setContentDescription(myNewDate);
                doPerformAccessibilityAction(myNewDate);
            }
        }
    }

    @Override
    protected void setPadding(final TbsFontType pFontType) {
        // Called from the font setup in init. A null font type throws there and is logged.
        final float myPaddingBottom = pFontType.getBottomLineBottomPadding();
        setPaddingBottom(myPaddingBottom);
    }

    private void setPaddingBottom(final float pPaddingBottom) {
        mBottomPadding = pPaddingBottom;
        onFinishInflateProtected();
    }

    private CharSequence getTextProtected() {
        // Returns an empty string until init has built the formatter.
        if (mSimpleDateFormat == null) {
            return "";
        }
        return mSimpleDateFormat.format(getNowDate());
    }

    @Override
    public void onPause() {
    }
}
