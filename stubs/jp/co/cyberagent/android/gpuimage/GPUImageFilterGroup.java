/*
 * CPU replacement for GPUImage's GPUImageFilterGroup (OpenGL ES is missing on this host): applies
 * its filters one after another.
 */
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        if (filters != null) {
            this.filters.addAll(filters);
        }
    }

    @Override
    protected void process(int[] pixels, int width, int height) {
        for (GPUImageFilter filter : filters) {
            if (filter != null) {
                filter.process(pixels, width, height);
            }
        }
    }
}
