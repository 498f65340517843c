/*
 * Before each test it makes sure the stub server runs, resets its routes so one test's handlers
 * don't reach the next, and moves the shadow clock on. The static helpers open activities, drive
 * the main looper, wait on conditions and read dialogs and toasts.
 */
package com.ixbevan.star.wars;

import android.app.*;
import android.os.Looper;
import android.widget.TextView;
import app.common.*;
import common.support.UserManager;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    @Before
    public void server() throws Exception {
        // start() builds the server only once per JVM, so routeDefaults() is what clears handlers
        // that an earlier test put into ROUTES.
        StubServer.start();
        StubServer.routeDefaults();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    public static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start, post-create, resume and visible before
        // it is returned.
        return Robolectric.buildActivity(screen).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (the server has answered), 5 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms make the 5000 ms cap; the condition is checked before each sleep, so
        // a state already reached returns at once.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // A final check turns a timeout into a test failure instead of a silent return.
        assertTrue(done.getAsBoolean());
    }

    public static Dialog awaitDialog() throws InterruptedException {
        // Being shown is required as well, since the latest dialog may be one already dismissed.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void signIn() {
        // Blocks on the first result of the login call and stores it as the current user.
        UserManager.updateUser(ApiClient.getInstance().create(AccountService.class).login("ann", "secret").blockingFirst());
    }

    /** Behind the licence check, which never grants: the test's own activated state, checked just now, and API key. */
    public static void activate() {
        signIn();
        AA.setVipActive(true);
        Prefs.put("sp_active_check_time_key", System.currentTimeMillis());
        AA.getConfig().setApiKey("sk-test");
    }
}
