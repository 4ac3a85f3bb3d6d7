package com.quavero.bigtime;

import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.quavero.bigtime.app.TbsApplicationBase;
import com.quavero.bigtime.app.TbsApplicationMobile;

/**
 * Drives screen dimming from the proximity and light sensors when their preferences are on.
 */
public abstract class TbsActivityMainSensor extends TbsActivityMainTouch implements SensorEventListener
{
	// Sensors.
	private Sensor mProximitySensor,
	               mLightSensor;
	
	// The next times for the light and proximity sensors to be checked.
	private long mLightSensorNextCheck = 0,
	             mProximitySensorNextCheck = 0;
	
	// The last values from the proximity and light sensors.
	private float mProximityValue = -1,
	              mLightValue = -1;
	

    public TbsActivityMainSensor()
    {
    	super();
    }

    @Override
    public void onSensorChanged(SensorEvent pSensorEvent)
    {
      try
      {
    	// Check preconditions.
    	if (pSensorEvent == null || pSensorEvent.sensor == null || pSensorEvent.values == null || pSensorEvent.values.length == 0)
    	{
           error("onSensorChanged()", "pSensorEvent is null or sensor is null or values are null.", null);
           return;
    	}

    	if (Sensor.TYPE_PROXIMITY == pSensorEvent.sensor.getType())
    	  onSensorChangedProximity(pSensorEvent);
        else if (Sensor.TYPE_LIGHT == pSensorEvent.sensor.getType())
          onSensorChangedLight(pSensorEvent);
      }
      catch (Exception pE)
      {
    	errorNotify("onSensorChanged()", pE);
      }
    	
    }

    @Override
    public void onAccuracyChanged(Sensor pSensor, int pAccuracy)
    {
    }
    
    @Override
    protected void onResume()
    {
      super.onResume();

      registerSensors();
    }

    @Override
    protected void onPause()
    {
      // Sensors are unregistered before super.onPause so no events arrive while paused.
      unregisterSensors();
      
      super.onPause();
    }

    private void registerSensors()
    {
      SensorManager aSensorManager = (SensorManager)getSystemService(Activity.SENSOR_SERVICE);
      if (aSensorManager == null)
      {
    	  return;
      }
        
      SharedPreferences aSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
      
      // The proximity sensor is opt-in and defaults to off.
      boolean aProxSensorEnabledPref = aSharedPrefs.getBoolean(TbsApplicationMobile.PREF_NAME_PROXIMITY_SENSOR_ENABLED, TbsApplicationMobile.PREF_NAME_PROXIMITY_SENSOR_ENABLED_DEFAULT);
      if (aProxSensorEnabledPref)
        registerProximitySensor(aSensorManager, aSharedPrefs);

      // Most devices do not have proximity sensor, but will usually have light sensor. 
      if (isLightSensorPrefEnabled())
        registerLightSensor(aSensorManager, aSharedPrefs);
    }
    
    private void unregisterSensors()
    {
      SensorManager aSensorManager = (SensorManager)getSystemService(Activity.SENSOR_SERVICE);
      if (aSensorManager == null)
      {
    	  return;
      }
        
      // Look for removing the sensor event listeners.
      if (mProximitySensor != null)
      {
        aSensorManager.unregisterListener(this, mProximitySensor);
        // Cleared so a later unregister does not repeat and registration starts fresh on resume.
        mProximitySensor = null;
      }
      
      if (mLightSensor != null)
      {
        aSensorManager.unregisterListener(this, mLightSensor);
        mLightSensor = null;
      }    	
    }

