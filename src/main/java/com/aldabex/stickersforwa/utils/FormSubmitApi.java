/*
 * One form-encoded POST sending package and app names as two named fields to a path under the
 * Retrofit base URL.
 */
package com.aldabex.stickersforwa.utils;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FormSubmitApi {

    @FormUrlEncoded
    @POST("forms/d/e/YOUR_FORM_ID/formResponse")
    Call<String> submitAppInfo(
            @Field("entry.1403788985") String pkgName,
            @Field("entry.1715292084") String appName
    );
}
