/*
 * Runs the first-launch help sequence and a periodic free-version notice. handleShowHelp reads the
 * stored help stage from default shared preferences and picks one of two paths. While the stage is
 * not done, handleShowHelpNext counts down a stored counter. When the counter drops below 1,
 * showStageAndGetNext starts TbsActivityDemo1 with a tip text and returns the stage that follows.
 * Once the stage is done and the "TbsFree" flag is set, handleShowHelpFreeAd counts down its own
 * counter and starts TbsActivityFreeAd when no activity of PAID_APP_PACKAGE resolves.
 */
package com.quavero.bigtime;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.preference.PreferenceManager;

import com.quavero.bigtime.app.TbsApplicationMobile;

import java.util.List;

/**
 * Features:
 * <ul>
 * <li>Show 'Help' pages upon first launch and then approx every 10 screens.
 * <li>Show patience message for free app if paid version is not installed and
 * approx every 64 screens.
 * </ul>
 */
public abstract class TbsActivityMainStage extends TbsActivityMainSensor {

    /**
     * Key used with intent extras.
     */
    public static final String EXTRA_HELP_STAGE_STRING = "TbsHelpStageStr";

    /**
     * Request code passed with the help-tip activity launch; the ad launch uses
     * REQUEST_CODE_FREEADD.
     */
    private static final int REQUEST_CODE_HELP_STAGE = 4;
    static final String PAID_APP_PACKAGE = "com.quavero.bigtime";
    private static final int REQUEST_CODE_FREEADD = 5;

    /**
     * Show the help pages for first launch and then every 10 launches.
     */
    void handleShowHelp() {
        SharedPreferences lPrefs = null;
        String lStage = null;

        try {
            lPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Reads the help stage; when nothing is stored, the default is the done stage, so only
            // a stage that was written earlier routes to handleShowHelpNext.
            lStage = lPrefs.getString(TbsApplicationMobile.PREF_NAME_HELP_STAGE, TbsApplicationMobile.PREF_NAME_HELP_STAGE_DONE);

            if (!TbsApplicationMobile.PREF_NAME_HELP_STAGE_DONE.equals(lStage)) {
                handleShowHelpNext(lPrefs);
            } else if (lPrefs.getBoolean("TbsFree", false)) {
                handleShowHelpFreeAd(lPrefs);
            }

        } catch (Exception ex) {
            // Any preference or launch failure is reported, not thrown, so the calling activity
            // keeps running.
            errorNotify("handleShowHelp()", ex);
        }

    }

    private void handleShowHelpFreeAd(SharedPreferences pPrefs) {

        if (!isPaidAppInstalled()) {

            SharedPreferences.Editor lEditor = pPrefs.edit();

            // Counter of calls left before the notice; 64 is used when nothing is stored. For
            // example, starting from nothing, calls 1 to 64 store 63 down to 0, call 65 shows the
            // notice and stores 64 again, so the notice appears once every 65 calls.
            int lCount = pPrefs.getInt("TbsFreeAdCount", 64);

            if (lCount < 1) {
                Intent lIntent = new Intent(this, TbsActivityFreeAd.class);
                startActivityForResult(lIntent, REQUEST_CODE_FREEADD);
                lCount = 64;
            } else {
                lCount--;
            }

            lEditor.putInt("TbsFreeAdCount", lCount);
            // apply() writes asynchronously, so the new count is visible to later reads in this
            // process at once.
            lEditor.apply();
        }
    }

    private boolean isPaidAppInstalled() {

        boolean rResult = false;

        PackageManager lPackageManager = getPackageManager();

        if (lPackageManager != null) {

            // Any MAIN activity in the package counts as installed; a null manager or an empty or
            // null result gives false.
            Intent lIntent = new Intent("android.intent.action.MAIN");
            lIntent.setPackage(PAID_APP_PACKAGE);
            List<ResolveInfo> lRes = lPackageManager.queryIntentActivities(lIntent, 0);

            if (lRes != null && lRes.size() > 0) {
                rResult = true;
            }
        }

        return rResult;
    }

    private boolean isFree(SharedPreferences pPrefs) {
        return pPrefs.getBoolean("TbsFree", true);
    }

    private void handleShowHelpNext(SharedPreferences pPrefs) {
        SharedPreferences.Editor lEditor = pPrefs.edit();

        // Same countdown scheme as the ad counter, starting from PREF_NAME_HELP_STAGE_COUNT_NEXT
        // when nothing is stored.
        int lCount = pPrefs.getInt(TbsApplicationMobile.PREF_NAME_HELP_STAGE_COUNT, TbsApplicationMobile.PREF_NAME_HELP_STAGE_COUNT_NEXT);

        if (lCount < 1) {
            String lCurrentStage = pPrefs.getString(TbsApplicationMobile.PREF_NAME_HELP_STAGE, TbsApplicationMobile.PREF_NAME_HELP_STAGE_DONE);
            String aNextStage = showStageAndGetNext(lCurrentStage, isFree(pPrefs));
            // The next stage and the reset count go through one editor and are saved together by
            // the apply() call below.
            lEditor.putString(TbsApplicationMobile.PREF_NAME_HELP_STAGE, aNextStage);
            lCount = TbsApplicationMobile.PREF_NAME_HELP_STAGE_COUNT_NEXT;
        } else {
            lCount--;
        }

        lEditor.putInt(TbsApplicationMobile.PREF_NAME_HELP_STAGE_COUNT, lCount);
        lEditor.apply();
    }

    private String showStageAndGetNext(String pStage, @SuppressWarnings("unused") boolean pIsFree) {
        Intent lIntent = new Intent(this, TbsActivityDemo1.class);
        String rNext = TbsApplicationMobile.PREF_NAME_HELP_STAGE_DONE;

        // SETTINGS shows the settings tip and moves to DIM; DIM, or any other value, shows the dim
        // tip and moves to DONE. So at most two tips are shown, in that order.
        switch (pStage) {
            case TbsApplicationMobile.PREF_NAME_HELP_STAGE_SETTINGS:
                rNext = TbsApplicationMobile.PREF_NAME_HELP_STAGE_DIM;
                lIntent.putExtra(EXTRA_HELP_STAGE_STRING, getResources().getString(R.string.tbs_didyouknow_settings));
                break;

            case TbsApplicationMobile.PREF_NAME_HELP_STAGE_DIM:
            default:
                rNext = TbsApplicationMobile.PREF_NAME_HELP_STAGE_DONE;
                lIntent.putExtra(EXTRA_HELP_STAGE_STRING, getResources().getString(R.string.tbs_didyouknow_dimadjust));
                break;

        }

        // The activity is started before returning, so the caller stores the next stage only after
        // a launch has been requested.
        startActivityForResult(lIntent, REQUEST_CODE_HELP_STAGE);

        return rNext;
    }
}
