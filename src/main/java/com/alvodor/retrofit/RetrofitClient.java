/*
 * Lazily builds one shared Retrofit instance with a Gson converter, reused for every later call.
 * The base URL comes from the api.base_url system property, with a built-in default when the
 * property is absent.
 */
package com.alvodor.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base_url", "http://media-server.example/master/api/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

}
