/*
 * Collects every layout offered for a photo count by copying the slant helper's list into a new
 * list and appending the straight helper's list after it.
 */
package com.qualator.photocollage.col.photocollage;

import com.qualator.photocollage.col.layout.slant.SlantLayoutHelper;
import com.qualator.photocollage.col.layout.straight.StraightLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotoCollageUtils {

    /** The slant layouts for the photo count, then the straight ones. */
    public static List<PhotoCollageLayout> getPhotoCollageLayouts(int photoCount) {
        List<PhotoCollageLayout> layouts = new ArrayList<>(SlantLayoutHelper.createLayouts(photoCount));
        layouts.addAll(StraightLayoutHelper.createLayouts(photoCount));
        return layouts;
    }
}
