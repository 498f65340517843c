/*
 * Holds the single Gson and OkHttp client that every request shares, and builds Retrofit clients
 * on top of them.
 */
package app.common;

import com.google.gson.Gson;

import common.support.UserManager;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static final Gson GSON = new Gson();
    /**
     * The interceptor reads the signed-in user's token on each request, so every call through
     * HTTP, including HttpHelper's plain calls, sends the current token.
     */
    public static final OkHttpClient HTTP = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
            chain.request().newBuilder().header("token", String.valueOf(UserManager.getUser().token)).build())).build();

    public static Retrofit getInstance() {
        // Each call builds a new Retrofit, but all of them share HTTP and GSON; the base URL goes
        // through AppConfig.url.
        return new Retrofit.Builder().baseUrl(AppConfig.url("https://codebot.buuoj.cn/")).client(HTTP)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }
}
