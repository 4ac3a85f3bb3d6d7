/*
 * Keeps each home-screen widget redrawn once a minute. Every update request goes to
 * TbsAppWidgetService through startWakefulService. Each widget id in the request gets a one-shot
 * RTC alarm for the start of the next minute, and that alarm's broadcast comes back to onReceive
 * as TBS_ACTION_UPDATE_ONE. Ids are recorded as default-preference keys when first scheduled and
 * removed, with their alarm, in onDeleted. Option changes go to the same service with a flag
 * extra, and onReceive, onUpdate and onAppWidgetOptionsChanged catch exceptions and report them
 * through errorNotify.
 */
package com.quavero.bigtime.provider;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.quavero.bigtime.service.TbsAppWidgetService;

import java.util.Calendar;
import java.util.GregorianCalendar;

/*----------------------------------------------------------------------------------*/
public class TbsAppWidgetProvider extends TbsWakefulAppWidgetProvider {

//	Constants
//	---------
	public  static final String TBS_EXTRA_WIDGET_OPTIONS_CHANGED = "TbsWidgetOptionsChanged";
	/**
	 * Custom actions handled in onReceive; TBS_ACTION_UPDATE_ONE is also the action of each
	 * widget's alarm intent.
	 */
	private static final String TBS_ACTION_APP_WIDGET_UPDATE = "com.quavero.bigtime.action.TbsAppWidgetUpdate";
	private static final String TBS_ACTION_UPDATE_ONE = "com.quavero.bigtime.action.TbsUpdateOneWidget";
	private static final String ACTION_ALARM_CHANGED = "android.intent.action.ALARM_CHANGED";

	/**
	 * Shared prefix for a widget's preference key and its alarm data path, both built from the
	 * widget id.
	 */
	private static final String PREF_NAME_PREFIX_APPWIDGET = "TbsWidgetAlarm-";



//	Interface methods
//	-----------------
	@Override
    public void onReceive(final Context pContext, final Intent pIntent) {
    	try {
            // super.onReceive already routes the standard widget actions to onUpdate, onDeleted,
            // onEnabled and the rest, so the branches for those actions below only log.
            super.onReceive(pContext, pIntent);

             if (ACTION_ALARM_CHANGED.equals(pIntent.getAction())) {
        		info("onReceive()", "ACTION_ALARM_CHANGED.");
             	 // An empty id array still starts the service with an empty EXTRA_APPWIDGET_IDS,
             	 // but the alarm loop in onUpdate then schedules nothing.
             	 this.onUpdate(pContext, null, new int[] { });
            } else if (TBS_ACTION_APP_WIDGET_UPDATE.equals(pIntent.getAction())) {
            	info("onReceive()", "TBS_ACTION_APP_WIDGET_UPDATE.");
                this.onUpdate(pContext, null, new int[] { });
            } else if (TBS_ACTION_UPDATE_ONE.equals(pIntent.getAction())) {
            	info("onReceive()", "TBS_ACTION_UPDATE_ONE.");
            	// An alarm intent without a usable id falls back to the same empty-array update as
            	// the broadcasts above.
            	int zAppWidgetId = pIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            	if (zAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
    				this.onUpdate(pContext, null, new int[] { });
            	} else {
    				int[] zAppWidgetIds = { zAppWidgetId };
    				// Updating this widget also sets its alarm for the following minute, which
    				// keeps the per-minute chain going.
    				this.onUpdate(pContext, null, zAppWidgetIds);
            	}
            } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(pIntent.getAction())) {
            	debug("onReceive()", "ACTION_APPWIDGET_UPDATE.");
            } else if (AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(pIntent.getAction())) {
            	debug("onReceive()", "ACTION_APPWIDGET_OPTIONS_CHANGED.");
            } else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(pIntent.getAction())) {
            	debug("onReceive()", "ACTION_APPWIDGET_ENABLED.");
            } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(pIntent.getAction())) {
            	debug("onReceive()", "ACTION_APPWIDGET_DELETED.");
            } else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(pIntent.getAction())){
            	debug("onReceive()", "ACTION_APPWIDGET_DISABLED.");
            } else
            	warn("onReceive()", "Action=" + pIntent.getAction() + " not expected, skipped.");

    	} catch (Exception e) {
    		// Any failure is logged and reported instead of escaping the receiver.
    		errorNotify("onReceive()", e);
    	}
    }


	@Override
    public void onUpdate(final Context pContext, final AppWidgetManager pAppWidgetManager, final int[] pAppWidgetIds) {
		try {
			info("onUpdate()", "Called.");
			final Intent intent = new Intent(pContext.getApplicationContext(), TbsAppWidgetService.class);
			// The service receives the ids exactly as given, including an empty array.
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, pAppWidgetIds);
			startWakefulService(pContext, intent);
			// Each widget shows the time as text, so it gets a one-shot alarm to redraw it at the
			// next minute; that alarm's TBS_ACTION_UPDATE_ONE lands here again and sets the next.
			final AlarmManager zAlarmManager = (AlarmManager) pContext.getSystemService(Context.ALARM_SERVICE);
			for (int zAppWidgetId : pAppWidgetIds) {
				// Records the id the first time it is scheduled; an id already recorded writes
				// nothing.
				if (!haveAppWidgetId(pContext, zAppWidgetId)) {
					addAppWidgetId(pContext, zAppWidgetId);
				}
				// RTC, unlike RTC_WAKEUP, does not wake a sleeping device, so the alarm is
				// delivered when the device next wakes; set replaces any pending alarm with an
				// equal PendingIntent, so each widget has at most one.
				zAlarmManager.set(AlarmManager.RTC, getNextMinute(), setupPendingIntent(pContext, zAppWidgetId));
			}

		} catch (Exception e) {
			errorNotify("onUpdate()", e);
		}
	}


	@Override
	public void onAppWidgetOptionsChanged(Context pContext, AppWidgetManager pAppWidgetManager,
	                                      int pAppWidgetId, Bundle pNewOptions) {
		try {
			info("onAppWidgetOptionsChanged()", "Called.");
			final Intent zIntent = new Intent(pContext.getApplicationContext(), TbsAppWidgetService.class);
			// The new size options travel as extras, and the flag marks this as an options change
			// rather than a regular update.
			zIntent.putExtras(pNewOptions);
			zIntent.putExtra(TBS_EXTRA_WIDGET_OPTIONS_CHANGED, true);
			int[] zAppWidgetIds = { pAppWidgetId };
			zIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, zAppWidgetIds);
			startWakefulService(pContext, zIntent);

		} catch (Exception e) {
			errorNotify("onAppWidgetOptionsChanged()", e);
		}
	}


	@Override
	public void onDeleted(final Context pContext, final int[] pAppWidgetIds) {
		super.onDeleted(pContext, pAppWidgetIds);
		info("onDeleted()", "Called.");
		final AlarmManager zAlarmManager = (AlarmManager) pContext.getSystemService(Context.ALARM_SERVICE);
		for (int zAppWidgetId : pAppWidgetIds) {
			// setupPendingIntent rebuilds an intent equal to the scheduled one (same action and
			// data), so cancel finds and removes that widget's alarm.
			zAlarmManager.cancel(setupPendingIntent(pContext, zAppWidgetId));
			removeAppWidgetId(pContext, zAppWidgetId);
		}
	}

    @Override
    public void onEnabled(final Context pContext) {
		super.onEnabled(pContext);
        info("onEnabled()", "Called.");
    }


    @Override
    public void onDisabled(final Context pContext) {
		super.onDisabled(pContext);
        info("onDisabled()", "Called.");
    }


	@Override
	public void onRestored(final Context pContext, final int[] pOldWidgetIds, final int[] pNewWidgetIds) {
		super.onRestored(pContext, pOldWidgetIds, pNewWidgetIds);
		info("onRestored()", "Called.");
		
		// The old and new ids are only logged here.
		for (int zAppWidgetId : pOldWidgetIds) {
			info("onRestored()", "pOldWidgetIds anAppWidgetId=" + zAppWidgetId + ".");
		}
		for (int zAppWidgetId : pNewWidgetIds) {
			info("onRestored()", "pNewWidgetIds anAppWidgetId=" + zAppWidgetId + ".");
		}
	}



