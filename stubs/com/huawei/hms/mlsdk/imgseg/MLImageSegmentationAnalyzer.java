/*
 * Stand-in for Huawei HMS ML Kit's image segmentation analyzer (device ML service, not served).
 * Deterministic rule instead of the device model: the background colour is the mean colour of
 * the image's outer border (a band 1/20 of the smaller side wide); a pixel is foreground when
 * its colour lies more than 60 (RGB distance) from it. The foreground keeps those pixels and
 * makes the rest transparent. A frame without a bitmap, or with no foreground pixel, fails.
 */
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;

public class MLImageSegmentationAnalyzer {
    private static final int THRESHOLD = 60;

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
    }

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        Bitmap bitmap = frame == null ? null : frame.readBitmap();
        if (bitmap == null) {
            return Tasks.fromException(new IllegalArgumentException("frame has no bitmap"));
        }
        Bitmap foreground = segment(bitmap);
        if (foreground == null) {
            return Tasks.fromException(new IllegalStateException("no foreground found"));
        }
        return Tasks.fromResult(new MLImageSegmentation(foreground));
    }

    public void stop() throws IOException {
    }

    private static Bitmap segment(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int band = Math.max(1, Math.min(width, height) / 20);
        long red = 0;
        long green = 0;
        long blue = 0;
        long count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (x < band || y < band || x >= width - band || y >= height - band) {
                    int c = pixels[y * width + x];
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                    count++;
                }
            }
        }
        float backRed = red / (float) count;
        float backGreen = green / (float) count;
        float backBlue = blue / (float) count;
        boolean found = false;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float dr = ((c >> 16) & 0xff) - backRed;
            float dg = ((c >> 8) & 0xff) - backGreen;
            float db = (c & 0xff) - backBlue;
            if (dr * dr + dg * dg + db * db > THRESHOLD * THRESHOLD) {
                found = true;
            } else {
                pixels[i] = 0;
            }
        }
        if (!found) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
