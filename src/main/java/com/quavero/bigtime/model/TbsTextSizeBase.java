package com.quavero.bigtime.model;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.quavero.bigtime.app.TbsApplicationBase;
import com.quavero.bigtime.app.TbsUncaughtExceptionHandler;

import java.text.DecimalFormat;

/**
 * Finds the largest text size that fits a box by stepping the size up and down; subclasses give
 * the step, limits, start size and padding.
 */
public abstract class TbsTextSizeBase {

  private final static float THREE_FLOAT = 3.0f;

  private final Context mContext;

  /**
   * The typeface.
   */
  private final Typeface mTypeface;

  /**
   * Indicates whether for a widget or not.
   */
  private final boolean mIsWidget;

  /**
   * 
   * @param pContext Needs context to access resource.
   */
  protected TbsTextSizeBase(Context pContext, Typeface pTypeface, boolean pIsWidget) {
    mContext = pContext;
    // A null typeface falls back to the default, so the later null check always passes.
    mTypeface = (null == pTypeface ? Typeface.DEFAULT : pTypeface);
    // Used only to get the start size for the widget or basically the time view
    //   running in this same process.
    mIsWidget = pIsWidget;
  } // TbsTextSizeBase()

  protected Context getContext() {
    return(mContext);
  } // getContext()
  
  protected boolean isWidget() {
    return(mIsWidget);
  } // isWidget()
  
  private String formatFloat(float pAny) {
    DecimalFormat aDecimalFormat = new DecimalFormat("#0.00");
    return(aDecimalFormat.format(pAny));
  } // formatFloat()
  
