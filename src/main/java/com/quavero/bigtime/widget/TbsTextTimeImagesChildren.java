/*
 * Draws a time string of up to five characters, one per child ImageView, using the ids
 * tbsmain_time_image_0 through tbsmain_time_image_4 and bitmaps from the shared
 * TbsDigitImageCache. When a bitmap is missing, it shows a placeholder drawable and registers for
 * the save-done callback so the digit can be drawn later. A leading space hides the first view but
 * keeps its room in the layout. When the superclass reports a minimum size of 0, the minimum width
 * is the sum of the five children's measured widths and the minimum height is child 1's.
 */
package com.quavero.bigtime.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quavero.bigtime.R;
import com.quavero.bigtime.asynctask.TbsSaveImagesAsyncTask;
import com.quavero.bigtime.model.TbsDigitImageCache;

/**
 * Compound view which displays the time in digits using images.
 *
 * @see TbsTextTimeImages
 *
 */
public abstract class TbsTextTimeImagesChildren

extends TbsTextTimeImagesBase

implements TbsSaveImagesAsyncTask.TbsSaveImagesCallback
{
  /**
   * Used when the time is null; it is five characters, so nothing needs padding and the first view
   * is hidden.
   */
  private static final String DEFAULT_TIME = "  :  ";

  public TbsTextTimeImagesChildren(Context context) {
    this(context, null);
  }

  public TbsTextTimeImagesChildren(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TbsTextTimeImagesChildren(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected int getSuggestedMinimumWidth() {
    int lRetval = super.getSuggestedMinimumWidth();

    // Children are measured only when the superclass reports no minimum.
    if (lRetval == 0) {
      for (int i = 0; i < 5; i++) {
        final ImageView lImageView = getChildImageView(i);

        lRetval += lImageView.getMeasuredWidth();
      }
    }

    return lRetval;
  }

  @Override
  protected int getSuggestedMinimumHeight() {
    int lRetval = super.getSuggestedMinimumHeight();

    if (lRetval == 0) {
      // The height is taken from child 1 alone, not from the tallest child.
      final ImageView lImageView = getChildImageView(1);

      lRetval += lImageView.getMeasuredHeight();
    }

    return lRetval;
  }

  /**
   *
   * @param pTimeAsString
   *
   * 00:00
   */
  void setupChildren(final CharSequence pTimeAsString) {
    String lTimeAsString;

    if (pTimeAsString == null) {
      lTimeAsString = DEFAULT_TIME;
    }
    else {
      lTimeAsString = pTimeAsString.toString();
    }

    //
    // if we have not got enough digits add left spaces up to five characters
    //
    while (lTimeAsString.length() < 5) {
      lTimeAsString = " " + lTimeAsString;
    }

    // Every character is drawn, and characters past the fifth find no view, so setChildImage only
    // logs an error for them.
    for (int i = 0; i < lTimeAsString.length(); i++) {
      final String lDigit = lTimeAsString.substring(i, i + 1);

      setChildImage(i, lDigit);
    }
  }

  /**
   *
   * @param aIndex
   * @param pDigit
   */
  private void setChildImage(final int aIndex, final String pDigit) {
    final ImageView lImageView = getChildImageView(aIndex);

    if (lImageView == null) {
      error("setChildImage()", "ImageView for index=" + aIndex + " not found.", null );
    }
    else {
      final TbsDigitImageCache lTbsDigitImageCache = TbsDigitImageCache.getInstance();
      final Bitmap lBitmap = lTbsDigitImageCache.getBitmap( getContext(), pDigit );

      if (lBitmap == null) {
        error("setChildImage()", "Bitmap for pDigit=" + pDigit + " not found, drawing missing digit.", null );

        // Placeholder shown until the digit's bitmap exists in the cache.
        lImageView.setImageDrawable(getResources().getDrawable( R.drawable.tbs_missing_digit, null ));

        // Get notified when the digit images have been saved
        TbsSaveImagesAsyncTask.setSaveDoneListener(this);
      }
      else {
        lImageView.setImageBitmap(lBitmap);
        // The scale type is set only on the bitmap path, not for the placeholder.
        lImageView.setScaleType( ImageView.ScaleType.CENTER );
      }

      // INVISIBLE, not GONE, keeps the slot's width, so the colon stays in the same place.
      if ( isFirstDigitSpace(aIndex, pDigit) ) {
        lImageView.setVisibility(View.INVISIBLE);
      }
      else {
        lImageView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   *
   * @param aIndex
   * @param pDigit
   */
  private boolean isFirstDigitSpace(final int aIndex, final String pDigit) {
    boolean lRetval = false;

    // Only position 0 is hidden; spaces at other positions stay visible.
    if (aIndex == 0) {
      if ( " ".equals(pDigit) ) {
        lRetval = true;
      }
    }

    return lRetval;
  }

  /**
   *
   * @param aIndex the index
   * @return the {@link ImageView}
   */
  private ImageView getChildImageView(final int aIndex) {
    ImageView lRetval = null;

    // Any index outside 0-4 returns null.
    switch (aIndex) {
      case 0:
        lRetval = findViewById(R.id.tbsmain_time_image_0);
      break;
      case 1:
        lRetval = findViewById(R.id.tbsmain_time_image_1);
        break;
      case 2:
        lRetval = findViewById(R.id.tbsmain_time_image_2);
        break;
      case 3:
        lRetval = findViewById(R.id.tbsmain_time_image_3);
        break;
      case 4:
        lRetval = findViewById(R.id.tbsmain_time_image_4);
        break;
    }

    return lRetval;
  }
}
