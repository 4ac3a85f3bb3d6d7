package com.quavero.bigtime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.quavero.bigtime.app.TbsApplicationBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * What the tests share: the app's preferences, the terms agreed as the terms screen stores them,
 * and letting the main looper and the digit-image task run.
 */
public final class TbsTestSupport {

    private TbsTestSupport() {
    }

    public static SharedPreferences prefs() {
        // The same default preferences file the app and its settings screen use.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    public static void agreeToTerms() {
        // Stores exactly the version the main screen compares against, so the main screen skips
        // the terms screen.
        prefs().edit().putString("TbsTermsOfAgreement", TbsApplicationBase.getVersion()).commit();
    }

    /**
     * AsyncTasks, such as the digit-image task, run at once on the calling thread, and their
     * results arrive through the main looper like any other message.
     */
    public static void runTasksInline() {
        // Applies to every AsyncTask executed after this call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Runs the main looper for the given time. */
    public static void idle(long pMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pMillis));
    }

    /** Builds and resumes the main screen with the terms agreed, and lets the clock draw. */
    public static ActivityController<TbsActivityMain> startMain(Intent pIntent) {
        // Both steps come before setup. Otherwise main would start the terms screen, and tasks
        // begun during creation would wait on the normal executor.
        agreeToTerms();
        runTasksInline();
        ActivityController<TbsActivityMain> lController = Robolectric.buildActivity(TbsActivityMain.class, pIntent)
                .setup();
        // Two seconds of looper time let the clock tick and its digit images load.
        idle(2000);
        return lController;
    }

    public static Activity startMain() {
        return startMain(new Intent(RuntimeEnvironment.getApplication(), TbsActivityMain.class)).get();
    }
}
