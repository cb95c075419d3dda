/*
 * Offers four slant themes for one area: a horizontal or a vertical slanted line, a cross, or
 * cutArea on area 0. None of the themes sets an icon resource.
 */
package com.qualator.photocollage.col.layout.slant;

import com.qualator.photocollage.col.photocollage.Line;

public class OneSlantLayout extends NumberSlantLayout {


    public OneSlantLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        switch (theme) {
            case 0:
                addSlantLine(0, Line.Direction.HORIZONTAL, 0.56f, 0.44f);
                return;
            case 1:
                addSlantLine(0, Line.Direction.VERTICAL, 0.56f, 0.44f);
                return;
            case 2:
                // addCross gets area 0 and two fraction pairs, the same 0.56 and 0.44 that themes
                // 0 and 1 use.
                addCross(0, 0.56f, 0.44f, 0.56f, 0.44f);
                return;
            case 3:
                cutArea(0, 1, 2);
                return;
            default:
                return;
        }
    }

    @Override
    public int getThemeCount() {
        return 4;
    }
}
