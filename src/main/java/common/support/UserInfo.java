/*
 * Holds the signed-in user's state as plain fields, which UserManager serialises with Gson into
 * the sp_user preference, so each field name is also its stored JSON key. A non-empty token is
 * what counts as signed in. localNickname is kept apart from nickname, which updateUser
 * overwrites.
 */
package common.support;

/** The signed-in user's saved state: login, activation, step key, check info, device id, nickname. */
public class UserInfo {
    public String token;
    public String account;
    public String nickname;
    public String localNickname;
    public String stepKey;
    public String deviceId;
    public String checkInfo;
    public String codeHash;
    /**
     * Defaults to false, which is also what an empty stored "{}" yields.
     */
    public boolean activated;

    public String getStepKey() {
        return stepKey;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setCodeHash(String codeHash) {
        this.codeHash = codeHash;
    }
}
