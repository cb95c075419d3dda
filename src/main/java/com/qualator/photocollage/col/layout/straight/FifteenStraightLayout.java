package com.qualator.photocollage.col.layout.straight;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line.Direction;

/**
 * Layouts StraightLayoutHelper offers for 15 photos. layoutIndex picks one case of setupLines, and
 * each case ends with 15 areas.
 */
public class FifteenStraightLayout extends NumberStraightLayout {

    @Override
    public int getMaxIndex() {
        return 7;
    }

    public FifteenStraightLayout(int index) {
        super(index);
    }

    @Override
    public void setupLines() {
        // Area indices refer to the areas made by the earlier calls in the same case, sorted top
        // to bottom and then left to right. An index with no case adds no lines and sets no preview.
        switch (this.layoutIndex) {
            case 0:
                cutAreaGrid(0, 4, 2);
                setPreviewResource(R.drawable.grid_15_1);
                return;
            case 1:
                cutAreaGrid(0, 2, 4);
                setPreviewResource(R.drawable.grid_15_2);
                return;
            case 2:
                // Count: 3, 7, 11, 15.
                cutAreaEqually(0, 3, Direction.HORIZONTAL);
                cutAreaEqually(2, 5, Direction.VERTICAL);
                cutAreaEqually(1, 5, Direction.VERTICAL);
                cutAreaEqually(0, 5, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_15_3);
                return;
            case 3:
                // Count: 3, 7, 11, 15.
                cutAreaEqually(0, 3, Direction.VERTICAL);
                cutAreaEqually(2, 5, Direction.HORIZONTAL);
                cutAreaEqually(1, 5, Direction.HORIZONTAL);
                cutAreaEqually(0, 5, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_15_4);
                return;
            case 4:
                // Count: 2, 8, 15.
                addLine(0, Direction.HORIZONTAL, 0.5f);
                cutAreaEqually(0, 7, Direction.VERTICAL);
                cutAreaEqually(7, 8, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_15_5);
                return;
            case 5:
                // Count: 5, 8, 11, 14, 15.
                cutAreaInFive(0);
                addCross(3, 0.5f);
                addCross(0, 0.5f);
                addCross(10, 0.5f);
                addLine(0, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_15_6);
                return;
            case 6:
                // Count: 4, 7, 10, 13, 14, 15.
                addCross(0, 0.5f);
                addCross(3, 0.5f);
                addCross(2, 0.5f);
                addCross(1, 0.5f);
                addLine(0, Direction.VERTICAL, 0.5f);
                addLine(13, Direction.HORIZONTAL, 0.5f);
                setPreviewResource(R.drawable.grid_15_7);
                return;
            case 7:
                // Count: 2, 13, 15.
                addLine(0, Direction.HORIZONTAL, 0.33333334f);
                cutAreaGrid(1, 2, 3);
                cutAreaEqually(0, 3, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_15_8);
                return;
            default:
                return;
        }
    }
}
