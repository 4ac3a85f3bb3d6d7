/*
 * Keeps a foreground service running while it redraws home-screen clock widgets, handling one
 * queued intent at a time on the IntentService worker thread. onCreate posts the ongoing
 * notification, creating its channel first on Android O and later. onHandleIntent then builds
 * fresh RemoteViews through TbsRemoteViews for each widget id and pushes them to AppWidgetManager.
 * Failures are logged through the private error helpers and, in debug builds, reported by
 * errorNotify, and the wakeful intent is completed whatever happens.
 */
package com.quavero.bigtime.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.quavero.bigtime.R;
import com.quavero.bigtime.TbsActivityMain;
import com.quavero.bigtime.app.TbsApplicationMobile;
import com.quavero.bigtime.app.TbsUncaughtExceptionHandler;
import com.quavero.bigtime.model.TbsRemoteViews;
import com.quavero.bigtime.provider.TbsAppWidgetProvider;
import com.quavero.bigtime.provider.TbsWakefulAppWidgetProvider;

@SuppressLint("NewApi")
public class TbsAppWidgetService extends IntentService {
	/**
	 * startForeground needs a non-zero id, and both SDK branches use this same id, so there is
	 * only ever one notification.
	 */
	private static final int NOTIFICATION_ID = 1207;
	/**
	 * Shared by createNotificationChannel and the O+ notification builder; the two must match or
	 * the notification has no channel to post to.
	 */
	private static final String CHANNEL_ID_WIDGET = "TbsBigTime-Widget1";


