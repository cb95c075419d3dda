/*
 * Maps a layout index to one of eight straight arrangements for eighteen photos. The superclass
 * constructor stores the index and setupLines() reads it. Each call splits an area picked by its
 * place in the current list, and a preview drawable is set last. Cases 0 to 7 match getMaxIndex().
 */
package com.qualator.photocollage.col.layout.straight;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line.Direction;

/**
 * Layouts StraightLayoutHelper offers for 18 photos. layoutIndex picks one case of setupLines, and
 * each case ends with 18 areas.
 */
public class EighteenStraightLayout extends NumberStraightLayout {

    @Override
    public int getMaxIndex() {
        return 7;
    }

    public EighteenStraightLayout(int index) {
        super(index);
    }

    @Override
    public void setupLines() {
        // Area indices refer to the areas made by the earlier calls in the same case, sorted top
        // to bottom and then left to right. An index with no case adds no lines and sets no preview.
        switch (this.layoutIndex) {
            case 0:
                // Read as cut-line counts, (5 + 1) × (2 + 1) = 18.
                cutAreaGrid(0, 5, 2);
                setPreviewResource(R.drawable.grid_18_1);
                return;
            case 1:
                cutAreaGrid(0, 2, 5);
                setPreviewResource(R.drawable.grid_18_2);
                return;
            case 2:
                // Count: 3, 8, 13, 18.
                cutAreaEqually(0, 3, Direction.HORIZONTAL);
                // Bands are split from index 2 down to 0 so that earlier bands keep their indices.
                // Each six-way cut adds five areas: 3 → 8 → 13 → 18.
                cutAreaEqually(2, 6, Direction.VERTICAL);
                cutAreaEqually(1, 6, Direction.VERTICAL);
                cutAreaEqually(0, 6, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_18_3);
                return;
            case 3:
                // Count: 3, 8, 13, 18.
                cutAreaEqually(0, 3, Direction.VERTICAL);
                cutAreaEqually(2, 6, Direction.HORIZONTAL);
                cutAreaEqually(1, 6, Direction.HORIZONTAL);
                cutAreaEqually(0, 6, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_18_4);
                return;
            case 4:
                // Count: 2, 10, 18.
                addLine(0, Direction.HORIZONTAL, 0.5f);
                cutAreaEqually(0, 9, Direction.VERTICAL);
                // Once the top half becomes indices 0 to 8, the untouched bottom half has moved to
                // index 9, so 9 here targets it.
                cutAreaEqually(9, 9, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_18_5);
                return;
            case 5:
                // Count: 4, 7, 10, 13, 16, 17, 18.
                addCross(0, 0.5f);
                addCross(3, 0.5f);
                addCross(2, 0.5f);
                addCross(1, 0.5f);
                addCross(0, 0.5f);
                // After five crosses there are 16 areas. This line brings the total to 17, and
                // index 16 on the next line is then the last area.
                addLine(0, Direction.VERTICAL, 0.5f);
                addLine(16, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_18_6);
                return;
            case 6:
                // Count: 5, 8, 11, 14, 17, 18.
                cutAreaInFive(0);
                addCross(0, 0.5f);
                addCross(4, 0.5f);
                addCross(8, 0.5f);
                addCross(12, 0.5f);
                addLine(0, Direction.HORIZONTAL, 0.5f);
                setPreviewResource(R.drawable.grid_18_7);
                return;
            case 7:
                // Count: 2, 13, 18.
                addLine(0, Direction.HORIZONTAL, 0.33333334f);
                cutAreaGrid(1, 2, 3);
                // cutAreaGrid(1, 2, 3) turns the lower two thirds into 12 areas, so index 0 is
                // still the top third. Cutting it into six makes 18.
                cutAreaEqually(0, 6, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_18_8);
                return;
            default:
                return;
        }
    }
}
