/*
 * Debounces clicks with a timestamp kept on the application object.
 */
package app.common;

import android.os.SystemClock;

import com.ixbevan.star.wars.AA;

public class ClickGuard {
    /** True for a click within half a second of the one before. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - AA.app.lastClickTime < 500;
        // The time is updated even for a fast click, so a burst stays fast while each gap is under
        // 500 ms.
        AA.app.lastClickTime = now;
        return fast;
    }
}
