/*
 * Shows a one-message screen whose text is the help-stage string extra from the launching intent.
 * The layout's own text stays when that extra is missing or empty. Its OK button just closes the
 * screen, and setup errors go to errorNotify.
 */
package com.quavero.bigtime;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavero.bigtime.base.TbsActivityCore;

public class TbsActivityDemo1 extends TbsActivityCore
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);

			setContentView(R.layout.tbs_activity_demo1);

			String aTbsHelpStageStr = getIntent().getStringExtra(TbsActivityMainStage.EXTRA_HELP_STAGE_STRING);

			TextView aTextView = findViewById(R.id.tbsdemo1_tv);
			if (aTextView != null && aTbsHelpStageStr != null && aTbsHelpStageStr.length() > 0)
			  aTextView.setText(aTbsHelpStageStr);

	    	Button aButton = findViewById(R.id.tbsdemo1_okbutton);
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
		}
		catch (Exception e)
		{
			errorNotify("onCreate()", e);
		}
	}
}
