/*
 * Shows short toasts from a resource id or from text.
 */
package app.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class Toasts {
    public static void showRes(Context context, int resId) {
        showText(context, context.getString(resId));
    }

    public static void showText(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showAt(Context context, int resId, String gravity) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        // Only the exact text CENTER centers the toast; anything else, null included, keeps the
        // default position.
        if ("CENTER".equals(gravity)) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
