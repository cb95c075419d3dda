package com.qualator.photocollage.col.layout.straight;

import android.util.Log;

import com.qualator.photocollage.col.straight.StraightPhotoCollageLayout;

/**
 * Base for straight collages chosen by a layout index. Each subclass's setupLines() branches on
 * layoutIndex.
 */
public abstract class NumberStraightLayout extends StraightPhotoCollageLayout {
    protected int layoutIndex;

    /** An index above getMaxIndex() is only logged and is still stored. */
    public NumberStraightLayout(int index) {
        if (index > getMaxIndex()) {
            Log.e("NumberStraightLayout", "NumberStraightLayout: the most index is " + getMaxIndex() + " ,you should let index from 0 to " + getMaxIndex() + " .");
        }
        this.layoutIndex = index;
    }

    public abstract int getMaxIndex();

    public int getTheme() {
        return layoutIndex;
    }
}
