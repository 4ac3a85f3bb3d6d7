package com.quavero.bigtime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.quavero.bigtime.app.TbsApplicationMobile;

/**
 * This is the base class for BigTime's digital clock functionality.
 * 
 */
public abstract class TbsDigitalClockBase extends RelativeLayout {

    /**
     * Provides default constructor for sub-classes.
     * 
     * @param pContext
     *            The application context reference.
     */
    protected TbsDigitalClockBase(Context pContext) {
	this(pContext, null);
    }

    /**
     * Provides default constructor for sub-classes.
     * 
     * @param pContext
     *            The application context reference.
     * @param pAttrs
     *            The attribute set.
     */
    protected TbsDigitalClockBase(Context pContext, AttributeSet pAttrs) {
	this(pContext, pAttrs, 0);
    }

    /**
     * Provides default constructor for sub-classes.
     * 
     * @param pContext
     *            The application context reference.
     * @param pAttrs
     *            The attribute set.
     * @param pDefStyle
     *            The style.
     */
    protected TbsDigitalClockBase(Context pContext, AttributeSet pAttrs,
	    int pDefStyle) {
	super(pContext, pAttrs, pDefStyle);
    }

    /**
     * Returns a readable representation of the measure spec mode.
     * 
     * @param pMode
     *            The measure spec mode value.
     */
    protected String formatMeasureSpecMode(int pMode) {
	// Any value other than the three modes gives an empty string.
	return MeasureSpec.AT_MOST == pMode ? "AT_MOST" : MeasureSpec.EXACTLY == pMode ? "EXACTLY" : MeasureSpec.UNSPECIFIED == pMode ? "UNSPECIFIED"
		: "";
    }

    /**
     * Returns a readable representation of measure spec mode and it's
     * corresponding size value.
     * 
     * @param pMeasureSpec
     *            The measure spec value.
     */
    protected String formatMeasureSpec(int pMeasureSpec) {
	return formatMeasureSpecMode(MeasureSpec.getMode(pMeasureSpec)) + "|"
		+ MeasureSpec.getSize(pMeasureSpec);
    }

    /**
     * Converts a color string to an integer value by parsing everything after
     * the leading character as a decimal number.
     * 
     * @param pColor
     *            The color string, with a leading character such as '#'.
     * @return The integer value as an int or 0 if an error occurs or input is
     *         not valid.
     */
    protected int convertColor(String pColor) {
	int result = 0;
	String digits;

	// Needs at least one character after the leading one, so null, "" and a lone "#" all give 0.
	if ((pColor != null) && (pColor.length() > 1)) {
	    // The digits are parsed as decimal, not hexadecimal: "#123" gives 123, and "#FF0000" fails
	    // and gives 0.
	    digits = pColor.substring(1);
	    try {
		result = Integer.parseInt(digits);
	    } catch (NumberFormatException e) {
		error("convertColor()", "pColor=" + pColor + ".", e);
	    }
	}

	return result;
    }

    /**
     * Sets up view tag.
     * 
     * @return The tag reference.
     */
    private String setupTag() {
	// Throws ClassCastException when the tag is set to something that is not a String.
	String result = (String) super.getTag();
	if (isNullOrBlank(result)) {
	    // With no tag, the view id is used instead; a view without an id gives -1, the value of
	    // View.NO_ID.
	    result = Integer.toString(super.getId());
	}
	return result;
    }

    /**
     * Single point to debug messages.
     * 
     * @param pMethod
     *            Calling method name.
     * @param pMessage
     *            Debug message.
     */
    protected void debug(String pMethod, String pMessage) {
	if (TbsApplicationMobile.isDebug()) {
	    Log.d(getClassName() + " " + pMethod, setupTag() + "," + pMessage);
	}
    }

    /**
     * Returns whether or not the passed thru string is null or blank.
     * 
     * @param pValue
     *            The string value to check for null or blank.
     * @return True if the string is <code>null</code> or blank.
     */
    protected boolean isNullOrBlank(String pValue) {
	// Only an empty string counts as blank; whitespace-only strings do not.
	return (pValue == null) || (pValue.length() == 0);
    }

    /**
     * Logs an error.
     * 
     * @param pMethod
     *            Calling method.
     * @param pException
     *            Exception that happened.
     */
    protected void error(String pMethod, Exception pException) {
	String message;

	if (pException == null) {
	    message = "";
	} else {
	    message = "Caught " + pException.getClass().getName() + ", message="
		    + pException.getMessage() + ".";
	}

	error(pMethod, message, pException);
    }

    /**
     * Logs an error.
     * 
     * @param pMethod
     *            Calling method.
     * @param pMessage
     *            Message to log.
     * @param pException
     *            Exception to log.
     */
    protected void error(String pMethod, String pMessage, Exception pException) {
	Log.e(getClassName() + " " + pMethod, setupTag() + "," + pMessage);
	if (pException != null) {
	    pException.printStackTrace();
	}
    }

    /**
     * @return The class name without package prefix.
     */
    protected String getClassName() {
	String name = getClass().getName();
	// Works with no package as well: lastIndexOf returns -1, so substring starts at 0.
	return name.substring(name.lastIndexOf('.') + 1);
    }
}
