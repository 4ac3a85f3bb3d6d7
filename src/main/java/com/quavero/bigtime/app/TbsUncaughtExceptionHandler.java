/*
 * Handles any uncaught exception by turning it into a crash report, handing it to a crash activity
 * and then ending the process. uncaughtException logs the throwable and calls createReport, which
 * builds two views of the same failure. One is a readable body: localised headings, the exception
 * and cause chain from formatException, then comma-separated device fields from formatField. The
 * other is a line-per-frame list from formatStackTrace, keyed by a millisecond crash id. Both
 * travel as extras in an intent to the configured activity class, started in a new task, and the
 * handler then kills its own process and exits with status 10.
 */
package com.quavero.bigtime.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Process;
import android.view.Gravity;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.quavero.bigtime.R;

import java.util.ArrayList;

public class TbsUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Public extra keys, so the crash activity can read the id and the frame list from the intent.
     */
    public static final String CRASHID = "CrashId";
    public static final String CRASHLIST = "CrashList";
    private static final String EXTRA_CRASH_BODY = "TbsCrashBody";
    private static final char COMMA = ',';
    private static final char SPACE = ' ';
    private static final char NL = '\n';

    private final TbsUncaughtExceptionLogger mLogger;
    /**
     * Activity class started with the report; the deprecated constructor leaves it and the logger
     * null.
     */
    private Class mCrashActivityClass;

    @Deprecated
    protected TbsUncaughtExceptionHandler() {
        mLogger = null;
    }

    public TbsUncaughtExceptionHandler(TbsUncaughtExceptionLogger logger, Class crashActivityClass) {
        mLogger = logger;
        mCrashActivityClass = crashActivityClass;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            if (null != mLogger) {
                mLogger.error("uncaughtException()", e);
            }
            // createReport catches Exception itself, so only Errors reach the catch below.
            createReport(e);
        } catch (Throwable th) {
            try {
                mLogger.error("uncaughtException()", th);
            } finally {
                // Kill and exit run in a finally block, so the process ends even if logging the
                // secondary failure throws.
                Process.killProcess(Process.myPid());
                System.exit(10);
            }
        }
        Process.killProcess(Process.myPid());
        System.exit(10);
    }

    private void createReport(Throwable e) {
        try {
            Resources res = null;
            if (null != mLogger) {
                res = mLogger.getContext().getResources();
            }
            StringBuffer body = new StringBuffer();
            body.append(res.getString(R.string.tbs_crash_email_body));
            formatException(res, body, e);
            // The crash id is the current time in milliseconds as a decimal string, and it
            // prefixes every line of the frame list.
            String crashId = Long.toString(System.currentTimeMillis());
            ArrayList<String> crashList = new ArrayList<String>();
            formatStackTrace(crashList, crashId, e);
            body.append(NL);
            body.append(this.formatField("Version", TbsApplicationBase.getVersion()));
            body.append(this.formatField("ID", PreferenceManager.getDefaultSharedPreferences(mLogger.getContext()).getString(TbsApplicationBase.PREF_NAME_DEVICEID, "")));
            body.append(this.formatField("SDK", Integer.toString(Build.VERSION.SDK_INT)));
            body.append(this.formatField("Brand", Build.BRAND));
            body.append(this.formatField("Device", Build.DEVICE));
            body.append(this.formatField("Manufacturer", Build.MANUFACTURER));
            body.append(this.formatField("Model", Build.MODEL));
            body.append(this.formatField("Product", Build.PRODUCT));
            body.append(NL);
            if (null != mLogger) {
                mLogger.error("createReport()", "Body=" + body.toString() + ".", null);
            }
            // The logger's context supplies the resources, the device id preference and the
            // context used to start the activity.
            Intent intent = new Intent(mLogger.getContext(), mCrashActivityClass);
            intent.putExtra(CRASHID, crashId);
            intent.putStringArrayListExtra(CRASHLIST, crashList);
            intent.putExtra(EXTRA_CRASH_BODY, body.toString());
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mLogger.getContext().startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                mLogger.error("createReport()", anfe);
            }
        } catch (Exception e1) {
            mLogger.error("createReport()", e1);
        }
    }

    private static String formatErrorPrefix(String crashId) {
        return "Exception|" + crashId + "|";
    }

    /**
     * Produces lines like "Exception|123|java.lang.IllegalStateException,msg", then one line per
     * frame such as "Exception|123|0|com.x.Foo run 42". It recurses into the cause after a " cause
     * follows" marker, so a chain of two exceptions yields two header lines and two numbered frame
     * runs, each starting at 0.
     */
    private static void formatStackTrace(ArrayList<String> messages, String crashId, Throwable throwable) {
        if (null != throwable) {
            String header = formatErrorPrefix(crashId);
            messages.add(header + throwable.getClass().getName() + COMMA + throwable.getMessage());
            StackTraceElement[] elements = throwable.getStackTrace();
            if (null != elements) {
                for (int i = 0; i < elements.length; i++) {
                    messages.add(header + i + "|" + elements[i].getClassName() + SPACE + elements[i].getMethodName() + SPACE + elements[i].getLineNumber());
                }
                // The cause is only followed when the frame array is non-null.
                if (null != throwable.getCause()) {
                    Throwable cause = throwable.getCause();
                    messages.add(header + " cause follows");
                    formatStackTrace(messages, crashId, cause);
                }
            }
        }
    }

    /**
     * Writes the class name and message under localised headings, then one "file class method
     * line" row per frame, and repeats for each cause after a localised cause heading.
     */
    private void formatException(Resources res, StringBuffer body, Throwable e) {
        body.append(res.getString(R.string.tbs_crash_exception_name));
        body.append(e.getClass().getName());
        body.append(NL);
        body.append(res.getString(R.string.tbs_crash_exception_message));
        body.append(e.getMessage());
        body.append(NL);
        StackTraceElement[] elements = e.getStackTrace();
        for (StackTraceElement element : elements) {
            body.append(element.getFileName());
            body.append(SPACE);
            body.append(element.getClassName());
            body.append(SPACE);
            body.append(element.getMethodName());
            body.append(SPACE);
            body.append(element.getLineNumber());
            body.append(NL);
        }
        if (null != e.getCause()) {
            body.append(NL);
            body.append(res.getString(R.string.tbs_crash_exception_cause));
            body.append(NL);
            formatException(res, body, e.getCause());
        }
    }

    /**
     * Example: ("SDK", "30") gives "SDK,30,"; fields are appended back to back, so every value
     * ends with a trailing comma.
     */
    private String formatField(String key, String value) {
        return key + COMMA + value + COMMA;
    }

    public static void handleErrorNotify(Context context, String origin, Throwable t) {
        // When t is null only the origin is shown; otherwise the exception class and message are
        // appended.
        Toast toast = Toast.makeText(context, "Error notify method '" + origin + "'" + (null == t ? "" : ", Caught '" + t.getClass().getName() + "', Message '" + t.getMessage() + "'") + ".", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, TbsApplicationBase.TOAST_X_OFFSET, TbsApplicationBase.TOAST_Y_OFFSET);
        toast.show();
    }

    /**
     * Supplies the context used for resources, preferences and starting the crash activity, plus
     * the error sinks the handler logs to.
     */
    public interface TbsUncaughtExceptionLogger {

        Context getContext();

        void error(String origin, String message, Exception e);

        void error(String origin, Throwable t);
    }
}
