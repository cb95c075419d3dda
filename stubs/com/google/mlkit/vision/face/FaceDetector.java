/*
 * Stand-in for ML Kit's FaceDetector (on-device ML, not served). Deterministic rule instead of
 * the device model: a pixel is skin-toned when R > 95, G > 40, B > 20, R > G, R > B,
 * R - G > 15 and max - min > 15. One face is found when at least 5% of the image is skin-toned;
 * its box bounds those pixels. With classification on, the smile probability is the share of
 * light pixels (luminance > 180) in the box's lower third, and each eye's open probability the
 * share of dark pixels (luminance < 80) in its upper quarter, left or right half. Otherwise no
 * face is found. The result is reported through a completed Task (play-services-tasks).
 */
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {
    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        List<Face> faces = new ArrayList<>();
        Face face = detect(image.getBitmapInternal());
        if (face != null) {
            faces.add(face);
        }
        return Tasks.forResult(faces);
    }

    public void close() {
    }

    private Face detect(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int skin = 0;
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (isSkin(pixels[y * width + x])) {
                    skin++;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (skin == 0 || skin * 20L < (long) width * height) {
            return null;
        }
        Rect box = new Rect(left, top, right + 1, bottom + 1);
        if (options.classificationMode != FaceDetectorOptions.CLASSIFICATION_MODE_ALL) {
            return new Face(box, null, null, null);
        }
        int midX = box.centerX();
        int quarter = box.top + Math.max(1, box.height() / 4);
        int lowerThird = box.bottom - Math.max(1, box.height() / 3);
        return new Face(box,
                share(pixels, width, new Rect(box.left, lowerThird, box.right, box.bottom), true),
                share(pixels, width, new Rect(box.left, box.top, midX, quarter), false),
                share(pixels, width, new Rect(midX, box.top, box.right, quarter), false));
    }

    private static boolean isSkin(int color) {
        int r = (color >> 16) & 0xff;
        int g = (color >> 8) & 0xff;
        int b = color & 0xff;
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - g > 15 && max - min > 15;
    }

    /** Share of light (or dark) pixels in the area, 0..1. */
    private static float share(int[] pixels, int width, Rect area, boolean light) {
        int total = 0;
        int hits = 0;
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                int c = pixels[y * width + x];
                float luminance = 0.299f * ((c >> 16) & 0xff) + 0.587f * ((c >> 8) & 0xff) + 0.114f * (c & 0xff);
                if (light ? luminance > 180 : luminance < 80) {
                    hits++;
                }
                total++;
            }
        }
        return total == 0 ? 0f : hits / (float) total;
    }
}
