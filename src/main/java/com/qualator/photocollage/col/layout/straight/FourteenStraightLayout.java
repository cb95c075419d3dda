/*
 * Chooses one of eleven straight arrangements for fourteen photos from the layout index held by
 * NumberStraightLayout. setupLines() runs the cuts for that index, each naming an area by its
 * place among the areas so far. It ends by setting a preview drawable, grid_14_(n + 1) for case n.
 * getMaxIndex() returns 10, which matches cases 0 to 10.
 */
package com.qualator.photocollage.col.layout.straight;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line.Direction;

/**
 * Layouts StraightLayoutHelper offers for 14 photos. layoutIndex picks one case of setupLines, and
 * each case ends with 14 areas.
 */
public class FourteenStraightLayout extends NumberStraightLayout {

    @Override
    public int getMaxIndex() {
        return 10;
    }

    public FourteenStraightLayout(int index) {
        super(index);
    }

    @Override
    public void setupLines() {
        // Area indices refer to the areas made by the earlier calls in the same case, sorted top
        // to bottom and then left to right. An index with no case adds no lines and sets no preview.
        switch (this.layoutIndex) {
            case 0:
                // Read as cut-line counts, (6 + 1) × (1 + 1) = 14. Case 1 swaps the two arguments.
                cutAreaGrid(0, 6, 1);
                setPreviewResource(R.drawable.grid_14_1);
                return;
            case 1:
                cutAreaGrid(0, 1, 6);
                setPreviewResource(R.drawable.grid_14_2);
                return;
            case 2:
                // Count: 2, 8, 14.
                addLine(0, Direction.HORIZONTAL, 0.5f);
                cutAreaEqually(0, 7, Direction.VERTICAL);
                // The seven-way cut of the top half leaves the bottom half at index 7.
                cutAreaEqually(7, 7, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_14_3);
                return;
            case 3:
                // Count: 2, 8, 14.
                addLine(0, Direction.VERTICAL, 0.5f);
                // The right half, index 1, is cut first so index 0 keeps naming the left half.
                cutAreaEqually(1, 7, Direction.HORIZONTAL);
                cutAreaEqually(0, 7, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_14_4);
                return;
            case 4:
                // Count: 12, 13, 14.
                cutAreaGrid(0, 2, 3);
                addLine(0, Direction.VERTICAL, 0.5f);
                // The grid gives (2 + 1) × (3 + 1) = 12 cells. Halving cell 0 adds one, making 13,
                // and index 12 is then the last cell.
                addLine(12, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_14_5);
                return;
            case 5:
                // Count: 3, 7, 10, 14.
                cutAreaEqually(0, 3, Direction.HORIZONTAL);
                // Bands are split from index 2 down into 5, 4 and 5, so earlier indices hold: 3 →
                // 7 → 10 → 14.
                cutAreaEqually(2, 5, Direction.VERTICAL);
                cutAreaEqually(1, 4, Direction.VERTICAL);
                cutAreaEqually(0, 5, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_14_6);
                return;
            case 6:
                // Count: 3, 7, 10, 14.
                cutAreaEqually(0, 3, Direction.VERTICAL);
                cutAreaEqually(2, 5, Direction.HORIZONTAL);
                cutAreaEqually(1, 4, Direction.HORIZONTAL);
                cutAreaEqually(0, 5, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_14_7);
                return;
            case 7:
                // Count: 4, 7, 10, 13, 14.
                addCross(0, 0.5f);
                addCross(3, 0.5f);
                addCross(2, 0.5f);
                addCross(1, 0.5f);
                addLine(0, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_14_8);
                return;
            case 8:
                // Count: 5, 8, 11, 14.
                cutAreaInFive(0);
                // cutAreaInFive gives 5 areas, and the crosses on 3 and 0 bring that to 11. Index
                // 10, the last area, takes the third cross.
                addCross(3, 0.5f);
                addCross(0, 0.5f);
                addCross(10, 0.5f);
                setPreviewResource(R.drawable.grid_14_9);
                return;
            case 9:
                // Count: 2, 9, 13, 14.
                cutAreaEqually(0, 2, Direction.HORIZONTAL);
                // Area 1 is the lower half. A (1 + 1) × (3 + 1) grid makes 8 areas there, for 9 in
                // all, and index 0 stays the upper half.
                cutAreaGrid(1, 1, 3);
                cutAreaEqually(0, 5, Direction.VERTICAL);
                addLine(12, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_14_10);
                return;
            case 10:
                // Count: 2, 4, 7, 10, 13, 14.
                addLine(0, Direction.HORIZONTAL, 0.25f);
                cutAreaEqually(1, 3, Direction.HORIZONTAL);
                cutAreaEqually(3, 4, Direction.VERTICAL);
                cutAreaEqually(2, 4, Direction.VERTICAL);
                cutAreaEqually(1, 4, Direction.VERTICAL);
                addLine(0, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_14_11);
                return;
            default:
                return;
        }
    }
}
