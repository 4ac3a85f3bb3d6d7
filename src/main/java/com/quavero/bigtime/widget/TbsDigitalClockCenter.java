/*
 * Positions the clock view inside its parent frame by setting its left and top margins and asking
 * the parent to lay out again. When movement is off the clock sits at half the free space on each
 * axis, with half the navigation bar height added to the top offset. When movement is on, two
 * counters bounce back and forth on each call and drift the clock across the free space. onResume
 * stores the bar heights and turns movement off, and may arm it to start after the next center()
 * call. startAdjustingDim and stopAdjustingDim pause movement and then restore it. Subclasses
 * supply the parent frame.
 */
package com.quavero.bigtime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.Random;

public abstract class TbsDigitalClockCenter extends TbsDigitalClockBase {

    private static final int TWO_INT = 2;
    private static final float RANDOM_POINTFIVE = 0.5F;
    private static final float RANDOM_TWO = 2.0F;
    private static final float RANDOM_100 = 100.0F;

    /**
     * Each counter bounces below this limit and is divided by 100, so a factor is at most 0.95.
     */
    private static final int RANDOM_MAX_WIDTH = 95;
    private static final int RANDOM_MAX_HEIGHT = 95;

    /**
     * Starts at Math.round(47.5) = 48, so the first moving step gives 50, a factor of 0.50.
     */
    private int mRandomWidth = Math.round(RANDOM_POINTFIVE * RANDOM_MAX_WIDTH);
    private int mRandomWidthDirection = TWO_INT;

    private int mRandomHeight = Math.round(RANDOM_POINTFIVE * RANDOM_MAX_HEIGHT);
    /**
     * The height counter steps by 3 and starts downward, while the width counter steps by 2 and
     * starts upward.
     */
    private int mRandomHeightDirection = -(TWO_INT + 1);

    private final Random mRandom;
    private int mNavbarHeight;
    private int mActionBarHeight;

    /**
     * Set by onResume and used up by the next center(), which then turns movement on.
     */
    private boolean mNextDoRandom = false;
    private boolean mDoRandom = true;
    /**
     * Holds mDoRandom while a dim adjustment is in progress, so stopAdjustingDim can put it back.
     */
    private boolean mSaveDoRandom = true;

    private final boolean mIsUseRandom = false;

    protected TbsDigitalClockCenter(final Context pContext) {
        this(pContext, null);
    }

    protected TbsDigitalClockCenter(final Context pContext, final AttributeSet pAttrs) {
        this(pContext, pAttrs, 0);
    }

    protected TbsDigitalClockCenter(final Context pContext, final AttributeSet pAttrs, final int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
        mRandom = new Random();
    }

    /**
     * Movement is switched off here, so the next center() always places the clock at rest. It
     * turns on after that call only when pOnPauseDoRandom is false.
     */
    public void onResume(final int pActionBarHeight, final int pNavbarHeight, final boolean pOnPauseDoRandom) {
        mNextDoRandom = !pOnPauseDoRandom;
        mActionBarHeight = pActionBarHeight;
        mNavbarHeight = pNavbarHeight;
        mDoRandom = false; // when true = have screen movement
    }

    /**
     * Calls must be paired with stopAdjustingDim. A second call before the stop would save false
     * and lose the earlier setting.
     */
    public void startAdjustingDim() {
        mSaveDoRandom = mDoRandom;
        mDoRandom = false;
    }

    public void stopAdjustingDim() {
        mDoRandom = mSaveDoRandom;
    }

    /**
     * Lays out with the current flag first and only then applies a pending switch. After onResume
     * the first placement is therefore at rest, and later calls move.
     */
    boolean center() {
        boolean myResult = center(mDoRandom);
        if (mNextDoRandom) {
            mDoRandom = true;
            mNextDoRandom = false;
        }
        return myResult;
    }

