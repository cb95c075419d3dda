/*
 * CPU replacement for GPUImage's brightness filter (OpenGL ES is missing on this host): adds
 * brightness (-1..1) to each channel.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImagePixelFilter {
    private float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void map(float[] rgb) {
        float add = brightness * 255f;
        rgb[0] += add;
        rgb[1] += add;
        rgb[2] += add;
    }
}
