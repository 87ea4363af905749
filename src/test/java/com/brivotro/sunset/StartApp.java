/*
 * Launches the app the way the launcher would and prints the main menu's title, button and
 * description texts, for a manual check rather than an assertion.
 */
package com.brivotro.sunset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as the launcher does and prints what its main menu shows.
 * Not a test: run it with mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity is found from the manifest through the package manager, not named
        // in code, so the run follows whatever activity the manifest marks.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity menu = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName() + " of " + context.getPackageName());
        for (int id : new int[] {R.id.txt_title, R.id.btn_startgame, R.id.btn_other, R.id.btn_telegram,
                R.id.btn_score, R.id.btn_about, R.id.tv_tozihat}) {
            // Each listed view must be a TextView, or this cast throws ClassCastException.
            System.out.println(menu.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) menu.findViewById(id)).getText());
        }
    }
}
