/*
 * Tells whether external storage follows the legacy model: always below Android 10, and on later
 * releases only when the app runs in legacy mode.
 */
package common.support;

import android.os.Build;
import android.os.Environment;

public class StorageCompat {
    public static boolean isLegacyStorage() {
        // The short-circuit matters: isExternalStorageLegacy exists only from API 29, so it is
        // never reached on older releases.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Environment.isExternalStorageLegacy();
    }
}
