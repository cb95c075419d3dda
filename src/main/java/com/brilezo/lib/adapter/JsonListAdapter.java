/*
 * Feeds a list with at most six application entries, each row showing an icon and a name and
 * opening that entry's URL on tap. The list is capped once in the constructor. getCount, getItem
 * and getView then index into that capped list by position, and getView reuses recycled rows.
 */
package com.brilezo.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilezo.lib.R;
import com.brilezo.lib.models.Application;

import java.util.List;

public class JsonListAdapter extends BaseAdapter {

    private Context context;
    List<Application> applications;

    public JsonListAdapter(Context context, List<Application> applications) {
        this.context = context;
        // Only the first six entries are kept; the passed list is trimmed in place
        if (applications.size()>6){
            applications.subList(6,applications.size()).clear();
            this.applications = applications;
        }else {
            this.applications = applications;
        }
    }

    @Override
    public Application getItem(int position) {
        return applications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id follows the slot rather than the entry if the
        // list changes.
        return position;
    }

    @Override
    public int getCount() {
        return (int) applications.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated only when no recycled one is passed in. Otherwise the recycled
        // row's icon, name and click target are overwritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_json_list, parent, false);
        }
        // Lookup view for data population
        final ImageView image = (ImageView) convertView.findViewById(R.id.json_app_icon);
        TextView text = (TextView) convertView.findViewById(R.id.json_app_name);

        // The icon is fetched with the application context, with a placeholder shown until it
        // arrives. skipMemoryCache stops Glide from holding the image in memory.
        Glide.with(context.getApplicationContext()).load(applications.get(position).getIcon()).centerCrop().placeholder(R.drawable.placeholder).skipMemoryCache(true).into(image);
        text.setText(applications.get(position).getAppName());

        // Setting the listener on each call ties the click to this position even when the row was
        // recycled from another one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(applications.get(position).getAppUrl()));
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