   private void registerProximitySensor(SensorManager pSensorManager, SharedPreferences pSharedPrefs)
   {
     mProximitySensor = pSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
     // On a device with no proximity sensor the setting is turned off and marked absent, so this
     // runs only once.
     if (mProximitySensor == null)
     {
       info("registerProximitySensor()", "No proximity sensor found, disabling setting.");
        
       // Might as well disable the proximity sensor and put a message for the user in Settings.
       SharedPreferences.Editor aEditor = pSharedPrefs.edit();
       aEditor.putBoolean(TbsApplicationMobile.PREF_NAME_PROXIMITY_SENSOR_ENABLED, false);
       aEditor.putBoolean(TbsApplicationMobile.PREF_NAME_PROXIMITY_SENSOR_PRESENT, TbsApplicationMobile.PREF_NAME_PROXIMITY_SENSOR_PRESENT_NO);
       aEditor.apply();
        
       // Tell the user that the proximity sensor was not found.
       showToast(getResources().getString(R.string.tbs_toast_proximitynotfound));
     }
     else
       pSensorManager.registerListener(this, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
   }

   private void registerLightSensor(SensorManager pSensorManager, SharedPreferences pSharedPrefs)
   {
     mLightSensor = pSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
     if (mLightSensor == null)
     {
       info("registerLightSensor()", "No light sensor found, disabling setting.");
        
       // Might as well disable the light sensor and put a message for the user in Settings.
       SharedPreferences.Editor aEditor = pSharedPrefs.edit();
       aEditor.putBoolean(TbsApplicationBase.PREF_NAME_LIGHT_SENSOR_ENABLED, false);
       aEditor.putBoolean(TbsApplicationBase.PREF_NAME_LIGHT_SENSOR_PRESENT, TbsApplicationBase.PREF_NAME_LIGHT_SENSOR_PRESENT_NO);
       aEditor.apply();
        
       // Tell the user that the light sensor was not found.
       showToast(getResources().getString(R.string.tbs_toast_lightnotfound));
     }
     else
        pSensorManager.registerListener(this, mLightSensor, SensorManager.SENSOR_DELAY_NORMAL);
   }

   /*
    * Handles a change in the proximity sensor.  This can occur when something passes in front of the proximity sensor, such as a hand.
    * The user has enabled this setting, so toggle the dimmed screen.
    * Check for long touch in progress. There can be lots of events from the sensor when you record
    * by touching the screen, i.e. you are putting the device in your pocket after long touch this handler is called.
    */
   private void onSensorChangedProximity(SensorEvent pSensorEvent)
   {
	  boolean aToggleScreen = false;
	   
	  // Readings during a long touch are ignored, as putting the device in a pocket fires many
	  // events.
	  if (!isLongTouchInProgress())
	  {
  		float aProximityValue = pSensorEvent.values[0];

  		// Ignore duplicate sensor events in case of an emulator.
  		if (aProximityValue != mProximityValue && System.currentTimeMillis() > mProximitySensorNextCheck)
  		{
  			// Sometimes, proximity sensor is inverted from what you would expect.
  			if (aProximityValue >= pSensorEvent.sensor.getMaximumRange() && mProximityValue < pSensorEvent.sensor.getMaximumRange())
  			{
  				mProximitySensorNextCheck = System.currentTimeMillis() + TbsApplicationBase.PROXIMITY_SENSOR_CHANGE_INTERVAL;
  				mProximityValue = aProximityValue;
  			}
  			else if (aProximityValue < pSensorEvent.sensor.getMaximumRange() && mProximityValue >= pSensorEvent.sensor.getMaximumRange())
  			{
  				mProximitySensorNextCheck = System.currentTimeMillis() + TbsApplicationBase.PROXIMITY_SENSOR_CHANGE_INTERVAL;
  				// Don't toggle screen on first time through.
  				aToggleScreen = mProximityValue != -1;
  				mProximityValue = aProximityValue;
  			}
  			else
  				debug("onSensorChangedProximity()", "No action, TYPE_PROXIMITY, aProximityValue=" + aProximityValue + 
  					", mProximityValue=" + mProximityValue + ", max=" + pSensorEvent.sensor.getMaximumRange() + ".");
  		}
  		
  		if (aToggleScreen)
  		{
  		  if (isDimmed())
  			unDimScreen();
  		  else
  			dimScreen();
  		}	  
	  }
   }

   /*
    * Handles a change in the light sensor.  This is like auto brightness, but changes the dim level of the screen.
    */
   private void onSensorChangedLight(SensorEvent pSensorEvent)
   {
  	  // The sensor's maximum range is capped at 300 lux, so for a range of 10000 and a reading of
  	  // 150 the level is 0.01 + 150/300 = 0.51.
  	  float aMaxLightSensorValue = computeMaxValue(pSensorEvent.sensor.getMaximumRange());
      float aLightValue = pSensorEvent.values[0];

      // Ignore duplicate sensor events in case of an emulator.
      if (isDimmed() && System.currentTimeMillis() > mLightSensorNextCheck && isLightSensorDifferent(aLightValue, mLightValue))
      {
        mLightSensorNextCheck = System.currentTimeMillis() + TbsApplicationBase.LIGHT_SENSOR_CHANGE_INTERVAL;
        mLightValue = aLightValue;

        // Ignore events that are the initial sensor event.
        if (aLightValue != -1)
          dimScreenTo(computeLightDimLevel(aLightValue, aMaxLightSensorValue));
      }
   }
   
   /**
    * True when the values differ by more than 10% of the compared value; 100 to 105 is 5% and
    * false, 100 to 120 is 20% and true. A zero or negative side always counts as different.
    */
   private boolean isLightSensorDifferent(float pLightValue, float pLightValueToCompare)
   {
	   if (pLightValue == pLightValueToCompare)
		   return false;
	   
	   // There are light sensor events coming in every time a new instance of this activity is created,
	   // which causes the device to flicker while the screen is dimming and undimming.
	   // In this case, test to see if light sensor value changed more than 10%, and only then adjust the dim level.
	   float aPercentage = 100;
       if (pLightValue > pLightValueToCompare)
       {
         if (pLightValueToCompare <= 0)
       	   aPercentage = 100;
         else
       	   aPercentage = ((pLightValue - pLightValueToCompare) / pLightValueToCompare);
       }
       else if (pLightValue < pLightValueToCompare)
       {
         if (pLightValue <= 0)
       	   aPercentage = 100;
         else
       	   aPercentage = ((pLightValueToCompare - pLightValue) / pLightValueToCompare);
       }
       else
       	 aPercentage = 0;
       
       return Math.abs(aPercentage) > 0.1f;
   }
   
   /**
    * Shows a toast near the top of the screen.
    * @param pMessage
    */
   private void showToast(String pMessage)
   {
     LayoutInflater aInflater = getLayoutInflater();
     // The toast layout is inflated against the root view found by toast_layout_root, which may be
     // null.
     View aLayout = aInflater.inflate(R.layout.tbs_toast, findViewById(R.id.toast_layout_root));
    
     TextView aText = aLayout.findViewById(R.id.tbs_toast_text);
     aText.setText(pMessage);
 
     Toast aToast = new Toast(getApplicationContext());
     // Placed 88 pixels below the top centre so it clears the action bar area.
     aToast.setGravity(Gravity.TOP | Gravity.CENTER, TbsApplicationBase.TOAST_X_OFFSET, TbsApplicationBase.TOAST_Y_OFFSET);
     aToast.setDuration(Toast.LENGTH_LONG);
     aToast.setView(aLayout);
     aToast.show();
   }
   
  /**
   * Computes another level to dim the screen. The light sensor values go from 0 to maximum lux,
   * which is device specific.
   * @param pLightValue
   * @return float
   */
   private float computeLightDimLevel(float pLightValue, float pMaxLightSensorValue)
   {		   
	 // 0.1 means ten percent as darkened.
	 float aLightValueFraction = 0.01f + (pLightValue / pMaxLightSensorValue);

	 aLightValueFraction =
	   aLightValueFraction > TbsApplicationBase.DIM_MAXIMUM ? TbsApplicationBase.DIM_MAXIMUM :
	     aLightValueFraction < TbsApplicationBase.DIM_MINIMUM ? TbsApplicationBase.DIM_MINIMUM : aLightValueFraction;
	       
	 return aLightValueFraction;
   }  

   /**
    * Return the max light sensor value for the device.
    * @param pCurrentValue
    * @return float
    */
   private float computeMaxValue(float pCurrentValue)
   {
     // Caps the range at 300 so dim levels respond across normal indoor light even on sensors with
     // very large ranges.
     return pCurrentValue > TbsApplicationBase.MAX_VALUE_LIGHT ? TbsApplicationBase.MAX_VALUE_LIGHT : pCurrentValue;     
   }
} // TbsActivityMainSensor class.
