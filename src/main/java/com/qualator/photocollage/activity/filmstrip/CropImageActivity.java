/*
 * Shows the bitmap from Film_Strip_Activity.cropBitmap in a CropImageView, with a horizontal strip
 * of aspect-ratio choices, and writes the cropped bitmap back into that same static field.
 * onCreate must call initViews before loadData, because loadData attaches the adapter to the
 * RecyclerView that initViews looks up. Tapping a ratio item stores its position in selectedIndex,
 * redraws the strip and sets the crop window's ratio. The crop button starts an asynchronous crop
 * whose result arrives in onCropImageComplete, which replaces cropBitmap, sets RESULT_OK and
 * finishes.
 */
package com.qualator.photocollage.activity.filmstrip;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.model.Crop;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.utils.DataBinder;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;

/**
 * Lets the user crop the bitmap held in Film_Strip_Activity.cropBitmap. The source image and the
 * cropped result both pass through that static field, not through the intent.
 */
public class CropImageActivity extends AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {


    Activity activity = this;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ArrayList<Crop> crops = new ArrayList<>();
    CropAdapter adapter;
    /**
     * Position of the highlighted ratio item, kept as a string and parsed back with
     * Integer.parseInt in onBindViewHolder; starting at "0" highlights the first item when the
     * screen opens.
     */
    String selectedIndex = "0";
    CropImageView cropImageView;
    Button cropButton;


    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_crop);
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        cropButton = (Button) findViewById(R.id.btnCrop);


        cropImageView = (CropImageView) findViewById(R.id.cropImageView);

        // Starts free-form, so the opening state agrees with the ratio item at position 0 being
        // highlighted.
        cropImageView.setFixedAspectRatio(false);
        cropImageView.setShowCropOverlay(true);
        cropImageView.setGuidelines(CropImageView.Guidelines.ON_TOUCH);
        cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        // Both listeners point back to this activity, and the crop listener is the only path by
        // which a cropped bitmap leaves the view.
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
        cropImageView.setImageBitmap(Film_Strip_Activity.cropBitmap);


        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Returns at once; the cropped bitmap is delivered later to
                        // onCropImageComplete.
                        cropImageView.getCroppedImageAsync();
                    }
                });
            }
        });
    }


    private void loadData() {
        crops.clear();
        // The list from DataBinder replaces the field, so the adapter and its click handler both
        // read this new list.
        crops = DataBinder.getCropRatios();
        adapter = new CropAdapter(getApplicationContext(), crops);
        recyclerView.setAdapter(adapter);

    }


    public void ivBack(View view) {
        onBackPressed();
    }


    /**
     * Leaves the result unset, so a caller waiting for a result gets RESULT_CANCELED and
     * cropBitmap keeps the uncropped image.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image_collage);
        initViews();
        loadData();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar's home arrow is handled here; any other item returns false, so it is
        // not consumed.
        if (id != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }


    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // A failed image load shows a dialog that cannot be cancelled, so the only way out is OK,
        // which closes the activity.
        if (error != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(getResources().getString(R.string.sdcard_error));
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }).setCancelable(false).show();
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        if (result.getError() == null) {

            // An oval crop shape is turned into an oval-masked bitmap; with the rectangle shape
            // set in initViews, the library's bitmap is stored as is.
            if (cropImageView.getCropShape() == CropImageView.CropShape.OVAL) {
                Film_Strip_Activity.cropBitmap = CropImage.toOvalBitmap(result.getBitmap());
            } else {
                Film_Strip_Activity.cropBitmap = result.getBitmap();
            }

            // RESULT_OK only signals that cropBitmap was replaced. No data is attached to the
            // result.
            setResult(RESULT_OK);
            finish();
        } else {
            // On failure the activity stays open and cropBitmap is left unchanged, so the user can
            // adjust the window and try again.
            Toast.makeText(activity, "Image crop failed.", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Binds the ratio list into the horizontal strip; it reads and writes the activity's
     * selectedIndex and cropImageView directly, so it works only as an inner class of this
     * activity.
     */
    public class CropAdapter extends RecyclerView.Adapter<CropAdapter.ViewHolder> {

        ArrayList<Crop> crops;
        Context context;

        public CropAdapter(Context context, ArrayList<Crop> crops) {
            this.crops = crops;
            this.context = context;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.adapter_crop, parent, false);
            return new ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // An empty selectedIndex leaves every item in the normal icon colour; otherwise only
            // the item whose position equals the parsed index gets the selected colour, e.g.
            // selectedIndex "2" highlights the third item.
            if (selectedIndex.equals("")) {
                holder.imageView.setColorFilter(ContextCompat.getColor(getApplicationContext(), Constants.drawableIconColorRes));
                holder.textView.setTextColor(ContextCompat.getColor(getApplicationContext(), Constants.drawableIconColorRes));
            } else if (position == Integer.parseInt(selectedIndex)) {
                holder.imageView.setColorFilter(ContextCompat.getColor(getApplicationContext(), Constants.buttonSelectedColorRes));
                holder.textView.setTextColor(ContextCompat.getColor(getApplicationContext(), Constants.buttonSelectedColorRes));
            } else {
                holder.imageView.setColorFilter(ContextCompat.getColor(getApplicationContext(), Constants.drawableIconColorRes));
                holder.textView.setTextColor(ContextCompat.getColor(getApplicationContext(), Constants.drawableIconColorRes));
            }


            holder.imageView.setImageResource(crops.get(position).getImage());
            holder.textView.setText(crops.get(position).getText());

            holder.border.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIndex = String.valueOf(position);
                    // Rebinding all rows moves the highlight: the old item goes back to the normal
                    // colour and the tapped one takes the selected colour.
                    notifyDataSetChanged();

                    // Position 0 is the free-form choice; any other position locks the window to
                    // getLeft() as width and getRight() as height, e.g. 16 and 9 give a 16:9
                    // window.
                    if (position == 0) {
                        cropImageView.setFixedAspectRatio(false);
                    } else {
                        cropImageView.setFixedAspectRatio(true);
                        cropImageView.setAspectRatio(crops.get(position).getLeft(), crops.get(position).getRight());
                    }
                }
            });

        }


        @Override
        public int getItemCount() {
            return crops.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            TextView textView;
            LinearLayout border;

            public ViewHolder(View itemView) {
                super(itemView);

                imageView = (ImageView) itemView.findViewById(R.id.cropImage);
                textView = (TextView) itemView.findViewById(R.id.cropText);
                border = (LinearLayout) itemView.findViewById(R.id.border);

            }
        }
    }


}
