/*
 * Declares the backend endpoints as a Retrofit interface. The POST calls send their params map as
 * form-encoded fields to paths under the client's base URL. The GET calls take their URL when
 * called, and an absolute one is used in place of the base URL. Each returns a Call that the
 * caller must execute or enqueue, with Gson parsing the body into the named type.
 */
package com.belterix.api

import com.belterix.model.About
import com.belterix.model.Youtube
import com.belterix.model.response.LiveTvResponse
import com.belterix.model.response.ScheduleResponse
import com.belterix.model.response.YoutubeVideoDetailsResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiInterface {

    @POST("companyprofile")
    @FormUrlEncoded
    fun getAboutData(@FieldMap params: Map<String, String>): Call<About>

    /**
     * Returns the raw body, so the caller reads it without a Gson model.
     */
    @POST("newrequest")
    @FormUrlEncoded
    fun sendPrayerRequest(@FieldMap params: Map<String, String>): Call<ResponseBody>

    @POST("schedule_newversion")
    @FormUrlEncoded
    fun scheduleCall(@FieldMap params: Map<String, String>): Call<ScheduleResponse>

    @GET
    fun getYoutubeVideoList(@Url fullUrl: String): Call<Youtube>

    @GET
    fun youtubeIdDetails(@Url fullUrl: String): Call<YoutubeVideoDetailsResponse>

    @GET
    fun getGoogleApiKey(@Url fullUrl: String): Call<List<String>>

    @GET
    fun requestScheduleList(@Url fullUrl: String): Call<ScheduleResponse>

    @POST("livetv")
    @FormUrlEncoded
    fun tvResponse(@FieldMap params: Map<String, String>): Call<LiveTvResponse>


}
