/*
 * Robolectric tests for the free version's message screen and for the main screen's choice not to
 * show it. start() builds the screen from the same explicit intent the main screen uses and checks
 * its message text. Each button test then clicks one button and checks what was started and that
 * the screen is finishing.
 */
package com.quavero.bigtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TbsActivityFreeAdTest {

    private static Activity start() {
        // The intent TbsActivityMainStage builds for the free version's message.
        Intent lIntent = new Intent(RuntimeEnvironment.getApplication(), TbsActivityFreeAd.class);
        Activity lActivity = Robolectric.buildActivity(TbsActivityFreeAd.class, lIntent).setup().get();
        // The message view shows the tbs_freead_content string.
        assertEquals(lActivity.getString(R.string.tbs_freead_content),
                ((TextView) lActivity.findViewById(R.id.tbsfreead_tv)).getText().toString());
        return lActivity;
    }

    @Test
    public void okCloses() {
        Activity lActivity = start();
        lActivity.findViewById(R.id.tbsfreead_okbutton).performClick();
        // OK only calls finish(), so isFinishing is the whole effect.
        assertTrue(lActivity.isFinishing());
    }

    @Test
    public void upgradeOpensThePaidAppsStorePageAndCloses() {
        Activity lActivity = start();
        lActivity.findViewById(R.id.tbsfreead_upgradebutton).performClick();

        // The shadow records the store intent rather than resolving it, so no
        // ActivityNotFoundException is raised here.
        Intent lStore = shadowOf(lActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, lStore.getAction());
        // The market URI names this app's own package, the value of the paid-app package constant.
        assertEquals("market://details?id=com.quavero.bigtime", lStore.getDataString());
        assertTrue(lActivity.isFinishing());
    }

    @Test
    public void thisBuildIsThePaidAppSoTheMainScreenNeverAsks() {
        // The free flag is set and the ad count is zero. The help stage is Done, so no tip screen
        // can be the activity started.
        TbsTestSupport.prefs().edit().putBoolean("TbsFree", true).putString("TbsHelpStage", "Done")
                .putInt("TbsFreeAdCount", 0).commit();
        Activity lMain = TbsTestSupport.startMain();

        // A null next activity means the main screen started nothing, neither the message nor a
        // tip.
        assertNull(shadowOf(lMain).getNextStartedActivity());
        // The ad count stays at 0, so the main screen did not touch the counter.
        assertEquals(0, TbsTestSupport.prefs().getInt("TbsFreeAdCount", -1));
    }
}
