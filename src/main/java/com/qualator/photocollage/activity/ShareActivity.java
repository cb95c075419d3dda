/*
 * Shows the image that was just saved, with buttons to share it, open the gallery, go home or go
 * back, and a grid of cached "more apps" rows below it. onCreate reads the path first and leaves
 * the screen if there is none, so the click handler can rely on imagePath being set.
 */
package com.qualator.photocollage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.app.mylib.util.Const;
import com.brilezo.lib.adapter.JsonGridAdapter;
import com.brilezo.lib.models.Application;
import com.bumptech.glide.Glide;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.moment.GalleryAlbumActivity;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.utils.DBHelper;
import com.qualator.photocollage.utils.Helper;

import java.io.File;
import java.util.ArrayList;

/**
 * Opened after every save with the saved file's path under Const.IMAGE_PATH. Shows the image and
 * shares it through the app's FileProvider.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Absolute path of the saved image, set only in onCreate and read again by the share button.
     */
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        imagePath = getIntent().getStringExtra(Const.IMAGE_PATH);
        // With no path there is nothing to show or share, so the screen closes at once. The return
        // keeps the views and listeners below from being set up.
        if (imagePath == null) {
            Toast.makeText(this, R.string.image_not_saved, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Glide.with(this).load(new File(imagePath)).into((ImageView) findViewById(R.id.imgShow));

        findViewById(R.id.btn_Back).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnMyWorks).setOnClickListener(this);
        findViewById(R.id.btnHome).setOnClickListener(this);

        // The same cached "more apps" rows the home screen shows.
        DBHelper dbHelper = new DBHelper(this);
        // The rows are read once and the helper is closed right away, so the grid keeps what the
        // cache held at this moment.
        ArrayList<Application> apps = dbHelper.getHomeAds();
        dbHelper.close();
        GridView moreAppGrid = findViewById(R.id.moreAppGrid);
        moreAppGrid.setAdapter(new JsonGridAdapter(this, apps));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnShare) {
            Uri uri;
            try {
                // getUriForFile throws when the file lies outside the roots the provider declares;
                // in that case a plain file Uri is sent instead.
                uri = FileProvider.getUriForFile(this, "com.qualator.photocollage.provider", new File(imagePath));
            } catch (Exception e) {
                uri = Uri.fromFile(new File(imagePath));
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the app picked in the chooser read the shared Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        } else if (id == R.id.btnMyWorks) {
            startActivity(new Intent(this, GalleryAlbumActivity.class));
            Helper.slideLeftTransition(this);
        } else if (id == R.id.btnHome) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing home screen to the front, closing the
            // screens above it. It hands that screen this intent instead of starting a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Passes true under adsLoadInterstitialKey for the home screen to read.
            intent.putExtra(Constants.adsLoadInterstitialKey, true);
            startActivity(intent);
            // Closes this screen even when the home screen was not below it in the task.
            finish();
        } else if (id == R.id.btn_Back) {
            onBackPressed();
        }
    }
}
