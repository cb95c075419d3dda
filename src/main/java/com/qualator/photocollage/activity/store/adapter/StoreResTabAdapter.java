/*
 * Supplies one pager page per ResourceData entry: getItem builds a StoreCateFragment from the
 * entry's name and id, and both getPageTitle and createTabView show its display name. Because the
 * base is FragmentStatePagerAdapter, pages out of view may have their fragment state saved and
 * later be rebuilt through getItem.
 */
package com.qualator.photocollage.activity.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.store.fragment.StoreCateFragment;
import com.qualator.photocollage.activity.store.model.ResourceData;

import java.util.List;

public class StoreResTabAdapter extends FragmentStatePagerAdapter {
    List<ResourceData> resources;
    Context context;
    /**
     * Icons indexed by tab position, so entry i of resources is shown with tabIcons[i].
     */
    private int[] tabIcons  = {R.drawable.ic_bg, R.drawable.ic_sticker, R.drawable.ic_pip_frame, R.drawable.ic_spiral_store};

    public StoreResTabAdapter(FragmentManager fragmentManager, List<ResourceData> data, Context context2) {
        super(fragmentManager);
        this.resources = data;
        this.context = context2;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return resources.get(i).getDisplayName();
    }

    @Override
    public Fragment getItem(int i) {
        return StoreCateFragment.newInstance(resources.get(i).getName(),resources.get(i).getId());
    }


    public View createTabView(int i) {
        // Inflated with a null parent, so the root layout params of custom_tab are not applied at
        // this point.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.custom_tab, null);
        ((TextView)inflate.findViewById(R.id.textView)).setText(resources.get(i).getDisplayName());
        ((ImageView)inflate.findViewById(R.id.img_collage)).setImageResource(tabIcons[i]);
        return inflate;
    }
}
