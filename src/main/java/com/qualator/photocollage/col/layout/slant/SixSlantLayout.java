/*
 * Builds two slant themes, each with its own grid_6 icon: theme 0 makes its cuts with vertical
 * straight lines and adds horizontal slanted lines, and theme 1 swaps the two directions.
 */
package com.qualator.photocollage.col.layout.slant;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line;

public class SixSlantLayout extends NumberSlantLayout {

    public SixSlantLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        if (theme == 0) {
            addLine(0, Line.Direction.VERTICAL, 0.33333334f);
            addLine(1, Line.Direction.VERTICAL, 0.5f);
            addSlantLine(0, Line.Direction.HORIZONTAL, 0.7f, 0.7f);
            addSlantLine(1, Line.Direction.HORIZONTAL, 0.5f, 0.5f);
            addSlantLine(2, Line.Direction.HORIZONTAL, 0.3f, 0.3f);
            setIconResource(R.drawable.grid_6_1);
        } else if (theme == 1) {
            addLine(0, Line.Direction.HORIZONTAL, 0.33333334f);
            addLine(1, Line.Direction.HORIZONTAL, 0.5f);
            addSlantLine(0, Line.Direction.VERTICAL, 0.3f, 0.3f);
            addSlantLine(2, Line.Direction.VERTICAL, 0.5f, 0.5f);
            addSlantLine(4, Line.Direction.VERTICAL, 0.7f, 0.7f);
            setIconResource(R.drawable.grid_6_2);
        }
    }

    @Override
    public int getThemeCount() {
        return 2;
    }
}
