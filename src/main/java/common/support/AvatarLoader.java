/*
 * Shows an image file in an ImageView when that file exists, and leaves the current image
 * untouched otherwise.
 */
package common.support;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

public class AvatarLoader {
    public static void load(ImageView view, String path) {
        // A null path throws from the File constructor before any check is made.
        if (new File(path).exists()) {
            view.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }
}
