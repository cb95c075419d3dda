package com.qualator.photocollage.col.layout.slant;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line;

/**
 * Themes 0 to 2 each make eleven splits for twelve pieces: rows or columns first, then each one
 * cut by gently leaning lines.
 */
public class TwelveSlantLayout extends NumberSlantLayout {

    public TwelveSlantLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        switch (theme) {
            case 0:
                // Three rows, then four pieces in each row, the last row first. Each leaning line
                // cuts the leftmost piece of its row, which keeps the same index.
                addLine(0, Line.Direction.HORIZONTAL, 0.33333334f);
                addLine(1, Line.Direction.HORIZONTAL, 0.5f);
                addSlantLine(2, Line.Direction.VERTICAL, 0.75f, 0.7f);
                addSlantLine(2, Line.Direction.VERTICAL, 0.67f, 0.6f);
                addSlantLine(2, Line.Direction.VERTICAL, 0.5f, 0.55f);
                addSlantLine(1, Line.Direction.VERTICAL, 0.7f, 0.75f);
                addSlantLine(1, Line.Direction.VERTICAL, 0.6f, 0.67f);
                addSlantLine(1, Line.Direction.VERTICAL, 0.55f, 0.5f);
                addSlantLine(0, Line.Direction.VERTICAL, 0.75f, 0.7f);
                addSlantLine(0, Line.Direction.VERTICAL, 0.67f, 0.6f);
                addSlantLine(0, Line.Direction.VERTICAL, 0.5f, 0.55f);
                setIconResource(R.drawable.grid_12_1);
                return;
            case 1:
                // Theme 0 turned: three columns of four pieces, the last column first.
                addLine(0, Line.Direction.VERTICAL, 0.33333334f);
                addLine(1, Line.Direction.VERTICAL, 0.5f);
                addSlantLine(2, Line.Direction.HORIZONTAL, 0.75f, 0.7f);
                addSlantLine(2, Line.Direction.HORIZONTAL, 0.67f, 0.6f);
                addSlantLine(2, Line.Direction.HORIZONTAL, 0.5f, 0.55f);
                addSlantLine(1, Line.Direction.HORIZONTAL, 0.7f, 0.75f);
                addSlantLine(1, Line.Direction.HORIZONTAL, 0.6f, 0.67f);
                addSlantLine(1, Line.Direction.HORIZONTAL, 0.55f, 0.5f);
                addSlantLine(0, Line.Direction.HORIZONTAL, 0.75f, 0.7f);
                addSlantLine(0, Line.Direction.HORIZONTAL, 0.67f, 0.6f);
                addSlantLine(0, Line.Direction.HORIZONTAL, 0.5f, 0.55f);
                setIconResource(R.drawable.grid_12_2);
                return;
            case 2:
                // Two rows of six: five leaning lines in the lower row, then five in the upper.
                addLine(0, Line.Direction.HORIZONTAL, 0.5f);
                addSlantLine(1, Line.Direction.VERTICAL, 0.85f, 0.8f);
                addSlantLine(1, Line.Direction.VERTICAL, 0.8f, 0.75f);
                addSlantLine(1, Line.Direction.VERTICAL, 0.75f, 0.7f);
                addSlantLine(1, Line.Direction.VERTICAL, 0.67f, 0.6f);
                addSlantLine(1, Line.Direction.VERTICAL, 0.5f, 0.45f);
                addSlantLine(0, Line.Direction.VERTICAL, 0.8f, 0.85f);
                addSlantLine(0, Line.Direction.VERTICAL, 0.75f, 0.8f);
                addSlantLine(0, Line.Direction.VERTICAL, 0.7f, 0.75f);
                addSlantLine(0, Line.Direction.VERTICAL, 0.6f, 0.67f);
                addSlantLine(0, Line.Direction.VERTICAL, 0.45f, 0.5f);
                setIconResource(R.drawable.grid_12_3);
                return;
            default:
                return;
        }
    }

    @Override
    public int getThemeCount() {
        return 3;
    }
}
