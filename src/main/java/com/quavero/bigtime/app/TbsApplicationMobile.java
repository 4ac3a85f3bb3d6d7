/*
 * Configures the mobile variant of the application on top of TbsApplicationBase: it names the
 * crash activity, reports the free variant from the package name, and seeds shared preferences.
 * Preference keys and their defaults are paired constants here. The same set of key/default writes
 * appears in first-time initialisation and in the reset applied on a matching version upgrade, so
 * a new setting must be added to both methods to stay consistent. Both methods only fill the
 * editor they are given; nothing here commits it.
 */
package com.quavero.bigtime.app;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.quavero.bigtime.R;
import com.quavero.bigtime.TbsActivityCrash;

public class TbsApplicationMobile extends TbsApplicationBase {

    public static final String PREF_NAME_WAKELOCK_ENABLED_NOTPLUGGED = "TbsWakelockEnabled";
    public static final boolean PREF_NAME_WAKELOCK_ENABLED_NOTPLUGGED_DEFAULT = false;
    public static final String PREF_NAME_SOFTWARELAYER_ENABLED = "TbsSoftwareLayerEnabled";
    public static final boolean PREF_NAME_SOFTWARELAYER_ENABLED_DEFAULT = false;
    public static final String PREF_NAME_CENTER_ENABLED = "TbsCenterEnabled";
    public static final boolean PREF_NAME_CENTER_ENABLED_DEFAULT = true;
    public static final String PREF_NAME_PROXIMITY_SENSOR_ENABLED = "TbsProximitySensorEnabled";
    public static final boolean PREF_NAME_PROXIMITY_SENSOR_ENABLED_DEFAULT = false;
    /**
     * Records whether a proximity sensor exists; the stored default is true, so the flag starts as
     * present, and the _NO constant below is the false value for that same key.
     */
    public static final String PREF_NAME_PROXIMITY_SENSOR_PRESENT = "TbsProximitySensorPresent";
    public static final boolean PREF_NAME_PROXIMITY_SENSOR_PRESENT_DEFAULT = true;
    public static final boolean PREF_NAME_PROXIMITY_SENSOR_PRESENT_NO = false;
    public static final String PREF_NAME_PERSPECTIVE_ENABLED = "TbsPerspectiveEnabled";
    public static final boolean PREF_NAME_PERSPECTIVE_ENABLED_DEFAULT = false;
    public static final String PREF_NAME_DATE_FONT_SIZE = "TbsDateFontSize";
    public static final String PREF_NAME_TIME_FONT_SIZE = "TbsTimeFontSize";
    /**
     * Private key, written only by the two initialisation methods in this class.
     */
    private static final String PREF_NAME_FONT_ALPHA = "TbsFontAlpha";
    /**
     * Written with putInt, so 0xFFFFFFFF is stored as the int -1 with every bit set.
     */
    private static final int PREF_NAME_FONT_ALPHA_DEFAULT = 0xFFFFFFFF;
    /**
     * The help stage key holds one of the stage strings below; both initialisation paths start it
     * at the settings stage.
     */
    public static final String PREF_NAME_HELP_STAGE = "TbsHelpStage";
    public static final String PREF_NAME_HELP_STAGE_DONE = "Done";
    public static final String PREF_NAME_HELP_STAGE_SETTINGS = "Settings";
    public static final String PREF_NAME_HELP_STAGE_WIDGET = "Widget";
    public static final String PREF_NAME_HELP_STAGE_DREAM = "Dream";
    public static final String PREF_NAME_HELP_STAGE_DIM = "Dim";
    public static final String PREF_NAME_HELP_STAGE_COUNT = "TbsHelpStageCount";
    /**
     * The start count is derived from this value: 9 / 3 = 3 under integer division, so setting
     * NEXT to 10 or 11 would still start at 3.
     */
    public static final int PREF_NAME_HELP_STAGE_COUNT_NEXT = 9;
    private static final int PREF_NAME_HELP_STAGE_COUNT_START = PREF_NAME_HELP_STAGE_COUNT_NEXT / 3;
    public static final String PREF_NAME_FREE = "TbsFree";
    public static final boolean PREF_NAME_FREE_DEFAULT = false;
    public static final String PREF_NAME_FREE_AD_COUNT = "TbsFreeAdCount";
    /**
     * Both initialisation paths seed the free ad counter with this value.
     */
    public static final int PREF_NAME_FREE_AD_COUNT_NEXT = 64;
    public static final String COLOR_LABEL_BLACK = "Black";
    public static final String COLOR_LABEL_RED = "Red";
    public static final String COLOR_LABEL_YELLOW = "Yellow";
    public static final String COLOR_LABEL_GREEN = "Green";
    public static final String COLOR_LABEL_BLUE = "Blue";
    public static final String COLOR_LABEL_PURPLE = "Purple";
    public static final String COLOR_LABEL_WHITE = "White";
    public static final String COLOR_LABEL_SUNSET = "Sunset";
    public static final String COLOR_LABEL_POND = "Pond";
    public static final String COLOR_LABEL_LEAVES = "Leaves";
    public static final String COLOR_LABEL_TREES = "Trees";

