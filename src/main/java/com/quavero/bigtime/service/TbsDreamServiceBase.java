/*
 * Gives the dream services shared logging helpers. debug writes only in debug builds, error always
 * writes, and errorNotify also hands the throwable to TbsUncaughtExceptionHandler in debug builds.
 * Each tag is the runtime class's simple name followed by the calling method, so subclasses log
 * under their own name.
 */
package com.quavero.bigtime.service;

import android.annotation.SuppressLint;
import android.service.dreams.DreamService;
import android.util.Log;

import com.quavero.bigtime.app.TbsApplicationMobile;
import com.quavero.bigtime.app.TbsUncaughtExceptionHandler;

@SuppressLint("NewApi")
public abstract class TbsDreamServiceBase extends DreamService {
	
	protected TbsDreamServiceBase() {
		super();
	}
	
	protected void debug(final String pMethodname, final String pLogMessage) {
		if (TbsApplicationMobile.isDebug()) {
			Log.d(this.getClassNamePrivate() + " " + pMethodname, pLogMessage);
		}
	}

	protected void error(final String pMethodname, final Exception pException) {
		this.error(pMethodname, TbsApplicationMobile.formatLogException(pException), pException);
	}

	/**
	 * A null exception is allowed and only skips the stack trace; TbsDreamServiceSensor passes
	 * null for plain messages.
	 */
	protected void error(final String pMethodname, final String pLogMessage, final Exception pException) {
		Log.e(this.getClassNamePrivate() + " " + pMethodname, pLogMessage);
		if (pException != null) {
			pException.printStackTrace();
		}
	}

	private void error(final String pMethodname, final Throwable pThrowable) {
		Log.e(this.getClassNamePrivate() + " " + pMethodname, TbsApplicationMobile.formatLogException(pThrowable));
		if (pThrowable != null) {
			pThrowable.printStackTrace();
		}
	}

	/**
	 * Exceptions raised while reporting are logged and not rethrown, so subclasses can call this
	 * from their catch blocks.
	 */
	protected void errorNotify(final String pMethodname, final Throwable pThrowable) {
		try {
			error(pMethodname, pThrowable);

			if (TbsApplicationMobile.isDebug()) {
				TbsUncaughtExceptionHandler.handleErrorNotify(this, pMethodname, pThrowable);
			}
		} catch (Exception e) {
			error("errorNotify()", e);
		}
	}
	
	private String getClassNamePrivate() {
		final String fullName = this.getClass().getName();
		// getClass() returns the runtime subclass, so a TbsDreamService instance yields
		// "TbsDreamService".
		return fullName.substring(fullName.lastIndexOf('.') + 1);
	}
}
