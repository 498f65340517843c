/*
 * JSON body of the activation check: a device id and a step key.
 */
package app.common;

public class ActiveCheckRequest {
    public String deviceId;
    public String stepKey;
}
