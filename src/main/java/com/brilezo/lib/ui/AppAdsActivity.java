/*
 * Loads the category list through Retrofit in onCreate and, when it arrives, fills a tabbed pager
 * with one AppAdsFragment per category, with tab titles taken from the pager's page titles. A
 * failed call shows the empty view instead.
 */
package com.brilezo.lib.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brilezo.lib.R;
import com.brilezo.lib.fragment.AppAdsFragment;
import com.brilezo.lib.models.Category;
import com.brilezo.lib.utils.ApiClient;
import com.brilezo.lib.utils.ApiInterface;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "More apps": one AppAdsFragment page per category of the service.
 */
public class AppAdsActivity extends AppCompatActivity {
    /**
     * Filled only in onResponse, before the adapter exists; the adapter reads it by position, so
     * it must not change later without telling the adapter.
     */
    private final List<Category> categories = new ArrayList<>();
    private ViewPager pager;
    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_ads);
        pager = findViewById(R.id.app_ads_pager);
        tabs = findViewById(R.id.app_ads_tabs);
        findViewById(R.id.app_ads_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ApiClient.getClient().create(ApiInterface.class).getCategories().enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                // A non-200 answer or a null body leaves the pager empty without showing the empty
                // view; isFinishing stops pages being built for a screen that is closing.
                if (response.code() == 200 && response.body() != null && !isFinishing()) {
                    categories.addAll(response.body());
                    pager.setAdapter(new CategoryPagerAdapter());
                    tabs.setupWithViewPager(pager);
                }
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                findViewById(R.id.app_ads_empty).setVisibility(View.VISIBLE);
            }
        });
    }

    private class CategoryPagerAdapter extends FragmentStatePagerAdapter {
        CategoryPagerAdapter() {
            // Only the shown page's fragment is resumed, and pages away from it are destroyed with
            // their state saved.
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // A new fragment is made for each page the pager asks for, carrying that page's
            // category.
            return AppAdsFragment.newInstance(categories.get(position));
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getCategoryName();
        }
    }
}
