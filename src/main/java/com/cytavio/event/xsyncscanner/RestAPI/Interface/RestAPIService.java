/*
 * Declares the HTTP endpoints the app calls through Retrofit: account version, login and logout,
 * check-in status, sync, list and version, and lead scan, email, list and daily count. Each method
 * returns an unexecuted Call, so the caller chooses to run it synchronously with execute or in the
 * background with enqueue. Typed results are parsed into the model classes, while ResponseBody
 * results are left raw for the caller to read. Every call except version and login carries a token
 * query parameter. Retrofit leaves out any query parameter whose value is null.
 */
package com.cytavio.event.xsyncscanner.RestAPI.Interface;

import com.cytavio.event.xsyncscanner.RestAPI.Model.QRUserInfo;
import com.cytavio.event.xsyncscanner.RestAPI.Model.QRUserListCount;
import com.cytavio.event.xsyncscanner.RestAPI.Model.RealmAuthCodeInfo;
import com.cytavio.event.xsyncscanner.RestAPI.Model.RealmCheckInList;
import com.cytavio.event.xsyncscanner.RestAPI.Model.UserInfo;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RestAPIService {

    @GET("account/version")
    Call<ResponseBody> getVersion(@Query("locale") String locale,
                                  @Query("osType") String osType);

    @FormUrlEncoded
    @POST("account/login")
    Call<UserInfo> loginUser(@Query("locale") String locale,
                             @Query("id") String id,
                             @Field("password") String password);

    @POST("account/logout")
    Call<ResponseBody> logout(@Query("token") String token,
                              @Query("locale") String locale);

    /**
     * The caller's current_status string is sent under the query name status, and the response is
     * parsed straight into the Realm-storable RealmAuthCodeInfo.
     */
    @POST("checkin")
    Call<RealmAuthCodeInfo> changeCheckinStatus(@Query("token") String token,
                                                @Query("locale") String locale,
                                                @Query("code") String code,
                                                @Query("status") String current_status);

    /**
     * syncData is one string, so the caller must serialize any batch of check-ins into it first;
     * Retrofit then URL-encodes it into the query.
     */
    @POST("checkin/sync")
    Call<ResponseBody> syncCheckinList(@Query("token") String token,
                                       @Query("locale") String locale,
                                       @Query("syncData") String syncData);

    @GET("checkin/list")
    Call<RealmCheckInList> getCheckinList(@Query("token") String token,
                                          @Query("locale") String locale);

    @GET("checkin/version")
    Call<ResponseBody> getCheckinVersion(@Query("token") String token,
                                          @Query("locale") String locale);

    @POST("leadRetrieval/scan")
    Call<ResponseBody> sendLeadCode(@Query("token") String token,
                                    @Query("locale") String locale,
                                    @Query("code") String code);

    /**
     * The email address goes in the query string of a GET request, not in a body.
     */
    @GET("leadRetrieval/email")
    Call<ResponseBody> sendEmail(@Query("token") String token,
                                 @Query("locale") String locale,
                                 @Query("email") String email);

    /**
     * The lead list arrives wrapped in QRUserInfo; callers reach the entries through getResult and
     * then getList.
     */
    @GET("leadRetrieval/list")
    Call<QRUserInfo> getLeadDataList(@Query("token") String token,
                                     @Query("locale") String locale);



    @GET("leadRetrieval/count")
    Call<QRUserListCount> getLeadCountPerDay(@Query("token") String token,
                                             @Query("locale") String locale);


}
