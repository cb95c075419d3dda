/*
 * Turns a layout index into one of eleven straight-line arrangements for eight photos. The
 * constructor stores the index through NumberStraightLayout, and setupLines() later reads it. Each
 * case cuts areas chosen by their place in the list that earlier calls built, then names a preview
 * drawable. getMaxIndex() returns 10, which matches cases 0 to 10.
 */
package com.qualator.photocollage.col.layout.straight;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line.Direction;

/**
 * Layouts StraightLayoutHelper offers for 8 photos. layoutIndex picks one case of setupLines, and
 * each case ends with 8 areas.
 */
public class EightStraightLayout extends NumberStraightLayout {

    @Override
    public int getMaxIndex() {
        return 10;
    }

    public EightStraightLayout(int index) {
        super(index);
    }

    @Override
    public void setupLines() {
        // Area indices refer to the areas made by the earlier calls in the same case, sorted top
        // to bottom and then left to right. An index with no case adds no lines and sets no preview.
        switch (this.layoutIndex) {
            case 0:
                // If the grid arguments count cut lines in each direction, (3 + 1) × (1 + 1) gives
                // the eight areas the class comment promises.
                cutAreaGrid(0, 3, 1);
                setPreviewResource(R.drawable.grid_8_1);
                return;
            case 1:
                cutAreaGrid(0, 1, 3);
                setPreviewResource(R.drawable.grid_8_2);
                return;
            case 2:
                // Count: 4, 7, 8.
                addCross(0, 0.5f);
                addCross(3, 0.5f);
                addLine(0, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_8_3);
                return;
            case 3:
                // Count: 2, 5, 8.
                cutAreaEqually(0, 2, Direction.HORIZONTAL);
                // Area 1, the lower half, is cut before area 0. With the ordering above, index 0
                // then still names the upper half when the next line cuts it.
                cutAreaEqually(1, 4, Direction.VERTICAL);
                cutAreaEqually(0, 4, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_8_4);
                return;
            case 4:
                // Count: 2, 5, 8.
                cutAreaEqually(0, 2, Direction.VERTICAL);
                cutAreaEqually(1, 4, Direction.HORIZONTAL);
                cutAreaEqually(0, 4, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_8_5);
                return;
            case 5:
                // Count: 4, 7, 8.
                addCross(0, 0.5f);
                // The second cross lands on index 0 again, which after the first cross is one
                // quarter, giving 7 areas. Index 6 on the next line is then the last of them.
                addCross(0, 0.5f);
                addLine(6, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_8_6);
                return;
            case 6:
                // Count: 5, 6, 7, 8.
                cutAreaInFive(0);
                addLine(0, Direction.VERTICAL, 0.5f);
                addLine(0, Direction.HORIZONTAL, 0.5f);
                addLine(6, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_8_7);
                return;
            case 7:
                // Count: 3, 5, 6, 8.
                cutAreaEqually(0, 3, Direction.HORIZONTAL);
                // Cutting from the highest index down (2, then 1, then 0) keeps each lower index
                // pointing at a band that is not yet split.
                cutAreaEqually(2, 3, Direction.VERTICAL);
                cutAreaEqually(1, 2, Direction.VERTICAL);
                cutAreaEqually(0, 3, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_8_8);
                return;
            case 8:
                // Count: 3, 5, 6, 8.
                cutAreaEqually(0, 3, Direction.VERTICAL);
                cutAreaEqually(2, 3, Direction.HORIZONTAL);
                cutAreaEqually(1, 2, Direction.HORIZONTAL);
                cutAreaEqually(0, 3, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_8_9);
                return;
            case 9:
                // Count: 2, 6, 7, 8.
                addLine(0, Direction.HORIZONTAL, 0.6666667f);
                cutAreaEqually(1, 5, Direction.VERTICAL);
                addLine(0, Direction.VERTICAL, 0.5f);
                addLine(1, Direction.HORIZONTAL, 0.5f);
                setPreviewResource(R.drawable.grid_8_10);
                return;
            case 10:
                // Count: 4, 6, 8.
                addCrossWithRatios(0, 0.33333334f, 0.5f);
                cutAreaEqually(3, 3, Direction.HORIZONTAL);
                cutAreaEqually(2, 3, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_8_11);
                return;
            default:
                return;
        }
    }
}
