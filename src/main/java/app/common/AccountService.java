/*
 * Declares the account server's endpoints as Retrofit methods. Each returns an RxJava Observable
 * that runs the call when subscribed and emits the parsed answer once. Login posts form fields,
 * while the activation call and the activation check post their request object as a JSON body.
 */
package app.common;

import common.support.UserInfoResponse;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface AccountService {
    @FormUrlEncoded
    @POST("api/login")
    Observable<UserInfoResponse> login(@Field("account") String account, @Field("password") String password);

    @GET("api/user")
    Observable<UserInfoResponse> getUserInfo();

    @GET("api/token")
    Observable<TokenResponse> getLoginToken();

    @GET("api/devices")
    Observable<DeviceListResponse> getDevices();

    @POST("api/activate")
    Observable<ActivateResponse> activate(@Body ActivateRequest request);

    @POST("api/active/check")
    Observable<ActiveCheckResponse> checkActive(@Body ActiveCheckRequest request);
}
