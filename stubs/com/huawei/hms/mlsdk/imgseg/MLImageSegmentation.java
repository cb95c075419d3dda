/*
 * Stand-in for Huawei HMS ML Kit's MLImageSegmentation (device ML service, not served): the
 * frame's foreground, transparent where the background was.
 */
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

public class MLImageSegmentation {
    private final Bitmap foreground;

    MLImageSegmentation(Bitmap foreground) {
        this.foreground = foreground;
    }

    public Bitmap getForeground() {
        return foreground;
    }
}
