/*
 * Defines seven slant collage themes, chosen by the theme index stored in the base class. Each
 * theme makes three calls that add straight or slanted lines, each naming an area index, a
 * direction and one or two fractions, and then sets a matching grid_4 icon.
 */
package com.qualator.photocollage.col.layout.slant;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line;

public class FourSlantLayout extends NumberSlantLayout {


    public FourSlantLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        // Each case returns right after setting its icon; an index outside 0 to 6 reaches the
        // empty default and adds nothing.
        switch (theme) {
            case 0:
                addLine(0, Line.Direction.HORIZONTAL, 0.5f);
                addSlantLine(0, Line.Direction.VERTICAL, 0.3f, 0.3f);
                // Themes 0 to 5 pass equal fraction pairs to addSlantLine; only theme 6 passes
                // unequal pairs.
                addSlantLine(2, Line.Direction.VERTICAL, 0.7f, 0.7f);
                setIconResource(R.drawable.grid_4_1);
                return;
            case 1:
                addLine(0, Line.Direction.VERTICAL, 0.5f);
                addSlantLine(0, Line.Direction.HORIZONTAL, 0.3f, 0.3f);
                addSlantLine(1, Line.Direction.HORIZONTAL, 0.7f, 0.7f);
                setIconResource(R.drawable.grid_4_2);
                return;
            case 2:
                // Themes 2 and 3 repeat one fraction in every call: two thirds in theme 2 and one
                // third in theme 3.
                addLine(0, Line.Direction.HORIZONTAL, 0.6666667f);
                addSlantLine(0, Line.Direction.VERTICAL, 0.6666667f, 0.6666667f);
                addSlantLine(2, Line.Direction.VERTICAL, 0.6666667f, 0.6666667f);
                setIconResource(R.drawable.grid_4_3);
                return;
            case 3:
                addLine(0, Line.Direction.HORIZONTAL, 0.33333334f);
                addSlantLine(0, Line.Direction.VERTICAL, 0.33333334f, 0.33333334f);
                addSlantLine(2, Line.Direction.VERTICAL, 0.33333334f, 0.33333334f);
                setIconResource(R.drawable.grid_4_4);
                return;
            case 4:
                // Themes 4 and 5 make the same calls with horizontal and vertical swapped.
                addLine(0, Line.Direction.HORIZONTAL, 0.33333334f);
                addLine(1, Line.Direction.HORIZONTAL, 0.5f);
                addSlantLine(1, Line.Direction.VERTICAL, 0.5f, 0.5f);
                setIconResource(R.drawable.grid_4_5);
                return;
            case 5:
                addLine(0, Line.Direction.VERTICAL, 0.33333334f);
                addLine(1, Line.Direction.VERTICAL, 0.5f);
                addSlantLine(1, Line.Direction.HORIZONTAL, 0.5f, 0.5f);
                setIconResource(R.drawable.grid_4_6);
                return;
            case 6:
                addSlantLine(0, Line.Direction.HORIZONTAL, 0.7f, 0.3f);
                addSlantLine(0, Line.Direction.VERTICAL, 0.3f, 0.5f);
                addSlantLine(2, Line.Direction.VERTICAL, 0.5f, 0.7f);
                setIconResource(R.drawable.grid_4_7);
                return;
            default:
        }
    }

    /**
     * Matches the seven cases above and the count that SlantLayoutHelper creates.
     */
    @Override
    public int getThemeCount() {
        return 7;
    }
}
