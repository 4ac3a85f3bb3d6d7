/*
 * Main clock screen. onCreate first checks whether image saving is due, then runs base creation,
 * the layout, onCreatePost and bindControls in that order, and finally logs any search word from a
 * view intent. Returning from Settings repeats the image-saving check. Up navigation is turned off
 * for this top-level screen.
 */
package com.quavero.bigtime;

import android.content.Intent;
import android.os.Bundle;
import android.util.AndroidRuntimeException;

import com.quavero.bigtime.asynctask.TbsSaveImagesAsyncTask;

public class TbsActivityMain extends TbsActivityMainCore
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Both catches only log, so a failed step leaves creation partly done without rethrowing.
        try
        {
        	// See if it is time to save images.
        	TbsSaveImagesAsyncTask.isTimeToInit(getApplicationContext());
        	
            super.onCreate(savedInstanceState);

            setContentView(R.layout.tbs_activity_main);

            onCreatePost();

            // Must follow setContentView, since binding looks up views in the inflated layout.
            bindControls();

		    // Check for App Indexing.
		    handleAppIndex(getIntent());
        }
        catch (AndroidRuntimeException pAndroidRuntimeEx)
        {
          error("onCreate()", pAndroidRuntimeEx);
        }
        catch (Exception pE)
        {
          error("onCreate()", pE);
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled()
    {
	    // Top-level screen, so no Up navigation is requested.
	    return false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
        	// The Settings activity was closed, see if time to save images.
            if (REQUEST_CODE_SETTINGS == requestCode)
                TbsSaveImagesAsyncTask.isTimeToInit(getApplicationContext());

            super.onActivityResult(requestCode, resultCode, data);
        }
        catch (Exception pE)
        {
            error("onActivityResult()", pE);
        }
    }

 
    private void handleAppIndex(Intent pIntent)
    {
    	if (pIntent == null)
    		return;
    	
        String aAction = pIntent.getAction(),
               aDataString = pIntent.getDataString();
        
        if (Intent.ACTION_VIEW.equals(aAction) && aDataString != null)
        {
      	  // Keeps the text after the last slash, so "a/b/alarm" gives "alarm". With no slash,
      	  // lastIndexOf returns -1 and the whole string is kept. The word is only logged.
      	  String aSearchWord = aDataString.substring(aDataString.lastIndexOf("/") + 1);
      	  info("handleAppIndex()", "aSearchWord=" + aSearchWord + ".");
        }    	
    }
}
