/*
 * Builds the Retrofit that every screen calls the server through. The server's address is a setting,
 * the system property api.base.url, read on each call.
 */
package com.zenvetec.shreerinkuwsw.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    public static Retrofit getRetrofit() {
        // Callbacks run on the main thread, as the screens update their views in them.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "http://localhost:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
