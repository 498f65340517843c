package common.support;

import android.os.Build;
import android.os.Environment;

public class StorageCompat {
    /** Public folders can be written directly: before Android 10, or with legacy storage kept. */
    public static boolean isLegacyStorage() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Environment.isExternalStorageLegacy();
    }
}
