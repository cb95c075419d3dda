/*
 * CPU replacement for GPUImage's saturation filter (OpenGL ES is missing on this host): mixes
 * each colour with its grey (0 grey, 1 unchanged, 2 doubled).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImagePixelFilter {
    private float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected void map(float[] rgb) {
        float grey = luminance(rgb[0], rgb[1], rgb[2]);
        for (int c = 0; c < 3; c++) {
            rgb[c] = grey + (rgb[c] - grey) * saturation;
        }
    }
}
