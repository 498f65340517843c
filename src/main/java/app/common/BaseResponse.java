package app.common;

/** What every server answer carries: code 0 is success, msg says why not. */
public class BaseResponse {
    public int code = -1;
    public String msg;

    public boolean isSuccess() {
        return code == 0;
    }
}
