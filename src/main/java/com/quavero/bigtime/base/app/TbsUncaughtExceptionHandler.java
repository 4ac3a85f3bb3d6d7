/*
 * Handles uncaught exceptions: it logs each one through a supplied logger, builds a readable crash
 * report plus a list of delimited stack lines, and starts a crash activity that carries both
 * before the process is killed. uncaughtException calls createReport, which uses formatException
 * for the text body and formatStackTrace for the list; both walk the cause chain by recursion. The
 * logger provides the Context used for string resources, preferences and starting the activity. A
 * separate static helper shows an error toast.
 */
package com.quavero.bigtime.base.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.quavero.bigtime.R;
import com.quavero.bigtime.app.TbsApplicationBase;

import java.util.ArrayList;

public class TbsUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Public keys, so the crash activity can read the list and ID extras; the report body uses a
     * private key.
     */
    public final static String CRASHLIST = "CrashList";
    public final static String CRASHID = "CrashId";
    private static final String EXTRA_CRASH_BODY = "TbsCrashBody";
    private static final char COMMA = ',';
    private static final char NL = '\n';
    private static final char SPACE = ' ';
    private final TbsUncaughtExceptionLogger mLogger;

    /**
     * Activity class named in the crash intent; it is set only by the two-argument constructor.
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

    /**
     * The process is killed and exits with status 10 whether or not reporting succeeds. If logging
     * the reporting failure also throws, the nested catch kills the process before rethrowing.
     */
    public void uncaughtException(Thread thread, Throwable ex) {

        try {
            mLogger.error("uncaughtException()", ex);
            createReport(ex);
        }
        catch (Throwable t) {
            try {
                mLogger.error("uncaughtException()", t);
            }
            catch (Throwable t2) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
                throw t2;
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    private void createReport(Throwable ex) {

        try {

            Resources r = mLogger.getContext().getResources();

            StringBuffer sb = new StringBuffer();

            sb.append(r.getString(R.string.tbs_crash_email_body));

            formatException(r, sb, ex);
            // The millisecond time as a decimal string is both the CRASHID extra and part of every
            // list prefix, so each list line can be matched to this crash.
            String crashId = Long.toString(System.currentTimeMillis());
            ArrayList<String> crashList = new ArrayList<>();
            formatStackTrace(crashList, crashId, ex);
            sb.append(NL);
            sb.append(formatField("Version", TbsApplicationBase.getVersion()));
            // The device ID comes from default shared preferences and falls back to an empty
            // string, so the ID field always appears in the body.
            sb.append(formatField("ID", PreferenceManager.getDefaultSharedPreferences(mLogger.getContext()).getString(TbsApplicationBase.PREF_NAME_DEVICEID, "")));
            sb.append(formatField("SDK", Integer.toString(Build.VERSION.SDK_INT)));
            sb.append(formatField("Brand", Build.BRAND));
            sb.append(formatField("Device", Build.DEVICE));
            sb.append(formatField("Manufacturer", Build.MANUFACTURER));
            sb.append(formatField("Model", Build.MODEL));
            sb.append(formatField("Product", Build.PRODUCT));
            sb.append(NL);

            mLogger.error("createReport()", "Body=" + sb.toString() + ".", null);

            Intent crashIntent = new Intent(mLogger.getContext(), mCrashActivityClass);
            crashIntent.putExtra(TbsUncaughtExceptionHandler.CRASHID, crashId);
            crashIntent.putStringArrayListExtra(TbsUncaughtExceptionHandler.CRASHLIST, crashList);
            crashIntent.putExtra(EXTRA_CRASH_BODY, sb.toString());
            // Android requires this flag to start an activity from a Context that is not an
            // Activity.
            crashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // A missing crash activity is logged here. The outer catch logs any other Exception,
            // so only Errors reach uncaughtException.
            try {
                mLogger.getContext().startActivity(crashIntent);
            }
            catch (ActivityNotFoundException ex2) {
                mLogger.error("createReport()", ex2);
            }

        }
        catch (Exception e) {
            mLogger.error("createReport()", e);
        }
    }

    /**
     * For crashId "123" this returns "Exception|123|".
     */
    private static String formatErrorPrefix(String crashId) {
        return "Exception|" + crashId + "|";
    }

    /**
     * Adds one "prefix class,message" entry, then one entry per frame such as
     * "Exception|123|0|com.x.Foo run 42". It then adds a " cause follows" marker and recurses with
     * the same prefix, so frame indexes restart at 0 for each cause. A cause is followed only when
     * the frame array is non-null.
     */
    private static void formatStackTrace(ArrayList<String> crashList, String crashId, Throwable ex) {

        if (ex != null) {
            String prefix = formatErrorPrefix(crashId);

            // Name + Message
            crashList.add(prefix + ex.getClass().getName() + "," + ex.getMessage());

            // Stack Frames
            StackTraceElement[] stackElements = ex.getStackTrace();
            if (stackElements != null) {
                for (int i = 0; i < stackElements.length; i++) {
                    crashList.add(prefix + i + "|"
                            + stackElements[i].getClassName() + SPACE
                            + stackElements[i].getMethodName() + SPACE
                            + stackElements[i].getLineNumber());
                }

                // Cause
                if (ex.getCause() != null) {
                    Throwable cause = ex.getCause();
                    crashList.add(prefix + " cause follows");
                    formatStackTrace(crashList, crashId, cause);
                }
            }
        }

    }

    /**
     * Unlike the list form, each frame line here includes the file name. A null message is
     * appended as the text "null". Causes recurse after a blank line and the localized cause
     * heading.
     */
    private void formatException(Resources r, StringBuffer sb, Throwable ex) {

        sb.append(r.getString(R.string.tbs_crash_exception_name));
        sb.append(ex.getClass().getName());
        sb.append(NL);

        sb.append(r.getString(R.string.tbs_crash_exception_message));
        sb.append(ex.getMessage());
        sb.append(NL);

        StackTraceElement[] stackElements = ex.getStackTrace();
        for (StackTraceElement element : stackElements) {
            sb.append(element.getFileName());
            sb.append(SPACE);
            sb.append(element.getClassName());
            sb.append(SPACE);
            sb.append(element.getMethodName());
            sb.append(SPACE);
            sb.append(element.getLineNumber());
            sb.append(NL);
        }

        if (ex.getCause() != null) {
            sb.append(NL);
            sb.append(r.getString(R.string.tbs_crash_exception_cause));
            sb.append(NL);
            formatException(r, sb, ex.getCause());
        }

    }

    /**
     * For ("SDK", "33") this gives "SDK,33,". Fields are appended with no line breaks, so they
     * form one comma-separated line.
     */
    private String formatField(String field, String value) {
        return field + COMMA + value + COMMA;
    }

    public static void handleErrorNotify(Context c, String method, Throwable e) {
        // When e is null, only the method name is shown.
        Toast toast = Toast.makeText(c, "Error notify method '" + method + "'" + (e == null ? "" : ", Caught '" + e.getClass().getName() + "', Message '" + e.getMessage() + "'") + ".", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, TbsApplicationBase.TOAST_X_OFFSET, TbsApplicationBase.TOAST_Y_OFFSET);
        toast.show();
    }

    /**
     * The logger must return a usable Context, because createReport needs it for resources,
     * preferences and startActivity.
     */
    public interface TbsUncaughtExceptionLogger {
        Context getContext();

        void error(String tag, String msg, Exception ex);

        void error(String tag, Throwable t);

    }


}
