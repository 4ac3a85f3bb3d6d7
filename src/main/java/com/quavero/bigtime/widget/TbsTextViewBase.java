package com.quavero.bigtime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavero.bigtime.app.TbsApplicationBase;

/**
 * Text view base with shared debug formatting and logging helpers, and the resume and pause calls
 * every time view must provide.
 */
public abstract class TbsTextViewBase

extends AppCompatTextView

{

  public TbsTextViewBase(Context context) {
    this(context, null);
  }

  public TbsTextViewBase(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TbsTextViewBase(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Turns a visibility constant into its name for logs; unknown values give an empty string.
   */
  protected String formatVisibility(final int aVisibility) {
    String lRetval;

    if (View.GONE == aVisibility) {
      lRetval = "GONE";
    }
    else if (View.INVISIBLE == aVisibility) {
      lRetval = "INVISIBLE";
    }
    else if (View.VISIBLE == aVisibility) {
      lRetval = "VISIBLE";
    }
    else {
      lRetval = "";
    }

    return lRetval;
  }

  protected String formatMeasureSpec(final int pMeasureSpec) {
    return formatMeasureSpecMode(MeasureSpec.getMode(pMeasureSpec)) + "|" + MeasureSpec.getSize(pMeasureSpec);
  }

  private String formatMeasureSpecMode(final int mode) {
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
      lRetval = "";
    }

    return lRetval;
  }

  private String setupTag() {
    // The cast fails if the tag is set to a non-String object.
    String lRetval = (String)super.getTag();

    //
    // If the tag has not been set, use the id instead
    //
    if ( isNullOrBlank(lRetval) ) {
      lRetval = Integer.toString( super.getId() );
    }

    return lRetval;
  }

  /**
   * Send {@link Log#d(String, String)} message
   *
   * @param pTagMore the name of the method
   * @param pText the text to be sent
   */
  protected void debug(final String pTagMore, final String pText) {
    // Debug lines are only written in debug mode; info, warn and error lines are always written.
    if ( TbsApplicationBase.isDebug() ) {
      Log.d(getClassNamePrivate() + " " + pTagMore, setupTag() + "," + pText );
    }
  }

  /** Test if is not null and not blank
   *
   * @param pToCheck the {@link String}
   * @return the answer
   */
  protected boolean isNotNullAndNotBlank(final String pToCheck) {
    boolean lRetval = false;

    // Only null and zero length count as blank; a string of spaces is not blank here.
    if ( pToCheck != null ) {
      if ( pToCheck.length() > 0 ) {
        lRetval = true;
      }
    }

    return lRetval;
  }

  /** Test if is null or blank
   *
   * @param pToCheck the {@link String}
   * @return the answer
   */
  protected boolean isNullOrBlank(final String pToCheck) {
    return isNullOrBlankStatic(pToCheck);
  }

  /** Static version of {@link #isNullOrBlank(String)} method.
   *
   * @param pToCheck the {@link String}
   * @return the answer
   */
  protected static boolean isNullOrBlankStatic(final String pToCheck) {
    return (pToCheck == null) || (pToCheck.length() == 0);
  }

  /**
   * Send {@link Log#i(String, String)} message
   *
   * @param pTagMore the name of the method
   * @param pText the text to be sent
   */
  protected void info(final String pTagMore, final String pText) {
    Log.i(getClassNamePrivate() + " " + pTagMore, setupTag() + "," + pText );
  }

  /**
   * Send {@link Log#w(String, String)} message
   *
   * @param pTagMore the name of the method
   * @param pText the text to be sent
   */
  protected void warn(final String pTagMore, final String pText) {
    Log.w(getClassNamePrivate() + " " + pTagMore, setupTag() + "," + pText );
  }

  /**
   *
   * @param pTagMore the name of the method
   * @param pException the exception
   */
  protected void error(final String pTagMore, final Exception pException) {
    // The message comes from the exception itself, and the stack trace is printed when one is
    // given.
    error(pTagMore, TbsApplicationBase.formatLogException(pException), pException);
  }

  /**
   *
   * @param pTagMore the name of the method
   * @param pText the text to be sent
   * @param pException the exception to be sent (or null if not present)
   */
  protected void error(final String pTagMore, final String pText, final Exception pException) {
    Log.e(getClassNamePrivate() + " " + pTagMore, setupTag() + "," + pText);

    if (pException != null) {
      pException.printStackTrace();
    }
  }

  /**
   *
   * @param pTagMore the name of the method
   * @param pThrowable the {@link Throwable}
   */
  protected void error(final String pTagMore, final Throwable pThrowable) {
    Log.e(getClassNamePrivate() + " " + pTagMore, setupTag() + "," + TbsApplicationBase.formatLogException(pThrowable) );

    // A null Throwable still logs a line but prints no stack trace.
    if (pThrowable != null) {
      pThrowable.printStackTrace();
    }
  }

  /** Get the class name without its package
   *
   * @return the answer
   */
  protected String getClassNamePrivate() {
    String lRetval;

    final String lPackageClass = getClass().getName();
    final int lIndex = lPackageClass.lastIndexOf('.');
    final int lPos = lIndex + 1;
    // If the name has no dot, lastIndexOf gives -1, so the whole name is returned.
    lRetval = lPackageClass.substring(lPos);

    return lRetval;
  }


  // //////////////////
  // TIME
  // ////////////////

  public abstract void onResume();

  public abstract void onPause();
}
