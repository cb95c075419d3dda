/*
 * Shows the store screen: a toolbar with a back button, and tabs over a view pager listing
 * resource categories fetched from a store web service. onCreate binds the views and calls
 * loadData, which requests the list only when a network connection is reported and otherwise shows
 * a no-data layout whose retry button repeats that check and request. A successful reply is
 * filtered and renamed before the tab adapter is built; a failed or unusable reply swaps in the
 * no-data layout.
 */
package com.qualator.photocollage.activity.store.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.store.adapter.StoreResTabAdapter;
import com.qualator.photocollage.activity.store.model.Resource;
import com.qualator.photocollage.activity.store.model.ResourceData;
import com.qualator.photocollage.activity.store.net.ApiStoreClient;
import com.qualator.photocollage.activity.store.net.ApiStoreInterface;
import com.qualator.photocollage.utils.DataBinder;
import com.qualator.photocollage.utils.Helper;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreActivity extends AppCompatActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    public static RelativeLayout blurLayout;
    private ViewPager viewPager;
    TextView titleView;
    private LinearLayout dataLayout, noDataLayout;

    /**
     * Holds the categories behind the pager tabs; replaced by the response list when a reply
     * arrives.
     */
    List<ResourceData > resources = new ArrayList<>();

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
        findViewById(R.id.btn_Back).setOnClickListener(this);
        titleView.setText("商店");

        blurLayout = findViewById(R.id.blur_layout);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.pager);
        dataLayout = findViewById(R.id.llData);
        noDataLayout = findViewById(R.id.llNoData);
        findViewById(R.id.btnRetry).setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                resources.get(i).getName();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }


    /**
     * Starts an asynchronous request for the resource list; results arrive in the callbacks below,
     * which switch between the data and no-data layouts.
     */
    public void loadResources() {
        ApiStoreInterface service = ApiStoreClient.getInstance().getStoreClient(this).create(ApiStoreInterface.class);
        Call<Resource> responseCall = service.getResource();
        responseCall.enqueue(new Callback<Resource>() {
            @Override
            public void onResponse(Call<Resource> call, Response<Resource> response) {
                try {
                    // Tabs are built only for HTTP 200 with a body, status "1" and a non-empty
                    // list. Any other result switches to the no-data layout.
                    if (response.code() == 200)
                        if (null != response.body())
                            if (response.body().getStatus().equals("1")) {
                                resources = response.body().getResponse();
                                if (resources.size() > 0) {
                                    // An explicit iterator is used because entries are removed
                                    // during the loop; removing inside a for-each loop would throw
                                    // ConcurrentModificationException. The size check above runs
                                    // before this removal.
                                    Iterator<ResourceData> iterator = resources.iterator();
                                    while (iterator.hasNext()) {
                                        ResourceData data = iterator.next();
                                        String key = data.getName();
                                        if (key.equals("Spiral"))
                                            iterator.remove();
                                        if (key.equals("Pattern"))
                                            data.setName("图案");
                                        if (key.equals("Sticker"))
                                            data.setName("贴纸");
                                            // Despite the indentation, this check is not nested
                                            // under the Sticker check and runs for every entry.
                                            if (key.equals("Template"))
                                                data.setName("模板");
                                    }

                                    // The adapter gets the filtered list, and each tab then gets
                                    // the custom view the adapter builds for its position.
                                    StoreResTabAdapter adapter = new StoreResTabAdapter(getSupportFragmentManager(),resources,StoreActivity.this);
                                    viewPager.setAdapter(adapter);
                                    tabLayout.setupWithViewPager(viewPager);
                                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                                        tabLayout.getTabAt(i).setCustomView(adapter.createTabView(i));
                                    }
                                    // Returning here keeps the code below from hiding the tabs
                                    // just built.
                                    return;

                                }

                            }
                    dataLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    // An exception while handling the reply is printed and reported to
                    // Crashlytics, and the layouts are left as they were.
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onFailure(Call<Resource> call, Throwable t) {
                // Network errors show the no-data layout so the retry button can be used.
                dataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * The data layout is shown before the request starts; with no connection reported, the no-data
     * layout with its retry button appears instead and nothing is requested.
     */
    public void loadData() {
        if (DataBinder.isNetworkConnected(this)) {
            dataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            loadResources();
        } else {
            dataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The helper call comes after the default back handling, which finishes the activity.
        Helper.slideRightTransition(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btnRetry) {
            // Retry repeats loadData's connectivity check but, when offline, only shows a toast
            // and leaves the layouts unchanged.
            if (DataBinder.isNetworkConnected(this)) {
                dataLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                Toast.makeText(this, "Please Wait..", Toast.LENGTH_SHORT).show();
                loadResources();
            } else {
                Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
            }
        } else if (i == R.id.btn_Back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        initViews();
        loadData();
    }


}
