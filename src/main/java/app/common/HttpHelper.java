package app.common;

import java.io.IOException;

import common.support.ChatUrlResult;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHelper {
    public static <T> T get(String url, Class<T> type) throws IOException {
        try (Response response = ApiClient.HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException(response.code() + " " + response.message());
            }
            return ApiClient.GSON.fromJson(response.body().charStream(), type);
        }
    }

    public static ChatUrlResult fetchChatUrl(String url) throws IOException {
        return get(url, ChatUrlResult.class);
    }
}
