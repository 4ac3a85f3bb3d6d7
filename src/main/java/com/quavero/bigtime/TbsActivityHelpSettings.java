/*
 * Supplies the settings help file name that the inherited help screen asks for through
 * getHelpFileName.
 */
package com.quavero.bigtime;

import com.quavero.bigtime.base.TbsHelpActivityBase;

public class TbsActivityHelpSettings extends TbsHelpActivityBase
{
  @Override
  protected String getHelpFileName()
  {
    return "tbshelpsettings.html";
  }
}
