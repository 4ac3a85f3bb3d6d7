/*
 * Exercises digit-image saving through TbsSaveImagesAsyncTask.isTimeToInit and TbsDigitImageCache,
 * with AsyncTasks run inline so the files are on disk after a short idle. With no stored
 * TbsTimeFontSize, the task picks a time size at which 10:00 fits the screen width yet is wider
 * than half of it. It stores both font sizes and writes one file for each digit, the colon and the
 * space. A stored size skips that save, but asking the cache for a glyph not on disk starts one.
 * The last two tests go through the main screen, where an unknown font leaves the placeholder
 * drawable.
 */
package com.quavero.bigtime.asynctask;

import static com.quavero.bigtime.TbsTestSupport.idle;
import static com.quavero.bigtime.TbsTestSupport.prefs;
import static com.quavero.bigtime.TbsTestSupport.runTasksInline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.ImageView;

import com.quavero.bigtime.R;
import com.quavero.bigtime.TbsTestSupport;
import com.quavero.bigtime.app.TbsApplicationBase;
import com.quavero.bigtime.model.TbsDigitImageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TbsSaveImagesAsyncTaskTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunSizesTheFontToTheScreenAndWritesEveryGlyph() {
        // Without this, the task would wait on the background executor and nothing would be
        // written during the idle.
        runTasksInline();
        assertNull(prefs().getString("TbsTimeFontSize", null));
        TbsSaveImagesAsyncTask.isTimeToInit(mContext);
        idle(100);

        // The stored size is read back with the same S-prefix parser the app uses.
        int lTimeSize = TbsApplicationBase.convertPrefIntValue(prefs().getString("TbsTimeFontSize", null));
        assertTrue(TbsApplicationBase.convertPrefIntValue(prefs().getString("TbsDateFontSize", null)) > 0);
        Paint lPaint = new Paint();
        // Measures with Azoft, the font written on first install, since the app sized the text
        // with it.
        lPaint.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/azoft-sans-bold.ttf"));
        lPaint.setTextSize(lTimeSize);
        int lScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // The chosen size must fit 10:00 inside the screen width yet take more than half of it.
        assertTrue(lPaint.measureText("10:00") <= lScreenWidth);
        assertTrue(lPaint.measureText("10:00") > lScreenWidth / 2);

        for (String lGlyph : new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", ":", " "}) {
            File lFile = TbsDigitImageCache.getInstance().setupImageFile(mContext, lGlyph);
            assertTrue(lGlyph, lFile.exists());
        }
        Bitmap lEight = TbsDigitImageCache.getInstance().getBitmap(mContext, "8");
        // The 8 image is as wide as the rounded advance width of 8 at the chosen size.
        assertEquals(Math.round(lPaint.measureText("8")), lEight.getWidth());
        // The centre pixel equals the default font colour S-1, because the int -1 is 0xffffffff.
        assertEquals(0xffffffff, lEight.getPixel(lEight.getWidth() / 2, lEight.getHeight() / 2));
    }

    @Test
    public void aStoredSizeMeansNoNewSaveButAMissingGlyphStartsOne() {
        runTasksInline();
        // Any stored size, even one no save ever used, makes isTimeToInit skip saving.
        prefs().edit().putString("TbsTimeFontSize", "S100").commit();
        TbsSaveImagesAsyncTask.isTimeToInit(mContext);
        idle(100);
        assertFalse(TbsDigitImageCache.getInstance().setupImageFile(mContext, "0").exists());

        // Asking for a glyph that is not on disk saves them all.
        assertNull(TbsDigitImageCache.getInstance().getBitmap(mContext, "0"));
        idle(100);
        assertNotNull(TbsDigitImageCache.getInstance().getBitmap(mContext, "0"));
    }

    @Test
    public void aGlyphMissingOnTheClockSavesTheImagesAndTheClockShowsThem() {
        // The stored size stops isTimeToInit from saving, so the only save is the one the clock's
        // request for an absent glyph starts.
        prefs().edit().putString("TbsTimeFontSize", "S100").commit();
        Activity lActivity = TbsTestSupport.startMain();
        ImageView lDigit = lActivity.findViewById(R.id.tbsmain_time_image_4);
        // startMain runs the task that the missing glyph started; the clock then shows the images.
        assertTrue(TbsDigitImageCache.getInstance().setupImageFile(mContext, "0").exists());
        // getCreatedFromResId gives the resource a drawable came from, so any value other than the
        // placeholder means a saved image is shown.
        assertNotEquals(R.drawable.tbs_missing_digit, shadowOf(lDigit.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anUnknownFontWritesNoImagesAndLeavesTheMissingDigit() {
        // A font path outside the five known fonts: no image is written, and the clock keeps the
        // tbs_missing_digit placeholder.
        prefs().edit().putString("TbsFontType", "fonts/none.ttf").commit();
        Activity lActivity = TbsTestSupport.startMain();

        assertFalse(TbsDigitImageCache.getInstance().setupImageFile(mContext, "0").exists());
        ImageView lDigit = lActivity.findViewById(R.id.tbsmain_time_image_4);
        assertEquals(R.drawable.tbs_missing_digit, shadowOf(lDigit.getDrawable()).getCreatedFromResId());
    }
}
