/*
 * Stand-in for CGE's CGEImageHandler (android-gpuimage-plus, org.wysaid; not served, native
 * OpenGL ES library): runs a CGE filter rule on a bitmap in plain Java. It knows the rules the
 * app uses: "@adjust saturation|brightness|contrast <value>", "@blur lerp <level>" (a blur whose
 * radius is ten pixels per level) and "@krblend|@blend <mode> <image> <intensity 0..100>" (image
 * loaded through CGENativeLibrary's callback; modes sr screen, mul multiply, ov overlay, add,
 * anything else normal). Other rules leave the image as it is.
 */
package org.wysaid.nativePort;

import android.graphics.Bitmap;

import java.util.Locale;

/**
 * Filters a Java int copy of the bitmap rather than native GL textures as the library does.
 * initWithBitmap must come first; otherwise processFilters does nothing and getResultBitmap gives
 * null. processFilters changes that copy in place, and each getResultBitmap call returns a new
 * bitmap built from it. release only drops the copy, after which the handler needs initWithBitmap
 * again.
 */
public class CGEImageHandler {
    private int width;
    private int height;
    private int[] pixels;
    private String config = "";

    public boolean initWithBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return true;
    }

    public void setFilterWithConfig(String config) {
        this.config = config == null ? "" : config;
    }

    public void processFilters() {
        if (pixels == null) {
            return;
        }
        for (String rule : config.split("@")) {
            String[] words = rule.trim().split("\\s+");
            if (words.length < 2) {
                continue;
            }
            String name = words[0].toLowerCase(Locale.ROOT);
            try {
                if (name.equals("adjust") && words.length >= 3) {
                    adjust(words[1].toLowerCase(Locale.ROOT), Float.parseFloat(words[2]));
                } else if (name.equals("blur") && words[1].equalsIgnoreCase("lerp") && words.length >= 3) {
                    blur(Math.round(Float.parseFloat(words[2]) * 10f));
                } else if ((name.equals("krblend") || name.equals("blend")) && words.length >= 3) {
                    float intensity = words.length >= 4 ? Float.parseFloat(words[3]) / 100f : 1f;
                    blend(words[1].toLowerCase(Locale.ROOT), words[2], intensity);
                }
            } catch (NumberFormatException ignored) {
                // a rule with a malformed number is skipped
            }
        }
    }

    public Bitmap getResultBitmap() {
        if (pixels == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    public void release() {
        pixels = null;
    }

    private void adjust(String what, float value) {
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            float r = (color >> 16) & 0xff;
            float g = (color >> 8) & 0xff;
            float b = color & 0xff;
            if (what.equals("saturation")) {
                float grey = 0.299f * r + 0.587f * g + 0.114f * b;
                r = grey + (r - grey) * value;
                g = grey + (g - grey) * value;
                b = grey + (b - grey) * value;
            } else if (what.equals("brightness")) {
                r += value * 255f;
                g += value * 255f;
                b += value * 255f;
            } else if (what.equals("contrast")) {
                r = (r - 127.5f) * value + 127.5f;
                g = (g - 127.5f) * value + 127.5f;
                b = (b - 127.5f) * value + 127.5f;
            } else {
                return;
            }
            pixels[i] = pack(color >>> 24, r, g, b);
        }
    }

    /** Three box-blur passes in each direction, close to a Gaussian blur of the given radius. */
    private void blur(int radius) {
        radius = Math.min(radius, Math.max(width, height));
        if (radius <= 0) {
            return;
        }
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int c = in[index(line, Math.min(Math.max(k, 0), length - 1), width, horizontal)];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            int span = 2 * radius + 1;
            for (int pos = 0; pos < length; pos++) {
                out[index(line, pos, width, horizontal)] = (int) ((a / span) << 24 | (r / span) << 16 | (g / span) << 8 | (b / span));
                int leaving = in[index(line, Math.max(pos - radius, 0), width, horizontal)];
                int entering = in[index(line, Math.min(pos + radius + 1, length - 1), width, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int index(int line, int pos, int width, boolean horizontal) {
        return horizontal ? line * width + pos : pos * width + line;
    }

    private void blend(String mode, String imageName, float intensity) {
        Bitmap loaded = CGENativeLibrary.loadImage(imageName);
        if (loaded == null) {
            return;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(loaded, width, height, true);
        int[] layer = new int[width * height];
        scaled.getPixels(layer, 0, width, 0, 0, width, height);
        if (scaled != loaded) {
            scaled.recycle();
        }
        CGENativeLibrary.loadImageOK(loaded);
        for (int i = 0; i < pixels.length; i++) {
            int base = pixels[i];
            int top = layer[i];
            float mix = intensity * (top >>> 24) / 255f;
            float[] out = new float[3];
            for (int c = 0, shift = 16; c < 3; c++, shift -= 8) {
                float x = ((base >> shift) & 0xff) / 255f;
                float y = ((top >> shift) & 0xff) / 255f;
                float blended;
                switch (mode) {
                    case "sr":
                        blended = 1 - (1 - x) * (1 - y);
                        break;
                    case "mul":
                        blended = x * y;
                        break;
                    case "ov":
                        blended = x < 0.5f ? 2 * x * y : 1 - 2 * (1 - x) * (1 - y);
                        break;
                    case "add":
                        blended = Math.min(1f, x + y);
                        break;
                    default:
                        blended = y;
                        break;
                }
                out[c] = (x + (blended - x) * mix) * 255f;
            }
            pixels[i] = pack(base >>> 24, out[0], out[1], out[2]);
        }
    }

    private static int pack(int alpha, float r, float g, float b) {
        return alpha << 24 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }
}
