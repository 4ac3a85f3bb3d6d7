/*
 * Activity base that sets up the toolbar and enforces a terms-of-agreement gate. Subclasses call
 * onCreatePost after setting a layout that contains the tbsmain_actionbar_support toolbar. It
 * shows or hides the action bar according to the overridable hooks, then starts TbsActivityTerms
 * for a result if the stored agreed version differs from the app version. onActivityResult
 * finishes the activity when that result is RESULT_CANCELED. calculateNavbarHeight derives the
 * navigation bar height from two display sizes.
 */
package com.quavero.bigtime.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.quavero.bigtime.R;
import com.quavero.bigtime.TbsActivityTerms;
import com.quavero.bigtime.app.TbsApplicationMobile;

public abstract class TbsActivityCore extends TbsActivityBase {

    /**
     * Identifies the terms result in onActivityResult.
     */
    private static final int REQUEST_CODE_TERMS = 1;

    protected TbsActivityCore() {
        super();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after setContentView, because it looks up the toolbar in the current layout.
     */
    protected void onCreatePost() {
        final Toolbar aToolbar = findViewById(R.id.tbsmain_actionbar_support);
        setSupportActionBar(aToolbar);
        final ActionBar aActionBar = getSupportActionBar();
        if(aActionBar == null) {
            info("onCreatePost()", "Actionbar is null.");
        }
        else if(isShowActionBar()) {
            aActionBar.setDisplayHomeAsUpEnabled(isDisplayHomeAsUpEnabled());
            aActionBar.setDisplayShowTitleEnabled(true);
            aActionBar.setDisplayShowHomeEnabled(true);
            aActionBar.show();
        }
        else {
            info("onCreatePost()", "Hiding actionbar.");
            aActionBar.hide();
        }

        if(!isAgreedToTerms()) {
            final Intent anIntent = new Intent(this, TbsActivityTerms.class);
            // Checking resolution first logs a missing activity without throwing; the catch still
            // covers a failure at start time.
            if(anIntent.resolveActivity(getPackageManager()) == null) {
                error("onCreatePost()", "TbsActivityTerms could not be resolved.", null);
            }
            else {
                try {
                    final String aClass = getClass().getName();
                    info("onCreatePost()", "Not agreed to terms in " + aClass.substring(aClass.lastIndexOf('.') + 1) + ", starting terms activity.");
                    startActivityForResult(anIntent, REQUEST_CODE_TERMS);
                }
                catch(final ActivityNotFoundException e) {
                    error("onCreatePost()", e);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(final int aRequestCode, final int aResultCode, final Intent aData) {
        if(REQUEST_CODE_TERMS == aRequestCode) {
            info("onActivityResult()", "Terms result.");
            // Only a cancel finishes the activity; any other result leaves it open without
            // checking the preference again.
            if(aResultCode == RESULT_CANCELED) {
                info("onActivityResult()", "Not agreed, finishing.");
                finish();
            }
        }
        else {
            // Results for other request codes go to the superclass.
            super.onActivityResult(aRequestCode, aResultCode, aData);
        }
    }

    //---------------------------------------------------------------------------------
    // Protected methods.
    //---------------------------------------------------------------------------------

    protected SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    protected boolean isAgreedToTerms() {
        final SharedPreferences aPrefs = getSharedPreferences();
        final String anAgreedVersion = aPrefs.getString("TbsTermsOfAgreement", null);
        // Agreement counts only for the exact current version string, so a stored 1.2 against a
        // current 1.3 gives false and shows the terms again.
        final boolean isAgreed = anAgreedVersion != null && anAgreedVersion.equals(TbsApplicationMobile.getVersion());
        debug("isAgreedToTerms()", "isAgreed=" + isAgreed + ", anAgreedVersion=" + anAgreedVersion + ".");
        return isAgreed;
    }

    protected int calculateNavbarHeight() {
        final Point anAppUsableSize = getAppUsableScreenSize();
        final Point aRealScreenSize = getRealScreenSize();
        // Example: a real height of 2340 and a usable height of 2214 give 126; equal or larger
        // usable heights give 0.
        return anAppUsableSize.y < aRealScreenSize.y ? aRealScreenSize.y - anAppUsableSize.y : 0;
    }

    private Point getAppUsableScreenSize() {
        final WindowManager aWindowManager = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final Display aDisplay = aWindowManager.getDefaultDisplay();
        final Point aSize = new Point();
        // getSize leaves out areas taken by system decorations, while getRealSize below reports
        // the full display; their difference is what calculateNavbarHeight measures.
        aDisplay.getSize(aSize);
        return aSize;
    }

    private Point getRealScreenSize() {
        final WindowManager aWindowManager = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final Display aDisplay = aWindowManager.getDefaultDisplay();
        final Point aSize = new Point();
        aDisplay.getRealSize(aSize);
        return aSize;
    }

    /**
     * Subclasses override this to hide the up button.
     */
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Subclasses override this to hide the action bar.
     */
    protected boolean isShowActionBar() {
        return true;
    }

}
