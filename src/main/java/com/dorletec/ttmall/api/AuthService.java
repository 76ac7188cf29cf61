package com.dorletec.ttmall.api;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The earlier version's token requests (created with basic credentials through
 * {@code ServiceFactory.createAuthService}), on the current version's token path, and the new
 * version's download (through a client that reports its progress).
 */
public interface AuthService {

    /** A new access token for a signed-in user's refresh token. */
    @FormUrlEncoded
    @POST("api/oauth2.0/gettoken")
    Call<JSONObject> refreshToken(@Field("platform") String platform,
                                  @Field("grant_type") String grantType,
                                  @Field("refresh_token") String refreshToken);

    /** A visitor's token; {@code sessionkey} is the one of the visitor token stored last. */
    @FormUrlEncoded
    @POST("api/oauth2.0/gettoken")
    Call<JSONObject> clientCredentials(@Field("platform") String platform,
                                       @Field("grant_type") String grantType,
                                       @Field("state") String state,
                                       @Field("sessionkey") String sessionKey);

    /** The file at the address, read as it arrives. */
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
