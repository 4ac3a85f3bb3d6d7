/*
 * Runs the daydream screen. Once the window is attached it inflates the clock layout, it resumes
 * and pauses the digital clock as dreaming starts and stops, and on a tap it closes the dream and
 * opens TbsActivityMain. Light-sensor dimming comes from TbsDreamServiceSensor, whose start and
 * stop hooks run first through the super calls. Every callback catches its own exceptions and
 * reports them with errorNotify.
 */
package com.quavero.bigtime.service;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import com.quavero.bigtime.R;
import com.quavero.bigtime.TbsActivityMain;
import com.quavero.bigtime.asynctask.TbsSaveImagesAsyncTask;
import com.quavero.bigtime.widget.TbsDigitalClock;
import com.quavero.bigtime.widget.TbsDigitalClockFrame;

@SuppressLint("NewApi")
public class TbsDreamService extends TbsDreamServiceSensor implements View.OnClickListener {
	private TbsDigitalClock mDigitalClock;
	private TbsDigitalClockFrame mLayout;
	
	@Override
	public void onCreate() {
		try {
			// See if it is time to save images.
			TbsSaveImagesAsyncTask.isTimeToInit(getApplicationContext());

			super.onCreate();
		} catch (Exception e) {
			this.errorNotify("onCreate()", e);
		}
	}


	@Override
	public void onAttachedToWindow() {
		try {
			super.onAttachedToWindow();
	
			// Interactive, so touches reach the views.
			setInteractive(true);
	
			// We don't use full screen, instead standard status and navigation
			// bars
			setFullscreen(false);
	
			// Keep the screen bright.
			setScreenBright(true);
	
			// setContentView is similar to Window#setContentView
			setContentView(R.layout.tbs_activity_dream);
	
			// mLayout is stored before the clock is looked up, so a missing clock view still
			// leaves the tap-to-exit listener in place. A missing view throws, which the catch
			// below reports, and the field stays null.
			mLayout = findViewById(R.id.tbsmain_layout_inner);
			if (mLayout != null) {
				mLayout.setOnClickListener(this);
			} else {
				throw new IllegalArgumentException("tbsmain_layout_inner not found in layout");
			}
	
			mDigitalClock = findViewById(R.id.tbsmain_digitalclock);
			if (mDigitalClock == null) {
				throw new IllegalArgumentException("tbsmain_digitalclock not found in layout");
			}
		} catch (Exception e) {
			this.errorNotify("onAttachedToWindow()", e);
		}
	}
	
	@Override
	public void onDreamingStarted() {
		try {
			// super registers the light sensor before the clock resumes.
			super.onDreamingStarted();
			// Both fields are null if onAttachedToWindow failed, and in that case the clock is
			// simply not started.
			if ((mDigitalClock != null) && (mLayout != null)) {
				mDigitalClock.onResume(mLayout, 0, 0);
			}
		} catch (Exception e) {
			this.errorNotify("onDreamingStarted()", e);
		}
	}
	
	@Override
	public void onDreamingStopped() {
		try {
			// super unregisters the light sensor before the clock pauses.
			super.onDreamingStopped();
			if (mDigitalClock != null) {
				mDigitalClock.onPause();
			}
		} catch (Exception e) {
			this.errorNotify("onDreamingStopped()", e);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
			if (mLayout != null) {
				// Removing the listener means the layout no longer refers back to this service
				// once it is detached.
				mLayout.setOnClickListener(null);
			}
		} catch (Exception e) {
			this.errorNotify("onDetachedFromWindow()", e);
		}
	}
	
    private WindowManager.LayoutParams setupLayout() {
        WindowManager.LayoutParams aLayoutParams = new WindowManager.LayoutParams();
        aLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        aLayoutParams.width = 0;
        aLayoutParams.height = 0;
        aLayoutParams.format = PixelFormat.TRANSPARENT;
        aLayoutParams.alpha = 0.0f;
        aLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        return aLayoutParams;
    }

	@Override
	public void onClick(View v) {
		try {
			// Ends the dream before launching. FLAG_ACTIVITY_NEW_TASK is required because a
			// service is not an activity context.
			finish();
			Intent showActivityIntent = new Intent(this, TbsActivityMain.class);
			showActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// resolveActivity returns null when no activity matches, and that case is logged
			// instead of started; the ActivityNotFoundException catch still covers startActivity
			// failing.
			if (showActivityIntent.resolveActivity(this.getPackageManager()) == null) {
				this.error("onClick()", "TbsActivityMain could not be resolved.", null);
			} else {
				try {
					startActivity(showActivityIntent);
				} catch (ActivityNotFoundException eActivityNotFoundException) {
					this.error("onClick()", eActivityNotFoundException);
				}
			}
		} catch (Exception e) {
			this.errorNotify("onClick()", e);
		}
	}
}
