/*
 * Robolectric tests for the main clock screen. Each test stores prefs first, starts the screen
 * through TbsTestSupport, then reads views, window attributes, prefs, toasts and started intents.
 * They cover the time and date and the minute tick, colours and background, clock placement and
 * the perspective image, dimming by tap, Enter, long-press drag, launch alias and sensors,
 * screen-on while plugged in, the menu and the tip countdown.
 */
package com.quavero.bigtime;

import static com.quavero.bigtime.TbsTestSupport.idle;
import static com.quavero.bigtime.TbsTestSupport.prefs;
import static com.quavero.bigtime.TbsTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.AlarmClock;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavero.bigtime.app.TbsApplicationBase;
import com.quavero.bigtime.widget.TbsDigitalClockFrame;
import com.quavero.bigtime.widget.TbsPerspectiveImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TbsActivityMainTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // setDebug is static state, so a test that turns debug on would leave the menu's debug
        // items visible in later tests without this reset.
        TbsApplicationBase.setDebug(false);
    }

    private static String text(Activity pActivity, int pId) {
        return ((TextView) pActivity.findViewById(pId)).getText().toString();
    }

    /**
     * The time is drawn as digit images, so the shown time is read from the image row's content
     * description.
     */
    private static String shownTime(Activity pActivity) {
        return pActivity.findViewById(R.id.tbsmain_time_image).getContentDescription().toString();
    }

    /**
     * Menu items live on the support toolbar's menu, not on the activity's options menu.
     */
    private static android.view.Menu menu(Activity pActivity) {
        return ((androidx.appcompat.widget.Toolbar) pActivity.findViewById(R.id.tbsmain_actionbar_support)).getMenu();
    }

    /**
     * A screenBrightness of -1 is the platform's "no override" value, meaning the window follows
     * the system brightness.
     */
    private static float brightness(Activity pActivity) {
        return pActivity.getWindow().getAttributes().screenBrightness;
    }

    private static void touch(View pView, int pAction, float pX) {
        // The event has its down and event time at 0 and y fixed at 100, so only x matters to the
        // dim drag.
        pView.dispatchTouchEvent(MotionEvent.obtain(0, 0, pAction, pX, 100, 0));
    }

    @Test
    public void clockShowsTimeDateAmPmZoneAndAlarmOverTheDefaultBackground() {
        Activity lActivity = startMain();

        Date lNow = new Date(System.currentTimeMillis());
        // Expected strings are formatted from the same clock the screen reads: a 12-hour h:mm time
        // and the default locale's best pattern for a long date.
        assertEquals(DateFormat.format("h:mm", lNow).toString(), shownTime(lActivity));
        String lPattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEE, MMMM d, yyyy");
        assertEquals(new SimpleDateFormat(lPattern, Locale.getDefault()).format(lNow), text(lActivity, R.id.tbsmain_date));
        assertEquals(new SimpleDateFormat("a", Locale.getDefault()).format(lNow), text(lActivity, R.id.tbsmain_ampm));
        assertEquals(new SimpleDateFormat("zzz", Locale.getDefault()).format(lNow), text(lActivity, R.id.tbsmain_timezone));
        // With no alarm set, the alarm line reads "No alarm".
        assertEquals("No alarm", text(lActivity, R.id.tbsmain_alarmtime));

        // The digits are the images the digit-image task wrote, not the missing-digit placeholder.
        ImageView lDigit = lActivity.findViewById(R.id.tbsmain_time_image_4);
        assertTrue(lDigit.getDrawable() instanceof BitmapDrawable);
        // Defaults are opaque white text over the sunset mipmap background.
        assertEquals(0xffffffff, ((TextView) lActivity.findViewById(R.id.tbsmain_date)).getCurrentTextColor());
        View lBackground = lActivity.findViewById(R.id.tbsmain_layout);
        assertEquals(R.mipmap.bg_image_sunset,
                shadowOf(lBackground.getBackground()).getCreatedFromResId());
    }

    @Test
    public void backgroundColourAndFontColourComeFromSettings() {
        // Colours are stored through setupPrefValue, the way the settings store them. With image
        // key S0 the background is a ColorDrawable of the stored colour.
        prefs().edit().putString("TbsBackgroundImage", "S0")
                .putString("TbsBackgroundColor", TbsApplicationBase.setupPrefValue(TbsApplicationBase.GREEN))
                .putString("TbsFontColor", TbsApplicationBase.setupPrefValue(TbsApplicationBase.FONT_RED)).commit();
        Activity lActivity = startMain();

        View lBackground = lActivity.findViewById(R.id.tbsmain_layout);
        assertEquals(TbsApplicationBase.GREEN, ((ColorDrawable) lBackground.getBackground()).getColor());
        assertEquals(TbsApplicationBase.FONT_RED, ((TextView) lActivity.findViewById(R.id.tbsmain_date)).getCurrentTextColor());
    }

    @Test
    public void unknownBackgroundImageFallsBackToTheDefaultAndIsStored() {
        // An image key that matches no image falls back to sunset, and the default key is written
        // back to prefs.
        prefs().edit().putString("TbsBackgroundImage", "S12345").commit();
        Activity lActivity = startMain();

        assertEquals(R.mipmap.bg_image_sunset,
                shadowOf(lActivity.findViewById(R.id.tbsmain_layout).getBackground()).getCreatedFromResId());
        assertEquals(TbsApplicationBase.PREF_NAME_BACKGROUND_IMAGE_DEFAULT, prefs().getString("TbsBackgroundImage", null));
    }

    @Test
    public void clockIsCentredInTheFrameAndMovesWhenCentreIsOff() {
        Activity lActivity = startMain();
        TbsDigitalClockFrame lFrame = lActivity.findViewById(R.id.tbsmain_layout_inner);
        View lClock = lActivity.findViewById(R.id.tbsmain_digitalclock);
        ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) lClock.getLayoutParams();

        // The frame measures the clock in its whole usable room (measureChildWithMargins is
        // overridden), so the clock fits with room to spare.
        assertTrue(lClock.getWidth() < lFrame.getUsableWidth());
        // Centring puts half the spare room in each margin, rounded: usable width 1000 and clock
        // width 600 give a left margin of 200.
        assertEquals(Math.round((lFrame.getUsableWidth() - lClock.getMeasuredWidth()) * 0.5f), lParams.leftMargin);
        assertEquals(Math.round((lFrame.getUsableHeight() - lClock.getMeasuredHeight()) * 0.5f), lParams.topMargin);
        // FrameLayout places a child at its left padding plus its left margin, and here the
        // clock's left edge equals the margin.
        assertEquals(lParams.leftMargin, lClock.getLeft());

        // With centring off, a new layout pass gives the clock a different left margin, so the
        // clock moves.
        prefs().edit().putBoolean("TbsCenterEnabled", false).commit();
        Activity lMoving = startMain();
        View lMovingClock = lMoving.findViewById(R.id.tbsmain_digitalclock);
        int lFirst = ((ViewGroup.MarginLayoutParams) lMovingClock.getLayoutParams()).leftMargin;
        lMovingClock.requestLayout();
        idle(100);
        assertNotEquals(lFirst, ((ViewGroup.MarginLayoutParams) lMovingClock.getLayoutParams()).leftMargin);
    }

    @Test
    public void digitImagesSavedAfterTheClockWasLaidOutShowWholeAndCentred() throws Exception {
        // The same checks run for the default screen and a large landscape screen. Prefs are
        // cleared each pass so state does not carry over.
        for (String lScreen : new String[] {"", "w1280dp-h720dp-land"}) {
            RuntimeEnvironment.setQualifiers(lScreen);
            prefs().edit().clear().commit();
            TbsTestSupport.agreeToTerms();
            // The save is held back until the main screen has resumed, then runs on its own thread.
            List<Runnable> lHeld = new ArrayList<>();
            // Captured AsyncTask runnables are kept in the list instead of running, which holds
            // the digit-image save back.
            ShadowPausedAsyncTask.overrideExecutor(lHeld::add);
            Activity lActivity = Robolectric.buildActivity(TbsActivityMain.class).setup().get();
            // Idling lets the screen resume and lay out before the save runs.
            idle(2000);
            // The first held runnable is taken as the save. It runs on a real thread and is joined
            // so its images exist before the screen idles again.
            Thread lSave = new Thread(lHeld.remove(0));
            lSave.start();
            lSave.join();
            idle(2000);

            for (int lId : new int[] {R.id.tbsmain_time_image_1, R.id.tbsmain_time_image_2,
                    R.id.tbsmain_time_image_3, R.id.tbsmain_time_image_4}) {
                ImageView lDigit = lActivity.findViewById(lId);
                assertTrue(lDigit.getDrawable() instanceof BitmapDrawable);
                // Each digit is shown at its drawable's own width, not scaled; the screen
                // qualifier labels any failure.
                assertEquals(lScreen, lDigit.getDrawable().getIntrinsicWidth(), lDigit.getWidth());
            }
            TbsDigitalClockFrame lFrame = lActivity.findViewById(R.id.tbsmain_layout_inner);
            View lClock = lActivity.findViewById(R.id.tbsmain_digitalclock);
            // Centring still holds once the saved digit images replace the earlier ones.
            assertEquals(lScreen, Math.round((lFrame.getUsableWidth() - lClock.getMeasuredWidth()) * 0.5f),
                    ((ViewGroup.MarginLayoutParams) lClock.getLayoutParams()).leftMargin);
        }
    }

    @Test
    public void perspectiveShowsTheClockDrawnIntoThePerspectiveImage() {
        prefs().edit().putBoolean("TbsPerspectiveEnabled", true).commit();
        Activity lActivity = startMain();
        View lRoot = lActivity.getWindow().getDecorView();
        // Drawing the whole window into an offscreen bitmap is what draws the clock into the
        // perspective image.
        lRoot.draw(new Canvas(Bitmap.createBitmap(lRoot.getWidth(), lRoot.getHeight(), Bitmap.Config.ARGB_8888)));

        View lClock = lActivity.findViewById(R.id.tbsmain_digitalclock);
        ImageView lImage = lActivity.findViewById(R.id.tbsmain_image);
        assertEquals(View.VISIBLE, lImage.getVisibility());
        assertTrue(lImage.getDrawable() instanceof BitmapDrawable);
        // The perspective image holds a bitmap as wide as the clock.
        assertEquals(lClock.getWidth(), lImage.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void perspectiveWarpFollowsTheTiltWhereverTheImageIsPlaced() {
        prefs().edit().putBoolean("TbsPerspectiveEnabled", true).commit();
        TbsPerspectiveImageView lImage = new TbsPerspectiveImageView(mContext);
        lImage.setScaleType(ImageView.ScaleType.FIT_XY);
        lImage.setImageDrawable(new ColorDrawable(0xffffffff));
        // The view is laid out away from the origin to show that the warp depends on tilt only,
        // not on the view's position.
        lImage.layout(0, 500, 700, 1000);
        // Lying flat gives the full warp: the bottom edge moves in by 700 / 7 on each side.
        lImage.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER),
                new float[] {0f, 0f, 9.81f}).build());
        lImage.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD),
                new float[] {0f, 30f, -40f}).build());
        Bitmap lBitmap = Bitmap.createBitmap(700, 500, Bitmap.Config.ARGB_8888);
        lImage.draw(new Canvas(lBitmap));

        // The top edge is not pulled in, so the top-left pixel is still the white fill.
        assertEquals(0xffffffff, lBitmap.getPixel(0, 0));
        // On the bottom row the inset is 700 / 7 = 100, so x = 90 is outside the warped shape and
        // transparent, and x = 110 is inside and white.
        assertEquals(0, lBitmap.getPixel(90, 499));
        assertEquals(0xffffffff, lBitmap.getPixel(110, 499));
    }

    @Test
    @Config(instrumentedPackages = "com.quavero.bigtime")
    public void clockTicksAtEachMinuteAndTheDateChangesAtMidnight() {
        // The app's clock is the host's: it is set to 23:59:30 UTC and let run past midnight.
        long lTarget = ZonedDateTime.of(2026, 12, 12, 23, 59, 30, 0, ZoneOffset.UTC).toInstant().toEpochMilli();
        // instrumentedPackages makes the app's own System.currentTimeMillis calls use the shadow
        // clock advanced here.
        ShadowSystemClock.advanceBy(Duration.ofMillis(lTarget - ShadowSystem.currentTimeMillis()));
        // The default zone is set to UTC so the shown time matches the UTC instant.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Activity lActivity = startMain();
        // The 12-hour format shows 11 for hour 23.
        assertEquals("11:59", shownTime(lActivity));
        assertEquals("Saturday, December 12, 2026", text(lActivity, R.id.tbsmain_date));

        // The ticker's delay is 60000 - (now % 60000). Starting 30 s into a minute, that is 30000
        // ms, so this idle reaches the tick.
        idle(30000);

        assertEquals("12:00", shownTime(lActivity));
        // The tick refreshes the date as well as the time.
        assertEquals("Sunday, December 13, 2026", text(lActivity, R.id.tbsmain_date));
    }

    @Test
    public void tapAndEnterToggleDimmingAtTheStoredLevel() {
        Activity lActivity = startMain();
        View lBackground = lActivity.findViewById(R.id.tbsmain_layout);

        // A down and up at the same x is a tap, which toggles dimming at the default stored level
        // 0.31.
        touch(lBackground, MotionEvent.ACTION_DOWN, 100);
        touch(lBackground, MotionEvent.ACTION_UP, 100);
        assertEquals(0.31f, brightness(lActivity), 0.0001f);
        assertEquals("31%", text(lActivity, R.id.tbsmain_dimstate));
        // Dimming also turns the background black.
        assertEquals(0xff000000, ((ColorDrawable) lBackground.getBackground()).getColor());

        touch(lBackground, MotionEvent.ACTION_DOWN, 100);
        touch(lBackground, MotionEvent.ACTION_UP, 100);
        // A second tap removes the override, back to -1.
        assertEquals(-1f, brightness(lActivity), 0.0001f);

        // Enter reads the stored level when it toggles, so the 0.5 written here takes effect
        // without a restart.
        prefs().edit().putFloat("TbsDimLevel", 0.5f).commit();
        lActivity.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(0.5f, brightness(lActivity), 0.0001f);
        lActivity.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(-1f, brightness(lActivity), 0.0001f);
    }

    @Test
    public void longPressThenDragSetsAndSavesTheDimLevel() {
        Activity lActivity = startMain();
        View lBackground = lActivity.findViewById(R.id.tbsmain_layout);

        // The long press starts at x = 200, the origin the drag is measured from.
        touch(lBackground, MotionEvent.ACTION_DOWN, 200);
        lBackground.performLongClick();
        assertEquals(View.VISIBLE, lActivity.findViewById(R.id.tbsmain_dimcontrol).getVisibility());

        // 100 px to the left raises the level by 0.1; far to the right it stops at 0.01.
        touch(lBackground, MotionEvent.ACTION_MOVE, 100);
        // A move to x = 100 is 100 px left, so 0.31 + 0.1 = 0.41.
        assertEquals(0.41f, brightness(lActivity), 0.0001f);
        assertEquals("41%", text(lActivity, R.id.tbsmain_dimstate));
        touch(lBackground, MotionEvent.ACTION_MOVE, 2000);
        // A move to x = 2000 is 1800 px right, which would go far below zero, so the level stops
        // at 0.01.
        assertEquals(0.01f, brightness(lActivity), 0.0001f);
        // The up event's x sets the saved level from the long-press origin, so releasing at 100
        // stores 0.41, not the last move's 0.01.
        touch(lBackground, MotionEvent.ACTION_UP, 100);

        assertEquals(0.41f, prefs().getFloat("TbsDimLevel", 0), 0.0001f);
        assertEquals(View.GONE, lActivity.findViewById(R.id.tbsmain_dimcontrol).getVisibility());
    }

    @Test
    public void launchThroughTheDimOrDockNameDimsAtOnce() {
        // Launch by either alias name dims at once at the default level; a plain launch stays at
        // -1.
        for (String lAlias : new String[] {"com.quavero.bigtime.TbsDimActivity", "com.quavero.bigtime.TbsDockActivity"}) {
            Intent lIntent = new Intent().setClassName(mContext, lAlias);
            Activity lActivity = startMain(lIntent).get();
            assertEquals(lAlias, 0.31f, brightness(lActivity), 0.0001f);
        }
        assertEquals(-1f, brightness(startMain()), 0.0001f);
    }

    @Test
    public void pluggedInKeepsTheScreenOnAndUnpluggedReleasesIt() {
        Activity lActivity = startMain();
        int lKeepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(0, lActivity.getWindow().getAttributes().flags & lKeepOn);

        // EXTRA_PLUGGED is nonzero when on any power source, so 1 counts as plugged in. Idling
        // delivers the broadcast to the screen's receiver.
        mContext.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 1));
        idle(100);
        assertEquals(lKeepOn, lActivity.getWindow().getAttributes().flags & lKeepOn);
        PowerManager.WakeLock lWakeLock = ShadowPowerManager.getLatestWakeLock();
        // The latest wake lock is kept so the same lock can be checked after unplugging.
        assertTrue(lWakeLock.isHeld());

        mContext.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        idle(100);
        assertEquals(0, lActivity.getWindow().getAttributes().flags & lKeepOn);
        assertFalse(lWakeLock.isHeld());
    }

    @Test
    public void keepScreenOnSettingHoldsTheWakeLockUnplugged() {
        // The keep-screen-on setting sets the flag and holds the lock without any battery
        // broadcast.
        prefs().edit().putBoolean("TbsWakelockEnabled", true).commit();
        Activity lActivity = startMain();

        int lKeepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(lKeepOn, lActivity.getWindow().getAttributes().flags & lKeepOn);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void missingSensorsTurnTheirSettingsOffAndSayWhy() {
        // No proximity or light sensor is registered in this test, so enabling both leads the
        // screen to turn both settings off.
        prefs().edit().putBoolean("TbsProximitySensorEnabled", true).putBoolean("TbsLightSensorEnabled", true).commit();
        startMain();

        assertFalse(prefs().getBoolean("TbsProximitySensorEnabled", true));
        // The Present flags record that the sensor was missing, apart from the Enabled switch.
        assertFalse(prefs().getBoolean("TbsProximitySensorPresent", true));
        assertFalse(prefs().getBoolean("TbsLightSensorEnabled", true));
        assertFalse(prefs().getBoolean("TbsLightSensorPresent", true));
        TextView lToastText = ShadowToast.getLatestToast().getView().findViewById(R.id.tbs_toast_text);
        // The latest toast names the light sensor.
        assertEquals("No light sensor found.", lToastText.getText().toString());
    }

    @Test
    @Config(instrumentedPackages = "com.quavero.bigtime")
    public void proximityTogglesDimmingAndLightSetsTheLevel() {
        SensorManager lSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor lProximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // The maximum ranges are set because the screen's readings are taken against them.
        shadowOf(lProximity).setMaximumRange(5f);
        Sensor lLight = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(lLight).setMaximumRange(1000f);
        shadowOf(lSensorManager).addSensor(lProximity);
        shadowOf(lSensorManager).addSensor(lLight);
        prefs().edit().putBoolean("TbsProximitySensorEnabled", true).putBoolean("TbsLightSensorEnabled", true).commit();
        Activity lActivity = startMain();

        // Far, then near: a hand over the sensor dims the screen, and again un-dims it.
        send(lSensorManager, lProximity, 5f);
        idle(200);
        send(lSensorManager, lProximity, 0f);
        assertEquals(0.31f, brightness(lActivity), 0.0001f);
        // The "Auto" prefix marks dimming set by a sensor rather than by hand.
        assertEquals("Auto 31%", text(lActivity, R.id.tbsmain_dimstate));

        // Dimmed, 150 of at most 300 lux gives 0.01 + 0.5.
        send(lSensorManager, lLight, 150f);
        assertEquals(0.51f, brightness(lActivity), 0.0001f);

        idle(200);
        send(lSensorManager, lProximity, 5f);
        idle(200);
        send(lSensorManager, lProximity, 0f);
        // A second far-then-near cycle toggles dimming off, back to -1.
        assertEquals(-1f, brightness(lActivity), 0.0001f);
    }

    private static void send(SensorManager pSensorManager, Sensor pSensor, float pValue) {
        // The event goes to listeners registered for this sensor, with the reading as its single
        // value.
        shadowOf(pSensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(pSensor, new float[] {pValue}).build(), pSensor);
    }

    @Test
    public void menuOpensSettingsHelpAlarmsAndTimerAndExits() {
        Activity lActivity = startMain();

        // Each item's intent is recorded by the shadow and popped in turn. Settings and help are
        // explicit screens; alarms and timers are AlarmClock actions.
        shadowOf(lActivity).clickMenuItem(R.id.tbs_action_settings);
        assertEquals(TbsActivitySettings.class.getName(),
                shadowOf(lActivity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(lActivity).clickMenuItem(R.id.tbs_action_help);
        assertEquals(TbsActivityHelpMain.class.getName(),
                shadowOf(lActivity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(lActivity).clickMenuItem(R.id.tbs_action_alarms);
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(lActivity).getNextStartedActivity().getAction());
        shadowOf(lActivity).clickMenuItem(R.id.tbs_action_timer);
        assertEquals(AlarmClock.ACTION_SHOW_TIMERS, shadowOf(lActivity).getNextStartedActivity().getAction());

        // Crash and stopwatch items stay hidden outside debug mode.
        assertFalse(menu(lActivity).findItem(R.id.tbs_action_crash).isVisible());
        assertFalse(menu(lActivity).findItem(R.id.tbs_action_stopwatch).isVisible());

        // Exit finishes the screen.
        shadowOf(lActivity).clickMenuItem(R.id.tbs_action_exit);
        assertTrue(lActivity.isFinishing());
    }

    @Test
    public void debugShowsTheTestItemsAndCancelNextAlarmSaysWhenThereIsNone() {
        // Debug mode is set before the start so the menu is built with the debug items visible.
        TbsApplicationBase.setDebug(true);
        Activity lActivity = startMain();

        for (int lId : new int[] {R.id.tbs_action_crash, R.id.tbs_action_anr, R.id.tbs_action_cancelnextalarm}) {
            assertTrue(menu(lActivity).findItem(lId).isVisible());
        }
        shadowOf(lActivity).clickMenuItem(R.id.tbs_action_cancelnextalarm);
        // With no alarm set, cancel next alarm only shows a toast.
        assertEquals("No next alarm found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tipsCountDownThenShowTheSettingsTipThenTheDimTipThenStop() {
        Activity lActivity = startMain();
        // The first install starts the countdown at three; this resume took one.
        assertEquals(2, prefs().getInt("TbsHelpStageCount", -1));
        assertNull(shadowOf(lActivity).getNextStartedActivity());

        // Forcing the count to 0 makes the next start show a tip screen.
        prefs().edit().putInt("TbsHelpStageCount", 0).commit();
        lActivity = startMain();
        Intent lTip = shadowOf(lActivity).getNextStartedActivity();
        // TbsActivityDemo1 gets the settings tip text, the stage moves on to Dim and the count
        // reads 9 afterward.
        assertEquals(TbsActivityDemo1.class.getName(), lTip.getComponent().getClassName());
        assertEquals(mContext.getString(R.string.tbs_didyouknow_settings), lTip.getStringExtra("TbsHelpStageStr"));
        assertEquals("Dim", prefs().getString("TbsHelpStage", null));
        assertEquals(9, prefs().getInt("TbsHelpStageCount", -1));

        prefs().edit().putInt("TbsHelpStageCount", 0).commit();
        lTip = shadowOf(startMain()).getNextStartedActivity();
        // The next tip is the dim-adjust text, and the stage becomes Done.
        assertEquals(mContext.getString(R.string.tbs_didyouknow_dimadjust), lTip.getStringExtra("TbsHelpStageStr"));
        assertEquals("Done", prefs().getString("TbsHelpStage", null));

        prefs().edit().putInt("TbsHelpStageCount", 0).commit();
        // Once Done, a count of 0 starts nothing.
        assertNull(shadowOf(startMain()).getNextStartedActivity());
    }

    @Test
    public void tipScreenShowsItsTipAndOkClosesIt() {
        Intent lIntent = new Intent(mContext, TbsActivityDemo1.class)
                .putExtra("TbsHelpStageStr", mContext.getString(R.string.tbs_didyouknow_dimadjust));
        Activity lActivity = org.robolectric.Robolectric.buildActivity(TbsActivityDemo1.class, lIntent).setup().get();

        // The tip screen shows whatever text arrives in the TbsHelpStageStr extra.
        assertEquals(mContext.getString(R.string.tbs_didyouknow_dimadjust), text(lActivity, R.id.tbsdemo1_tv));
        lActivity.findViewById(R.id.tbsdemo1_okbutton).performClick();
        assertTrue(lActivity.isFinishing());
    }
}
