/*
 * Checks what TbsApplicationMobile does in onCreate, and the static helpers in TbsApplicationBase.
 * Robolectric creates the application for each test, so the first test sees a fresh install. The
 * migration tests seed preferences and call onCreate again, which reruns the version check against
 * the stored TbsVersionCode. A stored 261070000 gets the new defaults while the install date and
 * device id stay; a step from 261080000 to 261080001 updates only the stored code; and an equal or
 * unparsable code changes nothing. The helper tests pin the S-prefixed format of stored values and
 * the fallbacks for unknown names and sizes.
 */
package com.quavero.bigtime.app;

import static com.quavero.bigtime.TbsTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.quavero.bigtime.R;
import com.quavero.bigtime.model.TbsFontType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class TbsApplicationMobileTest {

    @Test
    public void firstInstallWritesTheDefaultsAndInstallsTheCrashHandler() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TbsApplicationMobile);

        // First create writes a non-zero install date.
        assertNotEquals(0L, prefs().getLong("TbsInstallDate", 0));
        // The stored version code is the package versionCode as a string, and getVersion returns
        // that same value.
        assertEquals("261080000", prefs().getString("TbsVersionCode", null));
        assertEquals("261080000", TbsApplicationBase.getVersion());
        // UUID.fromString throws if the device id is absent or malformed, and that throw is this
        // assertion.
        UUID.fromString(prefs().getString("TbsDeviceId", null));
        assertFalse(prefs().getBoolean("TbsIsDebug", true));
        assertEquals("fonts/azoft-sans-bold.ttf", prefs().getString("TbsFontType", null));
        // Colours are stored as S followed by the int colour, the same form setupPrefValue
        // produces.
        assertEquals("S-1", prefs().getString("TbsFontColor", null));
        assertEquals("S-16777216", prefs().getString("TbsBackgroundColor", null));
        assertTrue(prefs().getBoolean("TbsCenterEnabled", false));
        // The help stages start at Settings with a count of 3.
        assertEquals(3, prefs().getInt("TbsHelpStageCount", -1));
        assertEquals("Settings", prefs().getString("TbsHelpStage", null));
        assertFalse(prefs().getBoolean("TbsFree", true));
        assertEquals(64, prefs().getInt("TbsFreeAdCount", -1));
        // The settings screen's own defaults were applied once.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("_has_set_default_values",
                Context.MODE_PRIVATE).getBoolean("_has_set_default_values", false));

        // onCreate installs the process-wide handler for uncaught exceptions.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof TbsUncaughtExceptionHandler);
    }

    @Test
    public void olderStoredVersionMigratesToThe108DefaultsAndKeepsTheInstall() {
        // Seeds an older stored version along with values the migration must either replace (font,
        // help stage) or keep (install date, device id).
        prefs().edit().putString("TbsVersionCode", "261070000").putLong("TbsInstallDate", 7L)
                .putString("TbsFontType", "fonts/opensans-regular.ttf").putString("TbsHelpStage", "Done")
                .putString("TbsDeviceId", "kept").commit();

        // Robolectric has already run onCreate once for this test; running it again makes the app
        // read the seeded values.
        RuntimeEnvironment.getApplication().onCreate();

        assertEquals("261080000", prefs().getString("TbsVersionCode", null));
        assertEquals("fonts/azoft-sans-bold.ttf", prefs().getString("TbsFontType", null));
        assertEquals("Settings", prefs().getString("TbsHelpStage", null));
        assertEquals(7L, prefs().getLong("TbsInstallDate", 0));
        assertEquals("kept", prefs().getString("TbsDeviceId", null));
    }

    @Test
    public void laterBuildOf108KeepsWhatTheUserSet() {
        prefs().edit().putString("TbsFontType", "fonts/opensans-regular.ttf").commit();
        // getInternalMutablePackageInfo changes the versionCode the app reads from the package
        // manager, so the stored 261080000 from the first create is now the older code.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 261080001;

        RuntimeEnvironment.getApplication().onCreate();

        assertEquals("261080001", prefs().getString("TbsVersionCode", null));
        // Moving between two codes of the same 108 build updates only the stored code and keeps
        // the user's font.
        assertEquals("fonts/opensans-regular.ttf", prefs().getString("TbsFontType", null));
    }

    @Test
    public void sameOrUnreadableStoredVersionChangesNothing() {
        prefs().edit().putString("TbsFontType", "fonts/opensans-regular.ttf").commit();
        // Stored and packaged codes are equal here, so onCreate leaves the font alone.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("fonts/opensans-regular.ttf", prefs().getString("TbsFontType", null));

        // A non-numeric stored version is logged by onCreate, which does not throw.
        prefs().edit().putString("TbsVersionCode", "1.07").commit();
        RuntimeEnvironment.getApplication().onCreate();
        // The unparsable code is neither rewritten nor used to migrate.
        assertEquals("1.07", prefs().getString("TbsVersionCode", null));
        assertEquals("fonts/opensans-regular.ttf", prefs().getString("TbsFontType", null));
    }

    @Test
    public void backgroundNamesAndIdsConvertBothWaysAndUnknownOnesGiveSunset() {
        for (String lName : new String[] {"LAKE", "SKY", "MOUNTAIN", "POND", "LEAVES", "SUNSET", "TREES", "NONE"}) {
            // Each name converts to an S-prefixed id and back to the same name; NONE maps to S0.
            assertEquals(lName, TbsApplicationBase.convertBackgroundImageId(TbsApplicationBase.convertBackgroundImageName(lName)));
        }
        assertEquals("S0", TbsApplicationBase.convertBackgroundImageName("NONE"));
        assertEquals("S" + R.mipmap.bg_image_mt, TbsApplicationBase.convertBackgroundImageName("MOUNTAIN"));
        // An id not in the table reads back as SUNSET, and so does null.
        assertEquals("SUNSET", TbsApplicationBase.convertBackgroundImageId("S12345"));
        assertEquals("SUNSET", TbsApplicationBase.convertBackgroundImageId(null));
        // An unknown name falls back to the sunset image id, while a null name throws
        // NullPointerException.
        assertEquals("S" + R.mipmap.bg_image_sunset, TbsApplicationBase.convertBackgroundImageName("OCEAN"));
        assertThrows(NullPointerException.class, () -> TbsApplicationBase.convertBackgroundImageName(null));
    }

    @Test
    public void backgroundSizesPickTheMatchingImageAndOthersGive320() {
        // A square 390 screen gives 390. The other cases here, including 320 by 320, a negative
        // width and 390 by 320, give 320.
        assertEquals("390", TbsApplicationBase.calculateBackgroundImageSuffix(390, 390));
        assertEquals("320", TbsApplicationBase.calculateBackgroundImageSuffix(320, 320));
        assertEquals("320", TbsApplicationBase.calculateBackgroundImageSuffix(-1, 0));
        assertEquals("320", TbsApplicationBase.calculateBackgroundImageSuffix(390, 320));

        // Maps a base image id and suffix to its wear variant: the unknown suffix 400 takes the
        // 320 variant, and id 0 takes sunset at the requested size.
        assertEquals(R.mipmap.bg_image_lake_wear_390, TbsApplicationBase.translateBackgroundImageId(R.mipmap.bg_image_lake, "390"));
        assertEquals(R.mipmap.bg_image_pond_wear_320, TbsApplicationBase.translateBackgroundImageId(R.mipmap.bg_image_pond, "320"));
        assertEquals(R.mipmap.bg_image_trees_wear_320, TbsApplicationBase.translateBackgroundImageId(R.mipmap.bg_image_trees, "400"));
        assertEquals(R.mipmap.bg_image_sunset_wear_320, TbsApplicationBase.translateBackgroundImageId(0, "390"));
    }

    @Test
    public void preferenceValuesCarryAPrefixAndBadOnesReadAsZero() {
        // setupPrefValue puts S before the number; convertPrefIntValue parses the text after it
        // and gives 0 for null, empty or non-numeric input.
        assertEquals("S42", TbsApplicationBase.setupPrefValue(42));
        assertEquals(42, TbsApplicationBase.convertPrefIntValue("S42"));
        assertEquals(-16777216, TbsApplicationBase.convertPrefIntValue(TbsApplicationBase.PREF_NAME_BACKGROUND_COLOR_DEFAULT));
        assertEquals(0, TbsApplicationBase.convertPrefIntValue(null));
        assertEquals(0, TbsApplicationBase.convertPrefIntValue(""));
        assertEquals(0, TbsApplicationBase.convertPrefIntValue("Sred"));
        // The float reader follows the same rule: S0.5 gives 0.5, and a bare S or null gives 0.
        assertEquals(0.5f, TbsApplicationBase.convertPrefFloatValue("S0.5"), 0f);
        assertEquals(0f, TbsApplicationBase.convertPrefFloatValue("S"), 0f);
        assertEquals(0f, TbsApplicationBase.convertPrefFloatValue(null), 0f);
    }

    @Test
    public void exceptionsAreFormattedForTheLogAndTheFontMapListsTheFiveFonts() {
        // The log text names the exception class and its message. A null message prints as null,
        // and a null exception gives an empty string.
        assertEquals("Caught java.lang.IllegalStateException, message=boom.",
                TbsApplicationBase.formatLogException(new IllegalStateException("boom")));
        assertEquals("Caught java.lang.Error, message=null.", TbsApplicationBase.formatLogException(new Error()));
        assertEquals("", TbsApplicationBase.formatLogException((Exception) null));

        // The map's key order matches the order of the font entries on the settings screen, so it
        // is compared as a list.
        Map<String, TbsFontType> lFonts = TbsApplicationBase.getFontMap();
        assertEquals(new ArrayList<>(java.util.Arrays.asList("__android_default__", "fonts/Comfortaa_Regular.ttf",
                "fonts/azoft-sans-bold.ttf", "fonts/opensans-regular.ttf", "fonts/LiberationMono-Regular.ttf")),
                new ArrayList<>(lFonts.keySet()));
        assertEquals("Azoft", lFonts.get("fonts/azoft-sans-bold.ttf").getLabel());
    }
}
