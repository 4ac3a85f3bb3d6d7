/*
 * Turns touches, long presses and the Enter key on the main clock screen into screen dimming. A
 * tap or Enter toggles between a dimmed state and an undimmed state. The dimmed state uses the
 * saved "TbsDimLevel" as window brightness, hides system bars and the action bar, and shows a
 * plain background color. A long press enters an adjust mode. In that mode, drag moves change
 * brightness by the drag distance from the touch-down point, and lifting or cancelling saves the
 * final level. The fields mDimmed, mLongTouchInProgress and the touch start values are shared
 * across these callbacks. bindControls must run before the views are used, and the subclass must
 * supply the clock through getDigitalClock.
 */
package com.quavero.bigtime;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.preference.PreferenceManager;

import com.quavero.bigtime.app.TbsApplicationBase;
import com.quavero.bigtime.app.TbsApplicationMobile;
import com.quavero.bigtime.widget.TbsDigitalClock;
import com.quavero.bigtime.widget.TbsDigitalClockFrame;

import java.text.DecimalFormat;

/**
 * Handles touch events, manages underlying views for background, top, font,
 * dimming.
 */
public abstract class TbsActivityMainTouch extends TbsActivityMainBase implements
        View.OnTouchListener, View.OnLongClickListener, TbsActivityMainBase.TbsDim {

    /**
     * Brightness change per pixel of drag: 100 pixels move the level by 0.1.
     */
    private static final float LEVEL_FACTOR = 0.001F;
    /**
     * DecimalFormat's percent suffix multiplies by 100, so 0.31 shows as "31%" and 1 as "100%".
     */
    private static final String FORMAT_DIM_CONTROL = "##0%";

    /**
     * SHOW keeps the layout stable and fullscreen while bars stay visible; HIDE also dims the
     * bars, hides navigation and goes fullscreen.
     */
    private static int SYSTEM_UI_SHOW;
    private static int SYSTEM_UI_HIDE;

    static {
        initVars();
    }

    private static void initVars() {
        SYSTEM_UI_SHOW = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        SYSTEM_UI_HIDE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
    }

    /**
     * Root layout view; it receives the touch and long-click callbacks and carries the background
     * image or color.
     */
    private View mBackground;
    private TbsDigitalClockFrame mFrame;

    private TextView mDimStateTextView;
    private View mDimControlView;
    private View mStatusView;

    /**
     * True between dimScreen and unDimScreen; setBackground and the tap toggle both read it.
     */
    private boolean mDimmed;
    private ActionBar mActionBar;
    /**
     * True from the long press until the next up or cancel; while set, moves adjust brightness and
     * the up saves it without toggling.
     */
    private boolean mLongTouchInProgress;

    /**
     * Touch-down point recorded on every ACTION_DOWN; computeDistance measures from here.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Brightness at the start of a long press, returned by dimScreen; computeLevel adds the drag
     * offset to it.
     */
    private float mTouchStartLevel;

    /**
     * Constructor.
     */
    protected TbsActivityMainTouch() {
        super();

        mDimmed = false;
        mLongTouchInProgress = false;
    }

    /**
     * Handle key presses.
     */
    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
        boolean rResult = false;

        debug("onKeyDown()", "pKeyCode=" + pKeyCode + " isDimmed=" + isDimmed()
                + ".");

        // Enter is consumed (returns true) and toggles dimming the same way a tap does; all other
        // keys go to the superclass.
        if (pKeyCode == KeyEvent.KEYCODE_ENTER) {
            if (isDimmed()) {
                unDimScreen();
            } else {
                dimScreen();
            }
            rResult = true;
        } else {
            rResult = super.onKeyDown(pKeyCode, pEvent);
        }

        return rResult;
    }

    /**
     * Handle long click, start adjusting dim.
     */
    @Override
    public boolean onLongClick(View pView) {
        try {
            // Long press first dims to the saved level and then opens the adjust control; a
            // failure is reported rather than thrown.
            dimControlStart();
        } catch (Exception ex) {
            errorNotify("onLongClick()", ex);
        }
        return false;
    }

    /**
     * Handle screen touch, toggle dimming.
     */
    @Override
    public boolean onTouch(View pView, MotionEvent pEvent) {
        try {
            // The long-click callback fires while the finger is still down, between this
            // ACTION_DOWN and later moves, so the start point is already set when adjustment
            // begins.
            if (MotionEvent.ACTION_DOWN == pEvent.getActionMasked()) {
                mTouchStartX = pEvent.getX();
                mTouchStartY = pEvent.getY();

            } else if (MotionEvent.ACTION_UP == pEvent.getActionMasked()
                    || MotionEvent.ACTION_CANCEL == pEvent.getActionMasked()) {

                // An up or cancel ends a long-press drag by saving the level; a plain tap, ended by
                // an up, toggles dimming.
                if (mLongTouchInProgress) {
                    // Example: a long press at level 0.31, released 50 pixels left of the start
                    // point, gives distance 50 and level 0.36, which is saved.
                    double lDistance = computeDistance(pEvent);
                    float lLevel = computeLevel(lDistance);
                    dimControlEnd(lLevel);
                } else if (MotionEvent.ACTION_UP == pEvent.getActionMasked()) {
                    if (mDimmed) {
                        unDimScreen();
                    } else {
                        dimScreen();
                    }
                }
            } else if (MotionEvent.ACTION_MOVE == pEvent.getActionMasked()) {
                // Moves outside the adjust mode are ignored, so an ordinary swipe neither dims nor
                // changes brightness.
                if (mLongTouchInProgress) {
                    double lDistance = computeDistance(pEvent);
                    float lLevel = computeLevel(lDistance);
                    dimScreenTo(lLevel);
                }
            }
        } catch (Exception ex) {
            errorNotify("onTouch()", ex);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs; that handling detects the long press and calls onLongClick.
        return false;
    }

    /**
     * Perform action bar specific startup tasks.
     */
    @Override
    protected void onCreatePost() {
        super.onCreatePost();

        // May be null when the activity has no support action bar; later show and hide calls and
        // getActionBarHeight check for it.
        mActionBar = getSupportActionBar();

        if (mActionBar == null) {
            info("onCreatePost()", "Actionbar is null.");

        } else {
            if (isShowActionBar()) {
                mActionBar.show();

            } else {
                info("onCreatePost()", "Hiding actionbar.");
                mActionBar.hide();
            }
        }
    }

    /**
     * Get height of action bar, in pixels.
     *
     * @return Height of action bar, in pixels, 0 if action bar not available.
     */
    int getActionBarHeight() {
        return (mActionBar == null) ? 0 : mActionBar.getHeight();
    }

    protected View getDigitalClockBackground() {
        return mBackground;
    }

    TbsDigitalClockFrame getFrame() {
        return mFrame;
    }

    protected boolean isDimmed() {
        return mDimmed;
    }

    protected boolean isLongTouchInProgress() {
        return mLongTouchInProgress;
    }

    /**
     * Perform screen specific post resume tasks.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Each resume starts undimmed and outside adjust mode, and re-reads background and font
        // settings, so preference changes made elsewhere take effect on return.
        mDimmed = false;
        mLongTouchInProgress = false;

        showSystemUi();

        setBackground();

        setFontType();
        setFontColor();

        // Hides the adjust control in case the activity left while it was visible.
        if (mDimControlView != null) {
            mDimControlView.setVisibility(View.GONE);
        }
    }

    /**
     * On pause undim screen.
     */
    @Override
    protected void onPause() {
        // Restores normal brightness and bars before the activity leaves the foreground.
        unDimScreen();
        super.onPause();
    }

    /**
     * Finds controls in view and sets "this" as the click handler.
     */
    @SuppressLint("WrongViewCast")
    protected void bindControls() {
        // Each required view is looked up by id, and a missing one throws at once, so a wrong
        // layout fails at bind time, not on first touch.
        mBackground = findViewById(R.id.tbsmain_layout);

        if (mBackground == null) {
            throw new IllegalArgumentException("tbsmainlayout not found in layout");
        }

        mBackground.setOnTouchListener(this);
        mBackground.setOnLongClickListener(this);

        mFrame = findViewById(
                R.id.tbsmain_layout_inner);

        if (mFrame == null) {
            throw new IllegalArgumentException("tbsmain_layout_inner not found in layout");
        }

        mDimStateTextView = findViewById(R.id.tbsmain_dimstate);

        if (mDimStateTextView == null) {
            throw new IllegalArgumentException("tbsmain_dimstate not found in layout");
        }

        mDimControlView = findViewById(R.id.tbsmain_dimcontrol);

        if (mDimControlView == null) {
            throw new IllegalArgumentException("tbsmain_dimcontrol not found in layout");
        }

        mStatusView = findViewById(R.id.tbsmain_statusbar);

        if (mStatusView == null) {
            throw new IllegalArgumentException("tbsmain_statusbar not found in layout");
        }

        mStatusView.setBackgroundColor(getResources().getColor(R.color.tbs_background_clear));

        // The status view is made transparent and hidden here, and dimScreen and unDimScreen keep
        // it hidden.
        mStatusView.setVisibility(View.GONE);
    }

    /**
     * Implements TbsDim.dimScreen().
     */
    @Override
    public float dimScreen() {

        SharedPreferences lPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        // Saved dim level; 0.31 is used until a long-press adjustment has stored one.
        float lLevel = lPrefs.getFloat("TbsDimLevel", 0.31F);

        try {
            // Hide stuff which may be covering screen like status bar and nav soft button bar
            hideSystemUi();

            // Set fixed dimming level
            WindowManager.LayoutParams lAttributes = getWindow().getAttributes();

            // A value between 0 and 1 overrides the system brightness for this window only.
            lAttributes.screenBrightness = lLevel;
            getWindow().setAttributes(lAttributes);

            // Show info at top
            if (mDimStateTextView != null) {
                String lTxt = formatDimControlLevel(lLevel);
                mDimStateTextView.setText(lTxt);
            }

            // Set before setBackground, which picks the dark dim color only when mDimmed is true.
            mDimmed = true;

            // Set background based on dim level and show font and time
            setBackground();

            if (mStatusView != null) {
                mStatusView.setVisibility(View.GONE);
            }

            if (mActionBar != null) {
                mActionBar.hide();
            }

            if (getDigitalClock() != null) {
                getDigitalClock().setDimmed(mDimmed);
            }

        } catch (Exception ex) {
            errorNotify("dimScreen()", ex);
        }

        // The level read from preferences is returned even if applying it failed; dimControlStart
        // uses it as the drag baseline.
        return lLevel;
    }

    /**
     * Restores default screen brightness and shows system UI and action bar.
     */
    protected void unDimScreen() {
        try {
            showSystemUi();

            WindowManager.LayoutParams lAttributes = getWindow().getAttributes();
            // -1 is WindowManager's "no override", returning the window to the user's system
            // brightness.
            lAttributes.screenBrightness = -1F;
            getWindow().setAttributes(lAttributes);

            mDimmed = false;

            // Done after setting mDimmed=false, which affects the background
            setBackground();

            if (mStatusView != null) {
                mStatusView.setVisibility(View.GONE);
            }

            if (mActionBar != null) {
                mActionBar.show();
            }

            if (getDigitalClock() != null) {
                getDigitalClock().setDimmed(mDimmed);
            }

        } catch (Exception ex) {
            errorNotify("unDimScreen()", ex);
        }
    }

    /**
     * Sets screen brightness to the given level, limited to between 0.01 and 1.
     */
    protected void dimScreenTo(float pLevel) {

        // Clamps the level into DIM_MINIMUM..DIM_MAXIMUM and applies it to the window and the
        // label. It neither changes mDimmed nor saves the level; it serves as the live preview
        // during a drag.
        float aLevel = TbsApplicationBase.DIM_MAXIMUM;

        if (pLevel > TbsApplicationBase.DIM_MAXIMUM) {
            aLevel = TbsApplicationBase.DIM_MAXIMUM;
        } else if (pLevel < TbsApplicationBase.DIM_MINIMUM) {
            aLevel = TbsApplicationBase.DIM_MINIMUM;
        } else {
            aLevel = pLevel;
        }

        debug("dimScreenTo()", "pLevel=" + pLevel + ", aLevel=" + aLevel + ".");

        WindowManager.LayoutParams lAttributes = getWindow().getAttributes();
        lAttributes.screenBrightness = aLevel;
        getWindow().setAttributes(lAttributes);

        // Relies on bindControls having set the label; a null here throws, and onTouch catches and
        // reports it.
        mDimStateTextView.setText(formatDimControlLevel(aLevel));
    }

    /**
     * Gets state of TbsLightSensorEnabled preference.
     *
     * @return true if light sensor enabled, false if not.
     */
    protected boolean isLightSensorPrefEnabled() {
        SharedPreferences lPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        return lPrefs.getBoolean(TbsApplicationBase.PREF_NAME_LIGHT_SENSOR_ENABLED, TbsApplicationBase.PREF_NAME_LIGHT_SENSOR_ENABLED_DEFAULT);
    }

    /**
     * Adjust font color based on preferences.
     */
    private void setFontColor() {
        // Override default color using preferences, if set

        if (mDimStateTextView != null) {
            SharedPreferences lPrefs = PreferenceManager
                    .getDefaultSharedPreferences(this);

            // The color preference is a prefixed number string, which convertValue turns into the
            // int passed to setTextColor.
            String aFontColor = lPrefs.getString(
                    TbsApplicationBase.PREF_NAME_FONT_COLOR,
                    TbsApplicationMobile.PREF_NAME_FONT_COLOR_DEFAULT);

            int lFontColor = convertValue(aFontColor);
            mDimStateTextView.setTextColor(lFontColor);
        }
    }

    /**
     * Adjust font type based on preferences.
     */
    private void setFontType() {
        // Override default font type using preferences, if set

        if (mDimStateTextView != null) {
            SharedPreferences lPrefs = PreferenceManager
                    .getDefaultSharedPreferences(this);

            String lFontType = lPrefs.getString(
                    TbsApplicationBase.PREF_NAME_FONT_TYPE,
                    TbsApplicationBase.PREF_NAME_FONT_TYPE_DEFAULT);

            try {
                // The default marker selects the system typeface; any other value is treated as an
                // asset path. createFromAsset throws a RuntimeException for a missing asset, which
                // is logged, and the current typeface stays.
                if (TbsApplicationBase.FONT_ANDROID_DEFAULT
                        .equals(lFontType)) {
                    mDimStateTextView.setTypeface(Typeface.DEFAULT);
                } else {
                    Typeface aFace = Typeface.createFromAsset(getAssets(),
                            lFontType);
                    if (aFace != null) {
                        mDimStateTextView.setTypeface(aFace);
                    }
                }
            } catch (RuntimeException ex) {
                error("setFontType()", "Font type '" + lFontType
                        + "' not found.", ex);
            }
        }
    }

    /**
     * Adjust background image and/or color based on preferences.
     */
    private void setBackground() {

        // Without bindControls nothing is changed. The dimmed state always uses the fixed
        // tbs_background color. The undimmed state tries the image preference, then the default
        // image, then the color preference.
        if (mBackground != null) {
            if (mDimmed) {
                // Resource id 0 removes any image drawable before the color is applied.
                mBackground.setBackgroundResource(0);
                mBackground.setBackgroundColor(getResources().getColor(R.color.tbs_background));

            } else {
                SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(this);

                String aBackgroundImageStr = lPrefs.getString(TbsApplicationBase.PREF_NAME_BACKGROUND_IMAGE,
                        TbsApplicationBase.PREF_NAME_BACKGROUND_IMAGE_NOTSET);

                if (TbsApplicationBase.PREF_NAME_BACKGROUND_IMAGE_NOTSET.equals(aBackgroundImageStr)) {
                    // An unset preference is replaced by the default and written back, so later
                    // calls find a stored value.
                    aBackgroundImageStr = TbsApplicationBase.PREF_NAME_BACKGROUND_IMAGE_DEFAULT;

                    error("setBackground()",
                            "aBackgroundImage pref not set, using default=" + aBackgroundImageStr + ".", null);

                    lPrefs.edit()
                            .putString(TbsApplicationBase.PREF_NAME_BACKGROUND_IMAGE, aBackgroundImageStr).apply();
                }

                int aBackgroundImage = convertValue(aBackgroundImageStr);

                // convertValue returns 0 for an unparsable value, and that case falls through to
                // the color branch below.
                if (aBackgroundImage != 0) {
                    try {
                        // Set background image
                        mBackground.setBackgroundResource(aBackgroundImage);

                    } catch (Resources.NotFoundException ex) {
                        // Logs the failing id and the ids of the bundled images so that a stale
                        // stored id can be compared with the current ones.
                        error("setBackground()",
                                "aBackgroundImage=" + aBackgroundImage + " (" + formatHex(aBackgroundImage)
                                        + "), not found, trying default.",
                                null);

                        error("setBackground()", "bg_image_sunset=" + R.mipmap.bg_image_sunset + " ("
                                        + formatHex(R.mipmap.bg_image_sunset) + ").",
                                null);
                        error("setBackground()",
                                "bg_image_mt=" + R.mipmap.bg_image_mt + " (" + formatHex(R.mipmap.bg_image_mt) + ").", null);
                        error("setBackground()", "bg_image_leaves=" + R.mipmap.bg_image_leaves + " ("
                                        + formatHex(R.mipmap.bg_image_leaves) + ").",
                                null);
                        error("setBackground()", "bg_image_trees=" + R.mipmap.bg_image_trees + " ("
                                + formatHex(R.mipmap.bg_image_trees) + ").", null);
                        error("setBackground()",
                                "bg_image_pond=" + R.mipmap.bg_image_pond + " (" + formatHex(R.mipmap.bg_image_pond) + ").", null);

                        // Handle image not found problem by setting background and pref

                        int aDefaultImage = convertValue(TbsApplicationBase.PREF_NAME_BACKGROUND_IMAGE_DEFAULT);

                        try {
                            mBackground.setBackgroundResource(aDefaultImage);
                            // Stores the default so the next call does not hit the missing
                            // resource again.
                            lPrefs.edit().putString(TbsApplicationBase.PREF_NAME_BACKGROUND_IMAGE,
                                    TbsApplicationBase.PREF_NAME_BACKGROUND_IMAGE_DEFAULT).apply();

                            error("setBackground()",
                                    "aBackgroundImage=" + aDefaultImage + " (" + formatHex(aDefaultImage)
                                            + "), set in preferences.",
                                    null);

                        } catch (Resources.NotFoundException ex2) {
                            error("setBackground()",
                                    "aBackgroundImage=" + aDefaultImage + " (" + formatHex(aDefaultImage)
                                            + "), not found, setting color instead.",
                                    null);

                            // If still not found, use color instead.

                            String aDimColorStr = lPrefs.getString(TbsApplicationBase.PREF_NAME_BACKGROUND_COLOR,
                                    TbsApplicationMobile.PREF_NAME_BACKGROUND_COLOR_DEFAULT);

                            // Last resort when even the default image is missing; the background
                            // then shows the color preference.
                            int aColor = convertValue(aDimColorStr);
                            mBackground.setBackgroundColor(aColor);
                        }
                    }
                } else {
                    String aDimColorStr = lPrefs.getString(
                            TbsApplicationBase.PREF_NAME_BACKGROUND_COLOR,
                            TbsApplicationMobile.PREF_NAME_BACKGROUND_COLOR_DEFAULT);

                    int aColor = convertValue(aDimColorStr);
                    mBackground.setBackgroundColor(aColor);
                }
            }
        }
    }

    private void dimControlStart() {
        // Set first so that moves after the long press adjust brightness and the later up saves it
        // instead of toggling.
        mLongTouchInProgress = true;

        // getDigitalClock is not null-checked here; a failure surfaces in onLongClick's catch.
        getDigitalClock().startAdjustingDim();

        // dimScreen applies the saved level and marks the screen dimmed, so the drag starts from
        // the current saved brightness.
        mTouchStartLevel = dimScreen();

        mDimStateTextView.setText(formatDimControlLevel(mTouchStartLevel));

        mDimControlView.setVisibility(View.VISIBLE);
    }

    private void dimControlEnd(float pLevel) {
        // Save setting, persistently
        mLongTouchInProgress = false;

        // mDimmed stays true, so after saving, the next plain tap undims.
        getDigitalClock().stopAdjustingDim();

        mDimControlView.setVisibility(View.GONE);

        SharedPreferences lPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        // commit() writes synchronously, so the next dimScreen call reads the new level.
        lPrefs.edit()
                .putFloat("TbsDimLevel", pLevel).commit();
    }

    /**
     * Format code to display on dim control dialog.
     *
     * @param pLevel Between 0 and 1, 1 being full brightness.
     * @return Formatted dim level.
     */
    private String formatDimControlLevel(float pLevel) {
        // With the light sensor preference on, the tbs_label_auto text and a space come before the
        // percentage; otherwise only the percentage is shown, such as "31%".
        return (isLightSensorPrefEnabled() ? getResources().getString(R.string.tbs_label_auto) + " "
                : "")
                + new DecimalFormat(FORMAT_DIM_CONTROL).format(pLevel);
    }

    private void showSystemUi() {
        if (mBackground != null) {
            mBackground.setSystemUiVisibility(SYSTEM_UI_SHOW);
        }
    }

    private void hideSystemUi() {
        if (mBackground != null) {
            mBackground.setSystemUiVisibility(SYSTEM_UI_HIDE);
        }
    }

    /**
     * Convert value from preferences to integer. Preference values are
     * predominantly of type string, but represent integer values prefixed with
     * one character. This method converts these prefs to an integer.
     *
     * @param pValue Value obtained from preferences.
     * @return Integer when possible, 0 if value can't be converted to integer.
     */
    @SuppressWarnings("HexadecimalInteger")
    private int convertValue(String pValue) {
        // Drops the first character and parses the rest as a decimal int, which may be negative.
        // For example, "a42" gives 42. Null or blank input gives 0, and a non-numeric rest,
        // including the empty rest of a one-character value, is logged and gives 0.
        int aValue = 0;

        if (isNotNullAndNotBlank(pValue)) {
            String aValueStr = pValue.substring(1);

            if (aValueStr != null) {
                try {
                    aValue = Integer.parseInt(aValueStr);

                    debug("convertValue()", "pValue=" + pValue + ", aValue="
                            + aValue + " (" + formatHex(aValue) + ").");

                } catch (NumberFormatException ex) {
                    error("convertValue()", "pColor=" + pValue + ".", ex);
                }
            }
        }

        return aValue;
    }

    /**
     * Format integer as hex string.
     *
     * @param pInt Integer to format.
     * @return Formatted string.
     */
    private String formatHex(int pInt) {
        // The alternate flag adds "0X", and the zero flag pads to nine characters: 255 gives
        // "0X00000FF". Negative values print as eight hex digits, as -1 gives "0XFFFFFFFF".
        return String.format("%#09X", pInt);
    }

    /**
     * Compute dim level, based on distance dimension control has been moved.
     *
     * @param pDistance Pixels dim control has been moved. Right is negative.
     * @return Level, between 0 and 1, to be set in dim control and applied to
     * screen.
     */
    private float computeLevel(double pDistance) {
        // Example: start 0.31 and a drag of 100 pixels to the left gives 0.41; 100 pixels to the
        // right gives 0.21. The result is then clamped to the dim limits.
        float aLevel = mTouchStartLevel + (float) pDistance * LEVEL_FACTOR;

        if (aLevel > TbsApplicationBase.DIM_MAXIMUM) {
            aLevel = TbsApplicationBase.DIM_MAXIMUM;

        } else if (aLevel < TbsApplicationBase.DIM_MINIMUM) {
            aLevel = TbsApplicationBase.DIM_MINIMUM;
        }

        return aLevel;
    }

    /**
     * Compute distance between mTouchStartX/Y and event point.
     *
     * @param pEvent Event to compute distance to.
     * @return Distance, negative when moved right, positive otherwise.
     */
    private double computeDistance(MotionEvent pEvent) {
        // Deltas are start minus current, so moving right makes aDeltaX negative.
        float aDeltaX = mTouchStartX - pEvent.getX();
        float aDeltaY = mTouchStartY - pEvent.getY();

        double aDistance = Math.sqrt((aDeltaX * aDeltaX) + (aDeltaY * aDeltaY));

        // Only the horizontal direction sets the sign, while vertical movement still adds to the
        // size. For example, 30 pixels right and 40 up gives -50, and a purely vertical move is
        // positive, so it brightens.
        if (aDeltaX < 0F) {
            aDistance = -aDistance;
        }

        return aDistance;
    }

    /**
     * Allows subclasses to get the DigitalClock instance.
     *
     * @return DigitalClock instance.
     */
    protected abstract TbsDigitalClock getDigitalClock();
}
