package com.quavero.bigtime.model;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.quavero.bigtime.R;
import com.quavero.bigtime.TbsActivityMain;
import com.quavero.bigtime.widget.TbsTextTimeImages;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TbsRemoteViews extends TbsRemoteViewBase {

  //@formatter:off

  private static final String DATE_BIGGEST = "Wednesday, September 20, 2013";
  /**
   * 24-hour sample string used to size the time text, so either hour format fits in the space
   * found.
   */
  private static final String TIME_BIGGEST = "20:37";

  /**
   * Date sizes above this use the xlarge layout.
   */
  private static final float SIZE_XLARGE = 63.0f;

  /**
   * Date sizes above this use the large layout.
   */
  private static final float SIZE_LARGE = 41.0f;

  /**
   * Date sizes above this use the medium layout.
   */
  private static final float SIZE_MEDIUM = 20.0f;
  
  /**
   * Date sizes above this use the small layout.
   */
  private static final float SIZE_SMALL = 12.0f;

  /**
   * Fraction of the time size used as bottom padding for the time view.
   */
  private static final float PADDING_FACTOR = 0.194f;

  //@formatter:on

  private final Context mContext;

  /**
   * Widget size bounds in dp from the options bundle; a missing key reads as 0.
   */
  private int mAppWidgetMinWidth;

  private int mAppWidgetMaxWidth;

  private int mAppWidgetMinHeight;

  private int mAppWidgetMaxHeight;

  /**
   * 
   * @param pContext
   * @param pOptions
   * @return The remote views for landscape and portrait.
   */
  public static RemoteViews returnRemoteViews(Context pContext,
      Bundle pOptions) {
    // A new instance is built for each call, so the sizes come from the options passed each time.
    return (new TbsRemoteViews(pContext, pOptions).setup());
  } // returnRemoteViews()

  /**
   * Private constructor. Called by returnRemoteViews() to instantiate an object
   *   of this type.
   * @param pContext
   * @param pOptions Contains the width and height.
   */
  private TbsRemoteViews(Context pContext,
      Bundle pOptions) {
    super();
    mContext = pContext;
    mAppWidgetMinWidth = 0;
    mAppWidgetMaxWidth = 0;
    mAppWidgetMinHeight = 0;
    mAppWidgetMaxHeight = 0;
    // Initialize width and height for landscape and portrait.
    initWidthAndHeight(pOptions);
  } // TbsRemoteViews()
  
  /**
   * Gets the minimum and maximum height and width data for the widget. It changes
   *   for landscape and portrait. It is used to display different views for 
   *   landscape and portrait.
   * @param pOptions
   */
  private void initWidthAndHeight(Bundle pOptions) {
    // Landscape uses max width with min height and portrait uses min width with max height,
    // matching getWidth() and getHeight().
    mAppWidgetMinWidth = pOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
    mAppWidgetMaxWidth = pOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
    mAppWidgetMinHeight = pOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
    mAppWidgetMaxHeight = pOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
    debug("initWidthAndHeight()", "mAppWidgetMinWidth="+mAppWidgetMinWidth+
        ", mAppWidgetMaxWidth="+mAppWidgetMaxWidth+
        ", mAppWidgetMinHeight="+mAppWidgetMinHeight+
        ", mAppWidgetMaxHeight="+mAppWidgetMaxHeight+".");
  } // initWidthAndHeight()

  private RemoteViews setup() {
    // Gets the next alarm formatted.
    final String aAlarmStringFormatted = formatNextAlarm();

    // FLAG_IMMUTABLE keeps the launch intent unchangeable by the launcher that receives it.
    final PendingIntent clickIntent =
        PendingIntent.getActivity(mContext,
            0, new Intent(mContext, TbsActivityMain.class),
            PendingIntent.FLAG_IMMUTABLE);

    // Gets a pending intent to show the system alarms, immutable like the launch intent.
    final PendingIntent alarmIntent =
        PendingIntent.getActivity(mContext,
            0, new Intent(AlarmClock.ACTION_SHOW_ALARMS),
            PendingIntent.FLAG_IMMUTABLE);
    
    // The time size is computed first because the date limits come from
    // getDateMaxWidth()/getDateMaxHeight() set during that calculation.
    final TbsTextSizeTime aTextSizeTime =
        new TbsTextSizeTime(mContext, null, true, 0.0f, getWidth(true), getHeight(true), 0, false, 0.0f);
    float aTimeSize = aTextSizeTime.calculate(TIME_BIGGEST);
    float aDateSize =
        new TbsTextSizeDate(mContext, null, true, false).calculate(DATE_BIGGEST,
            aTextSizeTime.getDateMaxWidth(), aTextSizeTime.getDateMaxHeight());
    debug("setup()", "Landscape aTimeSize="+aTimeSize+", aDateSize="+aDateSize+".");
    // Get the remoteview for landscape.
    final RemoteViews aRemoteViewsLandscape =
        setupRemoteViews(aTimeSize, aDateSize, aAlarmStringFormatted, clickIntent, alarmIntent);

    // Calculate for portrait.
    final TbsTextSizeTime aTextSizeTimePortrait =
        new TbsTextSizeTime(mContext, null, true, 0.0f, getWidth(false), getHeight(false), 0, false, 0.0f);
    aTimeSize = aTextSizeTimePortrait.calculate(TIME_BIGGEST);
    aDateSize =
        new TbsTextSizeDate(mContext, null, true, false).calculate(DATE_BIGGEST,
            aTextSizeTimePortrait.getDateMaxWidth(), aTextSizeTimePortrait.getDateMaxHeight());
    debug("setup()", "Portrait aTimeSize="+aTimeSize+", aDateSize="+aDateSize+".");
    // Get the remoteview for portrait.
    final RemoteViews aRemoteViewsPortrait =
        setupRemoteViews(aTimeSize, aDateSize, aAlarmStringFormatted, clickIntent, alarmIntent);

    // The two-view constructor lets the system pick the layout by the widget's current
    // orientation.
    return (new RemoteViews(aRemoteViewsLandscape, aRemoteViewsPortrait));
  } // setup()

  private boolean is24HourModeEnabled() {
    return (DateFormat.is24HourFormat(mContext));
  } // is24HourModeEnabled()

  /**
   * 
   * @param pAlarmStringFormatted The alarm time formatted as a string.
   * @return The remote views for the given sizes.
   */
  private RemoteViews setupRemoteViews(float pTimeSize,
      float pDateSize,
      final CharSequence pAlarmStringFormatted,
      final PendingIntent pClickIntent,
      final PendingIntent pAlarmIntent) {
    debug("returnRemoteViews()", "pTimeSize="+pTimeSize+", pDateSize="+pDateSize+".");
    
    // Choose the layout based on the date size.
    int aLayoutId;
    // Thresholds are exclusive: a date size of exactly 41 gets the medium layout.
    if (pDateSize > SIZE_XLARGE)
      aLayoutId = R.layout.tbs_appwidget_xlarge_icon;
    else
    if (pDateSize > SIZE_LARGE)
      aLayoutId = R.layout.tbs_appwidget_large_icon;
    else
    if (pDateSize > SIZE_MEDIUM)
      aLayoutId = R.layout.tbs_appwidget_medium_icon;
    else
    if (pDateSize > SIZE_SMALL)
      aLayoutId = R.layout.tbs_appwidget_small_icon;
    else
      aLayoutId = R.layout.tbs_appwidget_micro_icon;
    
    final RemoteViews aRemoteViews = new RemoteViews(mContext.getPackageName(),
        aLayoutId);

    aRemoteViews.setOnClickPendingIntent(R.id.tbs_appwidget_layout, pClickIntent);
    aRemoteViews.setOnClickPendingIntent(R.id.tbs_appwidget_alarm, pAlarmIntent);
      
    // Text sizes are set before the text; RemoteViews records both as actions in order.
    setupTextSize(aRemoteViews, pTimeSize, pDateSize, pAlarmStringFormatted);
    
    final Date aNow = new Date();

    // First locale of the configuration, so the date, time zone and AM/PM follow the user's
    // language.
    Locale aLocale = mContext.getResources().getConfiguration().getLocales().get(0);

    final CharSequence aTimeString =
          DateFormat.format(is24HourModeEnabled() ?
              TbsTextTimeImages.DEFAULT_FORMAT_24_HOUR :
            TbsTextTimeImages.DEFAULT_FORMAT_12_HOUR, aNow);
    aRemoteViews.setTextViewText(R.id.tbs_appwidget_time, aTimeString);
    
    aRemoteViews.setViewVisibility(R.id.tbs_appwidget_date, View.VISIBLE);
    final CharSequence aDateString =
        new SimpleDateFormat("EEEE, MMMM d, yyyy", aLocale).format(aNow);
    aRemoteViews.setTextViewText(R.id.tbs_appwidget_date, aDateString);

    aRemoteViews.setViewVisibility(R.id.tbs_appwidget_timezone, View.VISIBLE);
    aRemoteViews.setTextViewText(R.id.tbs_appwidget_timezone,
        new SimpleDateFormat("zzz", aLocale).format(aNow));

    // AM/PM is shown even in 24-hour mode, since visibility does not depend on
    // is24HourModeEnabled().
    aRemoteViews.setViewVisibility(R.id.tbs_appwidget_ampm, View.VISIBLE);
    aRemoteViews.setTextViewText(R.id.tbs_appwidget_ampm,
        new SimpleDateFormat("a", aLocale).format(aNow));

    // With no alarm the view keeps its space (INVISIBLE, not GONE), so the layout does not shift,
    // and still gets a description.
    if (null == pAlarmStringFormatted) {
      aRemoteViews
          .setViewVisibility(R.id.tbs_appwidget_alarm, View.INVISIBLE);
      aRemoteViews.setContentDescription(R.id.tbs_appwidget_alarm, mContext.getResources()
          .getString(R.string.tbs_label_noalarmset)+mContext.getResources()
          .getString(R.string.tbs_cd_appname_widget_alarm_select));
    } else {
      aRemoteViews.setViewVisibility(R.id.tbs_appwidget_alarm, View.VISIBLE);
      aRemoteViews.setTextViewText(R.id.tbs_appwidget_alarm, pAlarmStringFormatted);
      aRemoteViews.setContentDescription(R.id.tbs_appwidget_alarm, mContext.getResources()
          .getString(R.string.tbs_cd_main_alarm)+" "+pAlarmStringFormatted+
          mContext.getResources().getString(R.string.tbs_cd_appname_widget_alarm_select));
    } // if...
    return (aRemoteViews);
  } // setupRemoteViews()

  /**
   * 
   * @param pRemoteViews
   * @param pTimeSize
   * @param pDateSize
   * @param pAlarmStringFormatted
   */
  private void setupTextSize(RemoteViews pRemoteViews,
                float pTimeSize, 
                float pDateSize, 
                final CharSequence pAlarmStringFormatted) {
    // Set the size.
    pRemoteViews.setTextViewTextSize(R.id.tbs_appwidget_time,
        TypedValue.COMPLEX_UNIT_DIP,
        pTimeSize);
    // Bottom padding grows with the time size; for example 100 gives Math.round(19.4) = 19.
    final int aPadding = Math.round(pTimeSize * PADDING_FACTOR);
    pRemoteViews.setViewPadding(R.id.tbs_appwidget_time, 0, 0, 0, aPadding);
    pRemoteViews.setTextViewTextSize(R.id.tbs_appwidget_date,
        TypedValue.COMPLEX_UNIT_DIP,
        pDateSize);
    pRemoteViews.setTextViewTextSize(R.id.tbs_appwidget_timezone,
        TypedValue.COMPLEX_UNIT_DIP,
        pDateSize);
    pRemoteViews.setTextViewTextSize(R.id.tbs_appwidget_ampm,
        TypedValue.COMPLEX_UNIT_DIP,
        pDateSize);
    // The alarm size is skipped when no alarm exists, since the view is hidden.
    if (null != pAlarmStringFormatted) {
      pRemoteViews.setTextViewTextSize(R.id.tbs_appwidget_alarm,
          TypedValue.COMPLEX_UNIT_DIP,
          pDateSize);
    }
  } // setupTextSize()
  
  /**
   * 
   * @param pIsLandscape
   * @return The height to use for the orientation.
   */
  private int getHeight(boolean pIsLandscape) {
    // Landscape uses the minimum height, portrait the maximum.
    return(pIsLandscape ? mAppWidgetMinHeight : mAppWidgetMaxHeight);
  } // getHeight()
  
  /**
   * 
   * @param pIsLandscape
   * @return The width to use for the orientation.
   */
  private int getWidth(boolean pIsLandscape) {
    // Landscape uses the maximum width, portrait the minimum.
    return(pIsLandscape ? mAppWidgetMaxWidth : mAppWidgetMinWidth);
  } // getWidth()

  /**
   * Formats the current alarm for a widget.
   * @return The next alarm formatted, or null if none is set.
   */
  private String formatNextAlarm() {
    String aAlarmStringFormatted = null;
    String aImmediateAlarm = 
        Settings.System.getString(mContext.getContentResolver(),
            Settings.System.NEXT_ALARM_FORMATTED);
    // An empty setting counts as no alarm, so callers only ever test for null.
    if (null != aImmediateAlarm && 0 != aImmediateAlarm.length())
      aAlarmStringFormatted = aImmediateAlarm;
    return(aAlarmStringFormatted);
  } // formatNextAlarm()

} // TbsRemoteViews
