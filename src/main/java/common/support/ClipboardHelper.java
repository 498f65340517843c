/*
 * Copies text to the system clipboard as the primary plain-text clip, and reports whether a
 * clipboard service was available.
 */
package common.support;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {
    public static boolean copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        // The clip label is null; only the text is used, and it replaces whatever was on the
        // clipboard.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }
}
