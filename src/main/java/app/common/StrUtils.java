/*
 * Null-safe string checks over TextUtils.
 */
package app.common;

import android.text.TextUtils;

public class StrUtils {
    public static boolean isEmpty(CharSequence s) {
        // True for null and for length 0.
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !TextUtils.isEmpty(s);
    }

    public static boolean isEqual(String a, String b) {
        // Two nulls are equal; null and any text are not.
        return TextUtils.equals(a, b);
    }
}
