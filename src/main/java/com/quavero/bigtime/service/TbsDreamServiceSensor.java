/*
 * Adds ambient-light dimming to a dream. When dreaming starts it registers the default light
 * sensor if the preference allows, and when dreaming stops it unregisters it. Each reading must
 * first pass a time interval and a change of more than ten percent. It is then divided by the
 * sensor range capped at MAX_VALUE_LIGHT, clamped between DIM_MINIMUM and DIM_MAXIMUM, and written
 * as the window's screenBrightness. On a device without the sensor the user gets a toast and the
 * preference is switched off.
 */
package com.quavero.bigtime.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.quavero.bigtime.R;
import com.quavero.bigtime.app.TbsApplicationBase;

@SuppressLint("NewApi")
public abstract class TbsDreamServiceSensor extends TbsDreamServiceBase implements SensorEventListener {
	/**
	 * Wall-clock time in milliseconds before which readings are ignored; zero lets the first
	 * reading through.
	 */
	private long mSensorNextCheck = 0;
	/**
	 * Last accepted reading; -1 means none yet, which makes the first real reading count as
	 * changed.
	 */
	private float mLightValue = -1f;
	/**
	 * Non-null only while the listener is registered, so unregisterSensors can tell whether there
	 * is anything to remove.
	 */
	private Sensor mLightSensor;

	protected TbsDreamServiceSensor() {
		super();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Override to handle sensor accuracy values.
	}

	@Override
	public void onSensorChanged(SensorEvent pSensorEvent) {
		try {
			// Only events that carry a sensor and at least one value get past here, so
			// onSensorChangedLight can read values[0] without checking.
			if ((pSensorEvent != null) && (pSensorEvent.sensor != null) && (pSensorEvent.values != null) && pSensorEvent.values.length != 0) {
				if (Sensor.TYPE_LIGHT == pSensorEvent.sensor.getType()) {
					this.onSensorChangedLight(pSensorEvent);
				}
			} else {
				this.error("onSensorChanged()", "pSensorEvent is null or sensor is null or values are null.", null);
			}
		} catch (Exception e) {
			this.errorNotify("onSensorChanged()", e);
		}
	}
	
	@Override
	public void onDreamingStarted() {
		super.onDreamingStarted();
		this.registerSensors();
	}

	@Override
	public void onDreamingStopped() {
		super.onDreamingStopped();
		this.unregisterSensors();
	}
	
	/*
	 * Registers the sensor listeners with the sensor manager.
	 */
	private void registerSensors() {
		final SensorManager aSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (aSensorManager != null) {
			final SharedPreferences aSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Registration depends only on the stored preference; the prefs object is passed on so
            // a missing sensor can switch that preference off.
            if (isLightSensorPrefEnabled()) {
    			this.registerLightSensor(aSensorManager, aSharedPreferences);
            }
		}
	}

	/*
	 * Unregisters the sensor listeners.
	 */
	private void unregisterSensors() {
		final SensorManager aSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		
		if ((aSensorManager != null) && (mLightSensor != null)) {
			// Unregister the light sensor.
			this.debug("unregisterSensors()", "Unregistering light sensor.");
			// Clearing the field makes a second stop call do nothing.
			aSensorManager.unregisterListener(this, mLightSensor);
			mLightSensor = null;
		}
	}

