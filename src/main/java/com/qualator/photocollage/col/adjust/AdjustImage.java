/*
 * Keeps the four image adjustments (brightness, contrast, saturation, sharpen) as AdjustModel
 * entries, tracks which one is selected, and builds GPUImage filters from their values.
 * createFilters reads the entries by index 0 to 3, so the order set in initModels and the filter
 * order must change together. setSelectedIndex stores the new index and notifies the
 * AdjustListener at once.
 */
package com.qualator.photocollage.col.adjust;

import android.content.Context;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.models.AdjustModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;

public class AdjustImage {

    private List<AdjustModel> adjustModels;
    /**
     * Starts at 0, so getSelectedModel returns the brightness model until setSelectedIndex is
     * called.
     */
    private int selectedIndex = 0;
    private Context context;
    private AdjustListener listener;

    public AdjustImage(Context context, AdjustListener listener) {
        this.context = context;
        this.listener = listener;

        initModels();
    }

    private void initModels() {
        adjustModels = new ArrayList<>();
        adjustModels.add(new AdjustModel(context.getString(R.string.brightness), "brightness", R.drawable.ic_a_brightness, -1f, 0, 1));
        adjustModels.add(new AdjustModel(context.getString(R.string.contrast), "contrast", R.drawable.ic_a_contrast, 0.5f, 1.0f, 1.5f));
        adjustModels.add(new AdjustModel(context.getString(R.string.saturation), "saturation", R.drawable.ic_a_saturation, 0.0f, 1f, 2f));
        adjustModels.add(new AdjustModel(context.getString(R.string.sharpen), "sharpen", R.drawable.ic_a_sharpen, 0.0f, 0f, 10f));
    }

    public AdjustModel getSelectedModel() {
        return adjustModels.get(selectedIndex);
    }

    /**
     * A new list is built on each call from the models' current originValue fields, so callers
     * must call it again after changing a model to get filters with the new values.
     */
    public List<GPUImageFilter> createFilters() {
        List<GPUImageFilter> list = new LinkedList<>();
        list.add(new GPUImageBrightnessFilter(adjustModels.get(0).originValue));
        list.add(new GPUImageContrastFilter(adjustModels.get(1).originValue));
        list.add(new GPUImageSaturationFilter(adjustModels.get(2).originValue));
        list.add(new GPUImageSharpenFilter(adjustModels.get(3).originValue));
        return list;
    }

    public List<AdjustModel> getAdjustModels() {
        return adjustModels;
    }

    /**
     * There is no range check: an index outside 0 to 3 is stored first, and then adjustModels.get
     * throws before the listener is called.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        listener.onAdjustChanged(adjustModels.get(this.selectedIndex), selectedIndex);
    }
}
