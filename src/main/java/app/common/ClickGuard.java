package app.common;

import android.os.SystemClock;

public class ClickGuard {
    private static long lastClickTime;

    /** True for a click within half a second of the one before. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = Math.abs(now - lastClickTime) < 500;
        lastClickTime = now;
        return fast;
    }
}
