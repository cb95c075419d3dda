package com.qualator.photocollage.activity.store.net;

import com.qualator.photocollage.activity.store.model.Category;
import com.qualator.photocollage.activity.store.model.Resource;
import com.qualator.photocollage.activity.store.model.SubCategory;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The three store calls: resource types, the categories of a type, the packs of a category.
 */
public interface ApiStoreInterface {
    @GET("resources")
    Call<Resource> getResource();

    @GET("categories")
    Call<Category> getCategory(@Query("resource_id") String resourceId);

    @GET("subcategories")
    Call<SubCategory> getSubCategory(@Query("category_id") String categoryId);
}
