/*
 * Shows a full-screen, swipeable viewer over image file paths copied at creation from
 * GalleryAlbumActivity.imagePaths, starting at the index passed in the "Position" extra. onCreate
 * sets up the toolbar and the detail, share and delete buttons before it builds the pager. The
 * page-change listener then keeps position and the toolbar title in step with the visible page.
 * Tapping any photo shows or hides the toolbar and button bar together. A confirmed delete removes
 * the file, its MediaStore row and its list entry, reports the index to the static deleteListener
 * and rebuilds the pages; the activity finishes when no paths remain.
 */
package com.qualator.photocollage.activity.moment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.qualator.photocollage.R;
import com.qualator.photocollage.pager.HackyViewPager;
import com.qualator.photocollage.pager.ReaderViewPagerTransformer;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.utils.Helper;
import uk.co.senab.photoview.PhotoView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GalleryFullActivity extends AppCompatActivity  implements View.OnClickListener{
    private Activity activity = this;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    /**
     * Every page's click handler shares this flag, so one tap on any photo toggles both bars; it
     * starts false, so the first tap makes them visible.
     */
    private boolean barsVisible = false;
    private SimplePagerAdapter pagerAdapter;
    /**
     * Index of the page shown, set from the intent in onCreate and updated in onPageSelected; the
     * share action reads it, while delete and detail read viewPager.getCurrentItem().
     */
    private int position = 0;
    private HackyViewPager viewPager;
    /**
     * This activity owns the list; addAll puts the references into this new ArrayList, so removals
     * on delete leave GalleryAlbumActivity.imagePaths unchanged.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private LinearLayout operationLayout;

    private void initOperationViews() {
        viewPager = findViewById(R.id.viewpager);
        operationLayout = findViewById(R.id.llOperation);
        findViewById(R.id.llDetail).setOnClickListener(this);
        findViewById(R.id.llShare).setOnClickListener(this);
        findViewById(R.id.llDelete).setOnClickListener(this);
        ImageView ivDetail = findViewById(R.id.ivDetail);
        ImageView ivDelete = findViewById(R.id.ivDelete);
        ImageView imgShare = findViewById(R.id.imgShare);
        ivDetail.setImageResource(R.drawable.ic_details);
        ivDelete.setImageResource(R.drawable.ic_delete);
        imgShare.setImageResource(R.drawable.ic_d_share);
        // On API level 29 and above the delete row is hidden, so the llDelete branch of onClick is
        // reached only on older releases.
        if (Build.VERSION.SDK_INT >= 29) {
            findViewById(R.id.llDelete).setVisibility(View.GONE);
        } else {
            findViewById(R.id.llDelete).setVisibility(View.VISIBLE);
        }
    }

    private void initToolbar() {
        this.toolbar = findViewById(R.id.toolbar);
        this.toolbarTitle = findViewById(R.id.toolbar_title);
        ImageView back_btn = findViewById(R.id.btn_Back);
        toolbarTitle.setText("Image");
        back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Needs viewPager from initOperationViews and toolbarTitle from initToolbar, which onCreate
     * runs first; the adapter is attached before setCurrentItem so the starting index refers to
     * existing pages.
     */
    private void initViewPager() {
        pagerAdapter = new SimplePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        viewPager.setPageTransformer(true, new ReaderViewPagerTransformer(ReaderViewPagerTransformer.TransformType.DEPTH));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps position equal to the visible page, which the share action relies on; the
                // title is only the last path segment, e.g. photo.jpg for /a/b/photo.jpg.
                position = i;
                String fileName = new File(imagePaths.get(i)).getName();
                toolbarTitle.setText( fileName);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.fullview_gallery_acitivy);
        Window window = activity.getWindow();
        //Show transparent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Bundle extras = getIntent().getExtras();
        // Falls back to the first image when the extra is absent; the value is then used directly
        // as an index into imagePaths.
        position =extras.getInt("Position", 0);

        imagePaths.addAll(GalleryAlbumActivity.imagePaths);
        initToolbar();
        initOperationViews();
        // With no paths the pager is never built and the activity closes; otherwise the title is
        // set here, because onPageSelected does not fire for the starting page.
        if (imagePaths.size() > 0) {
            initViewPager();
            String fileName = new File(imagePaths.get(position)).getName();
            toolbarTitle.setText( fileName);
        } else {
            finish();
        }
    }

    /**
     * Inflates one page per path on demand and reads the activity's imagePaths directly, so the
     * count and contents follow any removal once notifyDataSetChanged is called.
     */
    public class SimplePagerAdapter extends PagerAdapter {
        public SimplePagerAdapter() {
            notifyDataSetChanged();
        }

        public int getCount() {
            return imagePaths.size();
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * The pager passes in the page Views from instantiateItem, and a View never equals a
         * String in imagePaths. So this returns POSITION_NONE, and notifyDataSetChanged destroys
         * and recreates every page, e.g. after a delete shifts the list.
         */
        public int getItemPosition(Object object) {
            if (imagePaths.contains(object))
                return imagePaths.indexOf(object);
            return POSITION_NONE;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(activity).inflate( R.layout.layout_show_image_item, null);
            PhotoView photoView = view.findViewById(R.id.photoView);
            // Glide loads the file path asynchronously into the zoomable PhotoView, bound to the
            // container's context.
            Glide.with(container.getContext()).load(imagePaths.get(position)).into(photoView);
            photoView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (barsVisible) {

                        toolbar.setVisibility(View.GONE);
                        operationLayout.setVisibility(View.GONE);
                        barsVisible = false;
                    } else {
                        toolbar.setVisibility(View.VISIBLE);
                        operationLayout.setVisibility(View.VISIBLE);
                        barsVisible = true;
                    }
                }
            });
            // The container must hold the view before it is returned, since isViewFromObject
            // matches pages by identity with this same object.
            container.addView(view);
            return view;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Static hook that receives the index of each deleted image; it stays set across activity
     * instances until setDeleteListener replaces it.
     */
    public static GalleryFullActivity.setonDelete deleteListener;

    public interface setonDelete {
        void onImageDeleted(int position);
    }

    public static void setDeleteListener(GalleryFullActivity.setonDelete deleteListener) {
        GalleryFullActivity.deleteListener = deleteListener;
    }
    /**
     * Shows a non-cancelable Yes/No dialog. On Yes, and only if File.delete succeeds, it removes
     * the entry, the MediaStore row and the pager page, and calls deleteListener with position.
     * finish only requests closing when the list empties, so the later steps still run. It expects
     * deleteListener to have been set through setDeleteListener before a delete is confirmed.
     */
    public void confirmDelete(final int position, final String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Are you sure want to delete this image?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                File file = new File(path);
                try {
                    if (file.delete()) {
                        // Removes by the pager's current item rather than the position argument;
                        // onClick passes that same index, so the two agree when the delete button
                        // opens this dialog.
                        imagePaths.remove(viewPager.getCurrentItem());
                        if (imagePaths.size() <= 0) {
                            finish();
                        }
                        removeFromMediaStore( getContentResolver(),file);
                        deleteListener.onImageDeleted(position);
                        pagerAdapter.notifyDataSetChanged();
                        Toast.makeText(activity, " SuccessFully deleted", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
    /**
     * Deletes the row in the external Files collection whose _data column equals the file's
     * canonical path. If that matched no row and the absolute path differs, for example through a
     * symbolic link, it retries with the absolute path. When getCanonicalPath throws, the error
     * goes to Crashlytics and only the absolute path is tried.
     */
    public  void removeFromMediaStore( ContentResolver contentResolver , File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        if (contentResolver.delete(uri, "_data=?", new String[]{canonicalPath}) == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri, "_data=?", new String[]{absolutePath});
            }
        }
    }
    /**
     * Reads name, size and path from the File at call time; file.length() is 0 if the file no
     * longer exists, and that is what Constants.formatFileSize receives.
     */
    public void showDetailDialog(String img) {
        final File file = new File(img);
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView( R.layout.dialog_for_album_detail);
        ((TextView) dialog.findViewById(R.id.txtTitle)).setText(file.getName());
        ((TextView) dialog.findViewById(R.id.txtSize)).setText(Constants.formatFileSize(file.length()));
        ((TextView) dialog.findViewById(R.id.txtPath)).setText(file.getAbsolutePath());

        dialog.findViewById(R.id.txtDialogClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Constants.dismissDialogSafely(dialog);
            }
        });
        dialog.show();
        // The background is set after show(), once the dialog's window exists with its content.
        dialog.getWindow().setBackgroundDrawableResource(R.color.footerColor);
    }
    public void shareImage(Uri photoURI) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.STREAM", photoURI);
            startActivity(Intent.createChooser(intent, "Share Image"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Back returns to the album with the slide transition.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Helper.slideRightTransition(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llDelete:
                confirmDelete(viewPager.getCurrentItem(), imagePaths.get(viewPager.getCurrentItem()));
                return;
            case R.id.llDetail:
                showDetailDialog(imagePaths.get(viewPager.getCurrentItem()));
                return;
            case R.id.llShare:
                try {
                    // FileProvider.getUriForFile throws when the file lies outside the provider's
                    // configured paths, and the catch then falls back to a plain file URI; both
                    // use the path at position, which onPageSelected keeps current.
                    shareImage(FileProvider.getUriForFile(activity, "com.qualator.photocollage.provider", new File(imagePaths.get(position))));
                } catch (Exception e) {
                    e.printStackTrace();
                    shareImage(Uri.fromFile(new File(imagePaths.get(position))));
                }
                return;
            default:
                return;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // When the item id equals this literal the activity goes back; the superclass still
        // receives every item afterwards.
        if (item.getItemId() == 16908332) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
