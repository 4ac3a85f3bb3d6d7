/*
 * Tests the home-screen clock widget under Robolectric. Each test places a widget through the
 * shadow widget manager. It then runs the service intent that the provider queued and reads the
 * text drawn into the widget's views. The tests check the time, date, AM/PM and zone lines, and
 * the per-minute alarm and its redraw. They also check 24-hour mode, picking a layout from the
 * widget's size, the next-alarm line and its tap action, and redrawing when the size options
 * change. runStartedService must follow every provider call that queues work, because each call
 * takes exactly one queued intent.
 */
package com.quavero.bigtime.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.quavero.bigtime.R;
import com.quavero.bigtime.model.TbsRemoteViews;
import com.quavero.bigtime.service.TbsAppWidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TbsAppWidgetProviderTest {

    /**
     * The fields are built once per test instance from Robolectric's application, so each test
     * starts with fresh widget and alarm shadows.
     */
    private final Application mContext = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager mWidgets = shadowOf(AppWidgetManager.getInstance(mContext));
    private final ShadowAlarmManager mAlarms = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));

    /** Runs the widget service for the intent the provider started, as the system would. */
    private void runStartedService() {
        // This takes the intent off the started-service queue, so each queued start can be run
        // only once.
        Intent lIntent = shadowOf(mContext).getNextStartedService();
        assertEquals(TbsAppWidgetService.class.getName(), lIntent.getComponent().getClassName());
        TbsAppWidgetService lService = Robolectric.buildIntentService(TbsAppWidgetService.class, lIntent)
                .create().handleIntent().get();
        // Every run of the service is expected to post a foreground notification titled "Clock
        // widget", so each test also checks that notification.
        assertEquals("Clock widget", shadowOf(lService).getLastForegroundNotification().extras
                .getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /**
     * Reads the text of one view in the widget's current drawn view, which reflects the
     * RemoteViews most recently pushed for that id.
     */
    private String text(int pWidgetId, int pViewId) {
        return ((TextView) mWidgets.getViewFor(pWidgetId).findViewById(pViewId)).getText().toString();
    }

    @Test
    public void placedWidgetIsDrawnAndRedrawnEachMinuteUntilDeleted() {
        int lId = mWidgets.createWidget(TbsAppWidgetProvider.class, R.layout.tbs_appwidget_medium_icon);
        // Placing the widget should leave a wake lock held until the service has handled the
        // update.
        PowerManager.WakeLock lWakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lWakeLock.isHeld());
        runStartedService();
        assertFalse(lWakeLock.isHeld());
        // The test expects false when this is handed a bare intent that carries nothing from the
        // provider.
        assertFalse(TbsWakefulAppWidgetProvider.completeWakefulIntent(new Intent()));

        Date lNow = new Date();
        // The expected strings use the same patterns and the current default locale and 12-hour
        // setting, so they match whatever minute the test runs in.
        assertEquals(DateFormat.format("h:mm", lNow).toString(), text(lId, R.id.tbs_appwidget_time));
        assertEquals(DateFormat.format("EEEE, MMMM d, yyyy", lNow).toString(), text(lId, R.id.tbs_appwidget_date));
        assertEquals(DateFormat.format("a", lNow).toString(), text(lId, R.id.tbs_appwidget_ampm));
        assertEquals(new SimpleDateFormat("zzz", Locale.getDefault()).format(lNow), text(lId, R.id.tbs_appwidget_timezone));
        // With no next alarm set, the alarm line is kept in the layout but hidden.
        assertEquals(View.INVISIBLE, mWidgets.getViewFor(lId).findViewById(R.id.tbs_appwidget_alarm).getVisibility());

        ShadowAlarmManager.ScheduledAlarm lAlarm = mAlarms.peekNextScheduledAlarm();
        assertNotNull(lAlarm);
        // The alarm must fire 10 ms past a whole minute. For example, a trigger of 12:01:00.010
        // gives 60 ms mod 60000 = 10, and 10 − 10 = 0.
        assertEquals(0, lAlarm.getTriggerAtMs() % 60000 - 10);
        // With that offset, the next alarm is at most one minute and 10 ms away from now.
        assertTrue(lAlarm.getTriggerAtMs() - System.currentTimeMillis() <= 60010);
        assertTrue(shadowOf(lAlarm.operation).isImmutable());

        // The alarm's broadcast redraws the widget and sets the next alarm.
        ((TextView) mWidgets.getViewFor(lId).findViewById(R.id.tbs_appwidget_time)).setText("old");
        // Firing sends the alarm's broadcast, and idling the main looper lets the provider receive
        // it and queue the service again.
        mAlarms.fireAlarm(lAlarm);
        ShadowLooper.idleMainLooper();
        runStartedService();
        assertEquals(DateFormat.format("h:mm", new Date()).toString(), text(lId, R.id.tbs_appwidget_time));
        // The redraw replaces the alarm rather than adding a second one.
        assertEquals(1, mAlarms.getScheduledAlarms().size());

        // Deleting the only placed widget is expected to cancel its minute alarm.
        new TbsAppWidgetProvider().onDeleted(mContext, new int[] {lId});
        assertEquals(0, mAlarms.getScheduledAlarms().size());
    }

    @Test
    public void in24HourModeTheHourAfterMidnightIsZero() {
        // A zone in which it is now between 00:00 and 00:59.
        int lUtcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone lDefault = TimeZone.getDefault();
        // Etc/GMT+N zones lie N hours behind UTC and Etc/GMT−N zones lie N hours ahead. At UTC
        // hour 5, Etc/GMT+5 gives local hour 0. At UTC hour 18, Etc/GMT−6 gives 18 + 6 = 24, which
        // is hour 0.
        TimeZone.setDefault(TimeZone.getTimeZone(lUtcHour <= 12 ? "Etc/GMT+" + lUtcHour : "Etc/GMT-" + (24 - lUtcHour)));
        Settings.System.putString(mContext.getContentResolver(), Settings.System.TIME_12_24, "24");
        int lId = mWidgets.createWidget(TbsAppWidgetProvider.class, R.layout.tbs_appwidget_medium_icon);
        runStartedService();

        // HH gives "00" for the hour after midnight, so this fails if the widget draws "24" or
        // "12".
        assertEquals(DateFormat.format("HH:mm", new Date()).toString(), text(lId, R.id.tbs_appwidget_time));
        TimeZone.setDefault(lDefault);
    }

    /**
     * Min and max are set to the same value so that the width and height are unambiguous whichever
     * bound the layout choice reads.
     */
    private static Bundle size(int pWidth, int pHeight) {
        Bundle lOptions = new Bundle();
        lOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, pWidth);
        lOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, pWidth);
        lOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, pHeight);
        lOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, pHeight);
        return lOptions;
    }

    @Test
    public void layoutFollowsTheWidgetSizeAndTheAlarmLineShowsTheNextAlarm() {
        // A 40×40 widget should get the smallest layout and a 2000×2000 one the largest.
        assertEquals(R.layout.tbs_appwidget_micro_icon, TbsRemoteViews.returnRemoteViews(mContext, size(40, 40)).getLayoutId());
        assertEquals(R.layout.tbs_appwidget_xlarge_icon, TbsRemoteViews.returnRemoteViews(mContext, size(2000, 2000)).getLayoutId());

        Settings.System.putString(mContext.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, "Mon 7:00");
        RemoteViews lViews = TbsRemoteViews.returnRemoteViews(mContext, size(300, 200));
        View lView = lViews.apply(mContext, null);
        TextView lAlarm = lView.findViewById(R.id.tbs_appwidget_alarm);
        assertEquals(View.VISIBLE, lAlarm.getVisibility());
        assertEquals("Mon 7:00", lAlarm.getText().toString());
        // Android 12 and later refuse a PendingIntent that states no mutability.
        lAlarm.performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(mContext).getNextStartedActivity().getAction());
        // FLAG_NO_CREATE returns only an existing matching PendingIntent, or null. A non-null
        // result therefore proves the widget registered this intent with request code 0 and marked
        // it immutable.
        PendingIntent lShowAlarms = PendingIntent.getActivity(mContext, 0, new Intent(AlarmClock.ACTION_SHOW_ALARMS),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertTrue(lShowAlarms != null && shadowOf(lShowAlarms).isImmutable());
    }

    @Test
    public void optionsChangeRedrawsThatWidgetInItsNewSize() {
        int lId = mWidgets.createWidget(TbsAppWidgetProvider.class, R.layout.tbs_appwidget_medium_icon);
        runStartedService();

        new TbsAppWidgetProvider().onAppWidgetOptionsChanged(mContext, AppWidgetManager.getInstance(mContext), lId, size(2000, 2000));
        // Peeking leaves the intent queued so that runStartedService can still take and run it.
        Intent lIntent = shadowOf(mContext).peekNextStartedService();
        assertTrue(lIntent.getBooleanExtra(TbsAppWidgetProvider.TBS_EXTRA_WIDGET_OPTIONS_CHANGED, false));
        runStartedService();
        assertEquals(DateFormat.format("h:mm", new Date()).toString(), text(lId, R.id.tbs_appwidget_time));
    }
}
