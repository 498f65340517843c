/*
 * Blocking HTTP helpers over the shared client; they must run off the main thread.
 */
package app.common;

import java.io.IOException;

import common.support.ChatUrlResult;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHelper {
    /** Runs the request; an answer that is not 2xx is closed and thrown as an IOException. */
    public static Response execute(Request request) throws IOException {
        // Sent through ApiClient.HTTP, so the token header is added.
        Response response = ApiClient.HTTP.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            // The status code and reason go into the message, for example 404 Not Found.
            throw new IOException(response.code() + " " + response.message());
        }
        return response;
    }

    public static <T> T get(String url, Class<T> type) throws IOException {
        // The response is closed after Gson has read the body, so the result holds no open
        // connection.
        try (Response response = execute(new Request.Builder().url(url).build())) {
            return ApiClient.GSON.fromJson(response.body().charStream(), type);
        }
    }

    public static ChatUrlResult fetchChatUrl(String url) throws IOException {
        return get(url, ChatUrlResult.class);
    }
}
