package com.quavero.bigtime.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.quavero.bigtime.model.TbsFontType;

public abstract class TbsTextTopLine

extends TbsTextBase {

  /**
   * Last value shown; text and description are only updated when it changes.
   */
  private CharSequence mLastValue = null;

  private float mTopPadding = 0;

  /**
   *
   * @param pContext
   * @param pAttrs
   * @param pDefStyle
   *
   */
  public TbsTextTopLine(final Context pContext, final AttributeSet pAttrs, final int pDefStyle) {
    super(pContext, pAttrs, pDefStyle);
  }

  /**
   * Creates a new TbsTextTopLine widget.
   *
   * @param pContext the {@link Context} object
   */
  public TbsTextTopLine(final Context pContext) {
    this(pContext, null);
  }

  /** Creates a new TbsTextTopLine widget.
   *
   * @param pContext the {@link Context} object
   * @param pAttrs the {@link AttributeSet} object to be used
   *
   */
  public TbsTextTopLine(final Context pContext, final AttributeSet pAttrs) {
    this(pContext, pAttrs, 0);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    onFinishInflateProtected();
  }

  protected void onFinishInflateProtected() {
    setPadding(
        0,
        Math.round( mTopPadding * getTextSize() ),
        0,
        0
        );
  }


  ///////////////////
  //
  // TIME
  //
  ///////////////////

  /**
   * Updates the text when the value has changed
   */
  @Override
  public void onRefreshTime() {
    super.onRefreshTime();

    final CharSequence lNewValue = getTextProtected();
    // mLastValue starts null, so the first refresh always sets the text.
    if (!lNewValue.equals(mLastValue)) {
      debug("onRefreshTime()", "Is time, aValue=" + lNewValue.toString() + "." );

      mLastValue = lNewValue;

      setText(lNewValue);

      setContentDescription( setupContentDescription(lNewValue) );
    }
  }

  @Override
  protected void setPadding(final TbsFontType pTbsFontType) {
    // Only the top line padding of the font is used here; the bottom stays zero.
    setPaddingTop( pTbsFontType.getTopLineTopPadding() );
  }

  /**
   *
   * @param pTopPadding
   */
  private void setPaddingTop(float pTopPadding) {
    mTopPadding = pTopPadding;

    onFinishInflateProtected();
  }

  protected CharSequence setupContentDescription(final CharSequence pValue) {
    return pValue;
  }

  protected abstract CharSequence getTextProtected();
}
