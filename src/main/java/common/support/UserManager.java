/*
 * Keeps one cached UserInfo in AA.app.user, parsed lazily from the sp_user preference on first
 * access. Every other method goes through getUser, so they all change that same object. Changes
 * persist only when save writes the object back as JSON.
 */
package common.support;

import com.ixbevan.star.wars.AA;

import app.common.ApiClient;
import app.common.Prefs;
import app.common.StrUtils;

/** Loads and saves the signed-in user (preference sp_user), once per application. */
public class UserManager {
    public static UserInfo getUser() {
        if (AA.app.user == null) {
            // With no stored value, the default "{}" yields a UserInfo whose strings are null and
            // whose activated flag is false.
            AA.app.user = ApiClient.GSON.fromJson(Prefs.getString("sp_user", "{}"), UserInfo.class);
        }
        return AA.app.user;
    }

    public static boolean isLoggedIn() {
        // Signed in means the cached token is non-empty.
        return StrUtils.isNotEmpty(getUser().token);
    }

    public static boolean isActivated() {
        return getUser().isActivated();
    }

    public static void save() {
        Prefs.put("sp_user", ApiClient.GSON.toJson(getUser()));
    }

    public static void setCheckInfo(String checkInfo) {
        // Only the cached object changes; the value reaches storage on the next save.
        getUser().checkInfo = checkInfo;
    }

    public static void updateUser(UserInfoResponse response) {
        UserInfo user = getUser();
        // response.data must be non-null. Only these four fields and deviceId are replaced;
        // activation, localNickname, checkInfo and codeHash keep their cached values.
        user.token = response.data.token;
        user.account = response.data.account;
        user.nickname = response.data.nickname;
        user.stepKey = response.data.stepKey;
        user.deviceId = AA.getDeviceId();
        save();
    }
}
