/*
 * Renders the digit glyph images (0 to 9, colon and space) to PNG files on a background thread,
 * and stores time and date font sizes fitted to the screen in the default preferences.
 * isTimeToInit starts the work only while no time font size is stored, and doTimeToInit starts it
 * only while no save is running. onPreExecute raises the shared sSaving flag, doInBackground
 * computes the sizes and writes the files, and onPostExecute clears the flag, empties the digit
 * image cache and calls any listener saved by setSaveDoneListener. Every read and write of sSaving
 * and sView happens under sLock.
 */
package com.quavero.bigtime.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.quavero.bigtime.app.TbsApplicationBase;
import com.quavero.bigtime.app.TbsApplicationMobile;
import com.quavero.bigtime.model.TbsDigitImageCache;
import com.quavero.bigtime.model.TbsTextSizeDate;
import com.quavero.bigtime.model.TbsTextSizeTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class TbsSaveImagesAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Called when the glyph files have been written, or at once if no save is running when the
     * listener is set.
     */
    public interface TbsSaveImagesCallback {
        public void onSetDigits();
    }

    private static final float TWO = 2.0f;
    private static final int ONE_HUNDRED = 100;
    /**
     * Sample time text that the time font size is fitted to.
     */
    private static final String WIDEST_TIME = "10:00";

    /**
     * Guards the check in doTimeToInit against the flag set in onPreExecute, and every access to
     * sView.
     */
    private static final Object sLock = new Object();
    private static final AtomicBoolean sSaving = new AtomicBoolean(false);
    /**
     * Holds at most one listener; a later registration replaces it, and it is cleared after being
     * called.
     */
    private static TbsSaveImagesCallback sView;

    private final Context mContext;
    private final TbsDigitImageCache mDigitImageCache;

    public TbsSaveImagesAsyncTask(final Context aContext) {
        super();
        // Keeps the application context, so the task holds no reference to the calling activity
        // while it runs.
        mContext = aContext.getApplicationContext();
        mDigitImageCache = TbsDigitImageCache.getInstance();
    }

    /**
     * calculateFontSizes stores this preference, so after one pass gets that far, later calls do
     * nothing; if the pass fails before then, the next call retries.
     */
    public static void isTimeToInit(final Context aContext) {
        final SharedPreferences aPrefs = PreferenceManager.getDefaultSharedPreferences(aContext);
        final String aFontSize = aPrefs.getString(TbsApplicationMobile.PREF_NAME_TIME_FONT_SIZE, null);
        if(aFontSize == null) {
            doTimeToInit(aContext);
        }
    }

    public static void doTimeToInit(final Context aContext) {
        synchronized(sLock) {
            // execute runs onPreExecute on the calling thread before it returns, so the flag is
            // already set when the lock is released and a second call here starts nothing.
            if(!sSaving.get()) {
                debugStatic("doTimeToInit()", "Calling execute.");
                new TbsSaveImagesAsyncTask(aContext).execute();
            }
        }
    }

    /**
     * While a save runs, the listener is stored for onPostExecute, and a null clears any earlier
     * one; otherwise it is called at once on the caller's thread.
     */
    public static void setSaveDoneListener(final TbsSaveImagesCallback aView) {
        synchronized(sLock) {
            if(sSaving.get()) {
                debugStatic("setSaveDoneListener()", "Setting callback.");
                sView = aView;
            }
            else if(aView != null) {
                aView.onSetDigits();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        synchronized(sLock) {
            sSaving.set(true);
            info("onPreExecute()", "Save started.");
        }
    }

    @Override
    protected Void doInBackground(final Void ... aParams) {

        // Any exception is logged and swallowed, so onPostExecute still clears the flag and
        // notifies the listener even when no file was written.
        try {
            final SharedPreferences aPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            final String aFontName = aPrefs.getString(TbsApplicationBase.PREF_NAME_FONT_TYPE, TbsApplicationBase.PREF_NAME_FONT_TYPE_DEFAULT);
            final Typeface aTypeface = TbsApplicationMobile.getFontMap().get(aFontName).getTypeface(mContext);
            final int aFontColor = TbsApplicationBase.convertPrefIntValue(aPrefs.getString(TbsApplicationBase.PREF_NAME_FONT_COLOR, TbsApplicationMobile.PREF_NAME_FONT_COLOR_DEFAULT));
            // Also stores both rounded sizes in preferences; only the time size is used for the
            // glyphs.
            final float aTextSize = calculateFontSizes(aPrefs, aTypeface);
            info("doInBackground()", "Font name=" + aFontName + ", color=" + formatHex(aFontColor) + ".");
            final TextPaint aPaint = new TextPaint();
            aPaint.setTextSize(aTextSize);
            aPaint.setTypeface(aTypeface);
            aPaint.setColor(aFontColor);
            saveGlyphs(aPaint);
        }
        catch(final Exception e) {
            error("doInBackground()", e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(final Void aVoid) {
        synchronized(sLock) {
            sSaving.set(false);
            // Drops every cache entry, so later reads load the new files.
            mDigitImageCache.evictAll();
            if(sView != null) {
                info("onPostExecute()", "Calling onSetDigits.");
                sView.onSetDigits();
                sView = null;
            }
            info("onPostExecute()", "Save complete.");
        }
    }

    private String formatHex(final int aColor) {
        // The # flag adds a 0X prefix, and zero padding fills to nine characters after it: 0xFF00
        // gives 0X000FF00, and opaque black 0xFF000000 gives 0XFF000000.
        return String.format("%#09X", aColor);
    }

    /**
     * The time sizer fits WIDEST_TIME to the full screen in pixels, and the date sizer fits the
     * widest date into the maximum width and height the time sizer reports. apply writes the
     * preferences asynchronously.
     */
    private float calculateFontSizes(final SharedPreferences aPrefs, final Typeface aTypeface) {
        final DisplayMetrics aDisplayMetrics = mContext.getResources().getDisplayMetrics();
        final TbsTextSizeTime aTextSizer = new TbsTextSizeTime(mContext, aTypeface, false, 0.0f, aDisplayMetrics.widthPixels, aDisplayMetrics.heightPixels, 0, false, 0.0f);
        final float aTimeFontSize = aTextSizer.calculate(WIDEST_TIME);
        final TbsTextSizeDate aDateSizer = new TbsTextSizeDate(mContext, aTypeface, false, false);
        final float aDateFontSize = aDateSizer.calculate(setupDate(), aTextSizer.getDateMaxWidth(), aTextSizer.getDateMaxHeight());
        debug("calculateFontSizes()", "aTimeFontSize=" + aTimeFontSize + ", aDateFontSize=" + aDateFontSize + ".");
        aPrefs.edit().putString(TbsApplicationMobile.PREF_NAME_TIME_FONT_SIZE, TbsApplicationBase.setupPrefValue(Math.round(aTimeFontSize)))
                .putString(TbsApplicationMobile.PREF_NAME_DATE_FONT_SIZE, TbsApplicationBase.setupPrefValue(Math.round(aDateFontSize))).apply();
        return aTimeFontSize;
    }

    private CharSequence setupDate() {
        // Formats the widest sample date with the best pattern for the first configured locale.
        return new SimpleDateFormat(setupTimeFormat(mContext), mContext.getResources().getConfiguration().getLocales().get(0)).format(setupWidestDate());
    }

    // Date used as the widest sample when sizing the date text.
    private Date setupWidestDate() {
        final Calendar aCalendar = Calendar.getInstance();
        // Only the weekday, month and day are changed; the year and time stay as now. Calendar
        // resolves these fields together on getTime: the day of the month, set last, decides the
        // weekday, and September 30 keeps the date in September, the longest month name.
        aCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        aCalendar.set(Calendar.MONTH, Calendar.SEPTEMBER);
        aCalendar.set(Calendar.DATE, 30);
        return aCalendar.getTime();
    }

    private String setupTimeFormat(final Context aContext) {
        // Uses the locale's best pattern for the skeleton, or the skeleton itself when the result
        // is null or empty.
        final String aBestPattern = DateFormat.getBestDateTimePattern(aContext.getResources().getConfiguration().getLocales().get(0), "EEEE, MMMM d, yyyy");
        return aBestPattern != null && aBestPattern.length() != 0 ? aBestPattern : "EEEE, MMMM d, yyyy";
    }

    /**
     * Writes twelve files; each string is measured, drawn and used to name its file.
     */
    private void saveGlyphs(final TextPaint aPaint) {
        for(int aCount = 0; aCount < 10; aCount++) {
            final String aString = Integer.toString(aCount);
            saveGlyph(aPaint, aString);
        }
        saveGlyph(aPaint, TbsDigitImageCache.FILENAME_DIGIT_COLON);
        saveGlyph(aPaint, TbsDigitImageCache.FILENAME_DIGIT_SPACE);
    }

    private boolean isSpace(final String aString) {
        return TbsDigitImageCache.FILENAME_DIGIT_SPACE.equals(aString);
    }

    // A space glyph is stored at half its measured width.
    private int calcWidth(final TextPaint aPaint, final String aString, final boolean aIsSpace) {
        final float aWidth = aPaint.measureText(aString);
        // Example: a measured space width of 41.0 gives 20.5, which rounds to 21.
        return Math.round(aIsSpace ? aWidth / TWO : aWidth);
    }

    private void saveGlyph(final TextPaint aPaint, final String aString) {
        final boolean aIsSpace = isSpace(aString);
        final int aWidth = calcWidth(aPaint, aString, aIsSpace);
        // ascent is negative, so negating it gives the distance from the top to the baseline.
        // Drawing at that y puts the glyph's top at row 0, and the height adds the descent: ascent
        // -74.2 and descent 19.5 give round(93.7) = 94.
        final float aTextHeight = -aPaint.ascent();
        final int aBitmapHeight = Math.round(aPaint.descent() + aTextHeight);
        // createBitmap throws IllegalArgumentException for a zero width or height; that ends this
        // pass in doInBackground and skips the remaining glyphs.
        final Bitmap aBitmap = Bitmap.createBitmap(aWidth, aBitmapHeight, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts fully transparent, so the space file is an empty image of
        // the right size.
        if(!aIsSpace) {
            final Canvas aCanvas = new Canvas(aBitmap);
            aCanvas.drawText(aString, 0, aTextHeight, aPaint);
        }
        saveImage(aString, aBitmap);
        aBitmap.recycle();
    }

    private void saveImage(final String aString, final Bitmap aBitmap) {
        // A null file skips this glyph without writing it.
        final File aFile = mDigitImageCache.setupImageFile(mContext, aString);
        if(aFile != null) {
            debug("saveImage()", "File=" + aFile.getAbsolutePath() + ".");
            // The stream is closed even on failure; an IOException is logged, and the remaining
            // glyphs are still saved. PNG is lossless, so the quality value has no effect.
            try(final OutputStream aOutputStream = new FileOutputStream(aFile)) {
                aBitmap.compress(Bitmap.CompressFormat.PNG, ONE_HUNDRED, aOutputStream);
                aOutputStream.flush();
            }
            catch(final IOException e) {
                error("saveImage()", e);
            }
        }
    }

    /**
     * Static variant for doTimeToInit, which has no instance; logs only when debug is on.
     */
    private static void debugStatic(final String aMethod, final String aMsg) {
        if(TbsApplicationBase.isDebug()) {
            Log.d(getClassnameStatic() + " " + aMethod, aMsg);
        }
    }

    private void debug(final String aMethod, final String aMsg) {
        if(TbsApplicationBase.isDebug()) {
            Log.d(getClassnamePrivate() + " " + aMethod, aMsg);
        }
    }

    private void info(final String aMethod, final String aMsg) {
        Log.i(getClassnamePrivate() + " " + aMethod, aMsg);
    }

    private void error(final String aMethod, final Exception e) {
        error(aMethod, TbsApplicationBase.formatLogException(e), e);
    }

    private void error(final String aMethod, final String aMsg, final Exception e) {
        Log.e(getClassnamePrivate() + " " + aMethod, aMsg);
        if(e != null) {
            e.printStackTrace();
        }
    }

    /**
     * Strips the package from the runtime class name, so
     * com.quavero.bigtime.asynctask.TbsSaveImagesAsyncTask gives TbsSaveImagesAsyncTask.
     */
    private String getClassnamePrivate() {
        final String aClass = getClass().getName();
        return aClass.substring(aClass.lastIndexOf('.') + 1);
    }

    private static String getClassnameStatic() {
        final String aClass = TbsSaveImagesAsyncTask.class.getName();
        return aClass.substring(aClass.lastIndexOf('.') + 1);
    }

}
