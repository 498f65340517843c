/*
 * Starts screens and opens links with Intents from an Activity.
 */
package app.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class Navigator {
    public static void start(Activity activity, Class<? extends Activity> screen, Bundle extras) {
        // putExtras copies the bundle's entries into the Intent.
        activity.startActivity(new Intent(activity, screen).putExtras(extras));
    }

    public static void startForResult(Activity activity, Class<? extends Activity> screen, int requestCode) {
        // The result returns to the activity's onActivityResult with the same requestCode.
        activity.startActivityForResult(new Intent(activity, screen), requestCode);
    }

    public static void openWeb(Activity activity, String url) {
        // Same as openBrowser.
        openBrowser(activity, url);
    }

    public static void openBrowser(Activity activity, String url) {
        // ACTION_VIEW lets the system pick the app that handles the URI.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
