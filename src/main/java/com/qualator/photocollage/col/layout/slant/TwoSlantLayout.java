/*
 * Builds a two-piece slanted collage: layout() reads the stored theme and adds one slant line on
 * area 0 plus an icon, and getThemeCount() reports how many themes have a case.
 */
package com.qualator.photocollage.col.layout.slant;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line;

/**
 * Themes 0 and 1 each make one leaning split for two pieces, across and down.
 */
public class TwoSlantLayout extends NumberSlantLayout {

    public TwoSlantLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        switch (theme) {
            case 0:
                addSlantLine(0, Line.Direction.HORIZONTAL, 0.56f, 0.44f);
                setIconResource(R.drawable.grid_2_1);
                return;
            case 1:
                addSlantLine(0, Line.Direction.VERTICAL, 0.56f, 0.44f);
                setIconResource(R.drawable.grid_2_2);
                return;
            default:
                return;
        }
    }

    @Override
    public int getThemeCount() {
        // This matches cases 0 and 1 of layout(). Any other theme falls to default and gets no
        // line and no icon.
        return 2;
    }
}