    public TbsApplicationMobile() {
        super(false, false);
    }

    @Override
    protected Class getCrashActivityClass() {
        return TbsActivityCrash.class;
    }

    @Override
    public boolean isFree() {
        // The free variant is detected only by comparing the installed package name with a fixed
        // string, so the same code yields true or false depending on which package it was built
        // into.
        boolean isFree = "com.quavero.bigtime.free".equals(this.getPackageName());
        this.info("isFree()", "isFree=" + isFree + ", package=" + this.getPackageName() + ".");
        return isFree;
    }

    @Override
    protected void onCreatePost() {
        super.onCreatePost();
    }

    @Override
    protected void initPreferenceDefaults() {
        this.info("initPreferenceDefaults()", "Called.");
        // With readAgain false, setDefaultValues applies the XML defaults only if they have not
        // already been applied, so existing user values are kept.
        PreferenceManager.setDefaultValues(this.getApplicationContext(), R.xml.tbs_settings_dev, false);
    }

    @Override
    protected void initPreferenceValues(SharedPreferences.Editor editor) {
        this.info("initPreferenceValues()", "Called.");
        // The base values are written first, so for any key the base also writes, the value set
        // below replaces it in the same editor.
        super.initPreferenceValues(editor);
        editor.putString(PREF_NAME_FONT_TYPE, PREF_NAME_FONT_TYPE_DEFAULT);
        editor.putString(PREF_NAME_FONT_COLOR, PREF_NAME_FONT_COLOR_DEFAULT);
        editor.putString(PREF_NAME_BACKGROUND_COLOR, PREF_NAME_BACKGROUND_COLOR_DEFAULT);
        editor.putInt(PREF_NAME_FONT_ALPHA, PREF_NAME_FONT_ALPHA_DEFAULT);
        editor.putBoolean(PREF_NAME_WAKELOCK_ENABLED_NOTPLUGGED, PREF_NAME_WAKELOCK_ENABLED_NOTPLUGGED_DEFAULT);
        editor.putBoolean(PREF_NAME_SOFTWARELAYER_ENABLED, PREF_NAME_SOFTWARELAYER_ENABLED_DEFAULT);
        editor.putBoolean(PREF_NAME_CENTER_ENABLED, PREF_NAME_CENTER_ENABLED_DEFAULT);
        editor.putBoolean(PREF_NAME_PROXIMITY_SENSOR_ENABLED, PREF_NAME_PROXIMITY_SENSOR_ENABLED_DEFAULT);
        editor.putBoolean(PREF_NAME_PROXIMITY_SENSOR_PRESENT, PREF_NAME_PROXIMITY_SENSOR_PRESENT_DEFAULT);
        editor.putBoolean(PREF_NAME_LIGHT_SENSOR_ENABLED, PREF_NAME_LIGHT_SENSOR_ENABLED_DEFAULT);
        editor.putBoolean(PREF_NAME_LIGHT_SENSOR_PRESENT, PREF_NAME_LIGHT_SENSOR_PRESENT_DEFAULT);
        editor.putBoolean(PREF_NAME_PERSPECTIVE_ENABLED, PREF_NAME_PERSPECTIVE_ENABLED_DEFAULT);
        // Starts the help count at 3 and the stage at settings, so a new install begins the help
        // sequence from its first stage.
        editor.putInt(PREF_NAME_HELP_STAGE_COUNT, PREF_NAME_HELP_STAGE_COUNT_START);
        editor.putString(PREF_NAME_HELP_STAGE, PREF_NAME_HELP_STAGE_SETTINGS);
        // The free flag is derived from the package name rather than from a constant default.
        editor.putBoolean(PREF_NAME_FREE, this.isFree());
        editor.putInt(PREF_NAME_FREE_AD_COUNT, PREF_NAME_FREE_AD_COUNT_NEXT);
    }

