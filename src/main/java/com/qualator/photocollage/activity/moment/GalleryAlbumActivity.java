/*
 * Lists the image files in the app's output folder as a grid, opens a tapped image in
 * GalleryFullActivity, and lets the user select several images to share or delete. The static
 * imagePaths list holds the paths, and grid positions, the adapter's selected array and the
 * "Position" extra all index into it. fetchImageFromStorage rebuilds the list from disk at start
 * and again whenever onImageDeleted is called. Multi-choice mode allocates the selection array
 * when it starts, and the share and delete tasks read that array in the background and end the
 * mode when done, which clears the selection. A banner ad below the grid is hidden, and a no-data
 * view shown, when the list is empty.
 */
package com.qualator.photocollage.activity.moment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.qualator.photocollage.R;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.utils.DataBinder;
import com.qualator.photocollage.utils.Helper;
import com.qualator.photocollage.utils.MyRemoteConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GalleryAlbumActivity extends AppCompatActivity implements GalleryFullActivity.setonDelete {

    /**
     * Absolute paths of the shown files, in the order listFiles returned them;
     * fetchImageFromStorage replaces the whole list and DeleteMultiple removes entries from it.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    Activity activity;

    /**
     * Set only while multi-choice mode is active; getView uses it to decide whether to draw
     * selection overlays, and both tasks finish it after they run.
     */
    private ActionMode actionMode;
    MyPhotosAdapter photosAdapter;

    GridView gridView;
    private FrameLayout adContainer;
    private AdView adView;
    LinearLayout noDataLayout;

    private void initGrid() {
        gridView = (GridView) findViewById(R.id.gvMyalbum);
        noDataLayout = (LinearLayout) findViewById(R.id.llNoData);

        // A long press enters a contextual action mode in which taps toggle checks; taps outside
        // that mode go to the item click listener below.
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Share runs at once; delete first asks for confirmation and starts DeleteMultiple
                // only on Yes.
                switch (item.getItemId()) {
                    case R.id.menu_share:
                        new ShareMultiple().execute();
                        break;

                    case R.id.menu_delete:

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("Are you sure want to delete this image?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                new DeleteMultiple().execute();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).setCancelable(false).show();

                        break;
                }

                return true;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                actionMode = mode;
                // The selection arrays are created here, sized to the list at this moment, so
                // setItemSelected and the tasks can index them by grid position.
                photosAdapter.initSelection();
                mode.getMenuInflater().inflate(R.menu.menu_setting, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Resets the boolean array by hand, because clearSelection only empties the
                // SparseBooleanArray.
                for (int i = 0; i < photosAdapter.selected.length; i++)
                    photosAdapter.selected[i] = false;

                photosAdapter.clearSelection();
                actionMode = null;
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The title shows the grid's own checked count, e.g. "3 Selected".
                mode.setTitle(gridView.getCheckedItemCount() + " Selected");
                photosAdapter.setItemSelected(position, checked);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // On API 29 and above the delete action is hidden, which leaves only share.
                if (Build.VERSION.SDK_INT >= 29) {
                    menu.findItem(R.id.menu_delete).setVisible(false);
                } else {
                    menu.findItem(R.id.menu_delete).setVisible(true);
                }
                return true;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    Intent i2 = new Intent(activity, GalleryFullActivity.class);
                    // Only the grid position is passed to the full-screen screen, not the path
                    // itself.
                    i2.putExtra("Position", position);
                    activity.startActivity(i2);
                    Helper.slideLeftTransition(GalleryAlbumActivity.this);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }


    /**
     * Collects a URI for each selected path in the background, then sends all of them in one
     * ACTION_SEND_MULTIPLE intent.
     */
    private class ShareMultiple extends AsyncTask<Void, Void, Void> {

        Dialog progressDialog;
        ArrayList uris = new ArrayList();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(activity, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
            uris.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (int i = 0; i < photosAdapter.selected.length; i++) {
                    if (photosAdapter.selected[i]) {

                        String originalImage = imagePaths.get(i);
                        File file = new File(originalImage);

                        try {
                            // Prefers a content URI from the app's FileProvider authority; if that
                            // throws, for example for a path outside the provider's configured
                            // roots, a file URI is added instead.
                            uris.add(FileProvider.getUriForFile(activity, "com.qualator.photocollage.provider", file));
                        } catch (Exception e) {
                            e.printStackTrace();
                            uris.add(Uri.fromFile(file));
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Constants.dismissDialogSafely(progressDialog);

            if (actionMode != null) {
                // Ending the action mode runs onDestroyActionMode, which clears the selection only
                // after the URIs have been gathered.
                actionMode.finish();
            }

            if (uris != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("image/*");
                shareIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM,
                        uris);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(shareIntent);
            }
        }
    }


    private class DeleteMultiple extends AsyncTask<Void, Void, Void> {

        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(activity, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Walks from the end so that removing index i does not shift the indices still to
                // be visited: with positions 1 and 3 selected out of 5, path 3 is removed first
                // and index 1 still points at the same file.
                for (int i = photosAdapter.selected.length - 1; i >= 0; i--) {
                    if (photosAdapter.selected[i]) {
                        File file = new File(imagePaths.get(i));
                        // A path leaves the list only when its file exists and the MediaStore
                        // delete did not throw; otherwise it stays in the grid.
                        if (file.exists()) {
                            try {
                                deleteFromMediaStore(getContentResolver(), file);
                                imagePaths.remove(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Constants.dismissDialogSafely(progressDialog);
            if (actionMode != null) {
                actionMode.finish();
            }
            // Redraws the grid from the shortened list, then swaps in the no-data view if nothing
            // is left.
            photosAdapter.notifyDataSetChanged();

            if (imagePaths.size() == 0) {
                adContainer.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                adContainer.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Scans the output folder on a background thread and replaces imagePaths with what it finds.
     */
    class fetchImageFromStorage extends AsyncTask<Void, Void, Void> {
        // The scan fills its own list; the grid's shared list changes only on the UI thread.
        private final ArrayList<String> foundPaths = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            File targetDirector;
            // API 29 and above look for the folder under the public DCIM directory; older versions
            // use a folder of the same name at the root of external storage.
            if (Build.VERSION.SDK_INT >= 29) {
                targetDirector = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator + getResources().getString(R.string.folder_name));
            } else {
                targetDirector = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.folder_name));
            }
            // If the folder does not exist, the list ends up empty and the no-data view is shown.
            if (targetDirector.isDirectory()) {
                for (File file : targetDirector.listFiles()) {
                    foundPaths.add(file.getAbsolutePath());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            GalleryAlbumActivity.imagePaths.clear();
            GalleryAlbumActivity.imagePaths.addAll(foundPaths);
            photosAdapter.notifyDataSetChanged();

            // An empty folder hides the ad container and shows the no-data layout; otherwise the
            // reverse.
            if (imagePaths.size() == 0) {
                adContainer.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                adContainer.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Grid adapter over imagePaths that draws a selection overlay on items checked during
     * multi-choice mode.
     */
    public class MyPhotosAdapter extends BaseAdapter {
        Activity activity;
        LayoutInflater inflater;
        private SparseBooleanArray selectedPositions;
        /**
         * Selection flags by position, kept in step with selectedPositions; the array exists only
         * after initSelection runs, which is why getView reads it only while actionMode is set.
         */
        public boolean[] selected;

        public MyPhotosAdapter(Activity activity) {
            this.activity = activity;
            inflater = LayoutInflater.from(activity);
        }

        public void clearSelection() {
            selectedPositions.clear();
            notifyDataSetChanged();
        }

        public void initSelection() {
            selected = new boolean[imagePaths.size()];
            selectedPositions = new SparseBooleanArray();
        }

        /**
         * Each check change triggers a full redraw, so the overlay of the changed item is updated.
         */
        public void setItemSelected(int position, boolean isSelected) {
            if (isSelected) {
                selected[position] = true;
                selectedPositions.put(position, isSelected);
            } else {
                selected[position] = false;
                selectedPositions.delete(position);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are identified by position only; getView reads the path from imagePaths.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {
            // Inflates a new row on every call and does not reuse the recycled view passed in
            // arg1.
            View view = inflater.inflate(R.layout.adapter_myphoto, null, false);
            Holder hol = new Holder();
            hol.imageView = (ImageView) view.findViewById(R.id.imageView);
            hol.cardView = (CardView) view.findViewById(R.id.cardview);
            hol.selectedOverlay = (RelativeLayout) view.findViewById(R.id.llSelected);

            try {
                // Glide loads the file path asynchronously and shows the placeholder until the
                // image is ready.
                Glide.with(activity).load(imagePaths.get(position)).placeholder(R.drawable.placeholder).into(hol.imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (actionMode != null) {
                if (selected[position]) {
                    hol.selectedOverlay.setVisibility(View.VISIBLE);
                } else {
                    hol.selectedOverlay.setVisibility(View.GONE);
                }
            } else {
                hol.selectedOverlay.setVisibility(View.GONE);
            }

            return view;
        }

        public class Holder {
            CardView cardView;
            ImageView imageView;
            RelativeLayout selectedOverlay;
        }
    }


    /**
     * Deletes the MediaStore row whose DATA column equals the file's path; the canonical path is
     * tried first, and the absolute path stands in for it if resolving the canonical path throws.
     */
    public void deleteFromMediaStore(ContentResolver contentResolver, File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        Uri filesUri = MediaStore.Files.getContentUri("external");

        int result = contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});

        // Retry with the absolute path when the canonical one matched no row
        if (result == 0) {
            String absPath = file.getAbsolutePath();
            // The retry is skipped when both paths are equal, because it would only match the same
            // zero rows again.
            if (!absPath.equals(canonicalPath)) {
                contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absPath});
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Helper.slideRightTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_my_album);

        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);

        // A banner unit id from remote config is used when one is present; otherwise the id from
        // string resources is used.
        if (MyRemoteConfig.getInstance().getShareScreenBannerAds() != null) {
            adView.setAdUnitId(MyRemoteConfig.getInstance().getShareScreenBannerAds());
        } else {
            adView.setAdUnitId(getResources().getString(R.string.admob_share_screen_banner_ads));
        }
        adContainer.addView(adView);

        initToolbar();
        initGrid();

        // The adapter is attached before the scan starts, so onPostExecute finds photosAdapter
        // set.
        photosAdapter = new MyPhotosAdapter(activity);
        gridView.setAdapter(photosAdapter);

        new fetchImageFromStorage().execute();

        OnInitializationCompleteListener onInitializationCompleteListener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        };

        // Registers this activity as GalleryFullActivity's delete listener, which is the route by
        // which onImageDeleted gets called.
        GalleryFullActivity.setDeleteListener(this);

        // Loading is posted so that it runs after the container has been laid out.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("我的作品");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.actionmode_back_icon);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


    /**
     * Converts the screen width from pixels to dp for the adaptive banner: 1080 px at density
     * 2.625 gives 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    private void loadBanner() {

        // When offline, no request is made and the placeholder is hidden at once; when online, the
        // placeholder is hidden only after an ad has loaded.
        if (DataBinder.isNetworkConnected(this)) {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            AdRequest adRequest = adRequestBuilder.build();
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    LinearLayout placeholderLayout = (LinearLayout) findViewById(R.id.ad_view_placeholder);
                    adContainer.setVisibility(View.VISIBLE);
                    placeholderLayout.setVisibility(View.GONE);

                }
            });
            adView.loadAd(adRequest);
        } else {
            LinearLayout placeholderLayout = (LinearLayout) findViewById(R.id.ad_view_placeholder);
            placeholderLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onImageDeleted(int position) {
        new fetchImageFromStorage().execute();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar's home arrow is handled, and it goes back with the slide-right
        // transition; other items return false.
        if (id != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }

}
