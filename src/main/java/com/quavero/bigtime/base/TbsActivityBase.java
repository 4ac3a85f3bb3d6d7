/*
 * Base activity giving subclasses logging helpers whose tag is the concrete activity's simple
 * class name plus the method name, an intent dumper, and string emptiness checks. debug logs only
 * when TbsApplicationBase.isDebug is true. errorNotify logs first, then in debug mode passes the
 * throwable to TbsUncaughtExceptionHandler.handleErrorNotify.
 */
package com.quavero.bigtime.base;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.quavero.bigtime.app.TbsApplicationBase;
import com.quavero.bigtime.app.TbsUncaughtExceptionHandler;

import java.util.Iterator;
import java.util.Set;

public abstract class TbsActivityBase extends AppCompatActivity {

    /**
     * Logs the action, flags, scheme, component, categories, clip text and each extra with its
     * runtime type, all at debug level. Any exception, including one from a null intent, goes to
     * errorNotify and is not thrown to the caller.
     */
    protected void dumpIntent(final Intent aIntent) {
        try {
            debug("dumpIntent()", "Action=" + aIntent.getAction() +
                    ", flags=" + aIntent.getFlags() + ", Scheme=" + aIntent.getScheme() + ".");
            final ComponentName aComponentName = aIntent.getComponent();
            if(aComponentName != null) {
                debug("dumpIntent()", "aComponentName=" + aComponentName.getPackageName() +
                        ", ClassName=" + aComponentName.getClassName() + ".");
            }

            final Set<String> aCategories = aIntent.getCategories();
            if(aCategories != null) {
                Iterator<String> aIterator = aCategories.iterator();
                while(aIterator.hasNext()) {
                    final String aCategory = aIterator.next();
                    debug("dumpIntent()", "aCategory=" + aCategory + ".");
                }
            }

            final ClipData aClipData = aIntent.getClipData();
            if(aClipData != null) {
                for(int aClipIndex = 0; aClipIndex < aClipData.getItemCount(); aClipIndex++) {
                    final ClipData.Item aClipItem = aClipData.getItemAt(aClipIndex);
                    if(aClipItem != null) {
                        debug("dumpIntent()", "aClipData=" + aClipItem.getText() + ".");
                    }
                }
            }

            final Bundle aExtras = aIntent.getExtras();
            if(aExtras != null) {
                final Set<String> aKeys = aExtras.keySet();
                if(aKeys != null) {
                    for(final String aKey : aKeys) {
                        final Object aRawValue = aExtras.get(aKey);
                        // Extras with null values are skipped.
                        if(aRawValue != null) {
                            debug("dumpIntent()", aKey + "(" + aRawValue.getClass().getName() + ")=" + aRawValue.toString() + ".");
                        }
                    }
                }
            }
        }
        catch(final Exception e) {
            errorNotify("dumpIntent()", e);
        }
    }

    /**
     * Only the length is checked, so a whitespace-only string such as " " counts as not blank.
     */
    protected boolean isNotNullAndNotBlank(final String aString) {
        return aString != null && aString.length() > 0;
    }

    protected boolean isNullOrBlank(final String aString) {
        return aString == null || aString.length() == 0;
    }

    protected void debug(final String aMethod, final String aMsg) {
        if(TbsApplicationBase.isDebug()) {
            Log.d(getClassname() + " " + aMethod, aMsg);
        }
    }

    protected void info(final String aMethod, final String aMsg) {
        Log.i(getClassname() + " " + aMethod, aMsg);
    }

    protected void warn(final String aMethod, final String aMsg) {
        Log.w(getClassname() + " " + aMethod, aMsg);
    }

    /**
     * Used when the argument's static type is Exception, as the more specific overload; it
     * delegates to the three-argument form.
     */
    protected void error(final String aMethod, final Exception e) {
        error(aMethod, TbsApplicationBase.formatLogException(e), e);
    }

    /**
     * The stack trace is printed to standard error only when an exception is given; a null logs
     * just the message.
     */
    protected void error(final String aMethod, final String aMsg, final Exception e) {
        Log.e(getClassname() + " " + aMethod, aMsg);
        if(e != null) {
            e.printStackTrace();
        }
    }

    protected void error(final String aMethod, final Throwable aThrowable) {
        Log.e(getClassname() + " " + aMethod, TbsApplicationBase.formatLogException(aThrowable));
        if(aThrowable != null) {
            aThrowable.printStackTrace();
        }
    }

    /**
     * Exceptions raised while reporting are caught here, so this method never throws to its
     * caller.
     */
    protected void errorNotify(final String aMethod, final Throwable aThrowable) {
        try {
            error(aMethod, aThrowable);
            if(TbsApplicationBase.isDebug()) {
                TbsUncaughtExceptionHandler.handleErrorNotify(this, aMethod, aThrowable);
            }
        }
        catch(final Exception e) {
            error("errorNotify()", e);
        }
    }

    //---------------------------------------------------------------------------------
    // Private methods.
    //---------------------------------------------------------------------------------

    private String getClassname() {
        final String aClass = getClass().getName();
        return aClass.substring(aClass.lastIndexOf('.') + 1);
    }

}
