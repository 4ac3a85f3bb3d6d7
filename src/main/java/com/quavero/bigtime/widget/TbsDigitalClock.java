package com.quavero.bigtime.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.preference.PreferenceManager;

import com.quavero.bigtime.R;
import com.quavero.bigtime.app.TbsApplicationMobile;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class represents logic used for displaying the digital clock.
 * 
 */
public class TbsDigitalClock extends TbsDigitalClockCenter {
    private Animation mFadeAnimationIn;
    private Animation mFadeAnimationOut;
    private Animation mTimeChangeAnimationOut;
    private Animation mTimeChangeAnimationIn;
    private Animation mTimeChangeAnimationFadeOut;
    private Animation mTimeChangeAnimationFadeIn;
    private TbsDigitalClockFrame mParentView; // The parent view.
    private TbsTextTop mAmPmTextView; // The AM PM text view.
    private TbsTextAlarm mAlarmTextView; // The alarm time text view.
    private TbsTextTop mTimezoneTextView; // The timezone text view.
    private TbsTextDate mDateTextView; // The date text view.
    private TbsTextTimeImages mTimeImagesView; // The image time view.
    private TbsPerspectiveImageView mPerspectiveImageView; // The perspective image view.

    // The debug flag for updating the image.
    private final boolean mDebugConvert = false;
    // The perspective enabled flag.
    private boolean mPerspectiveEnabled = false;
    // The faded flag.
    private boolean mFaded = false;
    // The inflated flag.
    private final AtomicBoolean mInflated = new AtomicBoolean(false);
    // The initialized flag.
    private final AtomicBoolean mInitialized = new AtomicBoolean(false);
    // Whether center() has been called since the last layout request.
    private final AtomicBoolean mCenterCalled = new AtomicBoolean(false);

    /**
     * Class constructor taking only a context. Use this constructor to create
     * {@link TbsDigitalClock} objects from your own code.
     * 
     * @param pContext
     *            A reference to the application context.
     */
    public TbsDigitalClock(Context pContext) {
	this(pContext, null);
    }

    /**
     * Class constructor taking only a context and attribute set. This
     * constructor is called by the layout manager when constructing views.
     * 
     * @param pContext
     *            A reference to the application context.
     * @param pAttrs
     *            The attribute set.
     */
    public TbsDigitalClock(Context pContext, AttributeSet pAttrs) {
	this(pContext, pAttrs, 0);
    }

    /**
     * Performs view specific initialization (loading the animations).
     * 
     * @param pContext
     *            A reference to the application context.
     * @param pAttrs
     *            The attribute set.
     * @param pDefStyle
     *            The default style attribute.
     */
    public TbsDigitalClock(Context pContext, AttributeSet pAttrs,
	    int pDefStyle) {
	super(pContext, pAttrs, pDefStyle);
	init(pContext);
    }

