/*
 * CPU replacement for GPUImage's sharpen filter (OpenGL ES is missing on this host): each pixel
 * gains sharpness times its difference from its four neighbours (0 leaves the image).
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Sharpens in Java rather than in the library's GPU shader, reading neighbours from an untouched
 * copy; edge pixels stand in for missing neighbours.
 */
public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    protected void process(int[] pixels, int width, int height) {
        if (sharpness == 0f) {
            return;
        }
        int[] source = pixels.clone();
        for (int y = 0; y < height; y++) {
            int up = Math.max(y - 1, 0) * width;
            int down = Math.min(y + 1, height - 1) * width;
            int row = y * width;
            for (int x = 0; x < width; x++) {
                int left = Math.max(x - 1, 0);
                int right = Math.min(x + 1, width - 1);
                int center = source[row + x];
                float[] out = new float[3];
                for (int c = 0, shift = 16; c < 3; c++, shift -= 8) {
                    int value = (center >> shift) & 0xff;
                    int around = ((source[row + left] >> shift) & 0xff) + ((source[row + right] >> shift) & 0xff)
                            + ((source[up + x] >> shift) & 0xff) + ((source[down + x] >> shift) & 0xff);
                    out[c] = value * (1 + 4 * sharpness) - around * sharpness;
                }
                pixels[row + x] = argb(center >>> 24, out[0], out[1], out[2]);
            }
        }
    }
}
