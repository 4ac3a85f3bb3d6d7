package com.quavero.bigtime.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.ViewParent;

/**
 * Keeps the time for {@link TbsTextTimeImages}, the way a TextClock does: while attached to a
 * window it ticks at each new minute and follows time, time zone and 12/24 hour changes.
 *
 */
public abstract class TbsTextTimeImagesTimer

extends TbsTextTimeImagesChildren {

  private static final long ONE_MINUTE = 60000;

  /**
   * Pairs registration with removal, so the receiver is registered once per attach and
   * unregistered only if it was registered; unregistering an unknown receiver throws.
   */
  private boolean mRegistered = false;

  private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context pContext, final Intent pIntent) {
      // A view without its own zone follows the system zone, so its Calendar is rebuilt.
      if (Intent.ACTION_TIMEZONE_CHANGED.equals(pIntent.getAction()) && getTimeZone() == null) {
        createTime();
      }

      // ACTION_TIME_CHANGED is also sent when the 12/24 hour setting changes.
      chooseFormat(true);
    }
  };

  private final Runnable mTicker = new Runnable() {
    @Override
    public void run() {
      onTimeChanged();

      // Each tick aims at the next minute boundary from the current time, so a late tick does not
      // push later ticks off the minute.
      postDelayed(mTicker, getDelayToNextMinute());
    }
  };

  public TbsTextTimeImagesTimer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * @param aForce redraw the time at once
   */
  protected void chooseFormat(final boolean aForce) {
    // Without force nothing is redrawn here.
    if (aForce) {
      onRefreshTime();
    }
  }

  public abstract String getTimeZone();

  abstract void setTimeZone(String pTimeZone);

  protected abstract void createTime();

  public abstract void onRefreshTime();

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    if (!mRegistered) {
      mRegistered = true;

      final IntentFilter lFilter = new IntentFilter();
      lFilter.addAction(Intent.ACTION_TIME_CHANGED);
      lFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
      getContext().registerReceiver(mIntentReceiver, lFilter);

      // The Calendar is rebuilt on each attach so it follows any zone change made while detached.
      createTime();
      postDelayed(mTicker, getDelayToNextMinute());
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    if (mRegistered) {
      getContext().unregisterReceiver(mIntentReceiver);
      // Without this the ticker would keep reposting itself after the view left the window.
      removeCallbacks(mTicker);
      mRegistered = false;
    }
  }

  /**
   * Inside a {@link TbsDigitalClock} the whole clock changes with its minute-change animation;
   * elsewhere only this view is redrawn.
   */
  private void onTimeChanged() {
    ViewParent lParent = getParent();

    // Walks up the parents; the nearest TbsDigitalClock ancestor takes the change.
    while (lParent != null && !(lParent instanceof TbsDigitalClock)) {
      lParent = lParent.getParent();
    }

    if (lParent == null) {
      onRefreshTime();
    }
    else {
      ((TbsDigitalClock)lParent).onStartTimeChangeDim();
    }
  }

  private long getDelayToNextMinute() {
    // At 45.250 s past the minute, 60000 - 45250 = 14750 ms; exactly on the minute it gives 60000,
    // never 0.
    return ONE_MINUTE - (System.currentTimeMillis() % ONE_MINUTE);
  }
}
