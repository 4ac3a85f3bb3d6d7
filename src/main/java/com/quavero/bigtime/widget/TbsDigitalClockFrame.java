package com.quavero.bigtime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame that holds the digital clock and the perspective image. The clock is placed inside it by
 * its left and top margins, within the room left inside the frame's padding.
 */
public class TbsDigitalClockFrame extends FrameLayout {

    public TbsDigitalClockFrame(Context pContext) {
	this(pContext, null);
    }

    public TbsDigitalClockFrame(Context pContext, AttributeSet pAttrs) {
	this(pContext, pAttrs, 0);
    }

    public TbsDigitalClockFrame(Context pContext, AttributeSet pAttrs,
	    int pDefStyle) {
	super(pContext, pAttrs, pDefStyle);
    }

    /** The margins only place a child: it is measured in the whole room inside the padding. */
    @Override
    protected void measureChildWithMargins(View pChild, int pParentWidthMeasureSpec, int pWidthUsed,
	    int pParentHeightMeasureSpec, int pHeightUsed) {
	// measureChild ignores the child's margins, so changing the margins to move the clock never
	// changes its measured size.
	measureChild(pChild, pParentWidthMeasureSpec, pParentHeightMeasureSpec);
    }

    /**
     * @return The measured width less the left and right padding.
     */
    public int getUsableWidth() {
	// Only meaningful after a measure pass; before that the measured width is 0 and the result can
	// be negative.
	return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * @return The measured height less the top and bottom padding.
     */
    public int getUsableHeight() {
	return getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }
}
