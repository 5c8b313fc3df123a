/*
 * Declares a Retrofit service whose methods each take a full or relative endpoint through @Url
 * instead of a fixed path, so one interface can reach any endpoint, and take request headers per
 * call through @HeaderMap. Most methods return the response body as a String, which needs a
 * converter able to produce String on the Retrofit instance. download is the exception and hands
 * back the raw ResponseBody.
 */
package com.renletra.geekbuying.http.retrofit;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RetrofitHttpService {
    @GET
    Call<String> get(@Url String url, @QueryMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @GET
    @Streaming
    Call<ResponseBody> download(@HeaderMap Map<String, String> headers, @Url String fileUrl, @QueryMap Map<String, String> params);

    /**
     * Sends paramsList as application/x-www-form-urlencoded fields, while the overload below sends
     * a prebuilt RequestBody as is.
     */
    @FormUrlEncoded
    @POST
    Call<String> post(@Url String url, @FieldMap Map<String, String> paramsList, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST
    Call<String> postForCustom(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    @POST
    Call<String> post(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    @PUT
    Call<String> put(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    @DELETE
    Call<String> delete(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    /**
     * Each MultipartBody.Part in partList becomes one section of the multipart body.
     */
    @Multipart
    @POST
    Call<String> upload(@Url String url, @Part List<MultipartBody.Part> partList, @HeaderMap Map<String, String> headers);
}
