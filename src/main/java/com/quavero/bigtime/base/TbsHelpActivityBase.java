/*
 * Help screen base that sets the tbs_activity_help layout, runs onCreatePost, and loads an HTML
 * asset chosen by locale and by the subclass's file name into a WebView. The WebView offers pinch
 * zoom without on-screen zoom buttons. Selecting home finishes the activity, and any failure goes
 * to errorNotify.
 */
package com.quavero.bigtime.base;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.quavero.bigtime.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public abstract class TbsHelpActivityBase extends TbsActivityCore {

    /**
     * Root asset folder; Spanish and French use help-es and help-fr.
     */
    private static final String HELP_DIR_ROOT = "help";
    private static final String HELP_DIR_SEP = "/";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.tbs_activity_help);
            // Runs after setContentView, because onCreatePost looks up the toolbar in this layout.
            super.onCreatePost();
            final WebView aWebview = findViewById(R.id.tbshelpwebview);
            if(aWebview != null) {
                aWebview.getSettings().setBuiltInZoomControls(true);
                aWebview.getSettings().setDisplayZoomControls(false);
                aWebview.loadDataWithBaseURL(null, getHelpContent(), "text/html", "UTF-8", null);
                aWebview.setVisibility(View.VISIBLE);
            }
            else {
                error("onCreate()", "tbshelpwebview not found.", null);
            }
        }
        catch(final Exception e) {
            errorNotify("onCreate()", e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem aItem) {
        boolean isConsumed = false;
        try {
            // Home finishes this activity and does not navigate to a parent.
            if(android.R.id.home == aItem.getItemId()) {
                finish();
                isConsumed = true;
            }
            else {
                isConsumed = super.onOptionsItemSelected(aItem);
            }
        }
        catch(final Exception e) {
            errorNotify("onOptionsItemSelected()", e);
        }
        return isConsumed;
    }

    @Override
    public void onDestroy() {
        try {
            final WebView aWebView = findViewById(R.id.tbshelpwebview);
            if(aWebView != null) {
                aWebView.setVisibility(View.GONE);
            }
            super.onDestroy();
        }
        catch(final Exception e) {
            errorNotify("onDestroy()", e);
        }
    }

    //---------------------------------------------------------------------------------
    // Protected methods.
    //---------------------------------------------------------------------------------

    protected abstract String getHelpFileName();

    //---------------------------------------------------------------------------------
    // Private methods.
    //---------------------------------------------------------------------------------

    private String getHelpContent() {
        final StringBuilder aHelpContent = new StringBuilder();
        // Example: French Canada gives help-fr/ plus the file name, and German gives help/; only
        // the language is compared.
        final Locale aLocale = getResources().getConfiguration().getLocales().get(0);
        String aDirectory = null;
        if(aLocale == null) {
            aDirectory = HELP_DIR_ROOT;
        }
        else {
            debug("getHelpContent()", "Language=" + aLocale.getLanguage() +
                    ", Country=" + aLocale.getCountry() + ", Variant=" + aLocale.getVariant() +
                    ", ISO3Language=" + aLocale.getISO3Language() + ", ISO3Country=" + aLocale.getISO3Country() + ".");
            if("es".equals(aLocale.getLanguage()) || "fr".equals(aLocale.getLanguage()) ) {
                aDirectory = HELP_DIR_ROOT + '-' + aLocale.getLanguage();
            }
            else {
                aDirectory = HELP_DIR_ROOT;
            }
        }
        aDirectory = aDirectory + HELP_DIR_SEP;
        final String aPath = aDirectory + getHelpFileName();
        debug("getHelpContent()", "Loading path=" + aPath + ".");
        try(final InputStream aInputStream = getAssets().open(aPath);
            final BufferedReader aReader = new BufferedReader(new InputStreamReader(aInputStream))) {
            String aNextLine;
            while((aNextLine = aReader.readLine()) != null) {
                // readLine drops line endings, so each line gets a single newline and the result
                // ends with one.
                aHelpContent.append(aNextLine).append('\n');
            }
        }
        catch(final IOException e) {
            // On a failed read, such as a missing asset, whatever was read so far is returned,
            // possibly empty; there is no fallback to the help folder.
            error("getHelpContent()", e);
        }
        return aHelpContent.toString();
    }

}
