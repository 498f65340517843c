package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import io.reactivex.Observable;

/** Asks the update server for its latest release and tells the listener whether it is newer than this build. */
public class AppUpdater {
    private static final String LAST_CHECK = "app_update_last_check";
    private static final long DAY = 24 * 3600 * 1000L;
    private String url;
    private boolean autoCheck;
    private SharedPreferences preferences;
    private int versionCode;

    /** At most one automatic check a day. */
    public static boolean shouldCheck(SharedPreferences preferences) {
        return Math.abs(System.currentTimeMillis() - preferences.getLong(LAST_CHECK, 0L)) >= DAY;
    }

    public static void handleResult(Context context, String message) {
        Toasts.showText(context, message);
    }

    public void check(UpgradeListener listener) {
        if (autoCheck) {
            preferences.edit().putLong(LAST_CHECK, System.currentTimeMillis()).apply();
        }
        Observable.fromCallable(() -> HttpHelper.get(url, ReleaseInfo.class)).subscribeOn(AppSchedulers.io())
                .compose(RxUtils.applySchedulers())
                .subscribe(info -> listener.onUpgradeResult(info.versionCode > versionCode, info),
                        e -> listener.showErrorMessage(String.valueOf(e.getMessage())));
    }

    public static class Builder {
        private final AppUpdater updater = new AppUpdater();

        public Builder setUrl(String url) {
            updater.url = url;
            return this;
        }

        public Builder setAutoCheck(boolean autoCheck) {
            updater.autoCheck = autoCheck;
            return this;
        }

        public Builder setPreferences(SharedPreferences preferences) {
            updater.preferences = preferences;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            updater.versionCode = versionCode;
            return this;
        }

        public AppUpdater build() {
            return updater;
        }
    }
}
