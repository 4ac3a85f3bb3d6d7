package com.quavero.bigtime.model;

import android.util.Log;

import com.quavero.bigtime.app.TbsApplicationBase;

/**
 * Logging helper base; the tag is the subclass's simple name, because getClass() gives the runtime
 * type.
 */
public class TbsRemoteViewBase {

  protected TbsRemoteViewBase() {
  } // TbsRemoteViewBase()

  protected void debug(String pMethodName,
      String pMessage) {
    // Debug output is gated by the app flag; errors are always logged.
    if (TbsApplicationBase.isDebug()) {
      Log.d(getClassnamePrivate()+" "+pMethodName, pMessage);
    }
  } // debug()

  /**
   * Logs an error and prints an exception stack trace, if an exception
   *   is passed in.
   * @param pMethodName The name of the the method will be logged.
   * @param pMessage Description of error.
   * @param pExcp The cause. If this is null an exception trace will
   *   NOT be logged.
   */
  protected void error(String pMethodName,
      String pMessage,
      Exception pExcp) {
    Log.e(getClassnamePrivate()+" "+pMethodName, pMessage);
    // The stack trace goes to standard error, not through Log.
    if (null != pExcp)
      pExcp.printStackTrace();
  } // error()
  
  /**
   * 
   * @return The last section of the fully qualified class name.
   */
  private String getClassnamePrivate() {
    final String aClassName = getClass().getName();
    return (aClassName.substring(aClassName.lastIndexOf('.')+1));
  } // getClassnamePrivate()

} // TbsRemoteViewBase
