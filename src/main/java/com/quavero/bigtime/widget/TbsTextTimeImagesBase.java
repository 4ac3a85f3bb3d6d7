package com.quavero.bigtime.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.quavero.bigtime.R;
import com.quavero.bigtime.app.TbsApplicationBase;

/**
 * Base layout for the time shown as digit images, with focus highlighting and logging helpers.
 *
 */
public abstract class TbsTextTimeImagesBase

extends LinearLayout {

  public TbsTextTimeImagesBase(Context context) {
    this(context, null);
  }

  public TbsTextTimeImagesBase(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TbsTextTimeImagesBase(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

    if (gainFocus) {
      // The background color marks focus, so the widget is visible when moved to with a keypad or
      // remote.
      super.setBackgroundColor( getResources().getColor(R.color.tbs_background_focus_yes) );
    }
    else {
      super.setBackgroundColor( getResources().getColor(R.color.tbs_background_focus_no) );
    }
  }


  ////////////////////////////
  // DEBUG
  ////////////////////////////

  protected String formatMeasureSpecMode(final int mode) {
    String lRetval;

    if (MeasureSpec.AT_MOST == mode) {
      lRetval = "AT_MOST";
    }
    else if (MeasureSpec.EXACTLY == mode) {
      lRetval = "EXACTLY";
    }
    else if (MeasureSpec.UNSPECIFIED == mode) {
      lRetval = "UNSPECIFIED";
    }
    else {
      // An unknown mode gives an empty string, so a debug line never fails on it.
      lRetval = "";
    }

    return lRetval;
  }

  protected String formatMeasureSpec(final int pMeasureSpec) {
    return formatMeasureSpecMode(MeasureSpec.getMode(pMeasureSpec)) + "|" + MeasureSpec.getSize(pMeasureSpec);
  }

  boolean is24HourModeEnabled() {
    return DateFormat.is24HourFormat(getContext());
  }

  private String setupTag() {
    String lRetval = (String)super.getTag();

    //
    // If the tag has not been set, use the id instead
    //
    if ( isNullOrBlank(lRetval) ) {
      // Log lines use the view id when no tag string is set, so each view can still be told apart.
      lRetval = Integer.toString( super.getId() );
    }

    return lRetval;
  }

  private boolean isNullOrBlank(final String pToCheck) {
    return (pToCheck == null) || (pToCheck.length() == 0);
  }

  /**
   * Send {@link Log#d(String, String)} message
   *
   * @param pTagMore the name of the method
   * @param pText the text to be sent
   */
  void debug(final String pTagMore, final String pText) {
    if ( TbsApplicationBase.isDebug() ) {
      // Debug output is only written when the application reports debug mode; errors below are
      // always logged.
      Log.d(getClassNamePrivate() + " " + pTagMore, setupTag() + "," + pText );
    }
  }

  /**
   *
   * @param pTagMore the name of the method
   * @param pMessage the text to be sent
   * @param pException the exception (or null if not present)
   */
  void error(final String pTagMore, final String pMessage, final Exception pException) {
    Log.e(getClassNamePrivate() + " " + pTagMore, setupTag() + "," + pMessage);

    if (pException != null) {
      pException.printStackTrace();
    }
  }

  /**
   * Get the class name without its package
   *
   * @return
   */
  private String getClassNamePrivate() {
    final String lPackageClass = getClass().getName();
    final int lIndex = lPackageClass.lastIndexOf('.');
    final int lPos = lIndex + 1;
    // With no dot in the name lastIndexOf gives -1, so lPos is 0 and the whole name is kept.
    final String lRetval = lPackageClass.substring(lPos);

    return lRetval;
  }
}