    /**
     * Initializes this instance.
     * 
     * @param pContext
     *            The application context.
     */
    private void init(Context pContext) {
	// Each instance starts uninflated and uninitialized; onFinishInflate and onResume set these
	// flags later.
	mInflated.set(false);
	mInitialized.set(false);

	mFadeAnimationOut = AnimationUtils.loadAnimation(pContext,
		R.anim.tbsfade_out);
	mFadeAnimationOut.setAnimationListener(new Animation.AnimationListener() {
	    @Override
	    public void onAnimationStart(Animation pAnimation) {
		// Lines are hidden when the fade starts, not when it ends, so they vanish together with
		// the dimming.
		hideTopBottomLines();
	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {
	    }

	    @Override
	    public void onAnimationEnd(Animation animation) {
	    }
	});

	mFadeAnimationIn = AnimationUtils.loadAnimation(pContext,
		R.anim.tbsfade_in);
	mFadeAnimationIn.setAnimationListener(new Animation.AnimationListener() {
	    @Override
	    public void onAnimationStart(Animation pAnimation) {
		showTopBottomLines();
	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {
	    }

	    @Override
	    public void onAnimationEnd(Animation animation) {
	    }
	});

	mTimeChangeAnimationOut = AnimationUtils.loadAnimation(pContext,
		R.anim.tbsminutechange_out);
	mTimeChangeAnimationOut.setAnimationListener(new Animation.AnimationListener() {
	    @Override
	    public void onAnimationStart(Animation animation) {
	    }

	    @Override
	    public void onAnimationEnd(Animation animation) {
		// The new time is drawn only after the outgoing animation ends; onRefreshTime then starts
		// the matching incoming animation.
		onRefreshTime();
	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {
	    }
	});

	mTimeChangeAnimationIn = AnimationUtils.loadAnimation(pContext,
		R.anim.tbsminutechange_in);

	mTimeChangeAnimationFadeOut = AnimationUtils.loadAnimation(pContext,
		R.anim.tbsminutechange_fade_out);
	mTimeChangeAnimationFadeOut
		.setAnimationListener(new Animation.AnimationListener() {
		    @Override
		    public void onAnimationStart(Animation animation) {
		    }

		    @Override
		    public void onAnimationEnd(Animation animation) {
			onRefreshTime();
		    }

		    @Override
		    public void onAnimationRepeat(Animation animation) {
		    }
		});

	mTimeChangeAnimationFadeIn = AnimationUtils.loadAnimation(pContext,
		R.anim.tbsminutechange_fade_in);
    }

    /**
     * Called when we should start animating.
     * 
     * @param pAnimation
     *            The animation reference to apply.
     */
    @Override
    public void startAnimation(Animation pAnimation) {
	// With perspective on, this view's pixels are drawn only in the perspective image, so that
	// image carries the animation.
	if (mPerspectiveEnabled && (mPerspectiveImageView != null)) {
	    mPerspectiveImageView.startAnimation(pAnimation);
	} else {
	    super.startAnimation(pAnimation);
	}
    }

    /**
     * Starts the time change animation, using the faded variant when dimmed.
     */
    public synchronized void onStartTimeChangeDim() {
	// Reads mFaded, which setDimmed changes before posting this call, so the variant matches the
	// new dim state.
	if (mFaded) {
	    startAnimation(mTimeChangeAnimationFadeOut);
	} else {
	    startAnimation(mTimeChangeAnimationOut);
	}
    }

    /**
     * The owning parent will call this to provide the clock with a reference to
     * the parent view.
     * 
     * @param pParentView
     *            A reference to the parent view.
     */
    public void onResume(TbsDigitalClockFrame pParentView, int pWidth,
	    int pHeight) {
	final String METHOD_NAME = "onResume()";

	// Everything below uses the parent to find the perspective image and request layout, so a null
	// parent is rejected at once.
	if (pParentView == null)
	    throw new IllegalArgumentException("Parent is required");

	mFaded = false;
	mParentView = pParentView;
	SharedPreferences prefs = PreferenceManager
		.getDefaultSharedPreferences(getContext());
	super.onResume(pWidth, pHeight,
		prefs.getBoolean(TbsApplicationMobile.PREF_NAME_CENTER_ENABLED, TbsApplicationMobile.PREF_NAME_CENTER_ENABLED_DEFAULT));
	mPerspectiveEnabled = prefs.getBoolean(TbsApplicationMobile.PREF_NAME_PERSPECTIVE_ENABLED, TbsApplicationMobile.PREF_NAME_PERSPECTIVE_ENABLED_DEFAULT);
	// Looked up through the parent, so this view is null when the parent layout has no perspective
	// image.
	mPerspectiveImageView = mParentView
		.findViewById(R.id.tbsmain_image);

	// initViews touches the text views filled by onFinishInflate, so it runs only once inflation
	// has finished.
	if (mInflated.get()) {
	    initViews();
	} else {
	    error(METHOD_NAME, "Not initialized.", null);
	}

	if (mAmPmTextView != null) {
	    mAmPmTextView.onResume();
	    mAmPmTextView.onRefreshTime();
	}

	if (mAlarmTextView != null) {
	    mAlarmTextView.onResume();
	    mAlarmTextView.onRefreshTime();
	}

	if (mTimezoneTextView != null) {
	    mTimezoneTextView.onResume();
	    mTimezoneTextView.onRefreshTime();
	}

	if (mDateTextView != null) {
	    mDateTextView.onResume();
	    mDateTextView.onRefreshTime();
	}

	if (mTimeImagesView != null) {
	    mTimeImagesView.onResume();
	    mTimeImagesView.onRefreshTime();
	}

	if (mPerspectiveImageView != null) {
	    mPerspectiveImageView.onResume();
	}

	requestLayout();

	if (mParentView != null) {
	    mParentView.requestLayout();
	}

	// Kick off the time change animation.
	startAnimation(mTimeChangeAnimationIn);

	// Force redraw the clock once.
	postDelayed(new Runnable() {
	    @Override
	    public void run() {
		debug(METHOD_NAME, "Calling onRefreshTime.");
		onRefreshTime();
	    }
	}, 500);
    }

    /**
     * Called to update the view to reflect a new time.
     */
    private void onRefreshTime() {
	try {
	    if (mTimeImagesView != null) {
		mTimeImagesView.onRefreshTime();
	    }

	    if (mDateTextView != null) {
		mDateTextView.onRefreshTime();
	    }

	    if (mAmPmTextView != null) {
		mAmPmTextView.onRefreshTime();
	    }

	    if (mAlarmTextView != null) {
		mAlarmTextView.onRefreshTime();
	    }

	    if (mTimezoneTextView != null) {
		mTimezoneTextView.onRefreshTime();
	    }

	    if (mParentView != null) {
		mParentView.requestLayout();
	    }
	} catch (Exception e) {
	    // The incoming animation below still runs even when a child refresh throws, so the clock
	    // does not stay in its out state.
	    error("onRefreshTime()", e);
	}

	if (mFaded) {
	    startAnimation(mTimeChangeAnimationFadeIn);
	} else {
	    startAnimation(mTimeChangeAnimationIn);
	}
    }

    /**
     * Called when the clock is paused.
     */
    public void onPause() {
	// Cleared so the next onFinishInflate runs initViews again.
	mInitialized.set(false);

	if (mTimeImagesView != null) {
	    mTimeImagesView.onPause();
	}

	if (mDateTextView != null) {
	    mDateTextView.onPause();
	}

	if (mAmPmTextView != null) {
	    mAmPmTextView.onPause();
	}

	if (mAlarmTextView != null) {
	    mAlarmTextView.onPause();
	}

	if (mTimezoneTextView != null) {
	    mTimezoneTextView.onPause();
	}

	if (mPerspectiveImageView != null) {
	    mPerspectiveImageView.onPause();
	}
    }

    /**
     * Manages the image view and manipulates it based on whether or not the
     * screen state is being dimmed.
     */
    public void setDimmed(boolean pDimmed) {
	// Does nothing when the state is unchanged, so repeated calls do not restart the fade.
	if (mFaded != pDimmed) {
	    mFaded = pDimmed;
	    if (pDimmed) {
		startAnimation(mFadeAnimationOut);
	    } else {
		startAnimation(mFadeAnimationIn);
	    }

	    // Give view an opportunity to fade effect, then call
	    // onStartTimeChangeDim.
	    postDelayed(new Runnable() {
		@Override
		public void run() {
		    onStartTimeChangeDim();
		}
	    }, 700);
	}
    }

    /**
     * @return The parent view.
     */
    @Override
    protected TbsDigitalClockFrame getParentView() {
	return mParentView;
    }

    /**
     * Performs late initialization bails out if error occurs.
     */
    @Override
    protected void onFinishInflate() {
	try {
	    super.onFinishInflate();

	    // Date TextView.
	    mDateTextView = findViewById(R.id.tbsmain_date);
	    // Each required child is checked here; a missing one throws, which the catch below logs,
	    // leaving mInflated false.
	    if (mDateTextView == null) {
		throw new IllegalArgumentException(
			"tbsmain_date not found in layout");
	    }

	    // Am Pm TextView.
	    mAmPmTextView = findViewById(R.id.tbsmain_ampm);
	    if (mAmPmTextView == null) {
		throw new IllegalArgumentException(
			"tbsmain_ampm not found in layout");
	    }

	    // Timezone TextView.
	    mTimezoneTextView = findViewById(R.id.tbsmain_timezone);
	    if (mTimezoneTextView == null) {
		throw new IllegalArgumentException(
			"tbsmain_timezone not found in layout");
	    }

	    // Alarm TextView.
	    mAlarmTextView = findViewById(R.id.tbsmain_alarmtime);
	    if (mAlarmTextView == null) {
		throw new IllegalArgumentException(
			"tbsmain_alarmtime not found in layout");
	    }

	    // Time digit view.
	    mTimeImagesView = findViewById(R.id.tbsmain_time_image);

	    mInflated.set(true);
	    if (!mInitialized.get()) {
		initViews();
	    }
	} catch (Exception e) {
	    error("onFinishInflate()", e);
	}
    }

    /**
     * Refresh the UI elements.
     */
    @Override
    protected void onAttachedToWindow() {
	try {
	    super.onAttachedToWindow();
	    onRefreshTime();
	} catch (Exception e) {
	    error("onAttachedToWindow()", e);
	}
    }

    /**
     * Called when a request is made to do view layout.
     */
    @Override
    public void requestLayout() {
	// Null check is needed because the superclass constructor can call requestLayout before this
	// field is initialized.
	if (mCenterCalled != null) {
	    // Force the center() to be called again in the onMeasure method.
	    mCenterCalled.set(false);
	}
	center(false);
	super.requestLayout();
    }

    /**
     * Measures the view as it's being laid out.
     * 
     * @param pWidthMeasureSpec
     *            The width measurement specification (mode UNSPECIFIED,
     *            AT_MOST or EXACTLY plus a size).
     * @param pHeightMeasureSpec
     *            The height measurement specification.
     */
    @Override
    protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
	super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);

	// An unspecified side has no real size to center against, so the flag is cleared and a later
	// bounded pass retries.
	if ((MeasureSpec.getMode(pWidthMeasureSpec) == MeasureSpec.UNSPECIFIED)
		|| (MeasureSpec.getMode(pHeightMeasureSpec) == MeasureSpec.UNSPECIFIED)) {
	    if (mCenterCalled != null) {
		mCenterCalled.set(false);
	    }
	    center(false);
	} else if ((mCenterCalled != null) && !mCenterCalled.get()) {
	    mCenterCalled.set(true);
	    if (!center()) {
		mCenterCalled.set(false);
	    }
	}
    }

    /**
     * @return The suggested minimum width.
     */
    @Override
    protected int getSuggestedMinimumWidth() {
	int suggestedMinimumWidth = super.getSuggestedMinimumWidth();
	// Zero means no minimum from the background or attributes, so the widest of the time image and
	// date is used.
	if (suggestedMinimumWidth == 0) {
	    // Assumes the time image view exists; it is the one child onFinishInflate does not
	    // require.
	    suggestedMinimumWidth = mTimeImagesView.getMeasuredWidth();
	    if (mDateTextView.getMeasuredWidth() > suggestedMinimumWidth) {
		suggestedMinimumWidth = mDateTextView.getMeasuredWidth();
	    }
	}
	return suggestedMinimumWidth;
    }

    /**
     * @return The suggested minimum height.
     */
    @Override
    protected int getSuggestedMinimumHeight() {
	int suggestedMinimumHeight = super.getSuggestedMinimumHeight();
	if (suggestedMinimumHeight == 0) {
	    suggestedMinimumHeight = mTimeImagesView.getMeasuredHeight();
	}
	return suggestedMinimumHeight;
    }

    /**
     * Called when the size of this view has changed.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	super.onSizeChanged(w, h, oldw, oldh);
	center();
    }

    /**
     * When this view is requested to redraw itself, it calls this method with
     * an instance of the Canvas class.
     * 
     * @param pCanvas
     *            The canvas object provided by the OS.
     */
    @Override
    public void dispatchDraw(Canvas pCanvas) {
	final String METHOD_NAME = "dispatchDraw()";
	if (mPerspectiveImageView == null) {
	    super.dispatchDraw(pCanvas);
	} else {
	    // Render into the perspective image view when enabled.
	    if (mPerspectiveEnabled) {
		// The perspective image needs this view rendered to a bitmap first.
		Bitmap cachedBitmap = convertViewToImage();
		if (cachedBitmap == null) {
		    // This happens when the width or the height is 0.
		    mPerspectiveImageView.setImageBitmap(null);
		    super.dispatchDraw(pCanvas);
		} else {
		    mPerspectiveImageView.setImageBitmap(cachedBitmap);
		    // Normally the view itself is not drawn here, since the perspective image shows its
		    // pixels.
		    if (mDebugConvert) {
			debug(METHOD_NAME, "mDebugConvert is true.");
			super.dispatchDraw(pCanvas);
		    }
		}
	    } else {
		super.dispatchDraw(pCanvas);
	    }
	}
    }

    /**
     * Converts the view to an image.
     * 
     * @return The bitmap or <code>null</code> production of the image failed.
     */
    private Bitmap convertViewToImage() {
	final String METHOD_NAME = "convertViewToImage()";
	Bitmap result = null;

	try {
	    int width = getWidth();
	    int height = getHeight();

	    // createBitmap rejects a zero width or height, so an unlaid-out view yields null and the
	    // caller draws directly.
	    if (width > 0 && height > 0) {
		result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Calls the superclass directly, so children draw into the bitmap without going back
		// through this perspective path.
		super.dispatchDraw(new Canvas(result));
	    } else {
		debug(METHOD_NAME, "Width or height is zero, skipping.");
	    }
	} catch (Exception e) {
	    error(METHOD_NAME, e);
	}

	return result;
    }

    /**
     * Initializes the view.
     */
    private void initViews() {
	initVisibility();
	mInitialized.set(true);
    }

    /**
     * Initializes visibility based on the perspective flag.
     */
    private void initVisibility() {
	if (mTimeImagesView != null) {
	    mTimeImagesView.setVisibility(VISIBLE);
	}

	mDateTextView.setVisibility(VISIBLE);
	mAmPmTextView.setVisibility(VISIBLE);
	mTimezoneTextView.setVisibility(VISIBLE);
	mAlarmTextView.setVisibility(VISIBLE);

	if (mPerspectiveImageView != null) {
	    if (mPerspectiveEnabled) {
		mPerspectiveImageView.setVisibility(VISIBLE);
		// This view stays visible, so its parent still draws it and dispatchDraw renders it into
		// the perspective image instead of onto the screen.
		setVisibility(VISIBLE);
	    } else {
		mPerspectiveImageView.setVisibility(INVISIBLE);
		setVisibility(VISIBLE);
	    }
	} else {
	    setVisibility(VISIBLE);
	}
    }

    /**
     * Hides the top and bottom lines.
     */
    private void hideTopBottomLines() {
	// In perspective mode the lines stay visible, so they remain in the perspective bitmap.
	if (!mPerspectiveEnabled) {
	    mDateTextView.setVisibility(INVISIBLE);
	    mAlarmTextView.setVisibility(INVISIBLE);
	    mAmPmTextView.setVisibility(INVISIBLE);
	    mTimezoneTextView.setVisibility(INVISIBLE);
	}
	invalidate();
	requestLayout();
	if (mParentView != null) {
	    mParentView.requestLayout();
	}
    }

    /**
     * Shows the top and bottom lines.
     */
    private void showTopBottomLines() {
	if (!mPerspectiveEnabled) {
	    mDateTextView.setVisibility(VISIBLE);
	    mAlarmTextView.setVisibility(VISIBLE);
	    mAmPmTextView.setVisibility(VISIBLE);
	    mTimezoneTextView.setVisibility(VISIBLE);
	}
	invalidate();
	requestLayout();
	if (mParentView != null) {
	    mParentView.requestLayout();
	}
    }
}
