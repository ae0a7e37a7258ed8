/*
 * Lazily builds one shared Retrofit instance for the fixed base URL, with Gson turning response
 * bodies into model objects; every call to getClient after the first returns that same instance.
 */
package com.belterix.api

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    private const val BASE_URL = "https://backend.example/dashboard/index.php/api/"
    private var retrofit: Retrofit? = null


    fun getClient(): Retrofit {
        val okHttpClient = OkHttpClient.Builder()
        // The logging interceptor is configured but not attached to the client
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BODY
        // Only the first call builds the Retrofit; later calls skip this and return the cached
        // one.
        if (retrofit == null)
            retrofit = Retrofit.Builder().baseUrl(BASE_URL)
                .client(okHttpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        return retrofit!!

    }

}