  /**
   * 
   * @param pText
   * @param pMaxWidth The maximum width.
   * @param pWidthPadding The amount of padding on the left and right.
   * @param pMaxHeight The maximum height.
   * @param pHeightPadding The amount of top and bottom padding.
   * @param pHeightPaddingFactor Passed on to calcHeightPadding().
   * @return The normalized text size.
   */
  protected float calculate(CharSequence pText,
      float pMaxWidth,
      float pWidthPadding,
      float pMaxHeight,
      float pHeightPadding,
      float pHeightPaddingFactor) {

    // Declarations.
    final TextPaint aTextPaint = new TextPaint();
    if (null != mTypeface)
      aTextPaint.setTypeface(mTypeface);
    final Rect aTextBounds = new Rect();
    final String aText = pText.toString();
    float aTextSize = getStartSize(pMaxWidth, pMaxHeight);
    // Sign flips as direction changes; starting positive, the first size checked is start plus one
    // step.
    float anIncrement = getTextSizeIncrement();
    float aWidthToCheck = 0.0f;
    float aHeightToCheck = 0.0f;
    boolean isGoingUp = true;
    boolean isHaveHeightMiss = false;
    boolean isLooping = true;
    boolean isHaveWidthMiss = false;
    // cache.
    final boolean isSpecialDebug = isSpecialDebug();
    final float aTextSizeMax = getTextSizeMax();

    // Scales up until the height or width is hit, then reverses direction. The
    //   direction only switches back up once both the height and the width miss.
    //   It stops when a hit occurs after both have missed, or at the maximum size.
    if (isSpecialDebug)
      debug("calculate()", "Started aText="+aText+
        ", anIncrement="+anIncrement+
        ", pMaxWidth="+pMaxWidth+
        ", pWidthPadding="+pWidthPadding+
        ", pMaxHeight="+pMaxHeight+
        ", pHeightPadding="+pHeightPadding+".");
    while (isLooping) {
      // The step is added before measuring, so the start size itself is never measured.
      aTextSize = aTextSize + anIncrement;
      aTextPaint.setTextSize(aTextSize);
      aTextPaint.getTextBounds(aText, 0, aText.length(), aTextBounds);

      final float aHeightPadding = calcHeightPadding(aTextBounds,
          aTextPaint.getFontMetrics(),
          pHeightPaddingFactor);

      aHeightToCheck = aTextBounds.height() + aHeightPadding;
      aWidthToCheck = aTextBounds.width() + pWidthPadding;
      if (isSpecialDebug)
        debug("calculate()", "Size="+formatFloat(aTextSize)+
          ", isHaveHeightMiss="+isHaveHeightMiss+
          ", isHaveWidthMiss="+isHaveWidthMiss+
          ", isGoingUp="+isGoingUp+
          ", aHeightToCheck="+formatFloat(aHeightToCheck)+", pMaxHeight="+formatFloat(pMaxHeight)+
          ", aWidthToCheck="+formatFloat(aWidthToCheck)+", pMaxWidth="+formatFloat(pMaxWidth)+
          ", height="+aTextBounds.height()+
          ", aHeightPadding="+aHeightPadding+
          ", width="+aTextBounds.width()+
          ", pWidthPadding="+pWidthPadding+".");
      // Put in an arbitrary maximum to bail out
      if (aTextSize > aTextSizeMax) {
        if (isSpecialDebug)
          debug("calculate()", "aTimeTextSize="+aTextSize+", exceeds max, stopping.");
        aTextSize = aTextSizeMax;
        aTextPaint.setTextSize(aTextSize);
        calcDateMaxHeight(aTextPaint, aText);
        isLooping = false;
      } else if (!isGoingUp) {
        // Make sure that the text does not go outside the maximum width or height available.
        if (aHeightToCheck < pMaxHeight)
          isHaveHeightMiss = true;
        if (aWidthToCheck < pMaxWidth)
          isHaveWidthMiss = true;
        // While going down, the misses only accumulate; the direction switches back up only once
        // both height and width fit.
        if (isHaveHeightMiss && isHaveWidthMiss) {
          anIncrement = -anIncrement;
          isGoingUp = true;
          if (isSpecialDebug)
            debug("calculate()", "Not going up, both miss, switching.");
        }
      }  else
      if (aHeightToCheck >= pMaxHeight) {
        // A hit after both misses means the previous size fit, so the step is undone; anIncrement
        // is positive here, so this subtracts.
        if (isHaveHeightMiss && isHaveWidthMiss) {
          aTextSize = aTextSize - anIncrement;
          aTextPaint.setTextSize(aTextSize);
          calcDateMaxHeight(aTextPaint, aText);
          isLooping = false;
          if (isSpecialDebug)
            debug("calculate()", "Going up height hit, stopping.");
        } else {
            // The first hit going up resets both misses, so a later stop needs a fresh fit in both
            // dimensions.
            anIncrement = -anIncrement;
            isGoingUp = false;
            isHaveHeightMiss = false;
            isHaveWidthMiss = false;
            if (isSpecialDebug)
              debug("calculate()", "Going up height hit, switching direction.");
        }
      } else
      if (aWidthToCheck >= pMaxWidth) {
        if (isHaveWidthMiss && isHaveHeightMiss) {
          aTextSize = aTextSize - anIncrement;
          aTextPaint.setTextSize(aTextSize);
          calcDateMaxHeight(aTextPaint, aText);
          isLooping = false;
          if (isSpecialDebug)
            debug("calculate()", "Going up width hit, stopping.");
        } else {
          anIncrement = -anIncrement;
          isGoingUp = false;
          isHaveHeightMiss = false;
          isHaveWidthMiss = false;
          if (isSpecialDebug)
            debug("calculate()", "Going up width hit, switching.");
        } // if...
      } // if...
    }

    // Update the start size for next time, slightly reduced from what has been
    //   determined as a cushion for the next calculation.
    if (mIsWidget) {
      // Next start size is three steps below the result, so the next run starts under the fit and
      // works up.
      setStartSizeWidget(aTextSize - (getTextSizeIncrement() * THREE_FLOAT));
    } else {
      setStartSizeNonWidget(aTextSize - (getTextSizeIncrement() * THREE_FLOAT));
      // Only the non-widget start size is saved to preferences and kept across runs; the widget
      // value is kept only by the subclass.
      PreferenceManager.getDefaultSharedPreferences(mContext)
          .edit()
          .putFloat(getStartSizeNonWidgetPrefName(), getStartSizeNonWidget())
          .apply();
    }
    // Measuring uses raw pixels; the returned value is rounded down to whole scaledDensity steps.
    return(normalizeTextSize(aTextSize));
  } // calculate()
  
  /**
   * Calculates the text size so that it will display nicely on a screen.
   * @param pTextSize
   * @return The normalized text size.
   */
  private float normalizeTextSize(float pTextSize) {
    // The text size is the pixels. The following ensures that the text size is
    //   rounded down to whole multiples of the scaled density.
    long aBaseLong = Math.round(Math.floor(pTextSize));
    final float aScaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
    final float aBase = (float)aBaseLong / aScaledDensity;
    // For example 100.7 px at density 3.0 gives floor(100) / 3 = 33.33, floor 33, result 99.0.
    final long aMultiplier = Math.round(Math.floor(aBase));
    if (isSpecialDebug())
      debug("normalizeTextSize()", "pTextSize="+pTextSize+
        ", aScaledDensity="+aScaledDensity+
        ", aBase="+aBase+
        ", aMultiplier="+aMultiplier+
        ", result="+(aMultiplier * aScaledDensity)+".");

    return(aMultiplier * aScaledDensity);
  } // normalizeTextSize()
  
