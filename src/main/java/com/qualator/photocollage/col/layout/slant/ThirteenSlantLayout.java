/*
 * Builds one slant theme from twelve slanted lines in four groups, each group starting with a line
 * on area 0, and then sets the grid_13_1 icon.
 */
package com.qualator.photocollage.col.layout.slant;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line;

public class ThirteenSlantLayout extends NumberSlantLayout {


    public ThirteenSlantLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        // Only theme 0 has content. Every slanted line here gets an unequal fraction pair, and the
        // first three groups open with a horizontal line while the last group has two vertical
        // lines.
        if (theme == 0) {
            addSlantLine(0, Line.Direction.HORIZONTAL, 0.8f, 0.7f);
            addSlantLine(1, Line.Direction.VERTICAL, 0.75f, 0.88f);
            addSlantLine(2, Line.Direction.VERTICAL, 0.9f, 0.65f);
            addSlantLine(3, Line.Direction.VERTICAL, 0.45f, 0.55f);

            addSlantLine(0, Line.Direction.HORIZONTAL, 0.57f, 0.75f);
            addSlantLine(1, Line.Direction.VERTICAL, 0.6f, 0.68f);
            addSlantLine(1, Line.Direction.VERTICAL, 0.65f, 0.45f);

            addSlantLine(0, Line.Direction.HORIZONTAL, 0.55f, 0.45f);
            addSlantLine(1, Line.Direction.VERTICAL, 0.7f, 0.6f);
            addSlantLine(2, Line.Direction.VERTICAL, 0.55f, 0.65f);

            addSlantLine(0, Line.Direction.VERTICAL, 0.65f, 0.7f);
            addSlantLine(0, Line.Direction.VERTICAL, 0.4f, 0.55f);
            setIconResource(R.drawable.grid_13_1);
        }
    }

    @Override
    public int getThemeCount() {
        return 0;
    }
}