    @Override
    protected void initPreferencesAtVersionUpgrade(SharedPreferences.Editor editor, int oldVersion, int newVersion) {
        this.info("initPreferencesAtVersionUpgrade()", "Called.");
        // Reset the preferences when upgrading from an earlier version to a 1.08 build
        if (oldVersion < 261080000 && newVersion >= 261080000 && newVersion <= 261089999) {
            initPreferenceValuesVersion108(editor);
        }
    }

    /**
     * Rewrites the same keys and values as initPreferenceValues but without the base-class values,
     * so only this class's settings are reset on upgrade.
     */
    private void initPreferenceValuesVersion108(SharedPreferences.Editor editor) {
        this.info("initPreferenceValuesVersion108()", "Called.");
        editor.putString(PREF_NAME_FONT_TYPE, PREF_NAME_FONT_TYPE_DEFAULT);
        editor.putString(PREF_NAME_FONT_COLOR, PREF_NAME_FONT_COLOR_DEFAULT);
        editor.putString(PREF_NAME_BACKGROUND_COLOR, PREF_NAME_BACKGROUND_COLOR_DEFAULT);
        editor.putInt(PREF_NAME_FONT_ALPHA, PREF_NAME_FONT_ALPHA_DEFAULT);
        editor.putBoolean(PREF_NAME_WAKELOCK_ENABLED_NOTPLUGGED, PREF_NAME_WAKELOCK_ENABLED_NOTPLUGGED_DEFAULT);
        editor.putBoolean(PREF_NAME_SOFTWARELAYER_ENABLED, PREF_NAME_SOFTWARELAYER_ENABLED_DEFAULT);
        editor.putBoolean(PREF_NAME_CENTER_ENABLED, PREF_NAME_CENTER_ENABLED_DEFAULT);
        editor.putBoolean(PREF_NAME_PROXIMITY_SENSOR_ENABLED, PREF_NAME_PROXIMITY_SENSOR_ENABLED_DEFAULT);
        editor.putBoolean(PREF_NAME_PROXIMITY_SENSOR_PRESENT, PREF_NAME_PROXIMITY_SENSOR_PRESENT_DEFAULT);
        editor.putBoolean(PREF_NAME_LIGHT_SENSOR_ENABLED, PREF_NAME_LIGHT_SENSOR_ENABLED_DEFAULT);
        editor.putBoolean(PREF_NAME_LIGHT_SENSOR_PRESENT, PREF_NAME_LIGHT_SENSOR_PRESENT_DEFAULT);
        editor.putBoolean(PREF_NAME_PERSPECTIVE_ENABLED, PREF_NAME_PERSPECTIVE_ENABLED_DEFAULT);
        editor.putInt(PREF_NAME_HELP_STAGE_COUNT, PREF_NAME_HELP_STAGE_COUNT_START);
        editor.putString(PREF_NAME_HELP_STAGE, PREF_NAME_HELP_STAGE_SETTINGS);
        editor.putBoolean(PREF_NAME_FREE, this.isFree());
        editor.putInt(PREF_NAME_FREE_AD_COUNT, PREF_NAME_FREE_AD_COUNT_NEXT);
    }
}
