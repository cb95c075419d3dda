/*
 * CPU replacement for GPUImage's contrast filter (OpenGL ES is missing on this host): scales each
 * channel's distance from mid-grey by the contrast (1 leaves it).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImagePixelFilter {
    private float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void map(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = (rgb[c] - 127.5f) * contrast + 127.5f;
        }
    }
}
