/*
 * Shows the next alarm as the system reports it, with an alarm icon to the left whose size follows
 * the text size and whose tint follows the text color. Tapping the view opens the system alarm
 * list. Each call to getText reads the system setting again and updates the content description.
 */
package com.quavero.bigtime.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.view.View;

import com.quavero.bigtime.R;

public class TbsTextAlarm extends TbsTextTopLine {

    /**
     * These are text sizes in pixels, as returned by getTextSize, that pick the icon size.
     */
    private static final float SIZE_XLARGE = 132.0F;
    private static final float SIZE_LARGE = 78.0F;
    private static final float SIZE_MEDIUM = 45.0F;
    private static final float SIZE_SMALL = 33.0F;

    public TbsTextAlarm(final Context pContext) {
        this(pContext, null);
    }

    public TbsTextAlarm(final Context pContext, final AttributeSet pAttrs) {
        this(pContext, pAttrs, 0);
    }

    public TbsTextAlarm(final Context pContext, final AttributeSet pAttrs, final int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
    }

    @Override
    protected void init() {
        super.init();
        // The click listener is attached during init, so every view gets it without extra setup.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View pView) {
                startAlarmActivity();
            }
        });
        onFinishInflateProtected();
    }

    @Override
    public CharSequence getText() {
        return (getTextProtected());
    }

    /**
     * The icon is set after the superclass resume, so it matches the text size as it stands then.
     */
    @Override
    public void onResume() {
        super.onResume();
        setIcon(getTextSize());
    }

    @Override
    protected CharSequence getTextProtected() {
        String myNextFormattedAlarm = Settings.System.getString(getContext().getContentResolver(),
                Settings.System.NEXT_ALARM_FORMATTED);
        // A missing or empty value is shown as the no-alarm label, with that label as the
        // description.
        if (myNextFormattedAlarm == null || myNextFormattedAlarm.length() == 0) {
            myNextFormattedAlarm = getResources().getString(R.string.tbs_label_noalarmset);
            setContentDescription(myNextFormattedAlarm);
        } else {
            setContentDescription(getResources().getString(R.string.tbs_cd_main_alarm) + " " + myNextFormattedAlarm);
        }
        return (myNextFormattedAlarm);
    }

    private void setIcon(final float pFontSize) {
        // The first size above a threshold wins. For example, a size of 60 is above 45 but not
        // above 78, so it gets the medium icon, and a size of 33 or less gets the micro icon.
        int myDrawableId = R.mipmap.ic_alarm_micro;

        if (pFontSize > SIZE_XLARGE) {
            myDrawableId = R.mipmap.ic_alarm_xlarge;
        } else if (pFontSize > SIZE_LARGE) {
            myDrawableId = R.mipmap.ic_alarm_large;
        } else if (pFontSize > SIZE_MEDIUM) {
            myDrawableId = R.mipmap.ic_alarm_medium;
        } else if (pFontSize > SIZE_SMALL) {
            myDrawableId = R.mipmap.ic_alarm_small;
        }
        final Drawable myDrawable = getResources().getDrawable(myDrawableId);
        final ColorStateList myTextColors = getTextColors();
        if (myDrawable != null) {
            // Multiplies the icon by the default text color, so it takes on the text's color.
            myDrawable.setColorFilter(myTextColors.getDefaultColor(), PorterDuff.Mode.MULTIPLY);
        }

        setCompoundDrawablesWithIntrinsicBounds(myDrawable, null, null, null);
    }

    private void startAlarmActivity() {
        // Failures to start the activity, whether no handler exists or the platform refuses the
        // start, are logged so the tap does nothing.
        final Intent myIntent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        try {
            getContext().startActivity(myIntent);
        } catch (final ActivityNotFoundException e) {
            error("startAlarmActivity()", e);
        } catch (final AndroidRuntimeException e) {
            error("startAlarmActivity()", e);
        }
    }

    /**
     * Overrides without calling the superclass, so no superclass pause work runs for this view.
     */
    @Override
    public void onPause() {
    }
}
