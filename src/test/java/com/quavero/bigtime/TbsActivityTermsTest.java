/*
 * Covers the terms flow between the main screen and the terms screen. openTermsFromMain builds the
 * main screen with no agreement stored, takes the terms intent it started for a result, and builds
 * the terms screen from that same intent. Each test presses one button and then hands the result
 * back to the main screen with receiveResult. The stored TbsTermsOfAgreement value decides whether
 * the main screen asks again: it has to equal the current version string.
 */
package com.quavero.bigtime;

import static com.quavero.bigtime.TbsTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quavero.bigtime.app.TbsApplicationBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TbsActivityTermsTest {

    /** Opens the main screen before the terms are agreed, and the terms screen it asks for. */
    private static Activity[] openTermsFromMain() {
        Activity lMain = Robolectric.buildActivity(TbsActivityMain.class).setup().get();
        // getNextStartedActivityForResult removes the intent from the shadow's queue, so this is
        // the only read of it.
        ShadowActivity.IntentForResult lAsked = shadowOf(lMain).getNextStartedActivityForResult();
        assertEquals(TbsActivityTerms.class.getName(), lAsked.intent.getComponent().getClassName());
        // Building the terms screen from the intent the main screen sent keeps any extras it
        // carries.
        Activity lTerms = Robolectric.buildActivity(TbsActivityTerms.class, lAsked.intent).setup().get();
        return new Activity[] {lMain, lTerms};
    }

    @Test
    public void agreeStoresTheVersionAndTheMainScreenStays() {
        Activity[] lScreens = openTermsFromMain();
        lScreens[1].findViewById(R.id.tbsterms_agreebutton).performClick();

        assertTrue(lScreens[1].isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lScreens[1]).getResultCode());
        // Agreeing stores the exact version string, which is the value the main screen compares on
        // its next start.
        assertEquals(TbsApplicationBase.getVersion(), prefs().getString("TbsTermsOfAgreement", null));

        // Delivers RESULT_OK to the main screen as the system would when the terms screen
        // finishes; the main screen must then stay open.
        shadowOf(lScreens[0]).receiveResult(shadowOf(lScreens[0]).peekNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertFalse(lScreens[0].isFinishing());
        // Agreed to this version: the terms are not asked for again.
        assertNull(shadowOf(Robolectric.buildActivity(TbsActivityMain.class).setup().get()).getNextStartedActivityForResult());
    }

    @Test
    public void notAgreeCancelsAndTheScreenThatAskedFinishes() {
        Activity[] lScreens = openTermsFromMain();
        lScreens[1].findViewById(R.id.tbsterms_notagreebutton).performClick();

        assertTrue(lScreens[1].isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(lScreens[1]).getResultCode());
        // Declining stores nothing, so the terms are still unagreed.
        assertNull(prefs().getString("TbsTermsOfAgreement", null));

        // A cancelled terms result makes the main screen finish, so the app closes without an
        // agreement.
        shadowOf(lScreens[0]).receiveResult(new Intent(lScreens[0], TbsActivityTerms.class), Activity.RESULT_CANCELED, null);
        assertTrue(lScreens[0].isFinishing());
    }

    @Test
    public void termsAgreedForAnotherVersionAreAskedAgain() {
        // An agreement stored for a different version string counts as none.
        prefs().edit().putString("TbsTermsOfAgreement", "261070000").commit();
        Activity lMain = Robolectric.buildActivity(TbsActivityMain.class).setup().get();
        assertEquals(TbsActivityTerms.class.getName(),
                shadowOf(lMain).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
