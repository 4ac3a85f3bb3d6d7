/*
 * Shows the settings screen. It sets the layout's toolbar as the action bar with up navigation,
 * then places a TbsFragmentSettings in the preferences container. The logging helpers tag each
 * message with the simple class name and the method name. errorNotify logs a throwable and, only
 * when TbsApplicationBase.isDebug() is true, passes it to TbsUncaughtExceptionHandler.
 */
package com.quavero.bigtime;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quavero.bigtime.app.TbsApplicationBase;
import com.quavero.bigtime.app.TbsUncaughtExceptionHandler;

public class TbsActivitySettings extends AppCompatActivity {

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        // Any failure during setup is reported through errorNotify instead of crashing the
        // activity.
        try {
            super.onCreate(pSavedInstanceState);

            setContentView(R.layout.tbs_activity_settings);

            Toolbar lToolBar = findViewById(R.id.tbsmain_actionbar_support);
            setSupportActionBar(lToolBar);

            ActionBar lActionBar = getSupportActionBar();

            if (lActionBar != null) {
                lActionBar.setDisplayHomeAsUpEnabled(true);
                lActionBar.setDisplayShowTitleEnabled(true);
                lActionBar.setDisplayShowHomeEnabled(true);
            }

            // replace removes whatever fragment is in the container and adds the new one.
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.preferences_fragment,
                    new TbsFragmentSettings()
            ).commit();

        } catch (Exception e) {
            errorNotify("onCreate()", e);
        }
    }

    protected void debug(String pMessage, String pDetails) {
        // Debug output is written only when the application reports debug mode.
        if (TbsApplicationBase.isDebug()) {
            Log.d(getClassname() + " " + pMessage, pDetails);
        }
    }

    private void info(String pMessage, String pDetails) {
        Log.i(getClassname() + " " + pMessage, pDetails);
    }

    private void warn(String pMessage, String pDetails) {
        Log.w(getClassname() + " " + pMessage, pDetails);
    }

    private void error(String pMessage, Exception pEx) {
        // Builds the detail text from the exception's class and message, then delegates to the
        // three-argument overload.
        error(pMessage, "Caught " + pEx.getClass().getName() + ", message=" +
                pEx.getMessage() + ".", pEx);
    }

    private void error(String pMessage, String pDetails, Exception pEx) {
        Log.e(getClassname() + " " + pMessage, pDetails);

        if (pEx != null) {
            pEx.printStackTrace();
        }
    }

    private void error(String pMessage, Throwable pThrowable) {
        Log.e(getClassname() + " " + pMessage, "Caught " + pThrowable.getClass().getName() +
                ", message=" + pThrowable.getMessage() + ".");

        if (pThrowable != null) {
            pThrowable.printStackTrace();
        }
    }

    /**
     * Shows exception, and distributes a report if in debug mode.
     *
     * @param pMessage  Method name.
     * @param pThrowable Exception caught.
     */
    void errorNotify(String pMessage, Throwable pThrowable) {
        // All work is wrapped so that reporting a failure cannot raise another from inside a catch
        // block.
        try {
            // Method must never throw exception

            error(pMessage, pThrowable);

            if (TbsApplicationBase.isDebug()) {
                TbsUncaughtExceptionHandler.handleErrorNotify(this, pMessage, pThrowable);
            }

        } catch (Exception ex) {
            error("errorNotify()", ex);
        }
    }

    private String getClassname() {

        String aClassname = getClass().getName();
        // With no dot, lastIndexOf gives -1, so the substring starts at 0 and keeps the whole
        // name; a nested class keeps its "$" suffix.
        int lastIndexOf = aClassname.lastIndexOf('.');

        aClassname = aClassname.substring(lastIndexOf + 1);

        return aClassname;
    }

}