	/*
	 * Registers the light sensor listener.
	 */
	private void registerLightSensor(final SensorManager pSensorManager, final SharedPreferences pSharedPreferences) {
		// Register the light sensor. Default so far.
		mLightSensor = pSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		
		// Writing ENABLED as false means later dreams skip registration, so the toast is not shown
		// again unless the setting is turned back on; apply writes in the background.
		if (mLightSensor == null) {
			// If not found, show a Toast message and turn off the light sensor setting.
			this.debug("registerLightSensor()", "No light sensor found, disabling setting.");
			Toast aToast = Toast.makeText(this, R.string.tbs_toast_lightnotfound, Toast.LENGTH_LONG);
			aToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 64);
			aToast.show();
			
			pSharedPreferences.edit()
				.putBoolean(TbsApplicationBase.PREF_NAME_LIGHT_SENSOR_ENABLED, false)
				.putBoolean(TbsApplicationBase.PREF_NAME_LIGHT_SENSOR_PRESENT, TbsApplicationBase.PREF_NAME_LIGHT_SENSOR_PRESENT_NO)
				.apply();
		} else {
			this.debug("registerLightSensor()", "Registering light sensor.");
			pSensorManager.registerListener(this, mLightSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/*
	 * Checks to see if the light sensor setting is turned on or not.
	 */
	private boolean isLightSensorPrefEnabled() {
		final SharedPreferences aPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		return aPreferences.getBoolean(TbsApplicationBase.PREF_NAME_LIGHT_SENSOR_ENABLED, TbsApplicationBase.PREF_NAME_LIGHT_SENSOR_ENABLED_DEFAULT);
	}
	
	/*
	 * Adjusts the screen brightness to the ambient light level.
	 */
	private void onSensorChangedLight(SensorEvent pSensorEvent) {
		float aMaxValue = this.computeMaxValue(pSensorEvent.sensor.getMaximumRange());
        float aLightValue = pSensorEvent.values[0];

		// Three gates: isDimmed, the interval and a change above ten percent. A reading that fails
		// any of them leaves mSensorNextCheck and mLightValue untouched, so the next reading is
		// still compared against the last accepted value.
		if (this.isDimmed() && (System.currentTimeMillis() > mSensorNextCheck) && this.isLightSensorDifferent(aLightValue, mLightValue)) {
			this.debug("onSensorChangedLight()", "TYPE_LIGHT, aLightValue=" + aLightValue + ", mLightValue=" + mLightValue + ".");
			// The next check moves LIGHT_SENSOR_CHANGE_INTERVAL milliseconds ahead only when a
			// reading is accepted.
			mSensorNextCheck = System.currentTimeMillis() + TbsApplicationBase.LIGHT_SENSOR_CHANGE_INTERVAL;
			mLightValue = aLightValue;
			
			if (aLightValue != -1f) {
				this.debug("onSensorChangedLight()", "TYPE_LIGHT, Changed to=" + mLightValue + ".");
				dimScreenTo(this.computeDimLevel(aLightValue, aMaxValue));
			}
		}
	}
	
    private void dimScreenTo(final float pScreenBrightness) {
        WindowManager.LayoutParams lp;
        float aModifiedBrightness = pScreenBrightness;
		
		// Calc the dim level.
		// Low value = darker.
		if (aModifiedBrightness > TbsApplicationBase.DIM_MAXIMUM) {
			aModifiedBrightness = TbsApplicationBase.DIM_MAXIMUM;
		} else if (aModifiedBrightness < TbsApplicationBase.DIM_MINIMUM) {
			aModifiedBrightness = TbsApplicationBase.DIM_MINIMUM;
		}

		// screenBrightness on the window's own LayoutParams affects only this dream window, and
		// setAttributes must be called for the change to take effect.
		lp = getWindow().getAttributes();
		lp.screenBrightness = aModifiedBrightness;
        getWindow().setAttributes(lp);
	}
	
	/*
	 * Checks if the light sensor value is different from previous sensor reading. 
	 */
	private boolean isLightSensorDifferent(float pNewValue, float pPreviousValue) {
		// With a previous value of 100, a new value of 105 gives 0.05 and is ignored, 120 gives
		// 0.2 and counts, and 85 gives 15/100 = 0.15 and counts. When the ratio's guard value is
		// not above zero, aDiff stays 100, so the first reading after the -1 start, or a drop to
		// 0, always counts.
		boolean aIsDifferent = false;
		if (pNewValue != pPreviousValue) {
			float aDiff = 100f;
			if (pNewValue > pPreviousValue) {
				if (pPreviousValue > 0f) {
					aDiff = (pNewValue - pPreviousValue) / pPreviousValue;
				}
			} else if (pNewValue < pPreviousValue) {
				if (pNewValue > 0f) {
					aDiff = (pPreviousValue - pNewValue) / pPreviousValue;
				}
			} else {
				aDiff = 0f;
			}
			
			if (Math.abs(aDiff) > 0.10f) {
				aIsDifferent = true;
			}
		}
		return aIsDifferent;
	}

	private float computeDimLevel(final float pLightLevel, final float pMaxValue) {
		// Fraction of the capped sensor range: a reading of 500 against a range capped at 1000
		// gives 0.5, which is then clamped to the DIM bounds.
		float aLevel = pLightLevel / pMaxValue;
		this.debug("computeDimLevel()", "pMaxValue=" + pMaxValue + ", pLightLevel=" + pLightLevel + ", aLevel=" + aLevel + ".");
		
		if (aLevel > TbsApplicationBase.DIM_MAXIMUM) {
			aLevel = TbsApplicationBase.DIM_MAXIMUM;
		} else if (aLevel < TbsApplicationBase.DIM_MINIMUM) {
			aLevel = TbsApplicationBase.DIM_MINIMUM;
		}
		return aLevel;
	}
	
	private float computeMaxValue(final float pMaxRange) {
		float aMaxValue = pMaxRange;
		// A sensor range above MAX_VALUE_LIGHT is cut down to it, so readings at or beyond that
		// value give a fraction of at least 1 and end at the top clamp.
		if (aMaxValue > TbsApplicationBase.MAX_VALUE_LIGHT) {
			aMaxValue = TbsApplicationBase.MAX_VALUE_LIGHT;
		}
		return aMaxValue;
	}
	
	private boolean isDimmed() {
		return true;
	}

}
