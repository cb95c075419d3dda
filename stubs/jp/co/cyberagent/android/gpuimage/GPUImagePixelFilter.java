/*
 * Part of the CPU replacement for GPUImage (OpenGL ES is missing on this host): base of the
 * filters that map each pixel's colour on its own.
 */
package jp.co.cyberagent.android.gpuimage;

public abstract class GPUImagePixelFilter extends GPUImageFilter {

    @Override
    protected void process(int[] pixels, int width, int height) {
        float[] rgb = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            rgb[0] = (color >> 16) & 0xff;
            rgb[1] = (color >> 8) & 0xff;
            rgb[2] = color & 0xff;
            map(rgb);
            pixels[i] = argb(color >>> 24, rgb[0], rgb[1], rgb[2]);
        }
    }

    /** Maps one colour, channels 0..255, in place. */
    protected abstract void map(float[] rgb);
}
