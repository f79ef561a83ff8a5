/*
 * Declares the Retrofit GET endpoints for the category list and for the videos of one category,
 * both returning raw Gson JsonObject bodies.
 */
package com.alvodor.retrofit;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FrameApi {

    @GET("v2/getvideocategory")
    Call<JsonObject> getVideoCat(@Query("Application_Id") int appId);

    @GET("v2/getvideos")
    Call<JsonObject> getVideoCatWise(@Query("category_id") int categoryId);

}
