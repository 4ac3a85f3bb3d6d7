/*
 * Shows the current time as five digit images and redraws them only when the formatted text
 * changes. chooseFormat picks the 12- or 24-hour pattern from the system setting, and createTime
 * builds a Calendar in the configured zone or the device default. onRefreshTime formats the time
 * (or the demo value), hands it to setupChildren, and sets it as the content description. Top and
 * bottom padding come from the font-size preference multiplied by the current font type's padding
 * factors. onResume clears the last drawn time and reloads the preferences, and onPause drops the
 * save-done listener.
 */
package com.quavero.bigtime.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.view.accessibility.AccessibilityEvent;

import androidx.preference.PreferenceManager;

import com.quavero.bigtime.R;
import com.quavero.bigtime.app.TbsApplicationBase;
import com.quavero.bigtime.app.TbsApplicationMobile;
import com.quavero.bigtime.asynctask.TbsSaveImagesAsyncTask;
import com.quavero.bigtime.model.TbsFontType;

import java.util.Calendar;
import java.util.TimeZone;

public class TbsTextTimeImages

extends TbsTextTimeImagesTimer {

  /**
   * getFormattedTime returns this text instead of the real time whenever the demo flag is set.
   */
  private static final String DEMO_TIME = "3:16";

  /**
   * "h:mm" gives an unpadded hour, so 3:16 PM formats as "3:16" (four characters), which
   * setupChildren left-pads to " 3:16".
   */
  public static final CharSequence DEFAULT_FORMAT_12_HOUR = "h:mm";
  /**
   * "kk" is the 1-24 hour, so 15:16 formats as "15:16" and fills all five digit images.
   */
  public static final CharSequence DEFAULT_FORMAT_24_HOUR = "kk:mm";
  private Calendar mTime;
  private CharSequence mFormat12;
  private CharSequence mFormat24;
  // Indicates which time format should be used (or null if not yet set)
  private CharSequence mTimeFormat;
  private String mTimeZone;
  /**
   * Multiplier for both padding factors; it comes from the font-size preference in init.
   */
  private float mTextSize = 0;
  private float mTopPadding = 0;
  private float mBottomPadding = 0;

  // Last time drawn, so the digits are only redrawn when the time changes
  private CharSequence mLastTime = null;

  /** Native Constructor
   *
   * @param pContext
   * @param pAttrs
   * @param pDefStyle
   */
  public TbsTextTimeImages(final Context pContext, final AttributeSet pAttrs, final int pDefStyle) {
    super(pContext, pAttrs, pDefStyle);

    // getText/getString return null for absent attributes; init replaces null formats with the
    // defaults.
    final TypedArray a = pContext.obtainStyledAttributes(pAttrs, R.styleable.TbsTextTime, pDefStyle, 0);
    try {
      mFormat12 = a.getText(R.styleable.TbsTextTime_format12Hour);
      mFormat24 = a.getText(R.styleable.TbsTextTime_format24Hour);
      mTimeZone = a.getString(R.styleable.TbsTextTime_timeZone);
    }
    finally {
      a.recycle();
    }

    // Runs after the attributes are read, because init only fills in formats that are still null.
    init();
  }

  /** Constructor
   *
   * @param pContext
   */
  public TbsTextTimeImages(final Context pContext) {
    this(pContext, null);
  }

  /** Constructor
   *
   * @param pContext
   * @param pAttrs
   *
   */
  public TbsTextTimeImages(final Context pContext, final AttributeSet pAttrs) {
    this(pContext, pAttrs, 0);
  }

  /** Initialize the view
   *
   */
  private void init() {
    if (mFormat12 == null) {
      mFormat12 = DEFAULT_FORMAT_12_HOUR;
    }

    if (mFormat24 == null) {
      mFormat24 = DEFAULT_FORMAT_24_HOUR;
    }

    // Make sure we show the correct time
    chooseFormat(false);

    //
    // Setup the TbsTimeFontSize
    //

    final SharedPreferences lSharedPrefs = PreferenceManager.getDefaultSharedPreferences( getContext().getApplicationContext() );
    // "S0" is used when the preference was never saved; convertPrefFloatValue turns the stored
    // string into the padding multiplier.
    final String lTbsTimeFontSizePref = lSharedPrefs.getString (TbsApplicationMobile.PREF_NAME_TIME_FONT_SIZE, "S0" );
    mTextSize = TbsApplicationBase.convertPrefFloatValue( lTbsTimeFontSizePref );

    //
    // Setup the TbsFontType
    //

    final String lTbsFontTypePref = lSharedPrefs.getString(TbsApplicationBase.PREF_NAME_FONT_TYPE, TbsApplicationBase.PREF_NAME_FONT_TYPE_DEFAULT );
    // If the preference names a font that has no entry in the map, both paddings fall back to 0
    // and an error is logged.
    final TbsFontType lTbsFontType = TbsApplicationMobile.getFontMap().get( lTbsFontTypePref );

    if ( lTbsFontType != null ) {
      mTopPadding = lTbsFontType.getMiddleLineTopPadding();
      mBottomPadding = lTbsFontType.getMiddleLineBottomPadding();
    }
    else {
      mTopPadding = 0;
      mBottomPadding = 0;

      error("init()", "aTbsFontType is null.", null );
    }

    // Applies the padding now; onFinishInflate applies it again once inflation completes.
    onFinishInflatePrivate();
  }

  @Override
  protected void chooseFormat(final boolean aForce) {
    // The system setting is read on every call, so a change between 12 and 24 hours takes effect
    // at the next chooseFormat.
    final boolean is24Hour = is24HourModeEnabled();
    if (is24Hour) {
      mTimeFormat = mFormat24;
    }
    else {
      mTimeFormat = mFormat12;
    }

    super.chooseFormat(aForce);
  }

  /**
   * Returns the current 12-hour time format string.
   *
   */
  @ViewDebug.ExportedProperty
  public CharSequence getFormat12Hour() {
    return mFormat12;
  }

  /**
   * Sets the 12-hour time format string. See {@link DateFormat} for syntax.
   *
   * @param pFormat A format string for {@link DateFormat} to set.
   */
  public void setFormat12Hour(final CharSequence pFormat) {
    // A null pattern here leaves mTimeFormat null while in 12-hour mode, and onRefreshTime then
    // only logs an error.
    mFormat12 = pFormat;

    chooseFormat(false);
    onRefreshTime();
  }

  /**
   * Returns the current 24-hour time format string.
   *
   */
  @ViewDebug.ExportedProperty
  public CharSequence getFormat24Hour() {
    return mFormat24;
  }

  /**
   * Sets the 24-hour time format string. See {@link DateFormat} for syntax.
   *
   * @param pFormat A format string for {@link DateFormat} to set.
   */
  public void setFormat24Hour(final CharSequence pFormat) {
    mFormat24 = pFormat;

    chooseFormat(false);
    onRefreshTime();
  }

  @Override
  @ViewDebug.ExportedProperty
  public String getTimeZone() {
    return mTimeZone;
  }

  @Override
  void setTimeZone(final String pTimeZone) {
    // A null or unchanged zone is ignored; otherwise a new Calendar is built, and the next
    // onRefreshTime formats in the new zone.
    if (pTimeZone != null && !pTimeZone.equals(mTimeZone)) {
      mTimeZone = pTimeZone;
      createTime();
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    onFinishInflatePrivate();
  }

  private void onFinishInflatePrivate() {
    // Example: a top factor of 0.1 with mTextSize 200 gives Math.round(20.0) = 20 px of top
    // padding.
    setPadding(
        0,
        Math.round( mTopPadding * mTextSize ),
        0,
        Math.round( mBottomPadding * mTextSize ) );
  }

  public void onResume() {
    // Forces the next onRefreshTime to redraw, even within the same minute.
    mLastTime = null;
    init();
  }

  public void onPause() {
    // Stops the save task from calling back into this view while it is paused.
    TbsSaveImagesAsyncTask.setSaveDoneListener(null);
  }

  public void onRefreshTime() {
    if (mTimeFormat == null) {
      error("onRefreshTime()", "mTimeFormat is null.", null );
    }
    else {
      // The Calendar is created lazily on the first refresh if createTime has not run yet.
      if (mTime == null) {
        createTime();
      }

      mTime.setTimeInMillis(System.currentTimeMillis());
      final CharSequence lNewTime = getFormattedTime();

      // Called on every tick, but within one minute the text stays "3:16", so digits and
      // accessibility are touched only when the minute changes.
      if (!lNewTime.equals(mLastTime)) {
        mLastTime = lNewTime;

        // Registered before drawing so that when the images finish saving, the callback can draw
        // the digits again.
        TbsSaveImagesAsyncTask.setSaveDoneListener(this);

        onSetDigits();

        setContentDescription(mLastTime);
        // Sends an accessibility announcement on each change of the displayed time.
        doPerformAccessibilityAction( mLastTime);
      }
    }
  }

  private CharSequence getFormattedTime() {
    CharSequence lRetval;

    if ( isShowDemoTime() ) {
      lRetval = DEMO_TIME;
    }
    else {
      lRetval = DateFormat.format(mTimeFormat, mTime);
    }

    return lRetval;
  }

  private boolean isShowDemoTime() {
    return TbsApplicationMobile.isShowDemoTime();
  }

  @Override
  public void onSetDigits() {
    // Relies on mLastTime having been set just before, in onRefreshTime.
    setupChildren(mLastTime);

    invalidate();
  }

  /**
   *
   * @param pLastTime
   */
  protected void doPerformAccessibilityAction(final CharSequence pLastTime) {
    // Force an acessiblity announcement
    sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT);
  }

  @Override
  protected void createTime() {
    // A null zone id means the device's default zone.
    if (mTimeZone != null) {
      mTime = Calendar.getInstance(TimeZone.getTimeZone(mTimeZone));
    }
    else {
      mTime = Calendar.getInstance();
    }
  }
}
