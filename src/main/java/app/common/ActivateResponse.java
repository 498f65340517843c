/*
 * Activation answer, carrying only BaseResponse's code and msg.
 */
package app.common;

public class ActivateResponse extends BaseResponse {
}
