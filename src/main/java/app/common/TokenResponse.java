/*
 * Token answer; the token sits inside a nested data object.
 */
package app.common;

public class TokenResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public String token;
    }
}
