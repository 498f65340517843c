/*
 * Body of the activation call; the constructor sets only the code.
 */
package app.common;

public class ActivateRequest {
    public String code;
    public String deviceId;
    public String deviceInfo;

    public ActivateRequest(String code) {
        this.code = code;
    }
}
