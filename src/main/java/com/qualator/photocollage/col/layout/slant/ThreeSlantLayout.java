/*
 * Offers six slant themes for three photos, picked by the stored theme index; each theme adds two
 * lines and its own grid_3 icon.
 */
package com.qualator.photocollage.col.layout.slant;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line;

public class ThreeSlantLayout extends NumberSlantLayout {


    public ThreeSlantLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        switch (theme) {
            // Themes 0 to 3 put one straight line at 0.5 and one slanted line on area 0 or 1,
            // covering each pairing of direction and area once.
            case 0:
                addLine(0, Line.Direction.HORIZONTAL, 0.5f);
                addSlantLine(0, Line.Direction.VERTICAL, 0.56f, 0.44f);
                setIconResource(R.drawable.grid_3_1);
                return;
            case 1:
                addLine(0, Line.Direction.HORIZONTAL, 0.5f);
                addSlantLine(1, Line.Direction.VERTICAL, 0.56f, 0.44f);
                setIconResource(R.drawable.grid_3_2);
                return;
            case 2:
                addLine(0, Line.Direction.VERTICAL, 0.5f);
                addSlantLine(0, Line.Direction.HORIZONTAL, 0.56f, 0.44f);
                setIconResource(R.drawable.grid_3_3);
                return;
            case 3:
                addLine(0, Line.Direction.VERTICAL, 0.5f);
                addSlantLine(1, Line.Direction.HORIZONTAL, 0.56f, 0.44f);
                setIconResource(R.drawable.grid_3_4);
                return;
            // Themes 4 and 5 use two slanted lines and no straight one; theme 4 puts both on area
            // 0, and theme 5 puts the second on area 1.
            case 4:
                // In these two themes the horizontal line always takes 0.44 then 0.56, and the
                // vertical line always takes 0.56 then 0.44.
                addSlantLine(0, Line.Direction.HORIZONTAL, 0.44f, 0.56f);
                addSlantLine(0, Line.Direction.VERTICAL, 0.56f, 0.44f);
                setIconResource(R.drawable.grid_3_5);
                return;
            case 5:
                addSlantLine(0, Line.Direction.VERTICAL, 0.56f, 0.44f);
                addSlantLine(1, Line.Direction.HORIZONTAL, 0.44f, 0.56f);
                setIconResource(R.drawable.grid_3_6);
                return;
            // Any other index returns with nothing added.
            default:
                return;
        }
    }

    /**
     * Equals the six cases above and the count that SlantLayoutHelper builds.
     */
    @Override
    public int getThemeCount() {
        return 6;
    }
}
