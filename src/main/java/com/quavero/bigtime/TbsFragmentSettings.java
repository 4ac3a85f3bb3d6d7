/*
 * Builds the clock's settings screen from one of two preference XML resources and fills in code
 * the list choices for font type, font color, background color and background image. Listeners
 * keep related settings consistent: a new background image rewrites the font color, a new font
 * type resets the start sizes, and the center switch follows the perspective and software-layer
 * switches. While the fragment is resumed, it listens to default shared preferences and starts a
 * TbsSaveImagesAsyncTask whenever the font color, font type or software-layer value changes. A
 * timed series of taps on the software-layer setting flips a static flag that swaps in the
 * developer resource and rebuilds the screen. Errors are logged with the simple class name and, in
 * debug mode, also passed to TbsUncaughtExceptionHandler.
 */
package com.quavero.bigtime;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.quavero.bigtime.app.TbsApplicationBase;
import com.quavero.bigtime.app.TbsApplicationMobile;
import com.quavero.bigtime.app.TbsUncaughtExceptionHandler;
import com.quavero.bigtime.asynctask.TbsSaveImagesAsyncTask;
import com.quavero.bigtime.model.TbsFontType;
import com.quavero.bigtime.setting.TbsListPreference;
import com.quavero.bigtime.setting.TbsSwitchPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment registers itself as the shared preferences listener; see onResume and onPause.
 */
