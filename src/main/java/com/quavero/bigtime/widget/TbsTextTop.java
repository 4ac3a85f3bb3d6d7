/*
 * Shows the current time formatted by a pattern from the formatDate attribute, defaulting to "a".
 * init builds a DateTimeFormatter on API 26 and later, or a SimpleDateFormat with Locale.US on
 * older versions, and getTextProtected formats the current moment with whichever was built,
 * returning "" if neither was. TbsTextTopLine.onRefreshTime calls getTextProtected and updates the
 * text only when the result changes. Clicking the view opens the settings activity.
 */
package com.quavero.bigtime.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.LocaleList;
import android.util.AttributeSet;
import android.view.View;

import com.quavero.bigtime.R;
import com.quavero.bigtime.TbsActivitySettings;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * TextView that can be dropped into a layout to show the current time in a date format.
 *
 */
public class TbsTextTop

extends TbsTextTopLine {

  /**
   * "a" is the AM/PM marker in both SimpleDateFormat and DateTimeFormatter patterns.
   */
  public static final String DATE_FORMAT = "a";

  private CharSequence mDateFormat = DATE_FORMAT;

  private SimpleDateFormat mSimpleDateFormat;
  private DateTimeFormatter mDateTimeFormatter;

  /**
   *
   * @param pContext
   * @param pAttrs
   * @param pDefStyle
   */
  public TbsTextTop(final Context pContext, final AttributeSet pAttrs, final int pDefStyle) {
    super(pContext, pAttrs, pDefStyle);

    final TypedArray a = pContext.obtainStyledAttributes(pAttrs, R.styleable.TbsTextTime, pDefStyle, 0);
    try {
      // This overwrites the field's initial value with null when the attribute is absent; init
      // maps null back to DATE_FORMAT.
      mDateFormat = a.getText(R.styleable.TbsTextTime_formatDate);
    }
    finally {
      a.recycle();
    }
  }

  /**
   * Creates a new TbsTextTop widget.
   *
   * @param pContext the {@link Context} object
   */
  public TbsTextTop(final Context pContext) {
    this(pContext, null);
  }

  /** Creates a new TbsTextTop widget.
   *
   * @param pContext the {@link Context} object
   * @param pAttrs the {@link AttributeSet} object to be used
   *
   */
  public TbsTextTop(final Context pContext, final AttributeSet pAttrs) {
    this(pContext, pAttrs, 0);
  }

  @Override
  protected void init() {
    super.init();

    if (mDateFormat == null) {
      mDateFormat = DATE_FORMAT;
    }

    final Resources lRes = getResources();
    final Configuration lConfig = lRes.getConfiguration();
    final LocaleList lLocaleList = lConfig.getLocales();
    // The first configured locale is only written to the debug log; neither formatter is built
    // with it.
    final Locale lLocale = lLocaleList.get(0);

    debug("init()", "mDateFormat=" + mDateFormat.toString() + ", Locale=" + lLocale + "." );

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // ofPattern throws IllegalArgumentException for an invalid pattern and formats with the
      // default locale.
      mDateTimeFormatter = DateTimeFormatter.ofPattern(mDateFormat.toString());
    }
    else {
      // Locale.US makes text fields such as the AM/PM marker use English regardless of the device
      // language.
      mSimpleDateFormat = new SimpleDateFormat(mDateFormat.toString(), Locale.US);
    }

    //
    // Clicking the widget takes the user to the settings screen
    //

    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View aV) {
        debug("onClick()", "Called." );

        startSettingsActivity();
      }
    });

    // Reapplies the top-line padding after setup.
    onFinishInflateProtected();
  }

  private void startSettingsActivity() {
    final Intent lIntentSettings =
        new Intent( getContext(), TbsActivitySettings.class );

    // A null result means no activity handles the intent, so the error is logged rather than
    // starting it.
    if ( lIntentSettings.resolveActivity( this.getContext().getPackageManager() ) == null ) {
      error("startSettingsActivity()", lIntentSettings + " could not be resolved.", null );
    }
    else {
      try {
        getContext().startActivity(lIntentSettings);
      }
      catch (final ActivityNotFoundException pException) {
        error("startSettingsActivity()", pException );
      }
    }
  }

  @Override
  protected CharSequence getTextProtected() {
    String lRetval = "";

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Uses the system default zone at the moment of each call, not a configured zone.
      ZonedDateTime lZonedDateTime = LocalDateTime.now().atZone(ZoneId.systemDefault());

      // If init has not built a formatter, the text stays "".
      if (mDateTimeFormatter != null) {
        lRetval = mDateTimeFormatter.format(lZonedDateTime);
      }
    }
    else {
      if (mSimpleDateFormat != null) {
        lRetval = mSimpleDateFormat.format(getNowDate());
      }
    }

    return lRetval;
  }


  /**
   * Replaces the abstract onPause with no action; this view holds nothing to release.
   */
  @Override
  public void onPause() {
    // Do nothing
  }
}
