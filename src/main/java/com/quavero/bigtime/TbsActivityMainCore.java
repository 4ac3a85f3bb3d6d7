package com.quavero.bigtime;

import android.content.Intent;

import com.quavero.bigtime.widget.TbsDigitalClock;

/**
 * Adds the digital clock view, battery receiver, wake lock and dim-on-launch handling to the main
 * screen.
 */
public abstract class TbsActivityMainCore extends TbsActivityMainWakeLock
{
    // Component class names that request a dimmed screen when started.
    private static final String DIM_ACTIVITY = "com.quavero.bigtime.TbsDimActivity";
    private static final String DOCK_ACTIVITY = "com.quavero.bigtime.TbsDockActivity";
    
    // Views.
    private TbsDigitalClock mDigitalClock;


    public TbsActivityMainCore()
    {
    	super();
    }

    /**
     * Returns the digital clock view for use by the parent classes.
     */
    @Override
    protected TbsDigitalClock getDigitalClock()
    {
    	return mDigitalClock;
    }

    /**
     * Order matters: the clock is resumed after the battery receiver starts, and dimming is
     * checked last so it applies to a ready clock.
     */
    @Override
    protected void onResume()
    {
        try
        {
            super.onResume();
            
            registerBatteryReceiver();
            
            if (mDigitalClock != null)
        	  mDigitalClock.onResume(getFrame(), getActionBarHeight(), calculateNavbarHeight());

            // Obtain the wake lock while resumed.
            obtainWakeLock();

            // Look for a possible request to show help.
            handleShowHelp();
            
            // Check the intent to see if started through the dim or dock component. If so, dim the screen.
            Intent aIntent = getIntent();
            // The screen is dimmed only when launched through the dim or dock component names,
            // compared by exact class name.
            if (aIntent != null && aIntent.getComponent() != null && 
        		(DIM_ACTIVITY.equals(aIntent.getComponent().getClassName()) || DOCK_ACTIVITY.equals(aIntent.getComponent().getClassName())))
            {
            	debug("onResume()", "Dim action.");
            	dimScreen();
            }
        }
        catch (Exception pE)
        {
            errorNotify("onResume()", pE);
        }
    }

    @Override
    protected void onPause()
    {
        // Resources are released before super.onPause; on failure super.onPause is still attempted
        // so the lifecycle call is not skipped.
        try
        {
        	unregisterBatteryReceiver();
        	releaseWakeLock();
        	
        	if (mDigitalClock != null)
              mDigitalClock.onPause();
        	
            super.onPause();
        }
        catch (Exception pE)
        {
            errorNotify("onPause()", pE);

            try
            {
              super.onPause();
            }
            catch (Exception pE2)
            {
            }
        }
    }

  @Override
  protected void bindControls()
  {
	super.bindControls();
	
    // A missing clock view fails bindControls outright, since later resume code expects it.
    mDigitalClock = findViewById(R.id.tbsmain_digitalclock);
    if (mDigitalClock == null)
      throw new IllegalArgumentException("tbsmain_digitalclock not found in layout");
  }

} // TbsActivityMainCore class.