public class TbsFragmentSettings extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * This flag is static, so the developer or normal choice outlives this fragment instance and
     * applies to later settings screens in the same process. setupPreferences reads it to pick the
     * XML resource.
     */
    private static boolean showDeveloperSettings = false;

    /**
     * Milliseconds allowed, counted from the first tap, for the sequence of taps that toggles the
     * developer settings.
     */
    private static final int SHOW_DEVELOPER_SETTINGS_SWITCH_TIMEOUT = 5000;
    /**
     * These are countdown markers. INIT means no tap sequence is in progress, HIT is the count at
     * which the next tap toggles the settings, and LIMIT is where the countdown starts after the
     * first tap.
     */
    private static final int DEVELOPER_SWITCH_COUNT_INIT = -1;
    private static final int DEVELOPER_SWITCH_COUNT_HIT = 0;
    private static final int DEVELOPER_SWITCH_COUNT_LIMIT = 4;
    /**
     * Holds a deadline rather than a start time: the first tap's time plus the timeout, in epoch
     * milliseconds.
     */
    private long showDeveloperSettingsSwitchStartTime = 0;
    /**
     * Counts down from LIMIT on each tap and is reset to INIT in every onResume.
     */
    private int developerSwitchCount = DEVELOPER_SWITCH_COUNT_INIT;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);

            // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
            // this fragment.
            setHasOptionsMenu(true);

            if(getActivity() != null) {
                // The host starts with a cancelled result, and no code in this fragment changes it
                // to OK.
                getActivity().setResult(Activity.RESULT_CANCELED, new Intent());
            }
        }
        catch (Exception anEx) {
            errorNotify("onCreate()", anEx);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // PreferenceFragmentCompat calls this during creation. The whole hierarchy is built
        // according to the static developer flag.
        setupPreferences();
    }

    @Override
    public void onResume() {

        try {
            super.onResume();

            // Coming back to the screen abandons any partly finished tap sequence.
            developerSwitchCount = DEVELOPER_SWITCH_COUNT_INIT;
            // The listener is registered here and removed in onPause, so image saving is triggered
            // only between those two calls.
            getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
        catch(Exception anEx) {
            errorNotify("onResume()", anEx);
        }
    }

    @Override
    public void onPause() {

        try {
            super.onPause();

            getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }
        catch(Exception anEx) {
            errorNotify("onPause()", anEx);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.tbs_menu_settings, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean aResult = false;

        try {
            // The action bar's up arrow finishes the host activity, the same outcome as pressing
            // back.
            if (android.R.id.home == item.getItemId()) {
                // Simulate a back button push.
                if(getActivity() != null) {
                    getActivity().finish();
                }
                aResult = true;
            }
            else if (R.id.tbs_action_help == item.getItemId()) {
                // Catch help icon tap and start help activity.
                Intent anIntent = new Intent(getActivity(), TbsActivityHelpSettings.class);
                if(getActivity() != null) {
                    // resolveActivity returns null when no activity matches the intent. The catch
                    // below still guards the start call itself.
                    if(anIntent.resolveActivity(getActivity().getPackageManager()) == null) {
                        error("onOptionsItemSelected()", "TbsActivityHelpSettings could not be resolved.", null);
                    }
                    else {
                        try {
                            startActivity(anIntent);
                        }
                        catch (ActivityNotFoundException anANFEx) {
                            error("onOptionsItemSelected()", anANFEx);
                        }
                    }
                }
                // The item counts as handled even when the help screen could not be started or no
                // activity is attached.
                aResult = true;
            }
            else {
                aResult = super.onOptionsItemSelected(item);
            }
        }
        catch(Exception anEx) {
            errorNotify("onOptionsItemSelected()", anEx);
        }
        return aResult;
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences aPrefs, String aKey) {

        // This runs for every key change in default shared preferences. Only these three keys
        // start a save, and each matching change starts its own new task.
        if(TbsApplicationBase.PREF_NAME_FONT_COLOR.equals(aKey)
                || TbsApplicationBase.PREF_NAME_FONT_TYPE.equals(aKey)
                || TbsApplicationMobile.PREF_NAME_SOFTWARELAYER_ENABLED.equals(aKey)) {
            // All of these affect the saved images.
            if(getActivity() != null) {
                // The task needs the activity, so a change that arrives while the fragment is
                // detached starts nothing.
                TbsSaveImagesAsyncTask aST = new TbsSaveImagesAsyncTask(getActivity());
                aST.execute();
            }
        }
    }

    private SharedPreferences getSharedPreferences() {

        // getActivity() must be non-null here. onResume and onPause call this method inside try
        // blocks.
        return PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
    }

    /**
     * Load the preferences resource (developer or normal) and set up each preference.
     */
    private void setupPreferences() {

        try {
            boolean aDevMode = false;
            // Because the static flag is read here, a rebuild after switchDeveloperSettings loads
            // the other resource.
            if(showDeveloperSettings) {
                addPreferencesFromResource(R.xml.tbs_settings_dev);
                aDevMode = true;
            }
            else {
                addPreferencesFromResource(R.xml.tbs_settings);
            }

            // Each setup step looks up its own preference by key and either logs or skips when
            // that key is absent from the loaded resource.
            setupFontTypes();
            setupFontColors();
            setupBackgroundColors();
            setupBackgroundImages();
            setupProximitySensor();
            setupLightSensor();
            setupDependencies();
            setupDeveloperSettings();

            // The debug switch listener is attached only with the developer resource.
            // setupDeveloperSettings attaches the tap listener only in normal mode.
            if(aDevMode) {
                setupDebugPrefListener();
            }
        }
        catch (Exception anEx) {
            errorNotify("setupPreferences()", anEx);
        }
    }

    private void setupDebugPrefListener() {

        Preference aPref = findPreference(TbsApplicationBase.PREF_NAME_DEBUG);
        if(aPref != null) {
            aPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    info("onPreferenceChanged()", "Debug preference changed to=" + newValue.toString() + ".");
                    // The new value is compared as a string, case-insensitively, with "true". The
                    // result is applied to the application-wide debug flag immediately, before the
                    // preference is saved.
                    TbsApplicationBase.setDebug("true".equalsIgnoreCase(newValue.toString()));
                    return true;
                }
            });
        }
        else {
            error("setupDebugPrefListener()", "Pref name 'TbsIsDebug' not found, not able to set listener.", null);
        }
    }

    private void setupDependencies() {

        // findPreference is generic, so these assignments cast to TbsSwitchPreference. A
        // preference of another type under one of these keys throws ClassCastException here.
        final TbsSwitchPreference aCenterPreference = findPreference(TbsApplicationMobile.PREF_NAME_CENTER_ENABLED);
        final TbsSwitchPreference aPerspectivePreference = findPreference(TbsApplicationMobile.PREF_NAME_PERSPECTIVE_ENABLED);
        final TbsSwitchPreference aSoftwarePreference = findPreference(TbsApplicationMobile.PREF_NAME_SOFTWARELAYER_ENABLED);

        // All three switches must be present. If any is missing, no dependency listeners are
        // installed and the switches change independently.
        if(aCenterPreference != null && aPerspectivePreference != null && aSoftwarePreference != null) {
            // Turning perspective on also turns center on. The perspective change itself is always
            // accepted because the listener returns true.
            aPerspectivePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    handleCenterChange(aCenterPreference, newValue);
                    return true;
                }
            });

            // The software-layer switch gets the same rule: turning it on also turns center on.
            aSoftwarePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    handleCenterChange(aCenterPreference, newValue);
                    return true;
                }
            });

            // The center switch can veto its own change through the return value of
            // doCenterChange.
            aCenterPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return doCenterChange(newValue, aPerspectivePreference, aSoftwarePreference);
                }
            });
        }
    }

    private boolean doCenterChange(Object aNewValue,
                                final TbsSwitchPreference aPerspectivePreference,
                                final TbsSwitchPreference aSoftwarePreference) {

        // Returning false from onPreferenceChange rejects the new value. For example, with
        // perspective on, unchecking center gives newValue false, isChecked true and a false
        // result, so center stays checked.
        boolean aResult = true;

        // If center is being turned off but perspective or software is on, user is not allowed to
        // change center preference.
        if(aNewValue instanceof Boolean && !((Boolean)aNewValue).booleanValue()) {
            // Turning center on, or a value that is not a Boolean, is always allowed.
            if(aPerspectivePreference.isChecked() || aSoftwarePreference.isChecked()) {
                debug("doCenterChange()", "Stopping change.");
                aResult = false;
            }
        }
        return aResult;
    }

    /**
     * If perspective or software is turned on, then turn center on as well.
     */
    private void handleCenterChange(final TbsSwitchPreference aCenterPreference, Object aNewValue) {

        // Only a change to true matters. Turning perspective or software off leaves center as it
        // is.
        if(aNewValue instanceof Boolean && ((Boolean) aNewValue).booleanValue()) {
            debug("handleCenterChange()", "Changing center to true.");
            // doCenterChange never vetoes a change to true. Forcing center on here therefore keeps
            // the rule that center is on whenever perspective or software is on.
            aCenterPreference.setChecked(true);
        }
    }

    private void setupDeveloperSettings() {

        if(!showDeveloperSettings) {
            // Only in normal mode is the software-layer setting also the tap target for the hidden
            // toggle.
            Preference aPref = findPreference(TbsApplicationMobile.PREF_NAME_SOFTWARELAYER_ENABLED);
            if (aPref != null) {
                aPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        handleOnDeveloperPreferenceClick();
                        // Returning false does not mark the click as consumed, so the preference's
                        // usual click handling still goes ahead.
                        return false;
                    }
                });
            }
        }
    }

    private void handleOnDeveloperPreferenceClick() {

        try {
            // Tap trace: the first tap sets the count to 4 and the deadline to now plus 5000. Taps
            // two to five decrement the count 4→3→2→1→0. The sixth tap, at 0, toggles the
            // settings. The deadline is checked only on decrementing taps, not on the toggling
            // tap.
            switch (developerSwitchCount) {
                case DEVELOPER_SWITCH_COUNT_INIT:
                    developerSwitchCount = DEVELOPER_SWITCH_COUNT_LIMIT;
                    showDeveloperSettingsSwitchStartTime = System.currentTimeMillis()
                                            + SHOW_DEVELOPER_SETTINGS_SWITCH_TIMEOUT;
                    break;
                case DEVELOPER_SWITCH_COUNT_HIT:
                    // Dropping to -1 equals INIT, so the next tap begins a new sequence.
                    developerSwitchCount--;
                    switchDeveloperSettings();
                    break;
                default:
                    developerSwitchCount--;
                    // If the clicks take too long, reset count.
                    if (System.currentTimeMillis() > showDeveloperSettingsSwitchStartTime) {
                        developerSwitchCount = DEVELOPER_SWITCH_COUNT_INIT;
                    }
                    break;
            }
        }
        catch(Exception anEx) {
            errorNotify("handleOnDeveloperPreferenceClick()", anEx);
        }
    }

    private void switchDeveloperSettings() {

        try {
            Toast aToast = Toast.makeText(getActivity(),
                                                getResources().getString(R.string.tbs_toast_devsettingsswitched),
                                                Toast.LENGTH_SHORT);
            aToast.show();

            // Flipping the static flag keeps the choice across fragment recreation within the
            // process.
            showDeveloperSettings = !showDeveloperSettings;
            debug("switchDeveloperSettings()", "Developer settings switched to=" + showDeveloperSettings + ".");

            // The screen must be cleared first, because addPreferencesFromResource inflates into
            // any existing preference screen and would merge both resources.
            setPreferenceScreen(null);
            setupPreferences();
        }
        catch(Exception anEx) {
            errorNotify("switchDeveloperSettings()", anEx);
        }
    }

    /**
     * Set the list of choices for background color, using the default value when none is set.
     */
    private void setupBackgroundColors() {

        TbsListPreference aPref = findPreference(TbsApplicationBase.PREF_NAME_BACKGROUND_COLOR);
        if(aPref == null) {
            error("setupBackgroundColors()", "Background color setting not found", null);
        }
        else {
            // A null value means nothing is stored for this key yet. The default then becomes both
            // the declared default and the current value.
            if(aPref.getValue() == null) {
                aPref.setDefaultValue(TbsApplicationMobile.PREF_NAME_BACKGROUND_COLOR_DEFAULT);
                aPref.setValue(TbsApplicationMobile.PREF_NAME_BACKGROUND_COLOR_DEFAULT);
            }
            // Labels and values are built in parallel, so index i of one list belongs to index i
            // of the other. Black's value is the default itself, so the default is always one of
            // the choices.
            List<CharSequence> anEntries = new ArrayList<CharSequence>();
            List<CharSequence> anEntryValues = new ArrayList<CharSequence>();

            anEntries.add(TbsApplicationMobile.COLOR_LABEL_BLACK);
            anEntryValues.add(TbsApplicationMobile.PREF_NAME_BACKGROUND_COLOR_DEFAULT);

            anEntries.add(TbsApplicationMobile.COLOR_LABEL_BLUE);
            // setupPrefValue turns the color constant into the string kept in preferences. Values
            // compared with these choices must use the same conversion.
            anEntryValues.add(TbsApplicationBase.setupPrefValue(TbsApplicationBase.BLUE));

            anEntries.add(TbsApplicationMobile.COLOR_LABEL_GREEN);
            anEntryValues.add(TbsApplicationBase.setupPrefValue(TbsApplicationBase.GREEN));

            aPref.setEntryValues(anEntryValues.toArray(new CharSequence[anEntryValues.size()]));
            aPref.setEntries(anEntries.toArray(new CharSequence[anEntries.size()]));
        }
    }

    /**
     * If preferences record that the proximity sensor is not present, then disable option and
     * change summary.
     */
    private void setupProximitySensor() {

        TbsSwitchPreference aPref = findPreference(TbsApplicationMobile.PREF_NAME_PROXIMITY_SENSOR_ENABLED);
        // Sensor presence is read from a flag stored in preferences, not queried here. The default
        // applies when the flag was never written.
        boolean isProximityPresent = getPreferenceManager().getSharedPreferences()
                                            .getBoolean(TbsApplicationMobile.PREF_NAME_PROXIMITY_SENSOR_PRESENT, TbsApplicationMobile.PREF_NAME_PROXIMITY_SENSOR_PRESENT_DEFAULT);
        // A missing switch is passed over without logging, unlike the list setups, which log an
        // error.
        if(!isProximityPresent && aPref != null) {
            aPref.setEnabled(false);
            aPref.setSummary(getResources().getString(R.string.tbs_setting_proximitysensor_summary_nosensor));
        }
    }

    /**
     * If preferences record that the light sensor is not present, then disable option and change
     * summary.
     */
    private void setupLightSensor() {

        TbsSwitchPreference aPref = findPreference(TbsApplicationBase.PREF_NAME_LIGHT_SENSOR_ENABLED);
        boolean isLightPresent = getPreferenceManager().getSharedPreferences()
                                            .getBoolean(TbsApplicationBase.PREF_NAME_LIGHT_SENSOR_PRESENT, TbsApplicationBase.PREF_NAME_LIGHT_SENSOR_PRESENT_DEFAULT);
        if(!isLightPresent && aPref != null) {
            aPref.setEnabled(false);
            aPref.setSummary(getResources().getString(R.string.tbs_setting_lightsensor_summary_nosensor));
        }
    }

    /**
     * Set the list of choices for background images, using the default value when none is set.
     * Also, set listener so that when a choice is made we change value in text color setting.
     */
    private void setupBackgroundImages() {

        TbsListPreference aPref = findPreference(TbsApplicationBase.PREF_NAME_BACKGROUND_IMAGE);
        if(aPref == null) {
            error("setupBackgroundImages()", "Background image setting not found", null);
        }
        else {
            List<CharSequence> anEntries = new ArrayList<CharSequence>();
            List<CharSequence> anEntryValues = new ArrayList<CharSequence>();

            anEntries.add(TbsApplicationBase.BACKGROUND_IMAGE_LABEL_SUNSET);
            // setImageComplementaryColor recognises sunset by comparing with
            // setupPrefValue(R.mipmap.bg_image_sunset). That match only holds if this default
            // equals that string.
            anEntryValues.add(TbsApplicationBase.PREF_NAME_BACKGROUND_IMAGE_DEFAULT);

            anEntries.add(TbsApplicationBase.BACKGROUND_IMAGE_LABEL_LAKE);
            anEntryValues.add(TbsApplicationBase.setupPrefValue(R.mipmap.bg_image_lake));

            anEntries.add(TbsApplicationBase.BACKGROUND_IMAGE_LABEL_SKY);
            anEntryValues.add(TbsApplicationBase.setupPrefValue(R.mipmap.bg_image_sky));

            anEntries.add(TbsApplicationBase.BACKGROUND_IMAGE_LABEL_MOUNTAIN_LAKE);
            anEntryValues.add(TbsApplicationBase.setupPrefValue(R.mipmap.bg_image_mt));

            anEntries.add(TbsApplicationBase.BACKGROUND_IMAGE_LABEL_LEAVES);
            anEntryValues.add(TbsApplicationBase.setupPrefValue(R.mipmap.bg_image_leaves));

            anEntries.add(TbsApplicationBase.BACKGROUND_IMAGE_LABEL_TREES);
            anEntryValues.add(TbsApplicationBase.setupPrefValue(R.mipmap.bg_image_trees));

            anEntries.add(TbsApplicationBase.BACKGROUND_IMAGE_LABEL_POND);
            anEntryValues.add(TbsApplicationBase.setupPrefValue(R.mipmap.bg_image_pond));

            anEntries.add(TbsApplicationBase.BACKGROUND_IMAGE_LABEL_NONE);
            // This value matches none of the images in setImageComplementaryColor, so choosing it
            // keeps the current font color.
            anEntryValues.add(TbsApplicationBase.setupPrefValue(TbsApplicationBase.PREF_NAME_BACKGROUND_IMAGE_NONE));

            aPref.setEntryValues(anEntryValues.toArray(new CharSequence[anEntryValues.size()]));
            aPref.setEntries(anEntries.toArray(new CharSequence[anEntries.size()]));

            // Unlike the color lists, this default is applied after the entries are set.
            if(aPref.getValue() == null) {
                aPref.setDefaultValue(TbsApplicationBase.PREF_NAME_BACKGROUND_IMAGE_DEFAULT);
                aPref.setValue(TbsApplicationBase.PREF_NAME_BACKGROUND_IMAGE_DEFAULT);
            }

            // Choosing an image also writes the font color preference. If that write changes the
            // stored value, onSharedPreferenceChanged starts an image save for the font color key.
            aPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    setImageComplementaryColor(newValue);
                    return true;
                }
            });
        }
    }

    /**
     * Set the list of choices for font color, using the default value when none is set.
     */
    private void setupFontColors() {

        TbsListPreference aPref = findPreference(TbsApplicationBase.PREF_NAME_FONT_COLOR);
        if(aPref == null) {
            error("setupFontColors()", "Font color setting not found", null);
        }
        else {
            if (aPref.getValue() == null) {
                aPref.setDefaultValue(TbsApplicationMobile.PREF_NAME_FONT_COLOR_DEFAULT);
                aPref.setValue(TbsApplicationMobile.PREF_NAME_FONT_COLOR_DEFAULT);
            }
            List<CharSequence> anEntries = new ArrayList<CharSequence>();
            List<CharSequence> anEntryValues = new ArrayList<CharSequence>();

            // White comes first and uses the default value itself. Every other color goes through
            // setupPrefValue.
            anEntries.add(TbsApplicationMobile.COLOR_LABEL_WHITE);
            anEntryValues.add(TbsApplicationMobile.PREF_NAME_FONT_COLOR_DEFAULT);

            anEntries.add(TbsApplicationMobile.COLOR_LABEL_GREEN);
            anEntryValues.add(TbsApplicationBase.setupPrefValue(TbsApplicationBase.FONT_GREEN));

            anEntries.add(TbsApplicationMobile.COLOR_LABEL_BLUE);
            anEntryValues.add(TbsApplicationBase.setupPrefValue(TbsApplicationBase.FONT_BLUE));

            anEntries.add(TbsApplicationMobile.COLOR_LABEL_RED);
            anEntryValues.add(TbsApplicationBase.setupPrefValue(TbsApplicationBase.FONT_RED));

            anEntries.add(TbsApplicationMobile.COLOR_LABEL_YELLOW);
            anEntryValues.add(TbsApplicationBase.setupPrefValue(TbsApplicationBase.FONT_YELLOW));

            anEntries.add(TbsApplicationMobile.COLOR_LABEL_PURPLE);
            anEntryValues.add(TbsApplicationBase.setupPrefValue(TbsApplicationBase.FONT_PURPLE));

            anEntries.add(TbsApplicationMobile.COLOR_LABEL_SUNSET);
            anEntryValues.add(TbsApplicationBase.setupPrefValue(TbsApplicationBase.FONT_SUNSET));

            anEntries.add(TbsApplicationMobile.COLOR_LABEL_LEAVES);
            anEntryValues.add(TbsApplicationBase.setupPrefValue(TbsApplicationBase.FONT_LEAVES));

            anEntries.add(TbsApplicationMobile.COLOR_LABEL_POND);
            anEntryValues.add(TbsApplicationBase.setupPrefValue(TbsApplicationBase.FONT_POND));

            anEntries.add(TbsApplicationMobile.COLOR_LABEL_TREES);
            anEntryValues.add(TbsApplicationBase.setupPrefValue(TbsApplicationBase.FONT_TREES));

            aPref.setEntryValues(anEntryValues.toArray(new CharSequence[anEntryValues.size()]));
            aPref.setEntries(anEntries.toArray(new CharSequence[anEntries.size()]));
        }
    }

    /**
     * Pick a font color that complements the chosen background image and store it into the font
     * color pref.
     */
    private void setImageComplementaryColor(Object aNewValue) {

        TbsListPreference aPref = findPreference(TbsApplicationBase.PREF_NAME_FONT_COLOR);
        if(aPref == null) {
            error("setImageComplementaryColor()", "Font color setting not found", null);
        }
        else {
            // The cast assumes the list preference passes its new value as a String.
            String aNewBackgroundImage = (String)aNewValue;

            // The method starts from the current font color, so an image with no match below keeps
            // that color.
            String aNewFontColor = aPref.getValue();
            // Example: choosing the sunset, lake or sky image sets the sunset font color, the
            // mountain image sets blue, and leaves, trees and pond each set their own matching
            // color.
            if ((TbsApplicationBase.setupPrefValue(R.mipmap.bg_image_sunset)).equals(aNewBackgroundImage)) {
                aNewFontColor = TbsApplicationBase.setupPrefValue(TbsApplicationBase.FONT_SUNSET);
            }
            else if ((TbsApplicationBase.setupPrefValue(R.mipmap.bg_image_lake)).equals(aNewBackgroundImage)) {
                aNewFontColor = TbsApplicationBase.setupPrefValue(TbsApplicationBase.FONT_SUNSET);
            }
            else if ((TbsApplicationBase.setupPrefValue(R.mipmap.bg_image_sky)).equals(aNewBackgroundImage)) {
                aNewFontColor = TbsApplicationBase.setupPrefValue(TbsApplicationBase.FONT_SUNSET);
            }
            else if ((TbsApplicationBase.setupPrefValue(R.mipmap.bg_image_mt)).equals(aNewBackgroundImage)) {
                aNewFontColor = TbsApplicationBase.setupPrefValue(TbsApplicationBase.FONT_BLUE);
            }
            else if ((TbsApplicationBase.setupPrefValue(R.mipmap.bg_image_leaves)).equals(aNewBackgroundImage)) {
                aNewFontColor = TbsApplicationBase.setupPrefValue(TbsApplicationBase.FONT_LEAVES);
            }
            else if ((TbsApplicationBase.setupPrefValue(R.mipmap.bg_image_trees)).equals(aNewBackgroundImage)) {
                aNewFontColor = TbsApplicationBase.setupPrefValue(TbsApplicationBase.FONT_TREES);
            }
            else if ((TbsApplicationBase.setupPrefValue(R.mipmap.bg_image_pond)).equals(aNewBackgroundImage)) {
                aNewFontColor = TbsApplicationBase.setupPrefValue(TbsApplicationBase.FONT_POND);
            }

            debug("setImageComplementaryColor()", "Setting aFontColor=" + aNewFontColor + ".");
            // The font color is written inside the image's change listener, so it is stored before
            // the new image value itself.
            aPref.setValue(aNewFontColor);
        }
    }

    /**
     * Set the list of choices for font type; changing the font type resets the start sizes.
     */
    private void setupFontTypes() {

        TbsListPreference aPref = findPreference(TbsApplicationBase.PREF_NAME_FONT_TYPE);
        if(aPref == null) {
            error("setupFontTypes()", "Font type setting not found", null);
        }
        else {
            List<CharSequence> anEntries = new ArrayList<CharSequence>();
            List<CharSequence> anEntryValues = new ArrayList<CharSequence>();

            // The map's iteration order sets the order of the choices. Labels and names are added
            // together, so they stay paired by index.
            for (TbsFontType anFT : TbsApplicationMobile.getFontMap().values()) {

                anEntries.add(anFT.getLabel());
                anEntryValues.add(anFT.getName());
            }

            aPref.setEntryValues(anEntryValues.toArray(new CharSequence[anEntryValues.size()]));
            aPref.setEntries(anEntries.toArray(new CharSequence[anEntries.size()]));

            aPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // getActivity() must be attached when the user changes the font type, because
                    // it supplies the context for these preferences.
                    SharedPreferences aPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor aEdit = aPrefs.edit();

                    // Reset the start sizes.
                    aEdit.putFloat(TbsApplicationBase.PREF_NAME_FONT_START_SIZE_TIME,
                            TbsApplicationBase.PREF_NAME_FONT_START_SIZE_TIME_DEFAULT)
                            .putFloat(TbsApplicationBase.PREF_NAME_FONT_START_SIZE_DATE,
                            TbsApplicationBase.PREF_NAME_FONT_START_SIZE_DATE_DEFAULT).apply();
                    return true;
                }
            });
        }
    }

    /**
     * Debug log.
     */
    protected void debug(String aMethod, String aMessage) {

        // Debug lines are written only while the application-wide debug flag is set. The info,
        // warn and error methods log whatever the flag.
        if(TbsApplicationBase.isDebug()) {
            Log.d(getClassname() + " " + aMethod, aMessage);
        }
    }

    /**
     * Info log.
     */
    private void info(String aMethod, String aMessage) {

        Log.i(getClassname() + " " + aMethod, aMessage);
    }

    /**
     * Warning log.
     */
    private void warn(String aMethod, String aMessage) {

        Log.w(getClassname() + " " + aMethod, aMessage);
    }

    /**
     * Error log.
     */
    private void error(String aMethod, Exception anEx) {

        // Builds a message from the exception's class name and message, then delegates to the
        // three-argument form, which also prints the stack trace.
        error(aMethod, "Caught " + anEx.getClass().getName() + ", message=" + anEx.getMessage() + ".", anEx);
    }

    /**
     * Error log.
     */
    private void error(String aMethod, String aMessage, Exception anEx) {

        Log.e(getClassname() + " " + aMethod, aMessage);

        // anEx may be null when only a message is logged, which is how the setup methods call it.
        if(anEx != null) {
            anEx.printStackTrace();
        }
    }

    /**
     * Error log.
     */
    private void error(String aMethod, Throwable aT) {

        Log.e(getClassname() + " " + aMethod, "Caught " + aT.getClass().getName() + ", message=" + aT.getMessage() + ".");

        if(aT != null) {
            aT.printStackTrace();
        }
    }

    /**
     * Error log and notify for toast and stop.
     */
    private void errorNotify(String aMethod, Throwable aT) {

        try {
            // The error is logged every time. It is handed to TbsUncaughtExceptionHandler only in
            // debug mode and only with an attached activity.
            error(aMethod, aT);

            // Call other error handler for debug (for toast and stop code).
            if(TbsApplicationBase.isDebug() && getActivity() != null) {
                TbsUncaughtExceptionHandler.handleErrorNotify(getActivity(), aMethod, aT);
            }
        }
        catch(Exception anEx) {

            // An exception thrown by the handler is logged here rather than passed on to the
            // caller.
            error("errorNotify()", anEx);
        }
    }

    /**
     * Simple class name without the package.
     */
    private String getClassname() {

        // Example: "com.quavero.bigtime.TbsFragmentSettings" becomes "TbsFragmentSettings". With
        // no dot, lastIndexOf returns -1 and the whole name is kept. getClass() reports the
        // runtime class, so a subclass logs under its own name.
        String aClsNm = getClass().getName();
        // strip off package name, take last substring after '.' if it exists.
        return aClsNm.substring(aClsNm.lastIndexOf('.') + 1);
    }
}
