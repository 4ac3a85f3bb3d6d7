/*
 * Tests the screensaver dream service under Robolectric. attachDream starts the dream as the
 * system would: it builds the service, swaps in a proxy dream manager, and attaches it through its
 * binder interface. When the dream asks the proxy to start its activity, the proxy builds that
 * activity and stores it in mDreamActivity for later checks. The tests check the drawn clock and
 * date, and that a tap opens the main screen and finishes the dream. They also check that a fresh
 * install shows every line, with the digit-image task run both inline and on its own thread.
 * Finally, they check that a missing light sensor turns the light setting off and that a sensor
 * reading sets the window brightness.
 */
package com.quavero.bigtime.service;

import static com.quavero.bigtime.TbsTestSupport.idle;
import static com.quavero.bigtime.TbsTestSupport.prefs;
import static com.quavero.bigtime.TbsTestSupport.runTasksInline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.service.dreams.DreamActivity;
import android.service.dreams.DreamService;
import android.service.dreams.IDreamManager;
import android.service.dreams.IDreamService;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavero.bigtime.R;
import com.quavero.bigtime.TbsActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TbsDreamServiceTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Set by the proxy's startDreamActivity branch, and null until a dream has been attached.
     */
    private DreamActivity mDreamActivity;

    /** Starts the dream with the digit-image task run inline. */
    private TbsDreamService startDream() throws Exception {
        runTasksInline();
        return attachDream();
    }

    /**
     * Starts the dream the way the system does: binds it and attaches it, and, in the dream
     * manager's place, opens the dream activity whose window the dream draws in.
     */
    private TbsDreamService attachDream() throws Exception {
        TbsDreamService lDream = Robolectric.buildService(TbsDreamService.class).create().get();
        // The dream manager is a private field of DreamService, so it is replaced by reflection
        // before the dream is attached.
        Field lManager = DreamService.class.getDeclaredField("mDreamManager");
        lManager.setAccessible(true);
        lManager.set(lDream, Proxy.newProxyInstance(IDreamManager.class.getClassLoader(),
                new Class<?>[] {IDreamManager.class}, (pProxy, pMethod, pArgs) -> {
                    // startDreamActivity is the only call the proxy acts on. It opens the activity
                    // from the intent the dream passes, which gives the dream a window to draw in.
                    if ("startDreamActivity".equals(pMethod.getName())) {
                        mDreamActivity = Robolectric.buildActivity(DreamActivity.class, (Intent) pArgs[0]).setup().get();
                    }
                    // Methods returning boolean get false, since a proxy returning null for a
                    // primitive result would fail on unboxing. All other calls get null.
                    return pMethod.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
        // Attaching through the stub interface follows the same binder path the system uses. The
        // callback ignores the result that reports the dream has started.
        IDreamService.Stub.asInterface(lDream.onBind(new Intent())).attach(new Binder(), false, false,
                new IRemoteCallback.Stub() {
                    @Override
                    public void sendResult(Bundle pData) {
                    }
                });
        idle(2000);
        return lDream;
    }

    @Test
    public void dreamShowsTheClockAndATapOpensTheMainScreen() throws Exception {
        TbsDreamService lDream = startDream();

        View lTime = lDream.findViewById(R.id.tbsmain_time_image);
        // The time is drawn as digit images, so the test compares the content description rather
        // than any text.
        assertEquals(DateFormat.format("h:mm", new Date()).toString(), lTime.getContentDescription().toString());
        assertEquals(DateFormat.format("EEEE, MMMM d, yyyy", new Date()).toString(),
                ((TextView) lDream.findViewById(R.id.tbsmain_date)).getText().toString());

        lDream.findViewById(R.id.tbsmain_layout_inner).performClick();
        Intent lMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TbsActivityMain.class.getName(), lMain.getComponent().getClassName());
        // Opening the main screen should also finish the dream's activity.
        assertTrue(mDreamActivity.isFinishing());
    }

    @Test
    public void firstDreamOnAFreshInstallShowsEveryLine() throws Exception {
        // The test runs once with the task inline and once on the default executor, so both paths
        // must fill every line.
        for (boolean lInline : new boolean[] {true, false}) {
            // Clearing the preferences makes each round behave like the first start after an
            // install.
            prefs().edit().clear().commit();
            TbsDreamService lDream = lInline ? startDream() : attachDream();
            // With the default executor the save runs on a thread of its own; it is let end here.
            CountDownLatch lSaved = new CountDownLatch(1);
            // The serial executor runs tasks in order, so this task counting down proves that the
            // work queued before it has finished.
            AsyncTask.SERIAL_EXECUTOR.execute(lSaved::countDown);
            lSaved.await();
            idle(100);

            assertTrue(((ImageView) lDream.findViewById(R.id.tbsmain_time_image_4)).getDrawable() instanceof BitmapDrawable);
            for (int lId : new int[] {R.id.tbsmain_ampm, R.id.tbsmain_timezone, R.id.tbsmain_date, R.id.tbsmain_alarmtime}) {
                // A text size above zero shows that each line was sized even with no saved
                // preferences.
                assertTrue("inline " + lInline, ((TextView) lDream.findViewById(lId)).getTextSize() > 0);
            }
        }
    }

    @Test
    public void lightSetsTheBrightnessAndAMissingSensorTurnsTheSettingOff() throws Exception {
        SensorManager lSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        prefs().edit().putBoolean("TbsLightSensorEnabled", true).commit();
        startDream();
        // No light sensor is registered yet, so reading false with a default of true proves that
        // both flags were written as false.
        assertFalse(prefs().getBoolean("TbsLightSensorEnabled", true));
        assertFalse(prefs().getBoolean("TbsLightSensorPresent", true));

        Sensor lLight = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(lLight).setMaximumRange(1000f);
        shadowOf(lSensorManager).addSensor(lLight);
        prefs().edit().putBoolean("TbsLightSensorEnabled", true).commit();
        // The dream is started again after the sensor is added, so the listener registers with the
        // new light sensor.
        TbsDreamService lDream = startDream();
        shadowOf(lSensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(lLight, new float[] {150f}).build(), lLight);
        // 150 of at most 300 lux.
        assertEquals(0.5f, lDream.getWindow().getAttributes().screenBrightness, 0.0001f);
    }
}
