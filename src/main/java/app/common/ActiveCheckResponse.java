/*
 * Activation-check answer: adds an expired flag and check text.
 */
package app.common;

public class ActiveCheckResponse extends BaseResponse {
    public boolean expired;
    public String checkInfo;

    public boolean isExpired() {
        return expired;
    }
}
