/*
 * Checks that both help screens load HTML into their WebView in the page's language. English and
 * Spanish each get their own page, and an unmatched language such as German gets the default
 * English page.
 */
package com.quavero.bigtime;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TbsActivityHelpTest {

    /**
     * Terms are marked agreed first, then the screen is built and the HTML handed to
     * loadDataWithBaseURL is read from the WebView's shadow.
     */
    private static String page(Class<? extends Activity> pScreen) {
        TbsTestSupport.agreeToTerms();
        Activity lActivity = Robolectric.buildActivity(pScreen).setup().get();
        WebView lWebView = lActivity.findViewById(R.id.tbshelpwebview);
        return shadowOf(lWebView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void mainAndSettingsHelpShowTheirPages() {
        assertTrue(page(TbsActivityHelpMain.class).contains("<h2>Clock</h2>"));
        assertTrue(page(TbsActivityHelpSettings.class).contains("<h2>Settings</h2>"));
    }

    @Test
    @Config(qualifiers = "es")
    public void spanishGetsTheSpanishPages() {
        assertTrue(page(TbsActivityHelpMain.class).contains("<h2>Reloj</h2>"));
        assertTrue(page(TbsActivityHelpSettings.class).contains("<h2>Ajustes</h2>"));
    }

    @Test
    @Config(qualifiers = "de")
    public void otherLanguagesGetTheDefaultPages() {
        assertTrue(page(TbsActivityHelpMain.class).contains("<h2>Clock</h2>"));
    }
}
