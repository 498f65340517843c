/*
 * Checks a remote release description for a newer build. The builder sets the JSON URL, the
 * installed versionCode, the preferences and whether the check is automatic. check() fetches
 * ReleaseInfo on an IO thread and reports to an UpgradeListener on the main thread, and
 * shouldCheck() lets callers throttle automatic checks using the time that check() stores.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class AppUpdater {
    private static final String LAST_CHECK = "app_update_last_check";
    String url;
    boolean autoCheck;
    SharedPreferences preferences;
    int versionCode;

    /** At most one automatic check a day. */
    public static boolean shouldCheck(SharedPreferences preferences) {
        // Math.abs also counts a clock moved backwards; 24*3600*1000 is 86,400,000 ms. With
        // nothing stored, the default 0 makes the gap the whole clock value, so the first check
        // always runs.
        return Math.abs(System.currentTimeMillis() - preferences.getLong(LAST_CHECK, 0L)) >= 24 * 3600 * 1000L;
    }

    public static void handleResult(Context context, String message) {
        Toasts.showText(context, message);
    }

    public void check(UpgradeListener listener) {
        if (autoCheck) {
            // The time is stored before the request runs, so a failed automatic check still waits
            // a day.
            preferences.edit().putLong(LAST_CHECK, System.currentTimeMillis()).apply();
        }
        // hasNew is true only when the remote versionCode is strictly greater. Any error reaches
        // showErrorMessage as its message text, which is null when the error has no message.
        Observable.fromCallable(() -> HttpHelper.get(url, ReleaseInfo.class)).subscribeOn(Schedulers.io())
                .compose(RxUtils.applySchedulers())
                .subscribe(info -> listener.onUpgradeResult(info.versionCode > versionCode, info),
                        e -> listener.showErrorMessage(String.valueOf(e.getMessage())));
    }

    /**
     * The builder is itself an AppUpdater: the setters fill inherited fields and build() returns
     * the same object.
     */
    public static class Builder extends AppUpdater {
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setAutoCheck(boolean autoCheck) {
            this.autoCheck = autoCheck;
            return this;
        }

        public Builder setPreferences(SharedPreferences preferences) {
            this.preferences = preferences;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public AppUpdater build() {
            return this;
        }
    }
}
