package com.gardanex.ingenium.primeacademy.Activity.Backend;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gardanex.ingenium.primeacademy.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the school server, whose base URL is the base_url resource.
 */
public class RetroClient {

    public ApiService getApiService(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                // Answers reach the callbacks on the main thread, as Retrofit does by itself on a
                // phone (its check for Android is not met on every host).
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(ApiService.class);
    }
}