//	Private methods
//	---------------
	private static long getNextMinute() {
		// Example: at 10:15:42.300, adding a minute gives 10:16:42.300; clearing the seconds and
		// setting the milliseconds then yields 10:16:00.010, just after the minute changes.
		Calendar zAlarmDateTime = GregorianCalendar.getInstance();
		zAlarmDateTime.add(Calendar.MINUTE, 1);   						// Set date as next minute
		zAlarmDateTime.set(Calendar.SECOND, 0);           				// Set seconds to 0
		zAlarmDateTime.set(Calendar.MILLISECOND, 10);                 	// Set milliseconds to 10
		return zAlarmDateTime.getTimeInMillis();
	}


	private static PendingIntent setupPendingIntent(Context pContext, int pAppWidgetId) {
		Intent zUpdateIntent = new Intent(pContext, TbsAppWidgetProvider.class);
		zUpdateIntent.setAction(TBS_ACTION_UPDATE_ONE);
		// PendingIntent matching ignores extras, so the per-widget data URI is what gives each
		// widget its own alarm, although every request code is 0.
		zUpdateIntent.setData(setupAppWidgetUri(pAppWidgetId));
		zUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pAppWidgetId);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent; Android 12
		// and later also need FLAG_IMMUTABLE or FLAG_MUTABLE.
		return PendingIntent.getBroadcast(pContext, 0, zUpdateIntent,
										  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}


    private static Uri setupAppWidgetUri(int pAppWidgetId) {
        final Uri.Builder zBuilder = new Uri.Builder();
        // Example: id 7 yields the path segment TbsWidgetAlarm-7.
        zBuilder.appendPath(PREF_NAME_PREFIX_APPWIDGET + Integer.toString(pAppWidgetId));
        return zBuilder.build();
    }


    private static boolean haveAppWidgetId(Context pContext, int pAppWidgetId) {
        // Only the key's presence matters; addAppWidgetId stores an empty string, which is
        // non-null.
        return PreferenceManager.getDefaultSharedPreferences(pContext.getApplicationContext())
					.getString(PREF_NAME_PREFIX_APPWIDGET + Integer.toString(pAppWidgetId), null) != null;
    }


    private static void addAppWidgetId(Context pContext, int pAppWidgetId) {
    	// apply writes to disk asynchronously, but the in-memory preferences see the new key at
    	// once.
    	PreferenceManager.getDefaultSharedPreferences(pContext.getApplicationContext()).edit()
    				.putString(PREF_NAME_PREFIX_APPWIDGET + Integer.toString(pAppWidgetId), "")
    				.apply();
    }


    private static void removeAppWidgetId(Context pContext, int pAppWidgetId) {
    	PreferenceManager.getDefaultSharedPreferences(pContext.getApplicationContext()).edit()
			.remove(PREF_NAME_PREFIX_APPWIDGET + Integer.toString(pAppWidgetId))
			.apply();
    }

}
