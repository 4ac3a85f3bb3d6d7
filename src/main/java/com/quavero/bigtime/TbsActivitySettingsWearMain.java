/*
 * Runs the parent settings activity's creation and passes any exception from it to errorNotify
 * instead of letting it propagate.
 */
package com.quavero.bigtime;

import android.os.Bundle;

public class TbsActivitySettingsWearMain extends TbsActivitySettings {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
        }
        catch (Exception anEx) {
            errorNotify("onCreate()", anEx);
        }
    }
}
