package com.quavero.bigtime.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.quavero.bigtime.R;

/**
 * TextView that can be dropped into a layout to show time zone.
 *
 */
public class TbsTextTimeZone

extends TbsTextTop {

  /**
   *
   * @param pContext
   * @param pAttrs
   * @param pDefStyle
   */
  public TbsTextTimeZone(final Context pContext, final AttributeSet pAttrs, final int pDefStyle) {
    super(pContext, pAttrs, pDefStyle);
  }

  /**
   * Creates a new TbsTextTimeZone widget.
   *
   * @param pContext the {@link Context} object
   */
  public TbsTextTimeZone(final Context pContext) {
    super(pContext);
  }

  /** Creates a new TbsTextTimeZone widget.
   *
   * @param pContext the {@link Context} object
   * @param pAttrs the {@link AttributeSet} object to be used
   *
   */
  public TbsTextTimeZone(final Context pContext, final AttributeSet pAttrs) {
    super(pContext, pAttrs);
  }

  @Override
  protected CharSequence getTextProtected() {
    CharSequence lRetval = super.getTextProtected();

    // A "GMT" prefix is dropped, e.g. "GMT+01:00" is shown as "+01:00".
    if ( lRetval.toString().startsWith("GMT") ) {
      lRetval = lRetval.subSequence(3, lRetval.length());
    }

    return lRetval;
  }

  @Override
  protected CharSequence setupContentDescription(final CharSequence pValue) {
    // The spoken description adds a label before the zone so screen readers say what the value is.
    return getResources().getString(R.string.tbs_cd_main_timezone) + " " + pValue;
  }
}
