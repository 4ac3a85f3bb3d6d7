/*
 * Walks one path: resolve the launcher activity through the package manager, build it with that
 * intent, and alternate real sleeps with looper idling so the clock's timed work runs. It then
 * reads the shown views and draws the decor view into a bitmap. It asserts nothing: its output is
 * the console lines and the PNG, and print expects every id it is given to resolve to a view.
 */
package com.quavero.bigtime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start in its host: resolves the launcher intent of the package the way a launcher
 * does, resumes that activity, lets the clock draw, prints what the screen shows and saves a PNG
 * of the window to target/. Run with: mvn test -Dtest=TbsStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TbsStart {

    @Test
    public void start() throws Exception {
        Context lContext = RuntimeEnvironment.getApplication();
        Intent lLauncher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(lContext.getPackageName());
        // get(0) takes the first match, so the package has to declare at least one launcher
        // activity.
        ResolveInfo lInfo = lContext.getPackageManager().queryIntentActivities(lLauncher, 0).get(0);
        // Setting the class name makes the intent explicit, naming the component the same way a
        // launcher does after resolving.
        lLauncher.setClassName(lInfo.activityInfo.packageName, lInfo.activityInfo.name);

        // The window draws on each frame, as on a device, so the clock's animations run.
        ShadowView.setUseRealDrawTraversals(true);
        // The class is loaded by name from the resolved info, so the test follows whichever
        // activity the manifest marks as the launcher.
        Class<? extends Activity> lClass = Class.forName(lInfo.activityInfo.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> lController = Robolectric.buildActivity(lClass, lLauncher);
        Activity lActivity = lController.setup().get();
        // Twenty rounds of a 100 ms real sleep plus a 500 ms looper idle give about 2 s of wall
        // time and 10 s of looper time. That lets both wall-clock and looper-timed updates run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }

        print(lActivity, "time", R.id.tbsmain_time_image);
        print(lActivity, "date", R.id.tbsmain_date);
        print(lActivity, "am/pm", R.id.tbsmain_ampm);
        print(lActivity, "zone", R.id.tbsmain_timezone);
        print(lActivity, "alarm", R.id.tbsmain_alarmtime);
        // Reports the next screen the launched activity started, or none.
        Intent lNext = shadowOf(lActivity).getNextStartedActivity();
        System.out.println("next screen: " + (lNext == null ? "none" : lNext.getComponent().getClassName()));

        View lRoot = lActivity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps alpha, so the PNG
        // matches the window as drawn.
        Bitmap lBitmap = Bitmap.createBitmap(lRoot.getWidth(), lRoot.getHeight(), Bitmap.Config.ARGB_8888);
        lRoot.draw(new Canvas(lBitmap));
        // The path is relative to the working directory, which under Maven is the module root, so
        // the file lands in target/.
        File lFile = new File("target/start-screen.png");
        try (FileOutputStream lOut = new FileOutputStream(lFile)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            lBitmap.compress(Bitmap.CompressFormat.PNG, 100, lOut);
        }
        System.out.println("screen saved: " + lFile.getAbsolutePath());
    }

    private static void print(Activity pActivity, String pName, int pId) {
        View lView = pActivity.findViewById(pId);
        // Text views report their text; other views, such as the time image, report their content
        // description.
        CharSequence lText = lView instanceof TextView ? ((TextView) lView).getText() : lView.getContentDescription();
        System.out.println(pName + ": " + lText);
    }
}
