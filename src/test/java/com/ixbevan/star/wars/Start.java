/*
 * Finds the launcher activity through the package manager instead of naming it, builds it through
 * its whole lifecycle, lets a second of real time pass and drains the main looper so replies from
 * the server thread can land, then walks the decor view tree depth first.
 */
package com.ixbevan.star.wars;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.Robolectric;
import server.StubServer;

/** The README's start: the launcher activity under Robolectric against the stubs/ server; prints its screen. */
public class Start extends TestBase {
    @Test
    public void start() throws Exception {
        System.out.println("stubs/ server at " + StubServer.start());
        Intent launcher = AA.app.getPackageManager().getLaunchIntentForPackage(AA.app.getPackageName());
        // The class name comes from the launch intent's component, and the intent itself is handed
        // over, so the activity starts with the launcher's action and categories.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        Thread.sleep(1000);
        idle();
        System.out.println("Title: " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        }
        // The loop condition doubles as the type check, so a plain View ends the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
