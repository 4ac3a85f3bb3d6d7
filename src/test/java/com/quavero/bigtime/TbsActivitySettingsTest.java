/*
 * Drives the settings screen under Robolectric. start() builds the settings activity, idles the
 * main looper and returns the preference fragment, and each test then works through that fragment
 * and checks the shared preferences, toasts or started intents. Which screen the fragment shows
 * depends on a static flag on TbsFragmentSettings, so tearDown clears it, and the application
 * debug flag, after each test. Without that reset, a test that unlocks the developer screen would
 * leave TbsIsDebug visible to the tests after it.
 */
package com.quavero.bigtime;

import static com.quavero.bigtime.TbsTestSupport.idle;
import static com.quavero.bigtime.TbsTestSupport.prefs;
import static com.quavero.bigtime.TbsTestSupport.runTasksInline;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.quavero.bigtime.app.TbsApplicationBase;
import com.quavero.bigtime.model.TbsDigitImageCache;
import com.quavero.bigtime.setting.TbsListPreference;
import com.quavero.bigtime.setting.TbsSwitchPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TbsActivitySettingsTest {

    /**
     * Set by start() so that tests needing the activity itself, for files, the menu or started
     * intents, can reach it after only the fragment is returned.
     */
    private FragmentActivity mActivity;

    @After
    public void tearDown() throws Exception {
        // The developer screen is a process-wide switch: each test starts from the normal one.
        Field lField = TbsFragmentSettings.class.getDeclaredField("showDeveloperSettings");
        // setAccessible lets the test write the field whatever its access, and the null target in
        // setBoolean works because the field is static.
        lField.setAccessible(true);
        lField.setBoolean(null, false);
        // Unlocking the developer screen lets a test turn debug on through the TbsIsDebug switch,
        // so that flag is cleared as well.
        TbsApplicationBase.setDebug(false);
    }

    private PreferenceFragmentCompat start() {
        // setup() carries the activity through create, start and resume, and the 100 ms idle then
        // runs messages posted during setup before the fragment is looked up by its container id.
        mActivity = Robolectric.buildActivity(TbsActivitySettings.class).setup().get();
        idle(100);
        return (PreferenceFragmentCompat) mActivity.getSupportFragmentManager().findFragmentById(R.id.preferences_fragment);
    }

    @Test
    public void listsAreFilledAndSummariesNameTheChoice() {
        PreferenceFragmentCompat lFragment = start();

        TbsListPreference lFonts = lFragment.findPreference("TbsFontType");
        // The font entries come in this fixed order, and the summary adds the label of the chosen
        // entry to the base text; Azoft is the font written on first install.
        assertArrayEquals(new CharSequence[] {"Android Default", "Comforta", "Azoft", "Open Sans", "Liberation"}, lFonts.getEntries());
        assertEquals("The font of the clock. Selected: Azoft", lFonts.getSummary().toString());
        // Entry counts only: the colour lists are checked for size, not for their labels.
        assertEquals(10, ((TbsListPreference) lFragment.findPreference("TbsFontColor")).getEntries().length);
        assertEquals(3, ((TbsListPreference) lFragment.findPreference("TbsBackgroundColor")).getEntries().length);
        TbsListPreference lImages = lFragment.findPreference("TbsBackgroundImage");
        assertEquals(8, lImages.getEntries().length);
        // With no stored choice, the image list shows the application's default value.
        assertEquals(TbsApplicationBase.PREF_NAME_BACKGROUND_IMAGE_DEFAULT, lImages.getValue());
        // The debug switch exists only on the developer screen, which is off after tearDown.
        assertNull(lFragment.findPreference("TbsIsDebug"));
    }

    @Test
    public void backgroundImageSetsItsComplementaryFontColour() {
        PreferenceFragmentCompat lFragment = start();
        TbsListPreference lImages = lFragment.findPreference("TbsBackgroundImage");

        // callChangeListener runs the change listener without storing the value, and true means
        // the change is accepted. The listener itself writes the matching font colour, and image
        // values are S followed by the image's resource id.
        assertTrue(lImages.callChangeListener("S" + R.mipmap.bg_image_leaves));
        assertEquals("S" + TbsApplicationBase.FONT_LEAVES, prefs().getString("TbsFontColor", null));
        assertTrue(lImages.callChangeListener("S" + R.mipmap.bg_image_mt));
        assertEquals("S" + TbsApplicationBase.FONT_BLUE, prefs().getString("TbsFontColor", null));
        // No image keeps the colour the user chose.
        assertTrue(lImages.callChangeListener("S0"));
        // S0 is the no-image value, so FONT_BLUE from the previous step stays.
        assertEquals("S" + TbsApplicationBase.FONT_BLUE, prefs().getString("TbsFontColor", null));
    }

    @Test
    public void perspectiveOrSoftwareLayerTurnCentreOnAndKeepItOn() {
        PreferenceFragmentCompat lFragment = start();
        TbsSwitchPreference lCenter = lFragment.findPreference("TbsCenterEnabled");
        TbsSwitchPreference lPerspective = lFragment.findPreference("TbsPerspectiveEnabled");
        TbsSwitchPreference lSoftware = lFragment.findPreference("TbsSoftwareLayerEnabled");

        // Each accepted change is followed by setChecked, because callChangeListener stores
        // nothing and the listeners read the switches' current state.
        assertTrue(lCenter.callChangeListener(false));
        lCenter.setChecked(false);
        assertTrue(lPerspective.callChangeListener(true));
        lPerspective.setChecked(true);
        // Turning perspective on forces centre on, and the centre listener then refuses to turn it
        // off while perspective is on.
        assertTrue(lCenter.isChecked());
        assertFalse(lCenter.callChangeListener(false));

        // setChecked bypasses the listeners, so the software-layer case starts with both
        // perspective and centre off.
        lPerspective.setChecked(false);
        lCenter.setChecked(false);
        assertTrue(lSoftware.callChangeListener(true));
        lSoftware.setChecked(true);
        assertTrue(lCenter.isChecked());
        assertFalse(lCenter.callChangeListener(false));
    }

    @Test
    public void absentSensorsAreGreyedWithTheReason() {
        // Sensor presence is read from preferences, so it must be stored before start; commit
        // writes at once, so the fragment sees it when it builds.
        prefs().edit().putBoolean("TbsProximitySensorPresent", false).putBoolean("TbsLightSensorPresent", false).commit();
        PreferenceFragmentCompat lFragment = start();

        Preference lProximity = lFragment.findPreference("TbsProximitySensorEnabled");
        assertFalse(lProximity.isEnabled());
        assertEquals("This device has no proximity sensor.", lProximity.getSummary().toString());
        assertFalse(lFragment.findPreference("TbsLightSensorEnabled").isEnabled());
        // The wakelock switch depends on no sensor and stays enabled.
        assertTrue(lFragment.findPreference("TbsWakelockEnabled").isEnabled());
    }

    @Test
    public void sixQuickTapsOnSoftwareLayerShowTheDeveloperScreenWithItsDebugSwitch() {
        PreferenceFragmentCompat lFragment = start();
        // Five taps with no idle between them are not enough: the debug switch is still absent
        // after them, and only the sixth unlocks the screen.
        for (int i = 0; i < 5; i++) {
            lFragment.findPreference("TbsSoftwareLayerEnabled").performClick();
        }
        assertNull(lFragment.findPreference("TbsIsDebug"));
        lFragment.findPreference("TbsSoftwareLayerEnabled").performClick();

        assertEquals("Developer settings switched.", ShadowToast.getTextOfLatestToast());
        Preference lDebug = lFragment.findPreference("TbsIsDebug");
        assertNotNull(lDebug);
        // Accepting the change through the listener sets the application debug flag, even though
        // no value is stored.
        assertTrue(lDebug.callChangeListener(true));
        assertTrue(TbsApplicationBase.isDebug());
    }

    @Test
    public void changingTheFontColourRegeneratesTheDigitImages() {
        // Must run before start, so that the digit-image AsyncTask the colour change starts runs
        // on this thread during the idle.
        runTasksInline();
        start();
        // Right after start no digit image is on disk yet; the colour change below is what writes
        // them.
        assertFalse(TbsDigitImageCache.getInstance().setupImageFile(mActivity, "0").exists());

        // Writing the preference directly, with no listener call, is enough: the app reacts to the
        // stored change and the images are written during the idle.
        prefs().edit().putString("TbsFontColor", "S" + TbsApplicationBase.FONT_RED).commit();
        idle(100);

        assertTrue(TbsDigitImageCache.getInstance().setupImageFile(mActivity, "0").exists());
        // Counts the pixels of the 8 image that equal FONT_RED exactly; any match shows the images
        // were drawn in the new colour.
        int lRed = 0;
        android.graphics.Bitmap lEight = TbsDigitImageCache.getInstance().getBitmap(mActivity, "8");
        for (int x = 0; x < lEight.getWidth(); x++) {
            for (int y = 0; y < lEight.getHeight(); y++) {
                lRed += lEight.getPixel(x, y) == TbsApplicationBase.FONT_RED ? 1 : 0;
            }
        }
        assertTrue(lRed > 0);
    }

    @Test
    public void helpOpensTheSettingsHelp() {
        start();
        // clickMenuItem dispatches the options item without opening a menu, and the help screen is
        // then read back as the next started activity.
        shadowOf(mActivity).clickMenuItem(R.id.tbs_action_help);
        assertEquals(TbsActivityHelpSettings.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
