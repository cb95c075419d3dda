/*
 * Supplies the photo-collage editor with its lists of choices and the helpers that fill and use
 * them. Fixed catalogs such as colors, crop ratios, mirrors, 3D effects, film strips, brush
 * patterns and feedback options are built fresh on every call. The filter catalog is parsed from a
 * bundled JSON asset into a private static list. Template, sticker, pattern and spiral catalogs
 * are static lists filled by recursive folder scanners, which group files by their parent folder
 * name; the copy helpers write bundled assets into the app's files directory in that same
 * one-folder-per-category layout. A few standalone helpers build image filters, run a blur, read
 * image orientation and check connectivity.
 */
package com.qualator.photocollage.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.app.mylib.filters.IF1977Filter;
import com.app.mylib.filters.IFBrannanFilter;
import com.app.mylib.filters.IFEarlybirdFilter;
import com.app.mylib.filters.IFImageFilter;
import com.app.mylib.filters.IFInkwellFilter;
import com.app.mylib.filters.IFSierraFilter;
import com.app.mylib.filters.IFToasterFilter;
import com.app.mylib.filters.IFXprollFilter;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.spiral.model.SpiralCategory;
import com.qualator.photocollage.activity.spiral.model.SpiralSubCategoryData;
import com.qualator.photocollage.model.Background;
import com.qualator.photocollage.model.Crop;
import com.qualator.photocollage.model.Feedback;
import com.qualator.photocollage.model.FilmStrip;
import com.qualator.photocollage.model.Filter;
import com.qualator.photocollage.model.Mirror;
import com.qualator.photocollage.model.StickerData;
import com.qualator.photocollage.model.SubCategory;
import com.qualator.photocollage.model.SubPattern;
import com.qualator.photocollage.model.SubTemplate;
import com.qualator.photocollage.model.Template;
import com.qualator.photocollage.model.ThreeDEffect;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

import org.wysaid.common.SharedContext;
import org.wysaid.nativePort.CGEImageHandler;

/**
 * Static-only holder; nothing here is created per instance except the four scanner classes, and
 * all catalog lists are shared across the whole process.
 */