  /**
   * Logs debug level message, if debugging is enabled.
   * @param pMethodName The name of the method will be logged.
   * @param pMessage Description.
   */
  protected void debug(String pMethodName, String pMessage) {
    if (TbsApplicationBase.isDebug()) {
      Log.d(getClassnamePrivate()+" "+pMethodName, pMessage);
    }
  } // debug()

  /**
   * Logs info level message.
   * @param pMethodName The name of the the method will be logged.
   * @param pMessage Description.
   */
  protected void info(String pMethodName, String pMessage) {
    Log.i(getClassnamePrivate()+" "+pMethodName, pMessage);
  } // info()

  /**
   * Logs a warning message.
   * @param pMethodName The name of the the method will be logged.
   * @param pMessage Description.
   */
  protected void warn(String pMethodName, String pMessage) {
    Log.w(getClassnamePrivate()+" "+pMethodName, pMessage);
  } // warn()

  /**
   * Logs an error stack trace.
   * @param pMethodName The name of the the method will be logged.
   * @param pExcp The exception
   */
  protected void error(String pMethodName, Exception pExcp) {
    error(pMethodName, TbsApplicationBase.formatLogException(pExcp), pExcp);
  } // error()

  /**
   * Logs an error and prints an exception stack trace, if an exception
   *   is passed in.
   * @param pMethodName The name of the the method will be logged.
   * @param pMessage Description of error.
   * @param pExcp The cause. If this is null an exception trace will
   *   NOT be logged.
   */
  protected void error(String pMethodName, String pMessage, Exception pExcp) {
    Log.e(getClassnamePrivate()+" "+pMethodName, pMessage);
    if (null != pExcp)
      pExcp.printStackTrace();
  } // error()

  protected void error(String pMethodName, Throwable pThrowable) {
    Log.e(getClassnamePrivate() + " " + pMethodName, TbsApplicationBase.formatLogException(pThrowable));
    if (null != pThrowable)
      pThrowable.printStackTrace();
  }

  /**
   * Logging and the notify step are wrapped so a failure while reporting is only logged, not
   * thrown again.
   */
  protected void errorNotify(String pMethodName, Throwable pThrowable) {
    // All code is in try/catch in an attempt to avoid recursion.
    try {
      // Logs the error.
      error(pMethodName, pThrowable);

      // User-visible notification only in debug builds; release builds only log.
      if (TbsApplicationBase.isDebug())
        TbsUncaughtExceptionHandler.handleErrorNotify(mContext,
                  pMethodName, pThrowable);
    } catch (Exception pExcp) {
      error("errorNotify()", pExcp);
    }
  }

  /** 
   * Returns the last section of the class name.
   * @return String containing the last section of the fully qualified
   *   class name.
   */
  private String getClassnamePrivate() {
    final String aClassName = getClass().getName();
    return (aClassName.substring(aClassName.lastIndexOf('.')+1)); 
  } // getClassnamePrivate()
  
  /**
   * 
   * @param pTextPaint
   * @param pText
   */
  protected abstract void calcDateMaxHeight(TextPaint pTextPaint, String pText); 

  /**
   * 
   * @param pRect
   * @param pFontMetrics
   * @param pHeightPaddingFactor
   * @return The height padding.
   */
  protected abstract float calcHeightPadding(Rect pRect,
      Paint.FontMetrics pFontMetrics,
      float pHeightPaddingFactor);

  protected abstract float getStartSizeNonWidget();

  protected abstract String getStartSizeNonWidgetPrefName();
  
  /**
   * Called once per calculate() with the box limits; the loop first measures this plus one step.
   */
  protected abstract float getStartSize(float pMaxWidth, float pMaxHeight);

  protected abstract float getTextSizeIncrement();

  protected abstract float getTextSizeMax();

  protected abstract boolean isSpecialDebug();

  /**
   * 
   * @param pStartSize
   */
  protected abstract void setStartSizeNonWidget(float pStartSize);

  protected abstract void setStartSizeWidget(float pStartSize);
  
} // TbsTextSizeBase
