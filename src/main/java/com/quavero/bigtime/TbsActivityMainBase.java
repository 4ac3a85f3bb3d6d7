/*
 * Base for the main screens. It inflates the options menu and sends its items to settings, help,
 * the system alarm and timer screens, or the debug-only test actions. Settings is started for a
 * result with REQUEST_CODE_SETTINGS so subclasses can react when it closes. Exit, Up and Back all
 * close with the same fade-out animation.
 */
package com.quavero.bigtime;

import android.app.AlarmManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.quavero.bigtime.app.TbsApplicationMobile;
import com.quavero.bigtime.base.TbsActivityCore;

public abstract class TbsActivityMainBase extends TbsActivityCore
{
    /**
     * Shared with subclasses' onActivityResult; it only needs to differ from the other request
     * codes this activity uses.
     */
    protected final static int REQUEST_CODE_SETTINGS = 5371;


    // interface to allow dimming the screen when called
    public interface TbsDim
    {
       float dimScreen();
    }


    public TbsActivityMainBase()
    {
    	super();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu pMenu)
    {
        try
        {
        	// Stopwatch is always hidden and timer always shown, whatever the menu resource sets.
        	getMenuInflater().inflate(R.menu.tbs_menu_main, pMenu);

        	MenuItem aItem = pMenu.findItem(R.id.tbs_action_stopwatch);
        	if (aItem != null)
        		aItem.setVisible(false);
        	
        	aItem = pMenu.findItem(R.id.tbs_action_timer);
        	if (aItem != null)
        		aItem.setVisible(true);

        	// For a release version, hide the menu items used for testing.
        	if (!TbsApplicationMobile.isDebug())
        	{
            	aItem = pMenu.findItem(R.id.tbs_action_crash);
            	if (aItem != null)
            		aItem.setVisible(false);

            	aItem = pMenu.findItem(R.id.tbs_action_anr);
            	if (aItem != null)
            		aItem.setVisible(false);

            	aItem = pMenu.findItem(R.id.tbs_action_cancelnextalarm);
            	if (aItem != null)
            		aItem.setVisible(false);
        	}
        }
        catch (Exception pE)
        {
          // Returns true even after an error, so the menu shows whatever was inflated before the
          // failure.
          errorNotify("onCreateOptionsMenu()", pE);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem pItem)
    {
        boolean aResult = false;

        try
        {
            if (android.R.id.home == pItem.getItemId() || R.id.tbs_action_exit == pItem.getItemId())
            {
            	// Back button on the action bar and Exit menu item.
                finish(); 
                // Called right after finish: 0 means no entering animation, and the leaving screen
                // fades out.
                overridePendingTransition(0, R.anim.tbsactivityfadeout);
            }
            else if (R.id.tbs_action_settings == pItem.getItemId())
            {
            	startSettingsActivity();
            }
            else if (R.id.tbs_action_help == pItem.getItemId())
            {
            	startHelpMainActivity();
            }
            else if (R.id.tbs_action_alarms == pItem.getItemId())
            {
            	startAlarmActivity();
            }
            else if (R.id.tbs_action_stopwatch == pItem.getItemId())
            {
              // The stopwatch item is hidden, nothing to do.
            }
            else if (R.id.tbs_action_timer == pItem.getItemId())
            {
                startTimerActivity();
            }
            else if (R.id.tbs_action_crash == pItem.getItemId())
            {
            	// Used for testing only.
            	handleCrashTest();
            }
            else if (R.id.tbs_action_anr == pItem.getItemId())
            {
            	// Used for testing only.
            	handleAnrTest();
            }
            else if (R.id.tbs_action_cancelnextalarm == pItem.getItemId())
            {
            	// Used for testing only.
        		AlarmManager aAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        		// getSystemService can return null, which is reported with a toast instead.
        		if (aAlarmManager != null)
        		{
        			// getNextAlarmClock returns the next scheduled alarm clock, or null when none
        			// is set.
        			AlarmManager.AlarmClockInfo aAlarmClockInfo = aAlarmManager.getNextAlarmClock();
        			if (aAlarmClockInfo != null)
        			{
                		// Trigger time is logged in epoch milliseconds.
                		debug("onOptionsItemSelected()", "NextAlarmClock=" + aAlarmClockInfo.getTriggerTime() + ".");
        				aAlarmManager.cancel(aAlarmClockInfo.getShowIntent());
        				Toast.makeText(getApplicationContext(), "Next alarm canceled.", Toast.LENGTH_LONG).show();
        			}
        			else
        			{
        				Toast.makeText(getApplicationContext(), "No next alarm found.", Toast.LENGTH_LONG).show();
        			}
        		}
        		else
        		{
    				Toast.makeText(getApplicationContext(), "Could not get AlarmManager.", Toast.LENGTH_LONG).show();
        		}
            }
            else
            	return super.onOptionsItemSelected(pItem); 

            // Reached by every handled branch, including the hidden stopwatch, so those items
            // count as consumed. Unmatched items return the superclass result earlier.
            aResult = true;
        }
        catch (Exception pE)
        {
            errorNotify("onOptionsItemSelected()", pE);
        }

        // False only when a branch threw.
        return aResult;
    }
    
    @Override
    public void onBackPressed()
    {
    	super.onBackPressed();
    	// Same fade-out as Exit, so Back closes the screen the same way.
    	overridePendingTransition(0, R.anim.tbsactivityfadeout);
    }

    private void handleCrashTest()
    {
      // The NullPointerException from the call below is an Exception, so onOptionsItemSelected
      // catches it and passes it to errorNotify.
      error("handleCrashTest()", "Called, causing null pointer exception.", null);
      String aCrashTest = null;
      aCrashTest.toString();    	
    }

    /**
     * Synchronized because wait() needs the object's monitor; without it wait throws
     * IllegalMonitorStateException. The call blocks the thread that runs the menu callback until
     * it is interrupted.
     */
    private synchronized void handleAnrTest()
    {
      error("handleAnrTest()", "ANR test, calling wait.", null);
      try
      {
    	wait();
      }
      catch (InterruptedException pIE)
      {
    	error("handleAnrTest()", pIE);
      }    	
    }

    private void startTimerActivity()
    {
    	// If no clock app handles the timers action, ActivityNotFoundException is caught and
    	// logged.
    	Intent aIntent = new Intent(AlarmClock.ACTION_SHOW_TIMERS);
    	try
    	{
    		startActivity(aIntent);
    	}
    	catch (ActivityNotFoundException pANFE)
    	{
    		// Log error.
    		error("startAlarmActivity()", pANFE);
    	}
    }

    private void startAlarmActivity()
    {
    	Intent aIntent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
    	try
    	{
    		startActivity(aIntent);
    	}
    	catch (ActivityNotFoundException pANFE)
    	{
    		// Log error.
    		error("startAlarmActivity()", pANFE);
    	}
    }
    
    private void startSettingsActivity()
    {
    	// resolveActivity returns null when no activity matches the explicit intent, so the start
    	// is skipped and logged.
    	Intent aIntent = new Intent(this, TbsActivitySettings.class);
		if (aIntent.resolveActivity(getPackageManager()) == null)
			error("startSettingsActivity()", "TbsActivitySettings could not be resolved.", null);
		else
		{
	    	// Started for result so the main activity can react when Settings closes.
	    	try
	    	{
	    		startActivityForResult(aIntent, REQUEST_CODE_SETTINGS);
	    	}
	    	catch (ActivityNotFoundException pANFE)
	    	{
	    		// Log error.
	    		error("startSettingsActivity()", pANFE);
	    	}
    	}
    }

    private void startHelpMainActivity()
    {
    	// Same resolve-then-start pattern as settings, but without a result, since nothing reacts
    	// when help closes.
    	Intent aIntent = new Intent(this, TbsActivityHelpMain.class);
		if (aIntent.resolveActivity(getPackageManager()) == null)
			error("startHelpMainActivity()", "TbsActivityHelpMain could not be resolved.", null);
		else
		{
		  try
		  {
			  startActivity(aIntent);
		  }
		  catch (ActivityNotFoundException pANFE)
		  {
			// Log error.
			error("startHelpMainActivity()", pANFE);
		  }
		}
	}
} // TbsActivityMainBase class.