	public TbsAppWidgetService() {
		super("TbsAppWidgetService");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// From O onward a notification must name an existing channel, so the channel is created
		// before the builder runs; FLAG_IMMUTABLE is set only on this branch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			createNotificationChannel();
		     final PendingIntent aPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, TbsActivityMain.class), PendingIntent.FLAG_IMMUTABLE);
		     Notification aNotification = new Notification.Builder(this, CHANNEL_ID_WIDGET)
		         .setContentTitle(getText(R.string.tbs_notification_title))
		         .setContentText(getText(R.string.tbs_notification_text))
		         .setSmallIcon(R.mipmap.ic_notification)
		         .setContentIntent(aPendingIntent)
		         .setTicker(getText(R.string.tbs_notification_ticker))
		         .build();
		        
			startForeground(NOTIFICATION_ID, aNotification);
			info("onCreate()", "startForeground.");
		}else{
		     // Older releases have no channels, so this branch uses the channel-less builder and
		     // no PendingIntent flags; on either branch, tapping the notification opens
		     // TbsActivityMain.
		     final PendingIntent aPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, TbsActivityMain.class), 0);
		     Notification aNotification = new Notification.Builder(this)
		         .setContentTitle(getText(R.string.tbs_notification_title))
		         .setContentText(getText(R.string.tbs_notification_text))
		         .setSmallIcon(R.mipmap.ic_notification)
		         .setContentIntent(aPendingIntent)
		         .setTicker(getText(R.string.tbs_notification_ticker))
		         .build();
		        
			startForeground(NOTIFICATION_ID, aNotification);
			info("onCreate()", "startForeground.");
		}
	}
		
	@Override
	protected void onHandleIntent(Intent pIntent) {
		try {
			AppWidgetManager aAppWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
			// Ids sent by the caller win; a missing or empty array falls back to every widget
			// placed for TbsAppWidgetProvider, so an intent with no extras refreshes all of them.
			int[] aAppWidgetIds = pIntent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			if (aAppWidgetIds == null || aAppWidgetIds.length == 0) {
				aAppWidgetIds = aAppWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), TbsAppWidgetProvider.class));
			}
			
			// When this flag is set, the intent's own extras become the options bundle for every
			// id in the loop. Otherwise each widget's stored options are fetched inside the loop,
			// replacing the bundle on every pass.
			boolean aIsWidgetOptionsChanged = pIntent.getBooleanExtra(TbsAppWidgetProvider.TBS_EXTRA_WIDGET_OPTIONS_CHANGED, false);
			Bundle aAppWidgetOptions = pIntent.getExtras();
			int aCount = aAppWidgetIds.length;
			for (int i = 0; i < aCount; i++) {
				int anAppWidgetId = aAppWidgetIds[i];
				if (!aIsWidgetOptionsChanged) {
					info("onHandleIntent()", "!isWidgetOptionsChanged");
					aAppWidgetOptions = aAppWidgetManager.getAppWidgetOptions(anAppWidgetId);
				}
				
				info("onHandleIntent()", "Calling updateAppWidget for anAppWidgetId=" + anAppWidgetId + ".");
				aAppWidgetManager.updateAppWidget(anAppWidgetId, TbsRemoteViews.returnRemoteViews(getApplicationContext(), aAppWidgetOptions));
			}
		} catch (Exception e) {
			// An exception ends the loop early, so widgets after the failing id keep their old
			// views until the next intent arrives.
			errorNotify("onHandleIntent()", e);
		} finally {
			// Runs in finally, so the intent is handed back to TbsWakefulAppWidgetProvider even
			// when building or pushing the views threw.
			TbsWakefulAppWidgetProvider.completeWakefulIntent(pIntent);
		}
	}

	@TargetApi(Build.VERSION_CODES.O)
	private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        	CharSequence name = "Big time widget";
            String description = "Big time widget service";
            // IMPORTANCE_LOW posts the ongoing notification without sound; calling this again with
            // the same id on a later onCreate only updates the existing channel.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID_WIDGET, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
	}
	
	protected void debug(final String pMethodname, final String pLogMessage) {
		if (TbsApplicationMobile.isDebug()) {
			Log.d(this.getClassnamePrivate() + " " + pMethodname, pLogMessage);
		}
	}

	private void info(final String pMethodname, final String pLogMessage) {
		Log.i(this.getClassnamePrivate() + " " + pMethodname, pLogMessage);
	}

	private void error(final String pMethodname, final Exception pException) {
		// Formats the exception text through TbsApplicationMobile, then hands it to the
		// three-argument overload for logging.
		this.error(pMethodname, TbsApplicationMobile.formatLogException(pException), pException);
	}

	private void error(final String pMethodname, final String pLogMessage, final Exception pException) {
		Log.e(this.getClassnamePrivate() + " " + pMethodname, pLogMessage);
		if (pException != null) {
			pException.printStackTrace();
		}
	}

	/**
	 * errorNotify lands here because its parameter is a Throwable; a null throwable only skips the
	 * stack trace.
	 */
	private void error(final String pMethodname, final Throwable pThrowable) {
		Log.e(this.getClassnamePrivate() + " " + pMethodname, TbsApplicationMobile.formatLogException(pThrowable));
		if (pThrowable != null) {
			pThrowable.printStackTrace();
		}
	}

	/**
	 * Logs first, and in debug builds also passes the throwable to TbsUncaughtExceptionHandler.
	 * Anything thrown while reporting goes to the Exception overload and is swallowed, so the
	 * catch blocks that call this never throw.
	 */
	private void errorNotify(final String pMethodname, final Throwable pThrowable) {
		try {
			error(pMethodname, pThrowable);

			if (TbsApplicationMobile.isDebug()) {
				TbsUncaughtExceptionHandler.handleErrorNotify(this, pMethodname, pThrowable);
			}
		} catch (Exception e) {
			error("errorNotify()", e);
		}
	}
	
	/**
	 * Keeps only the text after the last dot, e.g. "com.quavero.bigtime.service.TbsAppWidgetService"
	 * becomes "TbsAppWidgetService".
	 */
	private String getClassnamePrivate() {
		final String fullName = this.getClass().getName();
		return fullName.substring(fullName.lastIndexOf('.') + 1);
	}
}
