/*
 * CPU replacement for GPUImage's lookup filter (OpenGL ES is missing on this host): maps each
 * colour through a lookup image of 8 x 8 tiles (blue picks the tile, red and green the cell in
 * it), blending the two nearest tiles, as the library's shader does.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageFilter {
    private int[] lookup;
    private int lookupWidth;
    private int lookupHeight;

    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            lookup = null;
            return;
        }
        lookupWidth = bitmap.getWidth();
        lookupHeight = bitmap.getHeight();
        lookup = new int[lookupWidth * lookupHeight];
        bitmap.getPixels(lookup, 0, lookupWidth, 0, 0, lookupWidth, lookupHeight);
    }

    @Override
    protected void process(int[] pixels, int width, int height) {
        if (lookup == null) {
            return;
        }
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            float red = ((color >> 16) & 0xff) / 255f;
            float green = ((color >> 8) & 0xff) / 255f;
            float blue = (color & 0xff) / 255f * 63f;
            int tile1 = (int) Math.floor(blue);
            int tile2 = Math.min(63, (int) Math.ceil(blue));
            float mix = blue - tile1;
            int first = sample(tile1, red, green);
            int second = sample(tile2, red, green);
            pixels[i] = argb(color >>> 24,
                    lerp((first >> 16) & 0xff, (second >> 16) & 0xff, mix),
                    lerp((first >> 8) & 0xff, (second >> 8) & 0xff, mix),
                    lerp(first & 0xff, second & 0xff, mix));
        }
    }

    private int sample(int tile, float red, float green) {
        float tileWidth = lookupWidth / 8f;
        float tileHeight = lookupHeight / 8f;
        int x = (int) ((tile % 8) * tileWidth + red * (tileWidth - 1));
        int y = (int) ((tile / 8) * tileHeight + green * (tileHeight - 1));
        x = Math.min(Math.max(x, 0), lookupWidth - 1);
        y = Math.min(Math.max(y, 0), lookupHeight - 1);
        return lookup[y * lookupWidth + x];
    }

    private static float lerp(int a, int b, float t) {
        return a + (b - a) * t;
    }
}
