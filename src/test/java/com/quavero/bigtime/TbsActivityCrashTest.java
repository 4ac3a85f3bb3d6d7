/*
 * Robolectric tests for the crash path. The private createReport of the installed default
 * uncaught-exception handler is called by reflection to build the crash intent. That intent then
 * drives TbsActivityCrash through its report mail and its close button.
 */
package com.quavero.bigtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quavero.bigtime.app.TbsUncaughtExceptionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TbsActivityCrashTest {

    private final Application mContext = RuntimeEnvironment.getApplication();

    /**
     * Builds the report the installed handler builds for a crash, and returns the screen it asks
     * for. uncaughtException itself would end the test JVM, so only its report step runs here.
     */
    private Intent reportCrash(Throwable pThrowable) throws Exception {
        // The app must have installed a TbsUncaughtExceptionHandler as the JVM default;
        // Method.invoke on a handler of another type throws IllegalArgumentException.
        Thread.UncaughtExceptionHandler lHandler = Thread.getDefaultUncaughtExceptionHandler();
        // getDeclaredMethod finds the private method, and setAccessible is needed before it can be
        // invoked from outside its class.
        Method lCreateReport = TbsUncaughtExceptionHandler.class.getDeclaredMethod("createReport", Throwable.class);
        lCreateReport.setAccessible(true);
        lCreateReport.invoke(lHandler, pThrowable);
        // The report is seen only through the activity it starts on the application context, which
        // the shadow records and this call pops.
        return shadowOf(mContext).getNextStartedActivity();
    }

    @Test
    public void crashOpensTheCrashScreenAndSendReportMailsTheCrashLines() throws Exception {
        // A chained cause makes the report hold both the outer exception and a cause section.
        Intent lCrash = reportCrash(new IllegalStateException("boom", new ArithmeticException("zero")));
        assertEquals(TbsActivityCrash.class.getName(), lCrash.getComponent().getClassName());
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so its
        // presence is part of the contract.
        assertTrue((lCrash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ArrayList<String> lLines = lCrash.getStringArrayListExtra("CrashList");
        String lId = lCrash.getStringExtra("CrashId");
        // Each report line is tagged "Exception|<id>|", so lines from one crash can be grouped by
        // the CrashId extra.
        assertEquals("Exception|" + lId + "|java.lang.IllegalStateException,boom", lLines.get(0));
        // Frame lines add a frame index; frame 0 is this test class because the throwable was
        // created in the test method.
        assertTrue(lLines.get(1).startsWith("Exception|" + lId + "|0|" + TbsActivityCrashTest.class.getName() + " "));
        // The cause marker line and then the cause's own header follow the outer exception's
        // frames.
        assertTrue(lLines.contains("Exception|" + lId + "| cause follows"));
        assertTrue(lLines.contains("Exception|" + lId + "|java.lang.ArithmeticException,zero"));
        String lBody = lCrash.getStringExtra("TbsCrashBody");
        assertTrue(lBody.contains("Exception: java.lang.IllegalStateException\nMessage: boom\n"));
        assertTrue(lBody.contains("Caused by:\nException: java.lang.ArithmeticException"));
        assertTrue(lBody.contains("Version,261080000,"));

        // setup() runs create, start and resume, so the crash screen's views exist before they are
        // read.
        Activity lActivity = Robolectric.buildActivity(TbsActivityCrash.class, lCrash).setup().get();
        assertEquals("Sorry, the app stopped unexpectedly. Add a comment if you like and press Send report to tell us what happened.",
                ((TextView) lActivity.findViewById(R.id.tbscrash_description)).getText().toString());
        ((EditText) lActivity.findViewById(R.id.tbscrash_edittext)).setText("It stopped");
        lActivity.findViewById(R.id.tbscrash_reportbutton).performClick();

        // Send report does not mail directly: it starts a chooser whose EXTRA_INTENT holds a
        // SENDTO mailto: intent.
        Intent lChooser = shadowOf(lActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, lChooser.getAction());
        Intent lMail = lChooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, lMail.getAction());
        assertEquals("mailto:", lMail.getDataString());
        assertEquals("crash-report@example.com", lMail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String lText = lMail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(lText.contains("User Comment: It stopped\n"));
        // The report lines appear in the mail text in their list order, each on its own line after
        // "Detail:".
        assertTrue(lText.contains("Detail:\n" + lLines.get(0) + "\n" + lLines.get(1) + "\n"));
        // Sending the report also finishes the crash screen.
        assertTrue(lActivity.isFinishing());
    }

    @Test
    public void closeEndsTheCrashScreenAndAMissingListLeavesTheDetailEmpty() {
        // An intent with no CrashList extra still builds a report, with nothing after the
        // "Detail:" heading.
        Activity lActivity = Robolectric.buildActivity(TbsActivityCrash.class, new Intent(mContext, TbsActivityCrash.class))
                .setup().get();
        lActivity.findViewById(R.id.tbscrash_reportbutton).performClick();
        Intent lMail = shadowOf(lActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(lMail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Detail:\n"));

        // buildActivity with no intent at all covers the close button without any crash data.
        Activity lOther = Robolectric.buildActivity(TbsActivityCrash.class).setup().get();
        lOther.findViewById(R.id.tbscrash_closebutton).performClick();
        assertTrue(lOther.isFinishing());
    }
}
