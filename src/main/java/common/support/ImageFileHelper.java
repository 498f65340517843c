/*
 * Writes a bitmap as JPEG into the app's private files directory under the given name, and reports
 * success as a boolean.
 */
package common.support;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileHelper {
    public static boolean saveBitmap(Context context, Bitmap bitmap, String name) {
        // An existing file of that name is overwritten, and try-with-resources closes the stream
        // even when compress fails.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // Open or write errors become false rather than an exception, the same answer a failed
            // compress gives.
            return false;
        }
    }
}
