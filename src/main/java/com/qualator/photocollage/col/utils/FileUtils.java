/*
 * Resizes bitmaps and saves a bitmap as an image in a folder named by the folder_name string
 * resource. On API 29 and later, saveBitmap inserts a MediaStore record with a relative DCIM path
 * and streams the compressed bytes through the ContentResolver. It then builds a File for the same
 * DCIM location, which is used only as the return value and for a media scan. On older versions it
 * writes a JPEG file directly into that folder at the external storage root and announces it with
 * a broadcast.
 */
package com.qualator.photocollage.col.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import com.qualator.photocollage.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
    /**
     * Draws origin into a new ARGB_8888 bitmap through a matrix with separate x and y scales, so
     * the aspect ratio may change: 200 × 100 into 100 × 100 uses scales 0.5 and 1.0. origin is
     * recycled before returning, so callers must not draw it again.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        Bitmap newBM = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float scaleWidth = (float) newWidth / origin.getWidth();
        float scaleHeight = (float) newHeight / origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight, 0, 0);
        Canvas canvas = new Canvas(newBM);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(origin, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        origin.recycle();
        return newBM;
    }

    /**
     * Returns null when external storage is not mounted, MediaStore refuses the record or the
     * write fails. Names are stamped to the second, so two saves with one prefix in the same
     * second share a name.
     */
    public static File saveBitmap(Bitmap bitmap, String prefix, Context context) {
        // The preference ("photoformate", ".jpg" or ".png") picks the name, MIME type and bytes
        // on API 29 and later; older versions always write JPEG.
        String format = PreferenceManager.getDefaultSharedPreferences(context).getString("photoformate", ".jpg");
        // Only the exact string ".png" selects PNG; any other stored value is still used as the
        // file extension on API 29 and later, but with a JPEG MIME type and JPEG bytes.
        boolean png = format.equals(".png");
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File result = null;
        if(Build.VERSION.SDK_INT >= 29) {
            String path = Environment.DIRECTORY_DCIM + File.separator + context.getResources().getString(R.string.folder_name);
            SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
            String newName = prefix + "_" + sdf.format(new Date()) + format;
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, newName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, png ? "image/png" : "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, path);

            ContentResolver resolver = context.getContentResolver();
            Uri fileUri = null;
            OutputStream fos = null;

            try {
                fileUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        contentValues);
                if(fileUri == null) {
                    Log.d("error", "Failed to create new  MediaStore record.");
                    return null;
                }
                fos = resolver.openOutputStream(fileUri);
                if (fos == null) {
                    Log.d("error", "Failed to get output stream.");
                    // Deletes the record that was just inserted, so no empty entry is left in
                    // MediaStore when no stream can be opened; the IOException path does the same.
                    resolver.delete(fileUri, null, null);
                    return null;
                }
                // JPEG is written at quality 90; PNG is lossless and ignores the quality value.
                if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, fos)) {
                    Log.d("error", "Failed to save bitmap.");
                }
            } catch (IOException e) {
                if (fileUri != null) {
                    resolver.delete(fileUri, null, null);
                }
                return null;
            } finally {
                // Runs on every exit from the try, including the early returns, so an opened
                // stream is always closed.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The bytes already went through the resolver; this File only rebuilds the matching
            // DCIM folder path from the display name for the return value and the scan, whose
            // callback just logs.
            File imagePath = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).toString() + File.separator
                    + context.getResources().getString(R.string.folder_name));
            result = new File(imagePath.getAbsolutePath() + "/" + newName);
            MediaScannerConnection.scanFile(context,
                    new String[]{result.toString()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            // Returning here means the broadcast at the end of the method is sent only from the
            // pre-29 branch.
            return result;
        } else {
            File file = new File(
                    Environment.getExternalStorageDirectory().toString() + File.separator
                            + context.getResources().getString(R.string.folder_name));
            if (!file.exists()) {
                file.mkdirs();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String path = file.getAbsolutePath();
            // This branch ignores the format preference and always writes .jpg at quality 100.
            File jpg = new File(path + "/" + prefix + "_" + sdf.format(new Date()) + ".jpg");
            result  = jpg;
            // try-with-resources closes the stream; an IOException from opening or writing returns
            // null.
            try (FileOutputStream fos = new FileOutputStream(jpg)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        context.sendBroadcast(
                new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(result)));
        return result;
    }
}
