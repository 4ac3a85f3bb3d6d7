/*
 * Shows the free version's message screen and wires its two buttons: OK finishes the activity, and
 * Upgrade first sends a view intent for the paid app's market URI and then finishes. Any exception
 * while building the screen goes to errorNotify instead of leaving onCreate.
 */
package com.quavero.bigtime;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quavero.bigtime.base.TbsActivityCore;

/**
 * Shows the free version's message; OK closes it and Upgrade opens the paid app's store page.
 */
public class TbsActivityFreeAd extends TbsActivityCore
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);

			setContentView(R.layout.tbs_activity_free_ad);

	    	// Each button is looked up and null-checked on its own, so a layout without one button
	    	// still wires the other.
	    	Button aButton = findViewById(R.id.tbsfreead_okbutton);
			if (aButton != null)
			{
		    	aButton.setOnClickListener(new View.OnClickListener()
		    	{
		    		@Override
		    		public void onClick(View pView)
		    		{
	                    finish();
		    		}});
			}

	    	aButton = findViewById(R.id.tbsfreead_upgradebutton);
			if (aButton != null)
			{
		    	aButton.setOnClickListener(new View.OnClickListener()
		    	{
		    		@Override
		    		public void onClick(View pView)
		    		{
	                    // startUpgrade catches ActivityNotFoundException itself, so finish() still
	                    // runs when no app can open the market link.
	                    startUpgrade();
	                    finish();
		    		}});
			}
		}
		catch (Exception e)
		{
			errorNotify("onCreate()", e);
		}
	}

	private void startUpgrade()
	{
		Intent aIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + TbsActivityMainStage.PAID_APP_PACKAGE));
		try
		{
			startActivity(aIntent);
		}
		catch (ActivityNotFoundException pANFE)
		{
			error("startUpgrade()", pANFE);
		}
	}
}
