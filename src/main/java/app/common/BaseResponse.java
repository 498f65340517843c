/*
 * Common server answer: code starts at -1, so success needs the server to send 0.
 */
package app.common;

public class BaseResponse {
    public int code = -1;
    public String msg;

    public boolean isSuccess() {
        return code == 0;
    }
}
