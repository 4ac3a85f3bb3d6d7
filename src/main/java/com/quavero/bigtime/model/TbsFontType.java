package com.quavero.bigtime.model;

import android.content.Context;
import android.graphics.Typeface;

import com.quavero.bigtime.app.TbsApplicationBase;

/**
 * <h1>TbsFontType</h1>
 * TbsFontType is a class that represents a font and associated specific
 * attributes.
 */
public class TbsFontType {

  /**
   * The name of the font in the assets.
   */
  private final String mName;

  /**
   * The label for the font type.
   */
  private final String mLabel;

  /**
   * The height adjustment (percentage) that is needed because some time fonts
   *   allow for parts of the time text string to appear to be cut off when
   *   displaying. This attempts to compensate.
   */
  private final float mHeightAdjustment;
  
  /**
   * The amount of top padding used for the top line of the clock.
   */
  private final float mTopLineTopPadding;
  
  /**
   * The amount of top padding used for the middle line of the clock.
   */
  private final float mMiddleLineTopPadding;
  
  /**
   * The amount of bottom padding used for the middle line of the clock.
   */
  private final float mMiddleLineBottomPadding;
  
  /**
   * The amount of bottom padding used for the bottom line of the clock.
   */
  private final float mBottomLineBottomPadding;
  
  /**
   * This is used in the "wear" mode for time display. This is the fudge factor
   *   used for the bottom of the upper line.
   */
  private final float mWearUpperBottomMargin;
  
  /**
   * This is used in the "wear" mode for time display. This is the fudge factor
   *   used for the top of the lower line.
   */
  private final float mWearLowerTopMargin;
  
  /**
   * @deprecated This should not be used.
   */
  @Deprecated
  protected TbsFontType() {
    // Every field is empty or zero; the empty name is passed to createFromAsset() by
    // getTypeface().
    this("", 0.0f, "", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
  } // TbsFontType()

  /**
   * 
   * @param pName The name of the font in the assets.
   * @param pHeightAdjust For some reason, some time fonts cut off vertical
   *   bits. This is a percent that is used to make the height found a
   *   little larger so that the bits that are cut off will be accounted for.
   * @param pLabel The label associated with this font.
   * @param pTopLineTopPadding The top padding of the top line of the clock.
   * @param pMiddleLineTopPadding The top padding of the middle line of the clock.
   * @param pMiddleLineBottomPadding The bottom padding of the middle line of the clock.
   * @param pBottomLineBottomPadding The bottom padding of the bottom line of the clock.
   * @param pWearUpperBottomMargin The amount to add to the bottom of the upper line of 
   *   the clock so that the top of the lower time line will not overlap that of the upper. 
   *   This is used when in wear mode.
   * @param pWearLowerTopMargin The amount to add to the top of the lower line of the 
   *   clock so that the bottom of the upper time line will not overlap that of the lower.
   *   This is used when in wear mode.
   */
  public TbsFontType(String pName,
      float pHeightAdjust,
      String pLabel,
      float pTopLineTopPadding,
      float pMiddleLineTopPadding,
      float pMiddleLineBottomPadding,
      float pBottomLineBottomPadding,
      float pWearUpperBottomMargin,
      float pWearLowerTopMargin) {
    // All values are stored as given with no range checks; padding and margins may be zero or
    // negative.
    mName = pName;
    mHeightAdjustment = pHeightAdjust;
    mLabel = pLabel;
    mTopLineTopPadding = pTopLineTopPadding;
    mMiddleLineTopPadding = pMiddleLineTopPadding;
    mMiddleLineBottomPadding = pMiddleLineBottomPadding;
    mBottomLineBottomPadding = pBottomLineBottomPadding;
    mWearUpperBottomMargin = pWearUpperBottomMargin;
    mWearLowerTopMargin = pWearLowerTopMargin;
  } // TbsFontType()

  /**
   * Asset path handed to Typeface.createFromAsset(), or the default-font marker.
   */
  public String getName() {
    return (mName);
  } // getName()

  public String getLabel() {
    return (mLabel);
  } // getLabel()

  /**
   * A percentage, not a pixel amount; callers scale the measured height by it.
   */
  public float getHeightAdjustment() {
    return (mHeightAdjustment);
  } // getHeightAdjustment()
  
  /**
   * 
   * @return The top padding to be used for the top line of the clock.
   */
  public float getTopLineTopPadding() {
    return (mTopLineTopPadding);
  } // getTopLineTopPadding()

  /**
   * 
   * @return The top padding to be used for the middle line of the clock.
   */
  public float getMiddleLineTopPadding() {
    return (mMiddleLineTopPadding);
  } // getMiddleLineTopPadding()

  /**
   * 
   * @return The bottom padding to be used for the middle line of the clock.
   */
  public float getMiddleLineBottomPadding() {
    return (mMiddleLineBottomPadding);
  } // getMiddleLineBottomPadding()

  /**
   * 
   * @return The bottom padding to be used for the bottom line of the clock.
   */
  public float getBottomLineBottomPadding() {
    return (mBottomLineBottomPadding);
  } // getBottomLineBottomPadding()

  /**
   * 
   * @return The amount to add to the bottom of the upper time line so that the 
   *   top of the lower time line will not be "eaten" by that of the upper. This is
   *   used for "wear" mode.
   */
  public float getWearUpperBottomMargin() {
    return (mWearUpperBottomMargin);
  } // getWearUpperBottomMargin()

  /**
   * 
   * @return The amount to add to the top of the lower time line of the clock so that 
   *   the bottom of the upper time line will not "eaten" by that of the lower. This
   *   is used in "wear" mode.
   */
  public float getWearLowerTopMargin() {
    return (mWearLowerTopMargin);
  } // getWearLowerTopMargin()

  /**
   * 
   * @param pContext Needs context so that the font can be loaded.
   * @return The font. If the name is the marker for the system default font,
   *   then Typeface.DEFAULT is returned.
   */
  public Typeface getTypeface(Context pContext) {
    // The marker string selects the system font with no asset lookup; any other name must exist
    // under assets, or createFromAsset() throws.
    return (TbsApplicationBase.FONT_ANDROID_DEFAULT.equals(mName) ? Typeface.DEFAULT :
      Typeface.createFromAsset(pContext.getAssets(), mName));
  } // getTypeface()

} // TbsFontType
