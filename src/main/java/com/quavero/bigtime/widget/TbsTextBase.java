/*
 * Base for the clock's text views. It styles the text from shared preferences: pixel size, color,
 * typeface, per-font padding and layer type. It also holds one Calendar, in the time zone from the
 * optional timeZone XML attribute or in the default zone. The constructor reads the attribute and
 * creates the calendar before running init, and onResume runs init again so preference changes
 * apply. Subclasses implement setPadding for the chosen font and read the current time through the
 * shared calendar.
 */
package com.quavero.bigtime.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewDebug;
import android.view.accessibility.AccessibilityEvent;

import androidx.preference.PreferenceManager;

import com.quavero.bigtime.R;
import com.quavero.bigtime.app.TbsApplicationBase;
import com.quavero.bigtime.app.TbsApplicationMobile;
import com.quavero.bigtime.model.TbsFontType;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class TbsTextBase extends TbsTextViewBase {

    private String mTimeZone;
    private Calendar mTime;

    public TbsTextBase(final Context pContext) {
        this(pContext, null);
    }

    public TbsTextBase(final Context pContext, final AttributeSet pAttrs) {
        this(pContext, pAttrs, 0);
    }

    public TbsTextBase(final Context pContext, final AttributeSet pAttrs, final int pDefStyle) {
        // Subclass overrides of init run from here, before the subclass's own field initializers
        // and constructor body.
        super(pContext, pAttrs, pDefStyle);

        final TypedArray myArray =
                pContext.obtainStyledAttributes(pAttrs, R.styleable.TbsTextTime, pDefStyle, 0);

        try {
            mTimeZone = myArray.getString(R.styleable.TbsTextTime_timeZone);
        } finally {
            myArray.recycle();
        }

        initBase();
        init();
    }

    private void initBase() {
        createTime(mTimeZone);
    }

    protected void init() {
        final SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        setFontSize(myPrefs);
        setFontColor(myPrefs);
        setFontType(myPrefs);
        setLayer(myPrefs);
    }

    /**
     * Chooses a software layer when the preference is on, and a hardware layer otherwise.
     */
    private void setLayer(final SharedPreferences pPrefs) {
        final boolean mySoftwareLayerEnabled = pPrefs.getBoolean(TbsApplicationMobile.PREF_NAME_SOFTWARELAYER_ENABLED, TbsApplicationMobile.PREF_NAME_SOFTWARELAYER_ENABLED_DEFAULT);
        if (mySoftwareLayerEnabled) {
            super.setLayerType(LAYER_TYPE_SOFTWARE, null);
        } else {
            super.setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    private void setFontSize(final SharedPreferences pPrefs) {
        // The stored size is converted to a pixel size, and the text size is set in pixels,
        // not in sp.
        final String myPrefFontSize = pPrefs.getString(TbsApplicationMobile.PREF_NAME_DATE_FONT_SIZE, "S0");
        final float myFontSize = TbsApplicationBase.convertPrefFloatValue(myPrefFontSize);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, myFontSize);
    }

    private void setFontColor(final SharedPreferences pPrefs) {
        final String myFontColor = pPrefs.getString(TbsApplicationBase.PREF_NAME_FONT_COLOR, TbsApplicationMobile.PREF_NAME_FONT_COLOR_DEFAULT);
        setTextColor(convertValue(myFontColor));
    }

    private void setFontType(final SharedPreferences pPrefs) {
        final String myFontName = pPrefs.getString(TbsApplicationBase.PREF_NAME_FONT_TYPE, TbsApplicationBase.PREF_NAME_FONT_TYPE_DEFAULT);
        // A missing font asset, or a setPadding that throws, for example on a font not in the map,
        // is caught and logged. When the asset fails to load, the previous typeface stays.
        try {
            if (TbsApplicationBase.FONT_ANDROID_DEFAULT.equals(myFontName)) {
                setTypeface(Typeface.DEFAULT);
            } else {
                final Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), myFontName);
                if (myTypeface != null) {
                    setTypeface(myTypeface);
                }
            }
            final TbsFontType myFontType = TbsApplicationMobile.getFontMap().get(myFontName);
            setPadding(myFontType);

        } catch (final RuntimeException e) {
            error("setFontType()", "Font type '" + myFontName + "' not found.", e);
        }
    }

    protected abstract void setPadding(final TbsFontType pFontType);

    /**
     * Drops the first character and parses the rest as a decimal int. For example, "#-1" gives -1
     * and "#" gives an empty string, which fails to parse and yields 0. A null or blank value also
     * yields 0.
     */
    private int convertValue(final String pColor) {
        if (isNotNullAndNotBlank(pColor)) {
            final String myColor = pColor.substring(1);
            try {
                return Integer.parseInt(myColor);
            } catch (final NumberFormatException e) {
                error("convertValue()", "pColor=" + pColor + ".", e);
            }
        }
        return 0;
    }

    @Override
    protected void onFocusChanged(final boolean pHasFocus, final int pDirection, final Rect pPreviouslyFocusedRect) {
        super.onFocusChanged(pHasFocus, pDirection, pPreviouslyFocusedRect);
        if (pHasFocus) {
            super.setBackgroundColor(0x4F0000FF);
        } else {
            super.setBackgroundColor(0);
        }

    }

    /**
     * The text argument is not used, and only an announcement event is sent.
     */
    protected void doPerformAccessibilityAction(final CharSequence pText) {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT);
    }

    @Override
    public void onResume() {
        init();
    }

    /**
     * Sets the held time to the current moment.
     */
    public void onRefreshTime() {
        // Recreates the calendar only if it is missing, then moves it to the current time.
        if (mTime == null) {
            createTime(mTimeZone);
        }
        mTime.setTimeInMillis(System.currentTimeMillis());
    }

    @ViewDebug.ExportedProperty
    public String getTimeZone() {
        return mTimeZone;
    }

    public void setTimeZone(final String pNewTimeZone) {
        // A null value always recreates the calendar in the default zone. An equal non-null ID
        // keeps the existing calendar.
        if (pNewTimeZone == null || !pNewTimeZone.equals(mTimeZone)) {
            mTimeZone = pNewTimeZone;
            createTime(mTimeZone);
        }
    }

    void chooseFormat() {
        chooseFormat(true);
    }

    private void createTime(final String pTimeZone) {
        // An ID that TimeZone does not recognize gives a GMT calendar.
        if (pTimeZone != null) {
            mTime = Calendar.getInstance(TimeZone.getTimeZone(pTimeZone));
        } else {
            mTime = Calendar.getInstance();
        }
    }

    Calendar getTime() {
        return mTime;
    }

    /**
     * Both this method and getNowDate move the shared calendar to now, so anyone holding the
     * result of getTime sees the change.
     */
    Calendar getTimeNow() {
        mTime.setTimeInMillis(System.currentTimeMillis());
        return mTime;
    }

    Date getNowDate() {
        mTime.setTimeInMillis(System.currentTimeMillis());
        return mTime.getTime();
    }

    /**
     * Turns a pattern skeleton into the best pattern for the first configured locale. A null input
     * is returned as is, and an empty result falls back to the input.
     */
    protected String setupTimeFormat(final String pInputTimeFormat) {
        final Locale myLocale = getResources().getConfiguration().getLocales().get(0);
        String myResult = pInputTimeFormat;
        if (pInputTimeFormat != null) {
            final String myLocaleTimeFormat = DateFormat.getBestDateTimePattern(myLocale, pInputTimeFormat);
            if (myLocaleTimeFormat != null && myLocaleTimeFormat.length() != 0) {
                myResult = myLocaleTimeFormat;
            }
        }
        return myResult;
    }

    private void chooseFormat(final boolean pNotifyAccessibilityService) {
    }
}