    /** Center this view within its parent view. */
    boolean center(final boolean pDoRandom) {
        // Returns true only when margins were computed from a measured view. The other paths reset
        // the margins to zero or change nothing, and return false.
        final int TOP_MULTIPLIER = 2;
        try {
            final TbsDigitalClockFrame parentView = getParentView();
            if (parentView != null) {
                int myUsableWidth = parentView.getUsableWidth();
                int myUsableHeight = parentView.getUsableHeight();
                // The usable height is capped by the parent's measured height, so the free space
                // never exceeds what the parent actually has.
                if (parentView.getMeasuredHeight() < myUsableHeight) {
                    myUsableHeight = parentView.getMeasuredHeight();
                }
                // While the parent has no usable size, the clock is pinned to the top-left corner
                // and a new layout is requested.
                if (myUsableWidth == 0 || myUsableHeight == 0) {
                    ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin = 0;
                    ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin = 0;
                    parentView.requestLayout();
                } else {
                    // The same reset applies while this view has not been measured, since the free
                    // space cannot be computed yet.
                    if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
                        ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin = 0;
                        ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin = 0;
                        parentView.requestLayout();
                    } else {
                        // This is the free space on each axis. For example, a usable width of 1000
                        // and a view width of 400 give 600, and a factor of 0.5 gives a left
                        // margin of 300.
                        int myDx = myUsableWidth - getMeasuredWidth();
                        int myDy = myUsableHeight - getMeasuredHeight();
                        float myRandomWidthFactorPercent = getNextWidthRandomFactor(pDoRandom);
                        float myRandomHeightFactorPercent = getNextHeightRandomFactor(pDoRandom);
                        int myTestDx = Math.round(myDx * myRandomWidthFactorPercent);
                        int myTestDy = Math.round(myDy * myRandomHeightFactorPercent);
                        // A negative factor, such as -0.01 when the width counter bounces at -1,
                        // yields a margin of 0. A result larger than the free space keeps the full
                        // free space.
                        if (myTestDx < 0) {
                            myDx = 0;
                        } else if (myTestDx <= myDx) {
                            myDx = myTestDx;
                        }
                        // At rest, half the navigation bar is added. For example, a free height of
                        // 1500 at factor 0.5 plus 96/2 gives 798.
                        myTestDy += Math.round(pDoRandom ? 0.0F : mNavbarHeight / (float) TOP_MULTIPLIER);
                        // While moving, an offset below the action bar height is replaced by half
                        // that height. For example, with an action bar of 112, an offset of 50
                        // becomes 56.
                        if (!pDoRandom || myTestDy >= mActionBarHeight) {
                            if (!pDoRandom && myTestDy < 0) {
                                myDy = 0;
                            } else if (myTestDy <= myDy) {
                                myDy = myTestDy;
                            }
                        } else {
                            myDy = Math.round(mActionBarHeight / (float) TOP_MULTIPLIER);
                        }
                        ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin = myDx;
                        ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin = myDy;
                        parentView.requestLayout();
                        return true;
                    }
                }
            }
        } catch (final Exception e) {
            // Failures are reported and false is returned, including a cast failure when the
            // layout params are not MarginLayoutParams.
            error("center()", e);
        }
        return false;
    }

    /** @return Width offset factor; 0.5 (centered) unless moving. */
    private float getNextWidthRandomFactor(final boolean pDoRandom) {
        float myAdjustment = 0.5F;

        if (pDoRandom) {
            if (mIsUseRandom) {
                myAdjustment = mRandom.nextFloat();
                while (myAdjustment > 1) {
                    myAdjustment = mRandom.nextFloat();
                }
                myAdjustment /= 2;
            } else {
                // Trace: 48, 50, … 94, 96. 96 is over 95, so the direction flips and the value is
                // clamped to 95. Then 93 down to 1, then -1, where the direction flips again with
                // no clamp at the bottom.
                mRandomWidth += mRandomWidthDirection;
                if (mRandomWidth < 1 || mRandomWidth > RANDOM_MAX_WIDTH) {
                    mRandomWidthDirection = -mRandomWidthDirection;
                }
                if (mRandomWidth > RANDOM_MAX_WIDTH) {
                    mRandomWidth = RANDOM_MAX_WIDTH;
                }
                myAdjustment = ((float) mRandomWidth / RANDOM_100);
            }
        }
        return (myAdjustment);
    }

    /** @return Height offset factor; 0.5 (centered) unless moving. */
    private float getNextHeightRandomFactor(final boolean pDoRandom) {
        float myAdjustment = 0.5F;

        if (pDoRandom) {
            if (mIsUseRandom) {
                myAdjustment = mRandom.nextFloat();
                while (myAdjustment > 1) {
                    myAdjustment = mRandom.nextFloat();
                }
                myAdjustment /= 2;
            } else {
                // Trace: 48, 45, … 3, 0. 0 is below 1, so the direction flips. Then 3 up to 93,
                // then 96, which flips the direction and is clamped to 95.
                mRandomHeight += mRandomHeightDirection;
                if (mRandomHeight < 1 || mRandomHeight > RANDOM_MAX_HEIGHT) {
                    mRandomHeightDirection = -mRandomHeightDirection;
                }
                if (mRandomHeight > RANDOM_MAX_HEIGHT) {
                    mRandomHeight = RANDOM_MAX_HEIGHT;
                }
                myAdjustment = ((float) mRandomHeight / RANDOM_100);
            }
        }
        return (myAdjustment);
    }

    protected abstract TbsDigitalClockFrame getParentView();
}
