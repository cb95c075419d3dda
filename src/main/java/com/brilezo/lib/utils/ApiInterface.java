/*
 * Declares the three calls of the service, each path relative to ApiClient's base URL; callers get
 * a Call to enqueue or execute.
 */
package com.brilezo.lib.utils;

import com.brilezo.lib.models.AppCount;
import com.brilezo.lib.models.ApplicationList;
import com.brilezo.lib.models.Category;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Calls of the "more apps" service.
 */
public interface ApiInterface {
    /**
     * Retrofit leaves a null query value out of the URL, so either filter can be dropped by
     * passing null.
     */
    @GET("apps")
    Call<ApplicationList> getAppListByCatId(@Query("cat_id") String catId, @Query("exclude_cat_id") String excludeCatId);

    @GET("categories")
    Call<List<Category>> getCategories();

    @FormUrlEncoded
    @POST("install")
    Call<AppCount> postApplicationCount(@Field("app_name") String appName, @Field("icon") String icon,
                                        @Field("package_name") String packageName, @Field("cat_id") String catId);
}
