/*
 * Starts a service while holding a partial wake lock, so the work it was asked to do can finish
 * before the device sleeps. startWakefulService tags the intent with a positive id and starts the
 * service, as a foreground service on API 26 and above. If the service started, it stores a
 * 60-second lock under that id in a static map. completeWakefulIntent, given that intent back,
 * releases and drops the lock; without that call the timeout ends it. The rest is logging, with
 * tags made of the simple class name and the method.
 */
package com.quavero.bigtime.provider;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseArray;

import com.quavero.bigtime.app.TbsApplicationMobile;
import com.quavero.bigtime.app.TbsUncaughtExceptionHandler;

/*----------------------------------------------------------------------------------*/
public class TbsWakefulAppWidgetProvider extends AppWidgetProvider {

//	Constants
//	---------
	private static final long WAKELOCK_TIME = 60000;
	/**
	 * Intent extra carrying the lock id; 0 is read as absent, and getNextId never hands out 0.
	 */
	private static final String EXTRA_WAKE_LOCK_ID = "com.quavero.wakelockid";
	private static final String WAKELOCK_NAME_PREFIX = "TbsWakeLock:";



// 	Fields
//	------
   	private static int sNextId = 1;
    /**
     * Maps lock ids to held wake locks; shared across all provider instances and guarded by
     * synchronizing on the map itself.
     */
    private static final SparseArray<PowerManager.WakeLock> sActiveWakeLocks = new SparseArray<PowerManager.WakeLock>();

	/**
	 * Context from the latest startWakefulService call on this instance, used by errorNotify; null
	 * before that call.
	 */
	private Context mContext;



//	Instance methods
//	----------------
	@TargetApi(Build.VERSION_CODES.O)
	public void startWakefulService(final Context pContext, final Intent pIntent) {
        if (pContext == null)
            throw new IllegalArgumentException("Context is required");
        if (pIntent == null)
            throw new IllegalArgumentException("Intent is required");

		mContext = pContext;

        // Holding the lock across id allocation, service start and insertion keeps sNextId and the
        // map consistent between threads.
        synchronized (sActiveWakeLocks) {
            final int zId = getNextId();
            pIntent.putExtra(EXTRA_WAKE_LOCK_ID, zId);
            ComponentName zComponentName = null;
			// SDK_INT above N_MR1 means API 26 or later, where a service started from the
			// background has to be started as a foreground service.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
				zComponentName = pContext.startForegroundService(pIntent);
			else
				zComponentName = pContext.startService(pIntent);
            // A null component means no service was found, so no lock is taken; the id stays in
            // the intent with no map entry.
            if (zComponentName != null) {
                final PowerManager zPowerManager = (PowerManager) pContext.getSystemService(Context.POWER_SERVICE);
                final PowerManager.WakeLock zWakeLock = zPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                              WAKELOCK_NAME_PREFIX + zComponentName.flattenToShortString());
                // Not reference counted, so the single release in completeWakefulIntent ends it
                // whatever the acquire count; the timeout ends it if that never happens.
                zWakeLock.setReferenceCounted(false);
                zWakeLock.acquire(WAKELOCK_TIME);
                sActiveWakeLocks.put(zId, zWakeLock);
            }
        }
	}


    /**
     * Called only inside the sActiveWakeLocks lock; after the int overflows it wraps to 1, so ids
     * are never 0 or negative.
     */
    private int getNextId() {
		int zId = sNextId;
        sNextId++;
        if (sNextId <= 0)
            sNextId = 1;   // Stay positive
        return zId;
    }


    public static boolean completeWakefulIntent(Intent pIntent) {
        if (pIntent == null)
            throw new IllegalArgumentException("Intent is required");
        boolean zSuccess = false;
        
        // Intents not started through startWakefulService carry no id and read as 0.
        int zId = pIntent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        if (zId == 0) {
        	warnStatic("completeWakefulIntent()", "Id not provided in intent.");
        } else {
            synchronized (sActiveWakeLocks) {
                final PowerManager.WakeLock zWakeLock = sActiveWakeLocks.get(zId);
                if (zWakeLock == null)
                	warnStatic("completeWakefulIntent()", "No active wake lock id #" + zId + ".");
                else {
                    zWakeLock.release();
                    sActiveWakeLocks.remove(zId);
                }
                // True whenever an id was present, even if its lock had already been removed or
                // was never stored.
                zSuccess = true;
            }
        }

        return zSuccess;
    }



// Logging methods
//	---------------
	protected void debug(final String pMethodClass, final String pText) {
		// Debug lines appear only when the app's debug mode is on; info, warn and error always
		// log.
		if (TbsApplicationMobile.isDebug())
			Log.d(getClassnamePrivate() + " " + pMethodClass, pText);
	}

	protected void info(final String pMethodClass, final String pText) {
		Log.i(getClassnamePrivate() + " " + pMethodClass, pText);
	}
	
	protected static void infoStatic(final String pMethodClass, final String pText) {
		Log.i(getClassnameStatic() + " " + pMethodClass, pText);
	}

	protected void warn(final String pMethodClass, final String pText) {
		Log.w(getClassnamePrivate() + " " + pMethodClass, pText);
	}

	protected static void warnStatic(final String pMethodClass, final String pText) {
		Log.w(getClassnameStatic() + " " + pMethodClass, pText);
	}

    private void error(String pMethodName, Exception pException) {
    	// Reached from the catch in errorNotify, since an Exception argument picks this overload
    	// over the Throwable one.
    	error(pMethodName, TbsApplicationMobile.formatLogException(pException), pException);
    }

    private void error(String pMethodName, String pMessage, Exception pException) {
 		Log.e(getClassnamePrivate() + " " + pMethodName, pMessage);
        if (pException != null)
        	pException.printStackTrace();
    }

    private void error(String pMethodName, Throwable pThrowable) {
        	Log.e(getClassnamePrivate() + " " +  pMethodName, TbsApplicationMobile.formatLogException(pThrowable));
        if (pThrowable != null)
            pThrowable.printStackTrace();
    }

	protected void errorNotify(String pMethodName, Throwable pThrowable) {
		try {
	        error(pMethodName, pThrowable);
			// The user-facing report happens only in debug mode, and any failure while reporting
			// is logged instead of thrown.
			if (TbsApplicationMobile.isDebug()) 
				TbsUncaughtExceptionHandler.handleErrorNotify(mContext, pMethodName, pThrowable);
		} catch (Exception e) {
			error("errorNotify()", e);
		}
	}

	private String getClassnamePrivate() {
		// Uses the runtime class, so a subclass logs under its own name, e.g.
		// TbsAppWidgetProvider.
		String zClassName = getClass().getName();
		return zClassName.substring(zClassName.lastIndexOf('.') +1);
	}

    protected static String getClassnameStatic() {
        // Static callers have no instance, so they always log under TbsWakefulAppWidgetProvider.
        String zClassName = TbsWakefulAppWidgetProvider.class.getName();
        return zClassName.substring(zClassName.lastIndexOf('.') +1);
    }


}
