package com.qualator.photocollage.col.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.adapter.AspectRatioPreviewAdapter;
import com.steelkiwi.cropiwa.AspectRatio;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * Full-screen dialog that crops the bitmap given to newInstance and passes the result to
 * OnCropPhoto. It also receives ratio picks from the adapter and load and crop results from the
 * crop view.
 */
public class CropDialogFragment extends DialogFragment implements AspectRatioPreviewAdapter.OnNewSelectedListener, CropImageView.OnCropImageCompleteListener, CropImageView.OnSetImageUriCompleteListener {

    private Bitmap sourceBitmap;
    private CropImageView cropImageView;
    private RelativeLayout loadingView;
    AspectRatioPreviewAdapter ratioAdapter;
    private OnCropPhoto photoCallback;
    public interface OnCropPhoto {
        void onCropped(Bitmap bitmap);
    }


    /**
     * The bitmap and callback are kept only in fields, not in a Bundle, so a fragment rebuilt by
     * the system starts without them. The tag "CropDialogFragment" is the one passed to show.
     */
    public static CropDialogFragment newInstance(AppCompatActivity activity, OnCropPhoto photoListener, Bitmap bitmap){

        CropDialogFragment dialogFragment = new CropDialogFragment();
        dialogFragment.setBitmap(bitmap);
        dialogFragment.setPhotoCallback(photoListener);
        dialogFragment.show(activity.getSupportFragmentManager(), "CropDialogFragment");
        return dialogFragment;
    }

    public void setBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    public void setPhotoCallback(OnCropPhoto photoCallback) {
        this.photoCallback = photoCallback;
    }

    /**
     * Each true call needs a later false call, or the window stays untouchable while the overlay
     * hides nothing.
     */
    public void setLoadingVisible (boolean loadingVisible) {
        // Block touches on the window while loading is shown
        if (loadingVisible) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    , WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View root = inflater.inflate(R.layout.crop_layout, container, false);

        ratioAdapter = new AspectRatioPreviewAdapter(getContext());
        ratioAdapter.setOnNewSelectedListener(this);
        RecyclerView list = root.findViewById(R.id.fixed_ratio_list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        list.setAdapter(ratioAdapter);

        // Index 0 is marked selected, but the crop box is set to unlocked just below no matter
        // which ratio sits at index 0.
        ratioAdapter.setSelectedIndex(0);

        cropImageView = (CropImageView) root.findViewById(R.id.crop_view);
        cropImageView.setFixedAspectRatio(false);
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);

        root.findViewById(R.id.imgSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The crop runs asynchronously. The result arrives in onCropImageComplete, which
                // hides loading, calls the callback and calls dismiss.
                cropImageView.getCroppedImageAsync();
            }
        });

        loadingView = (RelativeLayout) root.findViewById(R.id.loadingView);
        loadingView.setVisibility(View.GONE);

        root.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Make sure that we cover the whole window
        if (dialog != null) {
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.MATCH_PARENT;

            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bitmap is set here, once the view exists, and not in onCreateView.
        cropImageView = (CropImageView) view.findViewById(R.id.crop_view);
        cropImageView.setImageBitmap(sourceBitmap);
    }

    @Override
    public void onNewSelected(AspectRatio aspectRatio, int position) {

        // A pair of 10 and 10 leaves the crop box unlocked. Any other pair locks it and passes the
        // width then the height to setAspectRatio in that order.
        if (aspectRatio.getWidth() == 10 && aspectRatio.getHeight() == 10) {
            cropImageView.setFixedAspectRatio(false);
        } else {
            cropImageView.setFixedAspectRatio(true);
            cropImageView.setAspectRatio(aspectRatio.getWidth(), aspectRatio.getHeight());
        }

        ratioAdapter.setSelectedIndex(position);
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // Success needs no action here. On error an alert shows sdcard_error, and its Ok button
        // calls dismiss, the same call the close button makes.
        if (error != null) {
            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            dialog.setMessage(getResources().getString(R.string.sdcard_error));
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                }
            });

            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // A null error is success: loading is hidden, the bitmap goes to the callback, then dismiss. On
        // failure only a toast shows and the dialog stays open for another try. photoCallback must
        // already be set, as newInstance does.
        if (result.getError() == null) {
            setLoadingVisible(false);
            photoCallback.onCropped(result.getBitmap());
            dismiss();
        } else {
            Toast.makeText(getActivity(), "Image crop failed.", Toast.LENGTH_SHORT).show();
        }
    }
}
