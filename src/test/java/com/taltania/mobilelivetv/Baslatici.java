/*
 * The app is started from the launcher Intent through SplashActivity, and MainActivity is built
 * from the Intent the splash screen fires. Once the category list fills, the action bar title,
 * each row's name and channel count, and any toast are printed to standard output.
 */
package com.taltania.mobilelivetv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as a device's launcher does, against the service at the app's
 * own addresses (this machine, port 8080), and prints what the main screen shows. Not a test:
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Baslatici {

    @Test
    public void baslat() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The splash screen does not really open the next screen under Robolectric. Its started
        // Intent is read back here, so MainActivity receives exactly the extras the splash passed
        // on.
        Intent acilan = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, acilan).setup().get();
        ListView liste = (ListView) main.findViewById(R.id.list);
        // The adapter stays null until the categories arrive. The loop alternates running queued
        // main-looper tasks with 20 ms sleeps and gives up after 30 seconds, for example when the
        // service at port 8080 is not running.
        long son = System.currentTimeMillis() + 30000;
        while (liste.getAdapter() == null && System.currentTimeMillis() < son) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs any work posted to the looper after the adapter appeared, before the
        // title and rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ActionBar actionBar = main.getSupportActionBar();
        System.out.println(actionBar.getTitle() + " - " + actionBar.getSubtitle());
        // Checking the adapter for null keeps the loop from throwing when the wait timed out; in
        // that case no rows are printed.
        for (int i = 0; liste.getAdapter() != null && i < liste.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter inflate a new row for each position, so
            // rows can be read without a layout pass.
            View satir = liste.getAdapter().getView(i, null, liste);
            System.out.println("  " + ((TextView) satir.findViewById(R.id.txtKanalAdi)).getText()
                    + ": " + ((TextView) satir.findViewById(R.id.txtKanalSayisi)).getText());
        }
        // The toast is printed only if one was shown, which is where startup errors such as a
        // server that does not answer appear.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
