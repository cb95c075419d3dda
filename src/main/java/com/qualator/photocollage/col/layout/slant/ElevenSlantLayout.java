/*
 * Builds the single slant theme for this layout from six straight lines and four slanted lines,
 * run in the written order, and then sets the grid_11_1 icon.
 */
package com.qualator.photocollage.col.layout.slant;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line;

public class ElevenSlantLayout extends NumberSlantLayout {


    public ElevenSlantLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        // Only theme 0 has content; any other theme leaves the layout with no lines and no icon.
        if (theme == 0) {
            addLine(0, Line.Direction.HORIZONTAL, 0.5f);
            addSlantLine(1, Line.Direction.VERTICAL, 0.7f, 0.6f);
            addLine(2, Line.Direction.HORIZONTAL, 0.5f);
            addSlantLine(1, Line.Direction.VERTICAL, 0.45f, 0.72f);
            addLine(2, Line.Direction.HORIZONTAL, 0.5f);
            addSlantLine(0, Line.Direction.VERTICAL, 0.6f, 0.7f);
            addLine(2, Line.Direction.HORIZONTAL, 0.5f);
            addSlantLine(0, Line.Direction.VERTICAL, 0.72f, 0.45f);
            addLine(2, Line.Direction.HORIZONTAL, 0.5f);
            addLine(0, Line.Direction.HORIZONTAL, 0.5f);
            setIconResource(R.drawable.grid_11_1);
        }
    }

    @Override
    public int getThemeCount() {
        return 1;
    }

}
