/*
 * Builds one slant theme: two vertical straight lines, then four horizontal slanted lines on areas
 * 0, 1, 3 and 2 in that order, and the grid_7_1 icon.
 */
package com.qualator.photocollage.col.layout.slant;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line;

public class SevenSlantLayout extends NumberSlantLayout {


    public SevenSlantLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        // Only theme 0 adds lines, and it is the one theme that SlantLayoutHelper creates for this
        // layout.
        if (theme == 0) {
            addLine(0, Line.Direction.VERTICAL, 0.33333334f);
            addLine(1, Line.Direction.VERTICAL, 0.5f);
            addSlantLine(0, Line.Direction.HORIZONTAL, 0.5f, 0.5f);
            addSlantLine(1, Line.Direction.HORIZONTAL, 0.33f, 0.33f);
            addSlantLine(3, Line.Direction.HORIZONTAL, 0.5f, 0.5f);
            addSlantLine(2, Line.Direction.HORIZONTAL, 0.5f, 0.5f);
            setIconResource(R.drawable.grid_7_1);
        }
    }

    @Override
    public int getThemeCount() {
        return 2;
    }
}
