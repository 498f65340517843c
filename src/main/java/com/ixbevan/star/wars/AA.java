/*
 * Static access to app-wide state: the Application instance, an account wrapper over UserManager
 * and Prefs, the AppConfig, a persistent device id and a one-shot reload flag.
 */
package com.ixbevan.star.wars;

import android.app.Application;
import android.os.Build;

import java.util.UUID;

import app.common.AppConfig;
import app.common.Prefs;
import app.common.StrUtils;
import common.support.UserInfo;
import common.support.UserManager;

/**
 * The application's state: the account's saved codes, the device, the app's config and the reload request.
 * Android's ContextWrapper has an instance getDeviceId(), so the Application itself is the nested App.
 */
public class AA {
    /**
     * Set in App.onCreate; every static helper that reads app needs that to have run.
     */
    public static App app;
    private static final Account account = new Account();
    private static final AppConfig config = new AppConfig();

    public static Account getAccount() {
        return account;
    }

    public static AppConfig getConfig() {
        return config;
    }

    /**
     * The first call stores a random UUID under sp_device_id, and later calls and later launches
     * return that same value.
     */
    public static String getDeviceId() {
        String id = Prefs.getString("sp_device_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            Prefs.put("sp_device_id", id);
        }
        return id;
    }

    public static String getDeviceInfo() {
        // Manufacturer, model, the word Android and the release number, separated by spaces.
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static void setVipActive(boolean active) {
        // Changes the signed-in user's flag and then saves it through UserManager.
        UserManager.getUser().setActivated(active);
        UserManager.save();
    }

    public static String getNickName() {
        UserInfo user = UserManager.getUser();
        // A locally set nickname overrides the account's nickname.
        return StrUtils.isNotEmpty(user.localNickname) ? user.localNickname : user.getNickname();
    }

    public static void requestReload() {
        app.reload = true;
    }

    public static boolean needsReload() {
        // Reads and clears the flag, so only the first call after requestReload returns true:
        // request, then true, then false.
        boolean asked = app.reload;
        app.reload = false;
        return asked;
    }

    public static class App extends Application {
        public UserInfo user;
        private boolean reload;
        /**
         * Starts at -1000, so the first click, at an elapsed time of 0 or more, is at least 1000
         * ms later and never counts as fast.
         */
        public long lastClickTime = -1000;

        @Override
        public void onCreate() {
            super.onCreate();
            // Application.onCreate runs before any activity, so static helpers can reach the
            // application from then on.
            app = this;
        }
    }

    /** The activation (the signed-in user's flag), its code (sp_key_id) and the gpt-4 chat code. */
    public static class Account {
        /**
         * Activation comes from UserManager, not from Prefs.
         */
        public boolean isVip() {
            return UserManager.isActivated();
        }

        public String getActiveCode() {
            return Prefs.getString("sp_key_id", "");
        }

        public void setActiveCode(String code) {
            Prefs.put("sp_key_id", code);
        }

        public String getChatCode() {
            return Prefs.getString("sp_chat_code", "");
        }

        public void setChatCode(String code) {
            Prefs.put("sp_chat_code", code);
        }
    }
}
