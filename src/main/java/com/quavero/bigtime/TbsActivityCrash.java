/*
 * Shows a crash screen that reads a crash id and a list of stack strings from the launching
 * intent, under keys named by TbsUncaughtExceptionHandler. onCreate inflates the layout, and
 * onBind wires up a description, a comment box and two buttons. onResume writes the id and each
 * stack string to the error log. The report button builds an email from the user's comment, the
 * app and platform versions and the same stack list, hands it to a chooser, then closes the
 * screen.
 */
package com.quavero.bigtime;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavero.bigtime.app.TbsApplicationMobile;
import com.quavero.bigtime.app.TbsUncaughtExceptionHandler;
import com.quavero.bigtime.base.TbsActivityCore;

import java.util.ArrayList;

public class TbsActivityCrash extends TbsActivityCore
{
    /**
     * Set in onBind; logUserCrashMessage and setupEmailBody read its text, so both rely on onBind
     * having found the view.
     */
    private EditText userComment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Any setup exception goes to errorNotify instead of propagating out of onCreate.
		try
		{
			super.onCreate(savedInstanceState);

			setContentView(R.layout.tbs_activity_crash);

			onBind();
		}
		catch (Exception e)
		{
			errorNotify("onCreate()", e);
		}
	}
	
    private void onBind()
    {
    	Resources aResources = getResources();
    	// Without resources none of the description strings can be read, so the screen closes at
    	// once.
    	if (aResources == null)
    	{
    		error("onBind()", "aResources is null.", null);
    		finish();
    		return;
    	}

    	TextView aTextView = findViewById(R.id.tbscrash_description);
    	if (aTextView == null)
    	{
    		error("onBind()", "TextView 'crashdescription' not found in layout.", null);
    		finish();
    	}
    	else
    	{
    		// Joined with single spaces as prefix, report-button label, suffix, so the sentence
    		// names the same label the user has to press.
    		StringBuilder aBuilder = new StringBuilder();
    	    aBuilder.append(aResources.getString(R.string.tbs_content_crash_prefix));
    	    aBuilder.append(" ");
    	    aBuilder.append(aResources.getString(R.string.tbs_button_sendreport));
    	    aBuilder.append(" ");
    	    aBuilder.append(aResources.getString(R.string.tbs_content_crash_suffix));
    	    aTextView.setText(aBuilder.toString());
    	}

    	// finish() only requests the close, so binding carries on with the buttons after a missing
    	// view.
    	userComment = findViewById(R.id.tbscrash_edittext);
    	if (userComment == null)
    	{
    		error("onBind()", "EditText 'crashedittext' not found in layout.", null);
    		finish();
    	}

    	Button aButton = findViewById(R.id.tbscrash_closebutton);
    	if (aButton == null)
    	{
    		error("onBind()", "Button 'crashclosebutton' not found in layout.", null);
    		finish();
    	}
    	else
    	{
    		// Close just finishes the screen without sending anything.
    		aButton.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View pView)
    			{
                    finish();
    			}});
    	}

    	aButton = findViewById(R.id.tbscrash_reportbutton);
    	if (aButton == null)
    	{
    		error("onBind()", "Button 'crashreportbutton' not found in layout.", null);
    		finish();
    	}
    	else
    	{
    		// Report starts the email flow, which also finishes the screen.
    		aButton.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View pView)
    			{
                    logUserCrashMessage();
    			}});
    	}
    }


    @Override
	public void onResume()
	{
	    try
	    {
	    	super.onResume();

			// Runs on every resume, so coming back to this screen logs the id and stacks again.
			error("onResume()", "crashId=" + getIntent().getStringExtra(TbsUncaughtExceptionHandler.CRASHID) + ".", null);

	    	ArrayList<String> aCrashList = getIntent().getStringArrayListExtra(TbsUncaughtExceptionHandler.CRASHLIST);
			// A missing extra returns null, and both null and empty lists are skipped.
			if (aCrashList != null && aCrashList.size() > 0)
			{
				for (String aStack : aCrashList)
				{
					error("onResume()", aStack, null);
				}
			}
	    }
	    catch (Throwable e)
	    {
	        // Catches Throwable, including Errors, logs it with the platform logger and closes the
	        // screen.
	        Log.e(TbsActivityCrash.class.getSimpleName(), "Throwable in onResume()", e);
		    finish();
	    }
	}

    private void logUserCrashMessage()
    {
        // The comment is logged before the email is built, so it is recorded even when no mail app
        // can take the intent.
        error("logUserCrashMessage()", "Comment=" + userComment.getText().toString() + ".", null);

        // Let the user send the comment and crash details by email.
        Resources aResources = getResources();
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // EXTRA_EMAIL takes an array, so the single address is wrapped in a one-element array
        // below.
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{aResources.getString(R.string.tbs_crash_email_address)});
        intent.putExtra(Intent.EXTRA_SUBJECT, aResources.getString(R.string.tbs_crash_email_subject));

        String aText = setupEmailBody();

        intent.putExtra(Intent.EXTRA_TEXT, aText);
        try
        {
          // If no activity can handle the chooser, ActivityNotFoundException is caught and logged,
          // and the screen still finishes afterwards.
          startActivity(Intent.createChooser(intent, aResources.getString(R.string.tbs_crash_chooser)));
        }
        catch (ActivityNotFoundException anfe)
        {
          error("logUserCrashMessage()", anfe);
        }


        // Back to parent activity.
        finish();
    }

    /**
     * Builds plain text: a header, a blank line, the comment, a blank line, the app version, the
     * SDK level, then "Detail:" and each stack string on its own line. For example, the comment
     * "froze" on API 33 gives "User Comment: froze" and "Android Version: 33".
     */
    private String setupEmailBody()
    {
        StringBuilder aBody = new StringBuilder();
        aBody.append("Big Time Android app problem.");
        aBody.append("\n\n");

        aBody.append("User Comment: ");
        aBody.append(userComment.getText().toString());
        aBody.append("\n\n");

        aBody.append("App Version: ");
        aBody.append(TbsApplicationMobile.getVersion());
        aBody.append("\n");

        aBody.append("Android Version: ");
        // SDK_INT is the integer API level, not the release name.
        aBody.append(Build.VERSION.SDK_INT);
        aBody.append("\n");

        aBody.append("Detail:");
        aBody.append("\n");

    	// Read again from the intent, the same source onResume logs from, so the body and the log
    	// list the same stacks.
    	ArrayList<String> aCrashList = getIntent().getStringArrayListExtra(TbsUncaughtExceptionHandler.CRASHLIST);
		if (aCrashList != null && aCrashList.size() > 0)
		{
			for (String aStack : aCrashList)
			{
				aBody.append(aStack);
				aBody.append("\n");
			}
		}

		return aBody.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
      // Stays false if the check throws, so the item is reported as unhandled.
      boolean aResult = false;

      try
      {
        // The Up arrow just closes the screen.
        if (android.R.id.home == item.getItemId())
        {
    	  finish();
          aResult = true;
        }
        else
          aResult = super.onOptionsItemSelected(item);
      }
      catch (Exception pE)
      {
        errorNotify("onOptionsItemSelected()", pE);
      }
      
      return aResult;
    }    
}
