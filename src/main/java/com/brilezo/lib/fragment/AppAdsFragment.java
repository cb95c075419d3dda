/*
 * Shows the applications of one category as a banner entry, a grid and a list, loaded from a
 * Retrofit call. newInstance puts the category id into the arguments. onCreateView binds every
 * view field and then reads that id to start the request. When the response arrives, the first
 * result becomes the banner, and the remaining results are handed to the two inner adapters,
 * TopNewAdapter for the grid and AppAdapter for the list. The response callback and the click
 * listeners share the banner URL through one field.
 */
package com.brilezo.lib.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.brilezo.lib.R;
import com.brilezo.lib.models.Application;
import com.brilezo.lib.models.ApplicationList;
import com.brilezo.lib.models.Category;
import com.brilezo.lib.utils.ApiClient;
import com.brilezo.lib.utils.ApiInterface;
import com.brilezo.lib.utils.DWIConst;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppAdsFragment extends Fragment {

    ListView appList;
    GridView topGrid;
    TextView titleText;
    LinearLayout bannerContainer;
    ImageView bannerImage;
    Button actionButton;
    /**
     * The response callback writes this field and the banner and button listeners read it when
     * clicked. While it still holds its initial value, those clicks do nothing.
     */
    String bannerAppUrl = "";


    /**
     * The request runs asynchronously through enqueue, and its callback writes straight into the
     * view fields. Those fields must therefore be bound before this is called, which onCreateView
     * does.
     */
    private void loadAppsByCategory(String appCatId) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ApplicationList> call = apiService.getAppListByCatId(appCatId, DWIConst.unusedCategoryId);
        call.enqueue(new Callback<ApplicationList>() {
            @Override
            public void onResponse(Call<ApplicationList> call, Response<ApplicationList> response) {
                try {
                    int statusCode = response.code();
                    // The screen is filled only for a 200 code whose body reports success. A null
                    // body throws inside the try, and the exception is only printed, so the views
                    // stay as inflated.
                    if (statusCode == 200 && response.body().getStatus().equals(DWIConst.STATUS_SUCCESS)) {
                        List<Application> topApplication = new ArrayList<Application>();
                        List<Application> appApplication = new ArrayList<Application>();
                        // The first result is shown as the banner, the rest are split between grid and list
                        if (response.body().getResult().size() > 7) {
                            titleText.setText(response.body().getResult().get(0).getAppName());
                            Glide.with(getActivity()).load(response.body().getResult().get(0).getBanner()).centerCrop().placeholder(R.drawable.placeholder).skipMemoryCache(true).into(bannerImage);
                            bannerAppUrl = response.body().getResult().get(0).getAppUrl();
                            bannerContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!bannerAppUrl.equals("")) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerAppUrl));
                                        startActivity(intent);
                                    }
                                }
                            });
                            actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!bannerAppUrl.equals("")) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerAppUrl));
                                        startActivity(intent);
                                    }
                                }
                            });
                            // With 10 results, index 0 is the banner, indices 1 to 6 (six entries)
                            // go to the grid, and indices 7 to 9 go to the list.
                            for (int i = 1; i < response.body().getResult().size(); i++) {
                                if (i < 7) {
                                    topApplication.add(response.body().getResult().get(i));
                                } else {
                                    appApplication.add(response.body().getResult().get(i));
                                }
                            }

                            //Top New App
                            TopNewAdapter topNewAdapter = new TopNewAdapter(getActivity(), topApplication);
                            // Each height helper is called after its adapter is set, so it is
                            // given a view that already holds the new items.
                            topGrid.setAdapter(topNewAdapter);
                            DWIConst.setGridViewHeightBasedOnChildren(topGrid);

                            AppAdapter appAdapter = new AppAdapter(getActivity(), appApplication);
                            appList.setAdapter(appAdapter);
                            DWIConst.setListViewHeightBasedOnChildren(appList, getActivity());

                        } else if (response.body().getResult().size() > 0) {
                            topApplication.addAll(response.body().getResult());
                            // A single result leaves an empty list here, so only the banner is
                            // filled.
                            topApplication.remove(0);
                            titleText.setText(response.body().getResult().get(0).getAppName());
                            Glide.with(getActivity()).load(response.body().getResult().get(0).getBanner()).centerCrop().placeholder(R.drawable.placeholder).skipMemoryCache(true).into(bannerImage);
                            bannerAppUrl = response.body().getResult().get(0).getAppUrl();
                            bannerContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!bannerAppUrl.equals("")) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerAppUrl));
                                        startActivity(intent);
                                    }
                                }
                            });
                            actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!bannerAppUrl.equals("")) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerAppUrl));
                                        startActivity(intent);
                                    }
                                }
                            });
                            // The grid is hidden in this branch because every result after the
                            // banner goes to the list.
                            topGrid.setVisibility(View.GONE);

                            AppAdapter appAdapter = new AppAdapter(getActivity(), topApplication);
                            appList.setAdapter(appAdapter);
                            DWIConst.setListViewHeightBasedOnChildren(appList, getActivity());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed call is ignored, so the banner, grid and list keep their inflated state.
            @Override
            public void onFailure(Call<ApplicationList> call, Throwable t) {
            }
        });
    }

    /**
     * The category id and name are stored in the fragment arguments, which the fragment keeps
     * across recreation. onCreateView reads back only cat_id.
     */
    public static final AppAdsFragment newInstance(Category category) {
        AppAdsFragment fragment = new AppAdsFragment();
        Bundle args = new Bundle(1);
        args.putString("cat_id", category.getAppCatId());
        args.putString("name", category.getCategoryName());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_app_ads, container, false);
        appList = (ListView)v.findViewById(R.id.app_list);
        topGrid = (GridView)v.findViewById(R.id.top_grid);
        bannerImage = (ImageView)v.findViewById(R.id.banner_image);
        titleText = (TextView)v.findViewById(R.id.app_title);
        bannerContainer = (LinearLayout)v.findViewById(R.id.banner_container);
        actionButton = (Button)v.findViewById(R.id.open_button);
        Bundle bundle = this.getArguments();
        String categoryid = bundle.getString("cat_id");
        loadAppsByCategory(categoryid);
        return v;
    }

    /**
     * As an inner class it uses the fragment's getActivity and startActivity. It shows whatever
     * list it is given, without trimming it, as grid cells with an icon, a title and an open
     * button.
     */
    public class TopNewAdapter extends BaseAdapter {
        private Context context;
        List<Application> applications;

        public TopNewAdapter(Context context, List<Application> applications) {
            this.applications = applications;
            this.context = context;
        }

        @Override
        public Application getItem(int position) {
            return applications.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return (int) applications.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A cell is inflated only when there is no recycled one, so the icon, the title and
            // both listeners are reset below on every bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_top_new_app, parent, false);
            }
            final ImageView iconImg = (ImageView) convertView.findViewById(R.id.app_icon); //Image
            TextView title = (TextView) convertView.findViewById(R.id.app_title); //Title
            Button openBtn = (Button) convertView.findViewById(R.id.open_button);

            // getActivity must be non-null here, which holds while the fragment is attached and
            // its grid is showing.
            Glide.with(getActivity()).load(applications.get(position).getIcon()).centerCrop().placeholder(R.drawable.placeholder).skipMemoryCache(true).into(iconImg);
            title.setText(applications.get(position).getAppName());
            // The open button and the whole cell launch the same ACTION_VIEW intent for this
            // position. Both listeners are replaced on each bind, so a recycled cell follows its
            // new entry.
            openBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(applications.get(position).getAppUrl()));
                    startActivity(intent);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(applications.get(position).getAppUrl()));
                    startActivity(intent);
                }
            });

            return convertView;
        }


    }

    /**
     * Fills the list rows with each entry's icon, name and description. The list is used as given,
     * and it is empty when the response held exactly 7 results or only one.
     */
    public class AppAdapter extends BaseAdapter {

        private Context context;
        List<Application> applications;

        public AppAdapter(Context context, List<Application> applications) {
            this.context = context;
            this.applications = applications;
        }

        @Override
        public Application getItem(int position) {
            return applications.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return (int) applications.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row keeps its old content until the fields below overwrite it, so each of
            // them is set again on every call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_app, parent, false);
            }
            // Lookup view for data population
            final ImageView iconImg = (ImageView) convertView.findViewById(R.id.app_icon);
            TextView title = (TextView) convertView.findViewById(R.id.app_title);
            TextView description = (TextView) convertView.findViewById(R.id.app_description);
            Button downloadBtn = (Button) convertView.findViewById(R.id.open_button);

            Glide.with(getActivity()).load(applications.get(position).getIcon()).centerCrop().placeholder(R.drawable.placeholder).skipMemoryCache(true).into(iconImg);
            title.setText(applications.get(position).getAppName());
            description.setText(applications.get(position).getDescription());
            // The download button and a tap on the row both open the entry's URL. The final
            // position captured here keeps each listener tied to the row's current entry.
            downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(applications.get(position).getAppUrl()));
                    startActivity(intent);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(applications.get(position).getAppUrl()));
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

}
