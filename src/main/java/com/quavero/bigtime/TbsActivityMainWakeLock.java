/*
 * Keeps the screen on while the device is charging, or always when the "wake lock when not
 * plugged" preference is on. A battery-changed receiver tracks the plug state in mPluggedIn and
 * acts only when that state flips. On a flip it posts obtainWakeLock or releaseWakeLock to the UI
 * thread through the clock background view. obtainWakeLock holds a partial wake lock and sets the
 * window's keep-screen-on flag, and releaseWakeLock drops both. registerBatteryReceiver and
 * unregisterBatteryReceiver are meant to be called as a pair.
 */
package com.quavero.bigtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;

import com.quavero.bigtime.app.TbsApplicationMobile;

/**
 * Keeps the screen on while the device is plugged in, or always when the
 * wake lock preference is enabled.
 */
public abstract class TbsActivityMainWakeLock extends TbsActivityMainStage {

    /**
     * Tag under which the wake lock appears in system power diagnostics.
     */
    private static final String WAKELOCK_NAME = "TbsBigTime::TbsWakeLockTag";

    /**
     * Holds the current lock; it is null whenever no lock is held.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Last plug state seen in a battery broadcast; it starts false and only flips drive lock
     * changes.
     */
    private boolean mPluggedIn;

    /**
     * Constructor.
     */
    @SuppressWarnings("EmptyMethod")
    protected TbsActivityMainWakeLock() {
        super();

        mWakeLock = null;
        mPluggedIn = false;
    }

    /**
     * Prevents screen from going into suspend and deep sleep.
     */
    void obtainWakeLock() {

        // When the screen should not stay on, only the keep-screen-on flag is cleared; an existing
        // lock is left to releaseWakeLock.
        if (isPluggedIn()) {
            if (mWakeLock != null) {
                // Releases any earlier lock first, so repeated calls never hold two locks at once.
                mWakeLock.release();
            }

            PowerManager lPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

            // A partial lock keeps only the CPU running; the window flag below keeps the display
            // on.
            mWakeLock = lPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_NAME);

            // Acquired without a timeout, so it is held until releaseWakeLock or the next
            // obtainWakeLock.
            mWakeLock.acquire();

            debug("obtainWakeLock()", "Wakelock acquired.");

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Releases wake lock, allows WIFI, CPU, etc to go into suspend.
     */
    void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;

            debug("obtainWakeLock()", "Wakelock released.");
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    void registerBatteryReceiver() {
        IntentFilter lFilter = new IntentFilter();
        lFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        // Battery-changed is a sticky broadcast, so registering delivers the current state at once
        // and sets mPluggedIn to match the device.
        registerReceiver(mIntentReceiver, lFilter);
    }

    void unregisterBatteryReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is logged and not rethrown.
            unregisterReceiver(mIntentReceiver);

        } catch (IllegalArgumentException ex) {
            error("unregisterBatteryReceiver()", "During unregisterReceiver, caught IllegalArgumentException " +
                    " message=" + ex.getMessage() + ".", null);
        }
    }

    /**
     * Determines whether the screen should be kept on: the device is plugged
     * in or the wake lock preference is enabled.
     *
     * @return true if plugged in or wake lock enabled, false if not.
     */
    private boolean isPluggedIn() {

        // True while plugged in; otherwise the preference decides whether the screen stays on on
        // battery.
        boolean rPluggedIn = true;

        if (!mPluggedIn) {
            SharedPreferences lPrefs = PreferenceManager
                    .getDefaultSharedPreferences(this);

            if (!lPrefs.getBoolean(TbsApplicationMobile.PREF_NAME_WAKELOCK_ENABLED_NOTPLUGGED, TbsApplicationMobile.PREF_NAME_WAKELOCK_ENABLED_NOTPLUGGED_DEFAULT)) {
                rPluggedIn = false;
            }
        }

        return rPluggedIn;
    }

    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context pContext, Intent pIntent) {
            handleOnReceive(pIntent);
        }
    };

    /**
     * Handles battery changes, obtaining or releasing the wake lock when the
     * plugged state changes.
     */
    private void handleOnReceive(Intent pIntent) {
        // If device plugged in, obtain wake lock to keep screen on.

        try {
            String lAction = pIntent.getAction();

            if (Intent.ACTION_BATTERY_CHANGED.equals(lAction)) {
                // 0 means running on battery; any nonzero value is a plug type.
                int lPlugged = pIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

                // Repeated broadcasts with an unchanged plug state do nothing, since each branch
                // first checks the previous mPluggedIn.
                if (lPlugged == 0) {
                    if (mPluggedIn) {
                        mPluggedIn = false;

                        // Checked after clearing mPluggedIn, so the lock is kept when the
                        // preference asks for it on battery.
                        if (!isPluggedIn()) {
                            View lClockBackgroundView = getDigitalClockBackground();

                            if (lClockBackgroundView != null) {
                                // Lock and window changes are posted to the view's UI queue;
                                // without a bound background view the state is still recorded but
                                // the lock is left unchanged.
                                lClockBackgroundView.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        releaseWakeLock();
                                    }
                                });
                            }
                        }
                    }

                } else if (!mPluggedIn) {
                    mPluggedIn = true;
                    // Always true here, since mPluggedIn was just set.
                    if (isPluggedIn()) {
                        View lClockBackgroundView = getDigitalClockBackground();

                        if (lClockBackgroundView != null) {
                            lClockBackgroundView.post(new Runnable() {
                                @Override
                                public void run() {
                                    obtainWakeLock();
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception ex) {
            errorNotify("onReceive()", ex);
        }
    }
}
