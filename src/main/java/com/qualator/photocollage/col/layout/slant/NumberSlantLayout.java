/*
 * Base for slant collage layouts offering numbered themes; it keeps the chosen theme for the
 * subclass's layout method to branch on.
 */
package com.qualator.photocollage.col.layout.slant;

import android.util.Log;

import com.qualator.photocollage.col.slant.SlantPhotoCollageLayout;

public abstract class NumberSlantLayout extends SlantPhotoCollageLayout {
    protected int theme;

    public abstract int getThemeCount();

    public int getTheme() {
        return this.theme;
    }

    public NumberSlantLayout() {
    }

    /**
     * An index at or past getThemeCount is only logged, then stored anyway. getThemeCount runs
     * here before subclass fields are set, so it must not depend on them.
     */
    public NumberSlantLayout(int theme) {
        if (theme >= getThemeCount()) {
            Log.e("NumberSlantLayout", "NumberSlantLayout: the most theme count is " + getThemeCount() + " ,you should let theme from 0 to " + (getThemeCount() - 1) + " .");
        }
        this.theme = theme;
    }
}