public class DataBinder {
    /**
     * Starts empty so getFilters returns an empty list rather than null before initFilterData
     * runs; initFilterData replaces the list with a new one rather than adding to it.
     */
    private static ArrayList<Filter> filters = new ArrayList<>();
    /**
     * This list and the three below it are public, mutable and filled only by appending from the
     * fetch scanners; nothing in this class clears them, so each scan adds to whatever an earlier
     * scan left behind.
     */
    public static ArrayList<SpiralCategory> spiralCategories = new ArrayList<>();
    public static ArrayList<Background> backgrounds = new ArrayList<>();
    public static ArrayList<StickerData> stickers = new ArrayList<>();
    public static ArrayList<Template> templates = new ArrayList<>();
    /**
     * Parses the whole filter JSON asset as a list of Filter objects; the TypeToken keeps the
     * element type so Gson builds Filter instances instead of generic maps. Whatever readAssetText
     * returns, including null after a read failure, is passed straight to Gson.
     */
    private static ArrayList<Filter> loadFilters(Context context) {
        String json = readAssetText(context, "filter/filter_category.json");
        Gson gson = new Gson();
        return (ArrayList<Filter>) gson.fromJson(json, new TypeToken<List<Filter>>(){}.getType());
    }
    /**
     * Reads a bundled asset fully into a String. The buffer is sized from available() and filled
     * by one read call, then decoded. On IOException it prints the stack trace and returns null
     * instead of throwing, so callers must expect null.
     */
    private static String readAssetText(Context context, String filename) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Decodes the bytes as UTF-8, so non-ASCII text in the asset, such as accented filter
            // names, survives.
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
    /**
     * Builds a GPU filter for the editor. With type 0 the filter string picks one of seven preset
     * filters by exact, case-sensitive name, and the bitmap is not used. Any other type returns a
     * lookup filter whose lookup table is the given bitmap, and the name is not used. For example,
     * type 0 with "BW" returns an IFInkwellFilter, while type 3 with any name returns the lookup
     * filter.
     */
    public static GPUImageFilter createFilter(Activity activity, int type, Bitmap bitmap, String filter){
        // Created on every call, even when type is 0 and a preset filter is returned instead; only
        // the non-zero branch configures and returns it.
        GPUImageFilter lookupFilter = new GPUImageLookupFilter();
        if (type == 0){
            IFImageFilter imageFilter = null;
            boolean isFound = true;
            // The display names are matched to filter classes whose names differ, for example
            // "Autumn" maps to IFToasterFilter, so renaming a label means changing only this case
            // string, not the class.
            switch (filter){
                case "Nashville":
                    imageFilter = new IFEarlybirdFilter(activity);
                    Log.d("TAG", filter);
                    break;
                case "Autumn":
                    imageFilter = new IFToasterFilter(activity);
                    Log.d("TAG", filter);
                    break;
                case "BW":
                    imageFilter = new IFInkwellFilter(activity);
                    Log.d("TAG", filter);
                    break;
                case "Fresh":
                    imageFilter = new IFXprollFilter(activity);
                    Log.d("TAG", filter);
                    break;
                case "Lomo":
                    imageFilter = new IFSierraFilter(activity);
                    Log.d("TAG", filter);
                    break;
                case "Tropic":
                    imageFilter = new IF1977Filter(activity);
                    Log.d("TAG", filter);
                    break;
                case "Valencia":
                    imageFilter = new IFBrannanFilter(activity);
                    Log.d("TAG", filter);
                    break;
                // An unknown name, including any difference in letter case, falls here and leaves
                // imageFilter null.
                default:
                    isFound = false;

            }
            // For type 0 the result is null for any unmatched name, so callers of the preset path
            // must handle null; the lookup filter is not used as a fallback.
            if (isFound){
                return imageFilter;
            }else{
                return null;
            }
        }else{
            ((GPUImageLookupFilter)lookupFilter).setBitmap(bitmap);
        }
        // Reached only for non-zero types, after the bitmap has been set as the lookup table.
        return lookupFilter;
    }
    /**
     * Reports whether the system has an active network that is currently connected. It asks
     * ConnectivityManager for the active network info and does not test whether the internet is
     * actually reachable.
     */
    public static boolean isNetworkConnected(final Context context) {
        final ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // keeps airplane mode or no network from throwing.
        return (activeNetwork != null && activeNetwork.isConnected());
    }
    /**
     * Same answer as isNetworkConnected; both names can be used.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }
    /*............copy pattern to app/........../*/
    public static void copyPatternAssets(Context context, String elementsPath, String patternCateName) {
        File mApplicationDirectoryLocation = new File(String.valueOf(context.getFilesDir()), "Pattern/" + patternCateName);

        // Creates the whole chain, including Pattern itself, the first time a category is copied;
        // later calls reuse the folder.
        if (!mApplicationDirectoryLocation.exists()) {
            mApplicationDirectoryLocation.mkdirs();
        }

        try {
            // Asset listing returns bare entry names, so each one is joined back onto elementsPath
            // to open it and onto the target folder to write it. An empty or missing asset folder
            // gives an empty array and copies nothing.
            String[] listOfFile = context.getResources().getAssets().list(elementsPath);
            AssetManager assets = context.getAssets();
            for (int i = 0; i < listOfFile.length; i++) {
                File outFile = new File(mApplicationDirectoryLocation.getAbsolutePath(), listOfFile[i]);
                // Try-with-resources closes both streams after each file, even if a read or write
                // fails. FileOutputStream truncates an existing file, so repeating the copy
                // overwrites earlier copies instead of appending to them.
                try (InputStream in = new BufferedInputStream(assets.open(elementsPath + "/" + listOfFile[i]), 8192);
                     OutputStream out = new FileOutputStream(outFile.getAbsolutePath())) {
                    byte[] buffer = new byte[1024];
                    int read;
                    // Copies in 1024-byte chunks and writes only the byte count each read returns,
                    // so the last partial chunk is not padded. The loop stops when read returns -1
                    // at end of stream.
                    while ((read = in.read(buffer)) != -1)
                        out.write(buffer, 0, read);
                    out.flush();
                }
            }
        } catch (Exception e) {
            // The catch sits outside the loop, so the first entry that fails to open or copy ends
            // the whole copy. Files copied before it stay on disk, and the caller gets no signal
            // that the copy stopped.
            e.printStackTrace();
        }
    }
    /*....................copy stickers to app/.........*/
    public static void copyStickerAssets(Context context, String elementsPath, String stickerCateName) {
        // Same copy as copyPatternAssets, except the target is filesDir/Sticker/<stickerCateName>.
        // The scanner in fetchStickerData groups stickers by that final folder name.
        File mApplicationDirectoryLocation = new File(String.valueOf(context.getFilesDir()), "Sticker/" + stickerCateName);

        if (!mApplicationDirectoryLocation.exists()) {
            mApplicationDirectoryLocation.mkdirs();
        }

        try {
            // Lists only the top level of elementsPath. Each entry is opened as a file, so an
            // entry that is itself a folder stops the copy when the exception is caught below.
            String[] listOfFile = context.getResources().getAssets().list(elementsPath);
            AssetManager assets = context.getAssets();
            for (int i = 0; i < listOfFile.length; i++) {
                File outFile = new File(mApplicationDirectoryLocation.getAbsolutePath(), listOfFile[i]);
                try (InputStream in = new BufferedInputStream(assets.open(elementsPath + "/" + listOfFile[i]), 8192);
                     OutputStream out = new FileOutputStream(outFile.getAbsolutePath())) {
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1)
                        out.write(buffer, 0, read);
                    out.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Copies a template category whose asset folder name is also the destination folder name. For
     * example, "Love" copies assets under Love/ to files/Template/Love/. The copied files keep
     * their names, so the thumb, shape and frame naming that fetchTemplateData relies on must
     * already be present in the assets.
     */
    public static void copyTemplateAssets(Context context, String templateCateName) {
        File mApplicationDirectoryLocation = new File(String.valueOf(context.getFilesDir()), "Template/" + templateCateName);

        if (!mApplicationDirectoryLocation.exists()) {
            mApplicationDirectoryLocation.mkdirs();
        }

        try {
            // Lists the asset folder named by templateCateName itself, unlike the other copy
            // helpers, which take a separate asset path.
            String[] listOfFile = context.getResources().getAssets().list(templateCateName);
            AssetManager assets = context.getAssets();
            for (int i = 0; i < listOfFile.length; i++) {
                File outFile = new File(mApplicationDirectoryLocation.getAbsolutePath(), listOfFile[i]);
                try (InputStream in = new BufferedInputStream(assets.open(templateCateName + "/" + listOfFile[i]), 8192);
                     OutputStream out = new FileOutputStream(outFile.getAbsolutePath())) {
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1)
                        out.write(buffer, 0, read);
                    out.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns a new list of 14 3D effects on each call, so callers may change it freely. The
     * second argument runs 0 to 13 and matches each entry's position in the list; the other
     * numbers are passed through as given.
     */
    public static ArrayList<ThreeDEffect> getThreeDEffects() {
        ArrayList<ThreeDEffect> threeDEffects = new ArrayList<>();
        threeDEffects.add(new ThreeDEffect("3D-1", 0, 2, R.drawable.shape1, R.drawable.three_d_thumb_1, 400));
        threeDEffects.add(new ThreeDEffect("3D-2", 1, 2, R.drawable.shape2, R.drawable.three_d_thumb_2, 400));
        threeDEffects.add(new ThreeDEffect("3D-3", 2,2, R.drawable.shape3, R.drawable.three_d_thumb_3, 400));
        threeDEffects.add(new ThreeDEffect("3D-4", 3,2, R.drawable.shape4, R.drawable.three_d_thumb_4, 400));
        threeDEffects.add(new ThreeDEffect("3D-5", 4,2, R.drawable.shape5, R.drawable.three_d_thumb_5, 400));
        threeDEffects.add(new ThreeDEffect("3D-6", 5,2, R.drawable.shape6, R.drawable.three_d_thumb_6, 400));
        threeDEffects.add(new ThreeDEffect("3D-7", 6,2, R.drawable.shape7, R.drawable.three_d_thumb_7, 400));
        threeDEffects.add(new ThreeDEffect("3D-8", 7,2, R.drawable.shape8, R.drawable.three_d_thumb_8, 400));
        threeDEffects.add(new ThreeDEffect("3D-9", 8,2, R.drawable.shape9, R.drawable.three_d_thumb_9, 400));
        threeDEffects.add(new ThreeDEffect("3D-10", 9,2, R.drawable.shape10, R.drawable.three_d_thumb_10, 400));
        threeDEffects.add(new ThreeDEffect("3D-11", 10,2, R.drawable.shape11, R.drawable.three_d_thumb_11, 400));
        threeDEffects.add(new ThreeDEffect("3D-12", 11,2, R.drawable.shape12, R.drawable.three_d_thumb_12, 400));
        threeDEffects.add(new ThreeDEffect("3D-13", 12,4, R.drawable.shape13, R.drawable.three_d_thumb_13, 400));
        threeDEffects.add(new ThreeDEffect("3D-14", 13,4, R.drawable.shape14, R.drawable.three_d_thumb_14, 400));
        return threeDEffects;
    }

    /**
     * Returns a new list of 74 parsed ARGB ints for a compact color picker. White is at index 0
     * and black at index 1, followed by short runs of each hue family in the order of the comments
     * below. Color.parseColor throws on a malformed string, so any edited literal must stay a
     * valid hex color.
     */
    public static ArrayList<Integer> getColorPalette() {
        ArrayList<Integer> colors = new ArrayList<>();
        /*............Solid colors.......**/
        colors.add(Color.parseColor("#ffffff"));
        colors.add(Color.parseColor("#000000"));

        /*..............Red............*/
        colors.add(Color.parseColor("#ffebee"));
        colors.add(Color.parseColor("#ffcdd2"));
        colors.add(Color.parseColor("#ff1744"));
        colors.add(Color.parseColor("#d50000"));

        /*..............Pink..............*/
        colors.add(Color.parseColor("#f48fb1"));
        colors.add(Color.parseColor("#f06292"));
        colors.add(Color.parseColor("#ec407a"));

        /*................Purple..................*/
        colors.add(Color.parseColor("#ce93d8"));
        colors.add(Color.parseColor("#ba68c8"));
        colors.add(Color.parseColor("#ab47bc"));
        colors.add(Color.parseColor("#b39ddb"));
        colors.add(Color.parseColor("#9575cd"));
        colors.add(Color.parseColor("#7e57c2"));
        colors.add(Color.parseColor("#6200ea"));

        /*..............Blue......................*/
        colors.add(Color.parseColor("#9fa8da"));
        colors.add(Color.parseColor("#7986cb"));
        colors.add(Color.parseColor("#5c6bc0"));
        colors.add(Color.parseColor("#3f51b5"));
        colors.add(Color.parseColor("#90caf9"));
        colors.add(Color.parseColor("#64b5f6"));
        colors.add(Color.parseColor("#42a5f5"));
        colors.add(Color.parseColor("#2196f3"));

        /*..........................Light Blue.....................*/
        colors.add(Color.parseColor("#81d4fa"));
        colors.add(Color.parseColor("#4fc3f7"));
        colors.add(Color.parseColor("#29b6f6"));
        colors.add(Color.parseColor("#03a9f4"));

        /*..........................Cyan......................*/
        colors.add(Color.parseColor("#80deea"));
        colors.add(Color.parseColor("#4dd0e1"));
        colors.add(Color.parseColor("#26c6da"));
        colors.add(Color.parseColor("#00bcd4"));
        colors.add(Color.parseColor("#80cbc4"));
        colors.add(Color.parseColor("#4db6ac"));
        colors.add(Color.parseColor("#26a69a"));
        colors.add(Color.parseColor("#009688"));

        /*........................Green...................*/
        colors.add(Color.parseColor("#a5d6a7"));
        colors.add(Color.parseColor("#81c784"));
        colors.add(Color.parseColor("#66bb6a"));
        colors.add(Color.parseColor("#4caf50"));

        /*............................Light Green.......................*/
        colors.add(Color.parseColor("#c5e1a5"));
        colors.add(Color.parseColor("#aed581"));
        colors.add(Color.parseColor("#9ccc65"));
        colors.add(Color.parseColor("#8bc34a"));

        /*.......................Lime....................*/
        colors.add(Color.parseColor("#e6ee9c"));
        colors.add(Color.parseColor("#dce775"));
        colors.add(Color.parseColor("#d4e157"));
        colors.add(Color.parseColor("#cddc39"));

        /*.....................yellow..........................*/
        colors.add(Color.parseColor("#fff59d"));
        colors.add(Color.parseColor("#fff176"));
        colors.add(Color.parseColor("#ffee58"));
        colors.add(Color.parseColor("#ffeb3b"));

        /*.........................Amber................*/
        colors.add(Color.parseColor("#ffe082"));
        colors.add(Color.parseColor("#ffd54f"));
        colors.add(Color.parseColor("#ffca28"));
        colors.add(Color.parseColor("#ffc107"));

        /*.................orange............................*/
        colors.add(Color.parseColor("#ffcc80"));
        colors.add(Color.parseColor("#ffb74d"));
        colors.add(Color.parseColor("#ffa726"));
        colors.add(Color.parseColor("#ff9800"));

        /*.................Deep orange..........................*/
        colors.add(Color.parseColor("#ffab91"));
        colors.add(Color.parseColor("#ff8a65"));
        colors.add(Color.parseColor("#ff7043"));
        colors.add(Color.parseColor("#ff5722"));

        /*.............................Brown..............................*/
        colors.add(Color.parseColor("#bcaaa4"));
        colors.add(Color.parseColor("#a1887f"));
        colors.add(Color.parseColor("#8d6e63"));

        /*..........................Gray..................*/
        colors.add(Color.parseColor("#eeeeee"));
        colors.add(Color.parseColor("#e0e0e0"));
        colors.add(Color.parseColor("#bdbdbd"));
        colors.add(Color.parseColor("#b0bec5"));
        colors.add(Color.parseColor("#90a4ae"));
        colors.add(Color.parseColor("#78909c"));
        colors.add(Color.parseColor("#607d8b"));
        return colors;
    }

    /**
     * Returns 8 crop choices in display order, each with an icon, a label and a width/height pair.
     * For every entry except "Original", the pair matches the label, for example "9:16" holds 9
     * and 16; the pair given for "Original" is passed through as is.
     */
    public static ArrayList<Crop> getCropRatios() {
        ArrayList<Crop> crops = new ArrayList<>();
        crops.add(new Crop(R.drawable.ic_ratio_free, "Original",10, 10));
        crops.add(new Crop(R.drawable.ic_ratio_1_1, "1:1",1, 1));
        crops.add(new Crop(R.drawable.ic_ratio_4_5, "4:5",4, 5));
        crops.add(new Crop(R.drawable.ic_ratio_5_4, "5:4", 5,4));
        crops.add(new Crop(R.drawable.ic_ratio_3_4, "3:4", 3,4));
        crops.add(new Crop(R.drawable.ic_ratio_4_3, "4:3", 4,3));
        crops.add(new Crop(R.drawable.ic_ratio_9_16, "9:16", 9,16));
        crops.add(new Crop(R.drawable.ic_ratio_16_9, "16:9",16, 9));
        return crops;
    }

    /**
     * Loads the filter categories from the JSON asset and derives each category's sub-entries from
     * the fields Gson filled. It must run before getFilters is useful. Every call reloads the JSON
     * and replaces the previous list, so Filter objects handed out earlier are no longer in the
     * list.
     */
    public static void initFilterData(Context context) {
        // If the asset could not be read, readAssetText has already returned null and this list
        // may be null, which the size() call below would then throw on.
        filters = loadFilters(context);
        for (int i = 0; i < filters.size(); i++) {
            Filter filterCate = filters.get(i);
            // The index records the category's position in the JSON array, so reordering the JSON
            // changes every category's index.
            filterCate.setIndex(i);
            ArrayList<SubCategory> l = new ArrayList<>();
            filterCate.setL(l);
            SubCategory subCate;
            // Builds getCount() sub-entries from the first getCount() names. The count must not
            // exceed the size of the name list in the JSON, or get(j) throws
            // IndexOutOfBoundsException.
            for (int j = 0; j < filterCate.getCount(); j++) {
                subCate = new SubCategory();
                // The path is joined to the name with no separator added, so the JSON path must
                // end with "/". For example, path "filter/retro/" and name "r1" give
                // "filter/retro/r1_filter.jpg", with the thumbnail at
                // "filter/retro/r1_filter_thumb.jpg".
                subCate.setFilterFile(filterCate.getPath() + filterCate.getFilterName().get(j) + "_filter.jpg");
                subCate.setFilterNameFull(filterCate.getFilterName().get(j));
                // Only the first category in the JSON keeps full filter names as its short labels;
                // every later category gets generated labels.
                if (i == 0) {
                    subCate.setFilterNameShort(filterCate.getFilterName().get(j));
                } else {
                    // Builds the label from the group name's first character plus the 1-based
                    // position. For group "Retro", j = 2 gives "R-3". An empty group name would
                    // make charAt(0) throw StringIndexOutOfBoundsException.
                    subCate.setFilterNameShort(filterCate.getGroupName().charAt(0) + "-" + (j + 1));
                }
                subCate.setCategoryColor(filterCate.getColor());
                // Each sub-entry points back to its parent category, so code that receives only a
                // SubCategory can reach the category's color, path and index.
                subCate.setFilter(filterCate);
                subCate.setFilterThumb(filterCate.getPath() + filterCate.getFilterName().get(j) + "_filter_thumb.jpg");
                l.add(subCate);
            }
        }
    }
    /**
     * Returns 20 mirror layouts in display order. That order does not follow the label numbers,
     * since M-17 to M-20 come right after M-2. The third argument always equals the label number,
     * while the drawable suffixes follow neither, so position, label and icon must be kept in step
     * when editing.
     */
    public static ArrayList<Mirror> getMirrors() {
        ArrayList<Mirror> mirrors = new ArrayList<>();
        mirrors.add(new Mirror("M-1", 2, 0, 1, R.drawable.m_1));
        mirrors.add(new Mirror("M-2", 2, 0, 2, R.drawable.m_2));
        mirrors.add(new Mirror("M-17", 2, 1, 17, R.drawable.m_3));
        mirrors.add(new Mirror("M-18", 2, 1, 18, R.drawable.m_4));
        mirrors.add(new Mirror("M-19", 4, 1, 19, R.drawable.m_5));
        mirrors.add(new Mirror("M-20", 4, 1, 20, R.drawable.m_6));
        mirrors.add(new Mirror("M-3", 2, 1, 3, R.drawable.m_7));
        mirrors.add(new Mirror("M-4", 2, 1, 4, R.drawable.m_8));
        mirrors.add(new Mirror("M-5", 4, 1, 5, R.drawable.m_9));
        mirrors.add(new Mirror("M-6", 4, 1, 6, R.drawable.m_10));
        mirrors.add(new Mirror("M-7", 4, 1, 7, R.drawable.m_11));
        mirrors.add(new Mirror("M-8", 4, 1, 8, R.drawable.m_12));
        mirrors.add(new Mirror("M-9", 2, 0, 9, R.drawable.m_17));
        mirrors.add(new Mirror("M-10", 2, 1, 10, R.drawable.m_18));
        mirrors.add(new Mirror("M-11", 2, 0, 11, R.drawable.m_19));
        mirrors.add(new Mirror("M-12", 2, 1, 12, R.drawable.m_20));
        mirrors.add(new Mirror("M-13", 4, 1, 13, R.drawable.m_15));
        mirrors.add(new Mirror("M-14", 4, 1, 14, R.drawable.m_14));
        mirrors.add(new Mirror("M-15", 4, 1, 15, R.drawable.m_13));
        mirrors.add(new Mirror("M-16", 4, 1, 16, R.drawable.m_16));
        return mirrors;
    }
    /**
     * Loads the 20 brush pattern drawables each time it is called. Position n in the list holds
     * brush_patt_(n+1), and each call returns new Drawable objects from the given context's
     * resources.
     */
    public static ArrayList<Drawable> getBrushPatterns(Context context) {
        ArrayList<Drawable> brushPatterns = new ArrayList<>();
        brushPatterns.add(context.getResources().getDrawable(R.drawable.brush_patt_1));
        brushPatterns.add(context.getResources().getDrawable(R.drawable.brush_patt_2));
        brushPatterns.add(context.getResources().getDrawable(R.drawable.brush_patt_3));
        brushPatterns.add(context.getResources().getDrawable(R.drawable.brush_patt_4));
        brushPatterns.add(context.getResources().getDrawable(R.drawable.brush_patt_5));
        brushPatterns.add(context.getResources().getDrawable(R.drawable.brush_patt_6));
        brushPatterns.add(context.getResources().getDrawable(R.drawable.brush_patt_7));
        brushPatterns.add(context.getResources().getDrawable(R.drawable.brush_patt_8));
        brushPatterns.add(context.getResources().getDrawable(R.drawable.brush_patt_9));
        brushPatterns.add(context.getResources().getDrawable(R.drawable.brush_patt_10));
        brushPatterns.add(context.getResources().getDrawable(R.drawable.brush_patt_11));
        brushPatterns.add(context.getResources().getDrawable(R.drawable.brush_patt_12));
        brushPatterns.add(context.getResources().getDrawable(R.drawable.brush_patt_13));
        brushPatterns.add(context.getResources().getDrawable(R.drawable.brush_patt_14));
        brushPatterns.add(context.getResources().getDrawable(R.drawable.brush_patt_15));
        brushPatterns.add(context.getResources().getDrawable(R.drawable.brush_patt_16));
        brushPatterns.add(context.getResources().getDrawable(R.drawable.brush_patt_17));
        brushPatterns.add(context.getResources().getDrawable(R.drawable.brush_patt_18));
        brushPatterns.add(context.getResources().getDrawable(R.drawable.brush_patt_19));
        brushPatterns.add(context.getResources().getDrawable(R.drawable.brush_patt_20));
        return brushPatterns;
    }
    /**
     * Returns 21 preset colors in a new list, one per hue family followed by white and black.
     * Index 0 is "#f44336" and the last index, 20, is black.
     */
    public static ArrayList<Integer> getDefaultColors() {
        ArrayList<Integer> defaultColors = new ArrayList<>();
        defaultColors.add(Color.parseColor("#f44336"));
        defaultColors.add(Color.parseColor("#e91e63"));
        defaultColors.add(Color.parseColor("#9c27b0"));
        defaultColors.add(Color.parseColor("#673ab7"));
        defaultColors.add(Color.parseColor("#3f51b5"));
        defaultColors.add(Color.parseColor("#2196f3"));
        defaultColors.add(Color.parseColor("#03a9f4"));
        defaultColors.add(Color.parseColor("#00bcd4"));
        defaultColors.add(Color.parseColor("#009688"));
        defaultColors.add(Color.parseColor("#4caf50"));
        defaultColors.add(Color.parseColor("#8bc34a"));
        defaultColors.add(Color.parseColor("#cddc39"));
        defaultColors.add(Color.parseColor("#ffeb3b"));
        defaultColors.add(Color.parseColor("#ffc107"));
        defaultColors.add(Color.parseColor("#ff9800"));
        defaultColors.add(Color.parseColor("#ff5722"));
        defaultColors.add(Color.parseColor("#795548"));
        defaultColors.add(Color.parseColor("#9e9e9e"));
        defaultColors.add(Color.parseColor("#607d8b"));
        defaultColors.add(Color.parseColor("#ffffff"));
        defaultColors.add(Color.parseColor("#000000"));

        return defaultColors;
    }
    /**
     * Returns one hue family's shades for a palette tab, using the family order shown in the case
     * comments. Indices 0 to 15 give 14 colors each: ten shades from light to dark, then four
     * accent colors. Indices 16 to 18 give ten colors with no accents. Any other index, including
     * negatives, returns an empty list rather than throwing.
     */
    public static ArrayList<Integer> getPaletteColors(int index) {
        ArrayList<Integer> colors = new ArrayList<>();
        // Every case ends in break, so one index never falls into the next family's colors.
        switch (index) {
            case 0:
                /*..............Red............*/
                colors.add(Color.parseColor("#ffebee"));
                colors.add(Color.parseColor("#ffcdd2"));
                colors.add(Color.parseColor("#ef9a9a"));
                colors.add(Color.parseColor("#e57373"));
                colors.add(Color.parseColor("#ef5350"));
                colors.add(Color.parseColor("#f44336"));
                colors.add(Color.parseColor("#e53935"));
                colors.add(Color.parseColor("#d32f2f"));
                colors.add(Color.parseColor("#c62828"));
                colors.add(Color.parseColor("#b71c1c"));

                colors.add(Color.parseColor("#ff8a80"));
                colors.add(Color.parseColor("#ff5252"));
                colors.add(Color.parseColor("#ff1744"));
                colors.add(Color.parseColor("#d50000"));
                break;

            case 1:
                /*..............Pink..............*/
                colors.add(Color.parseColor("#fce4ec"));
                colors.add(Color.parseColor("#f8bbd0"));
                colors.add(Color.parseColor("#f48fb1"));
                colors.add(Color.parseColor("#f06292"));
                colors.add(Color.parseColor("#ec407a"));
                colors.add(Color.parseColor("#e91e63"));
                colors.add(Color.parseColor("#d81b60"));
                colors.add(Color.parseColor("#c2185b"));
                colors.add(Color.parseColor("#ad1457"));
                colors.add(Color.parseColor("#880e4f"));

                colors.add(Color.parseColor("#ff80ab"));
                colors.add(Color.parseColor("#ff4081"));
                colors.add(Color.parseColor("#f50057"));
                colors.add(Color.parseColor("#c51162"));
                break;

            case 2:
                /*................Purple..................*/
                colors.add(Color.parseColor("#f3e5f5"));
                colors.add(Color.parseColor("#e1bee7"));
                colors.add(Color.parseColor("#ce93d8"));
                colors.add(Color.parseColor("#ba68c8"));
                colors.add(Color.parseColor("#ab47bc"));
                colors.add(Color.parseColor("#9c27b0"));
                colors.add(Color.parseColor("#8e24aa"));
                colors.add(Color.parseColor("#7b1fa2"));
                colors.add(Color.parseColor("#6a1b9a"));
                colors.add(Color.parseColor("#4a148c"));

                colors.add(Color.parseColor("#ea80fc"));
                colors.add(Color.parseColor("#e040fb"));
                colors.add(Color.parseColor("#d500f9"));
                colors.add(Color.parseColor("#aa00ff"));
                break;

            case 3:
                /*................Deep purple..................*/
                colors.add(Color.parseColor("#ede7f6"));
                colors.add(Color.parseColor("#d1c4e9"));
                colors.add(Color.parseColor("#b39ddb"));
                colors.add(Color.parseColor("#9575cd"));
                colors.add(Color.parseColor("#7e57c2"));
                colors.add(Color.parseColor("#673ab7"));
                colors.add(Color.parseColor("#5e35b1"));
                colors.add(Color.parseColor("#512da8"));
                colors.add(Color.parseColor("#4527a0"));
                colors.add(Color.parseColor("#311b92"));

                colors.add(Color.parseColor("#b388ff"));
                colors.add(Color.parseColor("#7c4dff"));
                colors.add(Color.parseColor("#651fff"));
                colors.add(Color.parseColor("#6200ea"));
                break;

            case 4:
                /*..............Indigo......................*/
                colors.add(Color.parseColor("#e8eaf6"));
                colors.add(Color.parseColor("#c5cae9"));
                colors.add(Color.parseColor("#9fa8da"));
                colors.add(Color.parseColor("#7986cb"));
                colors.add(Color.parseColor("#5c6bc0"));
                colors.add(Color.parseColor("#3f51b5"));
                colors.add(Color.parseColor("#3949ab"));
                colors.add(Color.parseColor("#303f9f"));
                colors.add(Color.parseColor("#283593"));
                colors.add(Color.parseColor("#1a237e"));

                colors.add(Color.parseColor("#8c9eff"));
                colors.add(Color.parseColor("#536dfe"));
                colors.add(Color.parseColor("#3d5afe"));
                colors.add(Color.parseColor("#304ffe"));
                break;

            case 5:
                /*..............Blue......................*/
                colors.add(Color.parseColor("#e3f2fd"));
                colors.add(Color.parseColor("#bbdefb"));
                colors.add(Color.parseColor("#90caf9"));
                colors.add(Color.parseColor("#64b5f6"));
                colors.add(Color.parseColor("#42a5f5"));
                colors.add(Color.parseColor("#2196f3"));
                colors.add(Color.parseColor("#1e88e5"));
                colors.add(Color.parseColor("#1976d2"));
                colors.add(Color.parseColor("#1565c0"));
                colors.add(Color.parseColor("#0d47a1"));

                colors.add(Color.parseColor("#82b1ff"));
                colors.add(Color.parseColor("#448aff"));
                colors.add(Color.parseColor("#2979ff"));
                colors.add(Color.parseColor("#2962ff"));
                break;

            case 6:
                /*..............Light blue......................*/
                colors.add(Color.parseColor("#e1f5fe"));
                colors.add(Color.parseColor("#b3e5fc"));
                colors.add(Color.parseColor("#81d4fa"));
                colors.add(Color.parseColor("#4fc3f7"));
                colors.add(Color.parseColor("#29b6f6"));
                colors.add(Color.parseColor("#03a9f4"));
                colors.add(Color.parseColor("#039be5"));
                colors.add(Color.parseColor("#0288d1"));
                colors.add(Color.parseColor("#0277bd"));
                colors.add(Color.parseColor("#01579b"));

                colors.add(Color.parseColor("#80d8ff"));
                colors.add(Color.parseColor("#40c4ff"));
                colors.add(Color.parseColor("#00b0ff"));
                colors.add(Color.parseColor("#0091ea"));
                break;

            case 7:
                /*..............Cyan......................*/
                colors.add(Color.parseColor("#e0f7fa"));
                colors.add(Color.parseColor("#b2ebf2"));
                colors.add(Color.parseColor("#80deea"));
                colors.add(Color.parseColor("#4dd0e1"));
                colors.add(Color.parseColor("#26c6da"));
                colors.add(Color.parseColor("#00bcd4"));
                colors.add(Color.parseColor("#00acc1"));
                colors.add(Color.parseColor("#0097a7"));
                colors.add(Color.parseColor("#00838f"));
                colors.add(Color.parseColor("#006064"));

                colors.add(Color.parseColor("#84ffff"));
                colors.add(Color.parseColor("#18ffff"));
                colors.add(Color.parseColor("#00e5ff"));
                colors.add(Color.parseColor("#00b8d4"));
                break;

            case 8:
                /*..............Teal......................*/
                colors.add(Color.parseColor("#e0f2f1"));
                colors.add(Color.parseColor("#b2dfdb"));
                colors.add(Color.parseColor("#80cbc4"));
                colors.add(Color.parseColor("#4db6ac"));
                colors.add(Color.parseColor("#26a69a"));
                colors.add(Color.parseColor("#009688"));
                colors.add(Color.parseColor("#00897b"));
                colors.add(Color.parseColor("#00796b"));
                colors.add(Color.parseColor("#00695c"));
                colors.add(Color.parseColor("#004d40"));

                colors.add(Color.parseColor("#a7ffeb"));
                colors.add(Color.parseColor("#64ffda"));
                colors.add(Color.parseColor("#1de9b6"));
                colors.add(Color.parseColor("#00bfa5"));
                break;

            case 9:
                /*..............Green......................*/
                colors.add(Color.parseColor("#e8f5e9"));
                colors.add(Color.parseColor("#c8e6c9"));
                colors.add(Color.parseColor("#a5d6a7"));
                colors.add(Color.parseColor("#81c784"));
                colors.add(Color.parseColor("#66bb6a"));
                colors.add(Color.parseColor("#4caf50"));
                colors.add(Color.parseColor("#43a047"));
                colors.add(Color.parseColor("#388e3c"));
                colors.add(Color.parseColor("#2e7d32"));
                colors.add(Color.parseColor("#1b5e20"));

                colors.add(Color.parseColor("#b9f6ca"));
                colors.add(Color.parseColor("#69f0ae"));
                colors.add(Color.parseColor("#00e676"));
                colors.add(Color.parseColor("#00c853"));
                break;

            case 10:
                /*..............Light green......................*/

                colors.add(Color.parseColor("#f1f8e9"));
                colors.add(Color.parseColor("#dcedc8"));
                colors.add(Color.parseColor("#c5e1a5"));
                colors.add(Color.parseColor("#aed581"));
                colors.add(Color.parseColor("#9ccc65"));
                colors.add(Color.parseColor("#8bc34a"));
                colors.add(Color.parseColor("#7cb342"));
                colors.add(Color.parseColor("#689f38"));
                colors.add(Color.parseColor("#558b2f"));
                colors.add(Color.parseColor("#33691e"));

                colors.add(Color.parseColor("#ccff90"));
                colors.add(Color.parseColor("#b2ff59"));
                colors.add(Color.parseColor("#76ff03"));
                colors.add(Color.parseColor("#64dd17"));
                break;

            case 11:
                /*..............Lime......................*/
                colors.add(Color.parseColor("#f9fbe7"));
                colors.add(Color.parseColor("#f0f4c3"));
                colors.add(Color.parseColor("#e6ee9c"));
                colors.add(Color.parseColor("#dce775"));
                colors.add(Color.parseColor("#d4e157"));
                colors.add(Color.parseColor("#cddc39"));
                colors.add(Color.parseColor("#c0ca33"));
                colors.add(Color.parseColor("#afb42b"));
                colors.add(Color.parseColor("#9e9d24"));
                colors.add(Color.parseColor("#827717"));

                colors.add(Color.parseColor("#f4ff81"));
                colors.add(Color.parseColor("#eeff41"));
                colors.add(Color.parseColor("#c6ff00"));
                colors.add(Color.parseColor("#aeea00"));

                break;
            case 12:
                /*..............Yellow......................*/
                colors.add(Color.parseColor("#fffde7"));
                colors.add(Color.parseColor("#fff9c4"));
                colors.add(Color.parseColor("#fff59d"));
                colors.add(Color.parseColor("#fff176"));
                colors.add(Color.parseColor("#ffee58"));
                colors.add(Color.parseColor("#ffeb3b"));
                colors.add(Color.parseColor("#fdd835"));
                colors.add(Color.parseColor("#fbc02d"));
                colors.add(Color.parseColor("#f9a825"));
                colors.add(Color.parseColor("#f57f17"));

                colors.add(Color.parseColor("#ffff8d"));
                colors.add(Color.parseColor("#ffff00"));
                colors.add(Color.parseColor("#ffea00"));
                colors.add(Color.parseColor("#ffd600"));
                break;
            case 13:
                /*..............Amber......................*/
                colors.add(Color.parseColor("#fff8e1"));
                colors.add(Color.parseColor("#ffecb3"));
                colors.add(Color.parseColor("#ffe082"));
                colors.add(Color.parseColor("#ffd54f"));
                colors.add(Color.parseColor("#ffca28"));
                colors.add(Color.parseColor("#ffc107"));
                colors.add(Color.parseColor("#ffb300"));
                colors.add(Color.parseColor("#ffa000"));
                colors.add(Color.parseColor("#ff8f00"));
                colors.add(Color.parseColor("#ff6f00"));

                colors.add(Color.parseColor("#ffe57f"));
                colors.add(Color.parseColor("#ffd740"));
                colors.add(Color.parseColor("#ffc400"));
                colors.add(Color.parseColor("#ffab00"));
                break;

            case 14:
                /*..............Orange......................*/
                colors.add(Color.parseColor("#fff3e0"));
                colors.add(Color.parseColor("#ffe0b2"));
                colors.add(Color.parseColor("#ffcc80"));
                colors.add(Color.parseColor("#ffb74d"));
                colors.add(Color.parseColor("#ffa726"));
                colors.add(Color.parseColor("#ff9800"));
                colors.add(Color.parseColor("#fb8c00"));
                colors.add(Color.parseColor("#f57c00"));
                colors.add(Color.parseColor("#ef6c00"));
                colors.add(Color.parseColor("#e65100"));

                colors.add(Color.parseColor("#ffd180"));
                colors.add(Color.parseColor("#ffab40"));
                colors.add(Color.parseColor("#ff9100"));
                colors.add(Color.parseColor("#ff6d00"));

                break;

            case 15:
                /*..............Deep Orange......................*/
                colors.add(Color.parseColor("#fbe9e7"));
                colors.add(Color.parseColor("#ffccbc"));
                colors.add(Color.parseColor("#ffab91"));
                colors.add(Color.parseColor("#ff8a65"));
                colors.add(Color.parseColor("#ff7043"));
                colors.add(Color.parseColor("#ff5722"));
                colors.add(Color.parseColor("#f4511e"));
                colors.add(Color.parseColor("#e64a19"));
                colors.add(Color.parseColor("#d84315"));
                colors.add(Color.parseColor("#bf360c"));

                colors.add(Color.parseColor("#ff9e80"));
                colors.add(Color.parseColor("#ff6e40"));
                colors.add(Color.parseColor("#ff3d00"));
                colors.add(Color.parseColor("#dd2c00"));
                break;

            // The last three families, brown, gray and blue grey, have no accent block, so they
            // return 10 entries instead of 14; callers that assume 14 per page must allow for
            // this.
            case 16:
                /*..............Brown......................*/
                colors.add(Color.parseColor("#efebe9"));
                colors.add(Color.parseColor("#d7ccc8"));
                colors.add(Color.parseColor("#bcaaa4"));
                colors.add(Color.parseColor("#a1887f"));
                colors.add(Color.parseColor("#8d6e63"));
                colors.add(Color.parseColor("#795548"));
                colors.add(Color.parseColor("#6d4c41"));
                colors.add(Color.parseColor("#5d4037"));
                colors.add(Color.parseColor("#4e342e"));
                colors.add(Color.parseColor("#3e2723"));
                break;

            case 17:
                /*..............Gray......................*/
                colors.add(Color.parseColor("#fafafa"));
                colors.add(Color.parseColor("#f5f5f5"));
                colors.add(Color.parseColor("#eeeeee"));
                colors.add(Color.parseColor("#e0e0e0"));
                colors.add(Color.parseColor("#bdbdbd"));
                colors.add(Color.parseColor("#9e9e9e"));
                colors.add(Color.parseColor("#757575"));
                colors.add(Color.parseColor("#616161"));
                colors.add(Color.parseColor("#424242"));
                colors.add(Color.parseColor("#212121"));
                break;

            case 18:
                /*..............Blue grey......................*/
                colors.add(Color.parseColor("#eceff1"));
                colors.add(Color.parseColor("#cfd8dc"));
                colors.add(Color.parseColor("#b0bec5"));
                colors.add(Color.parseColor("#90a4ae"));
                colors.add(Color.parseColor("#78909c"));
                colors.add(Color.parseColor("#607d8b"));
                colors.add(Color.parseColor("#546e7a"));
                colors.add(Color.parseColor("#455a64"));
                colors.add(Color.parseColor("#37474f"));
                colors.add(Color.parseColor("#263238"));
                break;
        }
        // The list is new on each call, so a caller may change it without affecting later calls.
        return colors;
    }
    /**
     * Returns the full color set for one editing target as parsed ARGB ints: white and black, then
     * the same 19 families as getPaletteColors, 256 colors in all. The string comparison is exact
     * and case-sensitive, and a null colorType throws at equals.
     */
    public static ArrayList<Integer> getColorsForType(String colorType) {
        ArrayList<Integer> colors = new ArrayList<>();
        // For these three types every real color moves one index higher. For example, white is at
        // index 0 for other types but at index 1 for "BG", so indices must not be reused across
        // types.
        if (colorType.equals("BG") || colorType.equals("Border") || colorType.equals("Shadow")) {
            colors.add(1); // placeholder entry at index 0
        }
        /*..............Solid colors......................*/
        colors.add(Color.parseColor("#ffffff"));
        colors.add(Color.parseColor("#000000"));

        /*..............Red............*/
        colors.add(Color.parseColor("#ffebee"));
        colors.add(Color.parseColor("#ffcdd2"));
        colors.add(Color.parseColor("#ef9a9a"));
        colors.add(Color.parseColor("#e57373"));
        colors.add(Color.parseColor("#ef5350"));
        // Worked index: white and black take 0 and 1, and red starts at 2, so "#f44336" is at
        // index 7, or 8 for BG, Border or Shadow. Each later family of 14 starts 14 indices after
        // the one before it.
        colors.add(Color.parseColor("#f44336"));
        colors.add(Color.parseColor("#e53935"));
        colors.add(Color.parseColor("#d32f2f"));
        colors.add(Color.parseColor("#c62828"));
        colors.add(Color.parseColor("#b71c1c"));

        colors.add(Color.parseColor("#ff8a80"));
        colors.add(Color.parseColor("#ff5252"));
        colors.add(Color.parseColor("#ff1744"));
        colors.add(Color.parseColor("#d50000"));

        /*..............Pink..............*/
        colors.add(Color.parseColor("#fce4ec"));
        colors.add(Color.parseColor("#f8bbd0"));
        colors.add(Color.parseColor("#f48fb1"));
        colors.add(Color.parseColor("#f06292"));
        colors.add(Color.parseColor("#ec407a"));
        colors.add(Color.parseColor("#e91e63"));
        colors.add(Color.parseColor("#d81b60"));
        colors.add(Color.parseColor("#c2185b"));
        colors.add(Color.parseColor("#ad1457"));
        colors.add(Color.parseColor("#880e4f"));

        colors.add(Color.parseColor("#ff80ab"));
        colors.add(Color.parseColor("#ff4081"));
        colors.add(Color.parseColor("#f50057"));
        colors.add(Color.parseColor("#c51162"));

        /*................Purple..................*/
        colors.add(Color.parseColor("#f3e5f5"));
        colors.add(Color.parseColor("#e1bee7"));
        colors.add(Color.parseColor("#ce93d8"));
        colors.add(Color.parseColor("#ba68c8"));
        colors.add(Color.parseColor("#ab47bc"));
        colors.add(Color.parseColor("#9c27b0"));
        colors.add(Color.parseColor("#8e24aa"));
        colors.add(Color.parseColor("#7b1fa2"));
        colors.add(Color.parseColor("#6a1b9a"));
        colors.add(Color.parseColor("#4a148c"));

        colors.add(Color.parseColor("#ea80fc"));
        colors.add(Color.parseColor("#e040fb"));
        colors.add(Color.parseColor("#d500f9"));
        colors.add(Color.parseColor("#aa00ff"));

        /*................Deep purple..................*/
        colors.add(Color.parseColor("#ede7f6"));
        colors.add(Color.parseColor("#d1c4e9"));
        colors.add(Color.parseColor("#b39ddb"));
        colors.add(Color.parseColor("#9575cd"));
        colors.add(Color.parseColor("#7e57c2"));
        colors.add(Color.parseColor("#673ab7"));
        colors.add(Color.parseColor("#5e35b1"));
        colors.add(Color.parseColor("#512da8"));
        colors.add(Color.parseColor("#4527a0"));
        colors.add(Color.parseColor("#311b92"));

        colors.add(Color.parseColor("#b388ff"));
        colors.add(Color.parseColor("#7c4dff"));
        colors.add(Color.parseColor("#651fff"));
        colors.add(Color.parseColor("#6200ea"));

        /*..............Indigo......................*/
        colors.add(Color.parseColor("#e8eaf6"));
        colors.add(Color.parseColor("#c5cae9"));
        colors.add(Color.parseColor("#9fa8da"));
        colors.add(Color.parseColor("#7986cb"));
        colors.add(Color.parseColor("#5c6bc0"));
        colors.add(Color.parseColor("#3f51b5"));
        colors.add(Color.parseColor("#3949ab"));
        colors.add(Color.parseColor("#303f9f"));
        colors.add(Color.parseColor("#283593"));
        colors.add(Color.parseColor("#1a237e"));

        colors.add(Color.parseColor("#8c9eff"));
        colors.add(Color.parseColor("#536dfe"));
        colors.add(Color.parseColor("#3d5afe"));
        colors.add(Color.parseColor("#304ffe"));

        /*..............Blue......................*/
        colors.add(Color.parseColor("#e3f2fd"));
        colors.add(Color.parseColor("#bbdefb"));
        colors.add(Color.parseColor("#90caf9"));
        colors.add(Color.parseColor("#64b5f6"));
        colors.add(Color.parseColor("#42a5f5"));
        colors.add(Color.parseColor("#2196f3"));
        colors.add(Color.parseColor("#1e88e5"));
        colors.add(Color.parseColor("#1976d2"));
        colors.add(Color.parseColor("#1565c0"));
        colors.add(Color.parseColor("#0d47a1"));

        colors.add(Color.parseColor("#82b1ff"));
        colors.add(Color.parseColor("#448aff"));
        colors.add(Color.parseColor("#2979ff"));
        colors.add(Color.parseColor("#2962ff"));


        /*..............Light blue......................*/
        colors.add(Color.parseColor("#e1f5fe"));
        colors.add(Color.parseColor("#b3e5fc"));
        colors.add(Color.parseColor("#81d4fa"));
        colors.add(Color.parseColor("#4fc3f7"));
        colors.add(Color.parseColor("#29b6f6"));
        colors.add(Color.parseColor("#03a9f4"));
        colors.add(Color.parseColor("#039be5"));
        colors.add(Color.parseColor("#0288d1"));
        colors.add(Color.parseColor("#0277bd"));
        colors.add(Color.parseColor("#01579b"));

        colors.add(Color.parseColor("#80d8ff"));
        colors.add(Color.parseColor("#40c4ff"));
        colors.add(Color.parseColor("#00b0ff"));
        colors.add(Color.parseColor("#0091ea"));

        /*..............Cyan......................*/
        colors.add(Color.parseColor("#e0f7fa"));
        colors.add(Color.parseColor("#b2ebf2"));
        colors.add(Color.parseColor("#80deea"));
        colors.add(Color.parseColor("#4dd0e1"));
        colors.add(Color.parseColor("#26c6da"));
        colors.add(Color.parseColor("#00bcd4"));
        colors.add(Color.parseColor("#00acc1"));
        colors.add(Color.parseColor("#0097a7"));
        colors.add(Color.parseColor("#00838f"));
        colors.add(Color.parseColor("#006064"));

        colors.add(Color.parseColor("#84ffff"));
        colors.add(Color.parseColor("#18ffff"));
        colors.add(Color.parseColor("#00e5ff"));
        colors.add(Color.parseColor("#00b8d4"));

        /*..............Teal......................*/
        colors.add(Color.parseColor("#e0f2f1"));
        colors.add(Color.parseColor("#b2dfdb"));
        colors.add(Color.parseColor("#80cbc4"));
        colors.add(Color.parseColor("#4db6ac"));
        colors.add(Color.parseColor("#26a69a"));
        colors.add(Color.parseColor("#009688"));
        colors.add(Color.parseColor("#00897b"));
        colors.add(Color.parseColor("#00796b"));
        colors.add(Color.parseColor("#00695c"));
        colors.add(Color.parseColor("#004d40"));

        colors.add(Color.parseColor("#a7ffeb"));
        colors.add(Color.parseColor("#64ffda"));
        colors.add(Color.parseColor("#1de9b6"));
        colors.add(Color.parseColor("#00bfa5"));

        /*..............Green......................*/
        colors.add(Color.parseColor("#e8f5e9"));
        colors.add(Color.parseColor("#c8e6c9"));
        colors.add(Color.parseColor("#a5d6a7"));
        colors.add(Color.parseColor("#81c784"));
        colors.add(Color.parseColor("#66bb6a"));
        colors.add(Color.parseColor("#4caf50"));
        colors.add(Color.parseColor("#43a047"));
        colors.add(Color.parseColor("#388e3c"));
        colors.add(Color.parseColor("#2e7d32"));
        colors.add(Color.parseColor("#1b5e20"));

        colors.add(Color.parseColor("#b9f6ca"));
        colors.add(Color.parseColor("#69f0ae"));
        colors.add(Color.parseColor("#00e676"));
        colors.add(Color.parseColor("#00c853"));

        /*..............Light green......................*/
        colors.add(Color.parseColor("#f1f8e9"));
        colors.add(Color.parseColor("#dcedc8"));
        colors.add(Color.parseColor("#c5e1a5"));
        colors.add(Color.parseColor("#aed581"));
        colors.add(Color.parseColor("#9ccc65"));
        colors.add(Color.parseColor("#8bc34a"));
        colors.add(Color.parseColor("#7cb342"));
        colors.add(Color.parseColor("#689f38"));
        colors.add(Color.parseColor("#558b2f"));
        colors.add(Color.parseColor("#33691e"));

        colors.add(Color.parseColor("#ccff90"));
        colors.add(Color.parseColor("#b2ff59"));
        colors.add(Color.parseColor("#76ff03"));
        colors.add(Color.parseColor("#64dd17"));

        /*..............Lime......................*/
        colors.add(Color.parseColor("#f9fbe7"));
        colors.add(Color.parseColor("#f0f4c3"));
        colors.add(Color.parseColor("#e6ee9c"));
        colors.add(Color.parseColor("#dce775"));
        colors.add(Color.parseColor("#d4e157"));
        colors.add(Color.parseColor("#cddc39"));
        colors.add(Color.parseColor("#c0ca33"));
        colors.add(Color.parseColor("#afb42b"));
        colors.add(Color.parseColor("#9e9d24"));
        colors.add(Color.parseColor("#827717"));

        colors.add(Color.parseColor("#f4ff81"));
        colors.add(Color.parseColor("#eeff41"));
        colors.add(Color.parseColor("#c6ff00"));
        colors.add(Color.parseColor("#aeea00"));

        /*..............Yellow......................*/
        colors.add(Color.parseColor("#fffde7"));
        colors.add(Color.parseColor("#fff9c4"));
        colors.add(Color.parseColor("#fff59d"));
        colors.add(Color.parseColor("#fff176"));
        colors.add(Color.parseColor("#ffee58"));
        colors.add(Color.parseColor("#ffeb3b"));
        colors.add(Color.parseColor("#fdd835"));
        colors.add(Color.parseColor("#fbc02d"));
        colors.add(Color.parseColor("#f9a825"));
        colors.add(Color.parseColor("#f57f17"));

        colors.add(Color.parseColor("#ffff8d"));
        colors.add(Color.parseColor("#ffff00"));
        colors.add(Color.parseColor("#ffea00"));
        colors.add(Color.parseColor("#ffd600"));

        /*..............Amber......................*/
        colors.add(Color.parseColor("#fff8e1"));
        colors.add(Color.parseColor("#ffecb3"));
        colors.add(Color.parseColor("#ffe082"));
        colors.add(Color.parseColor("#ffd54f"));
        colors.add(Color.parseColor("#ffca28"));
        colors.add(Color.parseColor("#ffc107"));
        colors.add(Color.parseColor("#ffb300"));
        colors.add(Color.parseColor("#ffa000"));
        colors.add(Color.parseColor("#ff8f00"));
        colors.add(Color.parseColor("#ff6f00"));

        colors.add(Color.parseColor("#ffe57f"));
        colors.add(Color.parseColor("#ffd740"));
        colors.add(Color.parseColor("#ffc400"));
        colors.add(Color.parseColor("#ffab00"));

        /*..............Orange......................*/
        colors.add(Color.parseColor("#fff3e0"));
        colors.add(Color.parseColor("#ffe0b2"));
        colors.add(Color.parseColor("#ffcc80"));
        colors.add(Color.parseColor("#ffb74d"));
        colors.add(Color.parseColor("#ffa726"));
        colors.add(Color.parseColor("#ff9800"));
        colors.add(Color.parseColor("#fb8c00"));
        colors.add(Color.parseColor("#f57c00"));
        colors.add(Color.parseColor("#ef6c00"));
        colors.add(Color.parseColor("#e65100"));

        colors.add(Color.parseColor("#ffd180"));
        colors.add(Color.parseColor("#ffab40"));
        colors.add(Color.parseColor("#ff9100"));
        colors.add(Color.parseColor("#ff6d00"));
        /*..............Deep Orange......................*/
        colors.add(Color.parseColor("#fbe9e7"));
        colors.add(Color.parseColor("#ffccbc"));
        colors.add(Color.parseColor("#ffab91"));
        colors.add(Color.parseColor("#ff8a65"));
        colors.add(Color.parseColor("#ff7043"));
        colors.add(Color.parseColor("#ff5722"));
        colors.add(Color.parseColor("#f4511e"));
        colors.add(Color.parseColor("#e64a19"));
        colors.add(Color.parseColor("#d84315"));
        colors.add(Color.parseColor("#bf360c"));

        colors.add(Color.parseColor("#ff9e80"));
        colors.add(Color.parseColor("#ff6e40"));
        colors.add(Color.parseColor("#ff3d00"));
        colors.add(Color.parseColor("#dd2c00"));

        /*..............Brown......................*/
        colors.add(Color.parseColor("#efebe9"));
        // Brown starts at index 226: 2 solid colors plus 16 families of 14 colors each. Brown,
        // gray and blue grey hold 10 colors each, so gray starts at 236 and blue grey at 246.
        colors.add(Color.parseColor("#d7ccc8"));
        colors.add(Color.parseColor("#bcaaa4"));
        colors.add(Color.parseColor("#a1887f"));
        colors.add(Color.parseColor("#8d6e63"));
        colors.add(Color.parseColor("#795548"));
        colors.add(Color.parseColor("#6d4c41"));
        colors.add(Color.parseColor("#5d4037"));
        colors.add(Color.parseColor("#4e342e"));
        colors.add(Color.parseColor("#3e2723"));
        /*..............Gray......................*/
        colors.add(Color.parseColor("#fafafa"));
        colors.add(Color.parseColor("#f5f5f5"));
        colors.add(Color.parseColor("#eeeeee"));
        colors.add(Color.parseColor("#e0e0e0"));
        colors.add(Color.parseColor("#bdbdbd"));
        colors.add(Color.parseColor("#9e9e9e"));
        colors.add(Color.parseColor("#757575"));
        colors.add(Color.parseColor("#616161"));
        colors.add(Color.parseColor("#424242"));
        colors.add(Color.parseColor("#212121"));
        /*..............Blue grey......................*/
        colors.add(Color.parseColor("#eceff1"));
        colors.add(Color.parseColor("#cfd8dc"));
        colors.add(Color.parseColor("#b0bec5"));
        colors.add(Color.parseColor("#90a4ae"));
        colors.add(Color.parseColor("#78909c"));
        colors.add(Color.parseColor("#607d8b"));
        colors.add(Color.parseColor("#546e7a"));
        colors.add(Color.parseColor("#455a64"));
        colors.add(Color.parseColor("#37474f"));
        colors.add(Color.parseColor("#263238"));

        // Holds 256 entries, or 257 with the leading value added for BG, Border or Shadow.
        return colors;
    }
    /**
     * Returns nine two-row film strip layouts in display order, each a layout resource with two
     * numbers. The first entry is the only one with 11 in the middle argument. The bmHeight
     * argument is not read, so any value gives the same list.
     */
    public static ArrayList<FilmStrip> getFilmStripsTwoRow(int bmHeight) {
        ArrayList<FilmStrip> rowOneFilmStrips = new ArrayList<>();
        rowOneFilmStrips.add(new FilmStrip(R.layout.filmstrip_2_1, 11, 1));
        rowOneFilmStrips.add(new FilmStrip(R.layout.filmstrip_2_2, 12, 1));
        rowOneFilmStrips.add(new FilmStrip(R.layout.filmstrip_2_3, 12, 1));
        rowOneFilmStrips.add(new FilmStrip(R.layout.filmstrip_2_4, 12, 1));
        rowOneFilmStrips.add(new FilmStrip(R.layout.filmstrip_2_5, 12, 1));
        rowOneFilmStrips.add(new FilmStrip(R.layout.filmstrip_2_6, 12, 1));
        rowOneFilmStrips.add(new FilmStrip(R.layout.filmstrip_2_7, 12, 1));
        rowOneFilmStrips.add(new FilmStrip(R.layout.filmstrip_2_8, 12, 1));
        rowOneFilmStrips.add(new FilmStrip(R.layout.filmstrip_2_9, 12, 1));
        return rowOneFilmStrips;
    }
    /**
     * Same structure as getFilmStripsTwoRow with the one-row layouts; the number pattern repeats,
     * with 11 on the first entry only. The list is new on each call.
     */
    public static ArrayList<FilmStrip> getFilmStripsOneRow(int bmHeight) {
        ArrayList<FilmStrip> rowOneFilmStrips = new ArrayList<>();
        rowOneFilmStrips.add(new FilmStrip(R.layout.filmstrip_1_1, 11, 1));
        rowOneFilmStrips.add(new FilmStrip(R.layout.filmstrip_1_2, 12, 1));
        rowOneFilmStrips.add(new FilmStrip(R.layout.filmstrip_1_3, 12, 1));
        rowOneFilmStrips.add(new FilmStrip(R.layout.filmstrip_1_4, 12, 1));
        rowOneFilmStrips.add(new FilmStrip(R.layout.filmstrip_1_5, 12, 1));
        rowOneFilmStrips.add(new FilmStrip(R.layout.filmstrip_1_6, 12, 1));
        rowOneFilmStrips.add(new FilmStrip(R.layout.filmstrip_1_7, 12, 1));
        rowOneFilmStrips.add(new FilmStrip(R.layout.filmstrip_1_8, 12, 1));
        rowOneFilmStrips.add(new FilmStrip(R.layout.filmstrip_1_9, 12, 1));
        return rowOneFilmStrips;
    }

    /**
     * Returns the shared static list itself, so changes made by a caller are seen everywhere. It
     * is empty until initFilterData runs, and after a call to initFilterData it is the list that
     * call built.
     */
    public static List<Filter> getFilters(){
        return filters;
    }


    /**
     * Walks a folder tree and adds one Template per folder that holds a file whose name contains
     * "thumb". Each thumb file becomes a SubTemplate whose shape and frame paths are found by
     * renaming. Create one instance per scan: its category name list and index counter decide
     * which folders are new.
     */
    public static class fetchTemplateData {
        /**
         * Index given to the next new category, in the order folders are found. Because listFiles
         * has no defined order, indices can differ between devices or runs.
         */
        int nextCategoryIndex = 0;
        /**
         * A new category starts with a count of 1 for its first thumb, and each later thumb adds
         * one, so count ends up equal to the number of thumb files in that folder.
         */
        int initialCount = 1;
        /**
         * Tracks the folder names this instance has already turned into categories. Because it
         * belongs to the instance while templates is static, a second instance scanning the same
         * tree adds a second set of categories.
         */
        ArrayList<String> categoryNames = new ArrayList<>();

        /**
         * Depth-first walk. Subfolders are descended right away, in the middle of handling the
         * current folder's files, so a child folder's categories can be added before a later
         * sibling file in the parent is seen. Only files whose names contain "thumb" produce
         * entries; shape, frame and other files are used only through the paths built from a thumb
         * name.
         */
        public void scanDirectory(String directoryName) {
            File directory = new File(directoryName);
            File[] fList = directory.listFiles();
            // listFiles returns null when the path is missing, is not a folder or cannot be read,
            // so such a path adds nothing instead of throwing.
            if (fList == null) {
                return;
            }
            Template templateCategory;
            for (File file : fList) {
                if (file.isDirectory()) {
                    scanDirectory(file.getAbsolutePath());
                } else {
                    // Tests the full path, so every file under any folder whose name contains
                    // DownloadZip is skipped, even though that folder is still descended into.
                    if (!file.getAbsolutePath().contains("DownloadZip")) {
                        // Grouping uses only the parent folder's name. Two folders with the same
                        // name under different parents therefore merge into the category created
                        // first.
                        if (categoryNames.contains(file.getParentFile().getName())) {
                            // Scans the whole static list rather than stopping at the first match,
                            // so if the list holds several templates with this name, each one
                            // receives the file.
                            for (int i = 0; i < DataBinder.templates.size(); i++) {
                                templateCategory = DataBinder.templates.get(i);
                                if (templateCategory.getCateName().equals(file.getParentFile().getName())) {
                                    // A non-thumb file in a known folder is ignored here; its role
                                    // is covered by the paths derived from its thumb sibling.
                                    if (file.getName().contains("thumb")) {
                                        templateCategory.setCount(templateCategory.getCount() + 1);
                                        // Replaces every "thumb" in the file name. For example,
                                        // "t1_thumb.png" gives the shape "t1_shape.png" and the
                                        // frame "t1_frame.png" in the same folder. The paths are
                                        // not checked for existence, and orientation is read from
                                        // the thumbnail's pixel size, which means a small disk
                                        // read for each entry.
                                        SubTemplate subTemplate = new SubTemplate(file.getAbsolutePath(),
                                                file.getParent() + "/" + file.getName().replace("thumb", "shape"),
                                                file.getParent() + "/" + file.getName().replace("thumb", "frame"), 0, templateCategory,
                                                getImageOrientation(Uri.parse(file.getAbsolutePath())));
                                        templateCategory.getSubList().add(subTemplate);
                                    }
                                }
                            }
                        } else if (file.getName().contains("thumb")) {
                            // Recorded before the Template is built, so every later thumb in this
                            // folder goes through the known-category branch. A non-thumb file
                            // found first in a folder does not start a category.
                            categoryNames.add(file.getParentFile().getName());
                            // The new category takes the next free index; nextCategoryIndex goes
                            // up only here, so indices stay dense from 0 within one scan.
                            templateCategory = new Template(file.getParentFile().getName(), nextCategoryIndex);
                            templateCategory.setCount(initialCount);
                            ArrayList<SubTemplate> subTemplates = new ArrayList<>();
                            templateCategory.setSubList(subTemplates);
                            subTemplates.add(new SubTemplate(file.getAbsolutePath(),
                                    file.getParent() + "/" + file.getName().replace("thumb", "shape"), file.getParent() + "/" + file.getName().replace("thumb", "frame")
                                    , 0, templateCategory, getImageOrientation(Uri.parse(file.getAbsolutePath()))));
                            // The category is appended to the shared static list, so its position
                            // there matches discovery order only if the list was empty before this
                            // scan.
                            DataBinder.templates.add(templateCategory);
                            nextCategoryIndex++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates a new shared context and image handler on every call. The result bitmap is read
     * before release() is called.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, float radius) {
        SharedContext mSharedContext = SharedContext.create();
        // The context is made current before the handler is created and fed the bitmap, so the
        // handler's setup and processing run with this context current on the calling thread.
        mSharedContext.makeCurrent();
        CGEImageHandler mImageHandler = new CGEImageHandler();
        mImageHandler.initWithBitmap(bitmap);
        // Scales the caller's radius down by ten. For example, a radius of 25 gives 2.5, which
        // produces the config string "@blur lerp 2.5".
        float adjustedParam = radius / 10;
        // The value is passed as a String, not a Float, so MessageFormat inserts it unchanged
        // instead of formatting it as a locale-dependent number that could carry a comma decimal
        // separator.
        String filter = MessageFormat.format("@blur lerp {0}", adjustedParam+"");
        mImageHandler.setFilterWithConfig(filter);
        mImageHandler.processFilters();
        // The result is taken after processFilters and before either release call, since releasing
        // the handler ends its use.
        Bitmap returnBitmap = mImageHandler.getResultBitmap();
        mImageHandler.release();
        mSharedContext.release();
        return returnBitmap;
    }

    /**
     * Walks a folder tree and adds one Background per folder that holds a thumb file. The first
     * thumb found becomes the category's thumbnail and its first SubPattern; later thumbs are
     * added to the same category. Use a fresh instance per scan, for the same reason as
     * fetchTemplateData.
     */
    public static class fetchPatternData {
        ArrayList<String> patternNames = new ArrayList<>();

        /**
         * Same walk and skip rules as fetchTemplateData.scanDirectory, but it fills the static
         * backgrounds list, keyed by title, and records no count or index.
         */
        public void scanDirectory(String directoryName) {
            File directory = new File(directoryName);
            File[] fList = directory.listFiles();
            if (fList == null) {
                return;
            }
            for (File file : fList) {
                if (file.isDirectory()) {
                    scanDirectory(file.getAbsolutePath());
                } else {
                    if (!file.getAbsolutePath().contains("DownloadZip")) {
                        // Grouping is by folder name alone, so same-named folders in different
                        // places end up in one Background.
                        if (patternNames.contains(file.getParentFile().getName())) {
                            for (int i = 0; i < backgrounds.size(); i++) {
                                Background patternCategory = backgrounds.get(i);
                                if (patternCategory.getTitle().equals(file.getParentFile().getName())) {
                                    if (file.getName().contains("thumb")) {
                                        // The full-size path drops "_thumb" from the name. For
                                        // example, "wood1_thumb.jpg" pairs with "wood1.jpg". A
                                        // name with "thumb" but no underscore before it keeps its
                                        // full name, so both paths point to the same file.
                                        SubPattern subTemplate = new SubPattern(file.getAbsolutePath(),
                                                file.getParent() + "/" + file.getName().replace("_thumb", ""));
                                        patternCategory.getSubPatternPath().add(subTemplate);
                                    }
                                }
                            }
                        } else if (file.getName().contains("thumb")) {
                            // Recorded first so the rest of this folder's thumbs take the
                            // known-category branch. Non-thumb files seen before the first thumb
                            // do not start a category.
                            patternNames.add(file.getParentFile().getName());
                            Background pattern = new Background();
                            pattern.setTitle(file.getParentFile().getName());
                            // The category thumbnail is the first thumb file listFiles returns,
                            // which depends on file system order, not on file names.
                            pattern.setThumbPath(file.getAbsolutePath());
                            ArrayList<SubPattern> subTemplates = new ArrayList<>();
                            pattern.setSubPatternPath(subTemplates);
                            subTemplates.add(new SubPattern(file.getAbsolutePath(),
                                    file.getParent() + "/" + file.getName().replace("_thumb", "")));
                            // Appended to the shared list, so repeated scans add categories after
                            // the existing ones.
                            DataBinder.backgrounds.add(pattern);
                        }
                    }
                }
            }
        }
    }
    /**
     * Walks a folder tree and builds one StickerData per folder of image files. The first png or
     * webp file found is both the category thumbnail and its first sticker, and later image files
     * in that folder are added to its list. Use a fresh instance per scan.
     */
    public static class fetchStickerData {
        ArrayList<String> stickerNames = new ArrayList<>();

        public void scanDirectory(String directoryName) {
            File directory = new File(directoryName);
            File[] fList = directory.listFiles();
            if (fList == null) {
                return;
            }
            for (File file : fList) {
                if (file.isDirectory()) {
                    scanDirectory(file.getAbsolutePath());
                } else {
                    if (!file.getAbsolutePath().contains("DownloadZip")) {
                        if (stickerNames.contains(file.getParentFile().getName())) {
                            for (int i = 0; i < DataBinder.stickers.size(); i++) {
                                StickerData stickerTemp = DataBinder.stickers.get(i);
                                if (stickerTemp.getStickerName().equals(file.getParentFile().getName())) {
                                    // The check is a substring match on the whole name, not an
                                    // extension test, so a file such as "png_notes.txt" also
                                    // counts. Files without either substring are ignored.
                                    if (file.getName().contains("png") || file.getName().contains("webp")) {
                                        stickerTemp.getStickerPathList().add(file.getAbsolutePath());
                                    }
                                }
                            }
                        } else if (file.getName().contains("png")) {
                            // A new folder starts a category only with a file whose name contains
                            // png or webp. Other files found first are skipped without recording
                            // the folder, so the next image file still starts it.
                            stickerNames.add(file.getParentFile().getName());
                            StickerData stickerCategory = new StickerData();
                            stickerCategory.setStickerName(file.getParentFile().getName());
                            stickerCategory.setThumbPath(file.getAbsolutePath());
                            ArrayList<String> stickerPathList = new ArrayList<>();
                            stickerCategory.setStickerPathList(stickerPathList);
                            stickerPathList.add(file.getAbsolutePath());
                            DataBinder.stickers.add(stickerCategory);
                        } else if (file.getName().contains("webp")) {
                            // Has the same effect as the png branch; a name containing both
                            // substrings is handled by the png branch above.
                            stickerNames.add(file.getParentFile().getName());
                            StickerData stickerCategory = new StickerData();
                            stickerCategory.setStickerName(file.getParentFile().getName());
                            stickerCategory.setThumbPath(file.getAbsolutePath());
                            ArrayList<String> stickerPathList = new ArrayList<>();
                            stickerCategory.setStickerPathList(stickerPathList);
                            stickerPathList.add(file.getAbsolutePath());
                            DataBinder.stickers.add(stickerCategory);
                        }
                    }
                }
            }
        }
    }




    /**
     * Walks a folder tree and builds spiral categories the same way fetchTemplateData builds
     * templates. Each thumb file gives back and front image paths by renaming, and no orientation
     * is read. A fresh instance per scan keeps the name list and index counter in step with the
     * static spiralCategories list.
     */
    public static class fetchSpiralData {
        ArrayList<String> categoryNames = new ArrayList<>();
        int nextCategoryIndex = 0;
        int initialCount = 1;

        /**
         * Counting, indexing and skip rules match fetchTemplateData.scanDirectory; results go to
         * DataBinder.spiralCategories.
         */
        public void scanDirectory(String directoryName) {
            File directory = new File(directoryName);
            File[] fList = directory.listFiles();
            if (fList == null) {
                return;
            }
            SpiralCategory spiralCategory;
            for (File file : fList) {
                if (file.isDirectory()) {
                    scanDirectory(file.getAbsolutePath());
                } else {
                    if (!file.getAbsolutePath().contains("DownloadZip")) {
                        if (categoryNames.contains(file.getParentFile().getName())) {
                            for (int i = 0; i < DataBinder.spiralCategories.size(); i++) {
                                spiralCategory = DataBinder.spiralCategories.get(i);
                                if (spiralCategory.getCateName().equals(file.getParentFile().getName())) {
                                    if (file.getName().contains("thumb")) {
                                        spiralCategory.setCount(spiralCategory.getCount() + 1);
                                        // Every "thumb" in the name is replaced. For example,
                                        // "s2_thumb.png" pairs with "s2_back.png" and
                                        // "s2_front.png" in the same folder, and these paths are
                                        // not checked for existence.
                                        SpiralSubCategoryData subTemplate = new SpiralSubCategoryData(file.getAbsolutePath(),
                                                file.getParent() + "/" + file.getName().replace("thumb", "back"),
                                                file.getParent() + "/" + file.getName().replace("thumb", "front"), 0, spiralCategory);
                                        spiralCategory.getSubList().add(subTemplate);
                                    }
                                }
                            }
                        } else if (file.getName().contains("thumb")) {
                            categoryNames.add(file.getParentFile().getName());
                            // The new category gets the next index in discovery order, starting
                            // with a count of 1 for this first thumb.
                            spiralCategory = new SpiralCategory(file.getParentFile().getName(), nextCategoryIndex);
                            spiralCategory.setCount(initialCount);
                            ArrayList<SpiralSubCategoryData> subTemplates = new ArrayList<>();
                            spiralCategory.setSubList(subTemplates);
                            subTemplates.add(new SpiralSubCategoryData(file.getAbsolutePath(),
                                    file.getParent() + "/" + file.getName().replace("thumb", "back"), file.getParent() + "/" + file.getName().replace("thumb", "front")
                                    , 0, spiralCategory));
                            DataBinder.spiralCategories.add(spiralCategory);
                            nextCategoryIndex++;
                        }
                    }
                }
            }
        }
    }
    /**
     * Returns 1 for portrait images and 0 otherwise. Only the image bounds are decoded, so the
     * pixels are never loaded into memory. A 1080 by 1920 file returns 1, while 1920 by 1080 or a
     * square image returns 0.
     */
    public static int getImageOrientation(Uri uri) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true; // obtain the size of the image, without loading it in memory
        // The path is taken back out of the Uri built by the callers from a plain absolute path.
        BitmapFactory.decodeFile(new File(uri.getPath()).getAbsolutePath(), bitmapOptions);
        int imageWidth = bitmapOptions.outWidth;
        int imageHeight = bitmapOptions.outHeight;

        if (imageWidth < imageHeight) { // if image height is greater than width
            return 1;
        }
        // Also reached when the file cannot be decoded, since BitmapFactory then reports -1 for
        // both width and height, and equal sizes do not count as portrait.
        return 0;
    }
    /**
     * Returns five feedback choices in a fixed order, with text read from string resources so it
     * follows the device language. The list is new on each call.
     */
    public static List<Feedback> getFeedbackOptions(Context context) {
        List<Feedback> feedbacks = new ArrayList<>();
        feedbacks.add(new Feedback(context.getResources().getString(R.string.bad_result)));
        feedbacks.add(new Feedback(context.getResources().getString(R.string.crash)));
        feedbacks.add(new Feedback(context.getResources().getString(R.string.bug)));
        feedbacks.add(new Feedback(context.getResources().getString(R.string.ads)));
        feedbacks.add(new Feedback(context.getResources().getString(R.string.other)));
        return feedbacks;
    }
    /**
     * Same list as getFeedbackOptions.
     */
    public static List<Feedback> getFeedbackIssues(Context context) {
        return getFeedbackOptions(context);
    }
    /**
     * Returns the shared static list filled by fetchSpiralData, not a copy. It is empty until a
     * scan has run, and it keeps everything added by earlier scans.
     */
    public static List<SpiralCategory> getSpiralCategories(){
        return spiralCategories;
    }
    /**
     * Returns the shared static list filled by fetchTemplateData. Changes made through it are seen
     * by every other user of templates.
     */
    public static List<Template> getTemplates() {
        return templates;
    }
}
