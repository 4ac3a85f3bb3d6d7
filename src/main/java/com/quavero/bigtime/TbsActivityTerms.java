/*
 * Shows the terms layout and returns a result to the caller. The result is cancelled by default
 * and becomes OK once the user agrees. Agreeing writes the current application version under the
 * TbsTermsOfAgreement key in default shared preferences before the activity finishes. If either
 * button is missing from the layout, the activity logs an error and finishes with OK.
 */
package com.quavero.bigtime;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.preference.PreferenceManager;

import com.quavero.bigtime.app.TbsApplicationMobile;
import com.quavero.bigtime.base.TbsActivityCore;

/**
 * Activity to display the terms of agreement. Agreeing saves the current version in preferences.
 */
public class TbsActivityTerms extends TbsActivityCore {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.tbs_activity_terms);
            super.onCreatePost();

            // Cancelled is what the caller receives when the activity ends any way other than
            // through the agree button, for example by back navigation.
            setResult(Activity.RESULT_CANCELED);

            Button tempButton = findViewById(R.id.tbsterms_notagreebutton);
            if(tempButton == null) {
                error("onCreate()", "tbsterms_notagreebutton not found in layout.", null);
                // A missing button is logged but treated as accepted. The lookup of the second
                // button still runs after finish().
                setResult(Activity.RESULT_OK);
                finish();
            }
            else {
                tempButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleNotAgree();
                    }
                });
            }

            tempButton = findViewById(R.id.tbsterms_agreebutton);
            if(tempButton == null) {
                error("onCreate()", "tbsterms_agreebutton not found in layout.", null);
                setResult(Activity.RESULT_OK);
                finish();
            }
            else {
                tempButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleAgree();
                    }
                });
            }
        }
        catch (Exception anEx) {
            errorNotify("onCreate()", anEx);
        }
    }

    private void handleNotAgree() {

        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void handleAgree() {

        setAgreedToTerms();
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void setAgreedToTerms() {

        SharedPreferences aPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // commit() writes synchronously and returns false on failure. That failure is only logged,
        // and handleAgree still finishes with OK.
        boolean aResult = aPrefs.edit().putString("TbsTermsOfAgreement", TbsApplicationMobile.getVersion()).commit();
        if(!aResult) {

            error("setAgreedToTerms()", "commit failed.", null);
        }
        info("setAgreedToTerms()", "Agreed.");
    }

    @Override
    protected boolean isAgreedToTerms() {

        // Overrides the base check so that it always reports agreement for this screen, whatever
        // value is stored.
        return true;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {

        return false;
    }
}
