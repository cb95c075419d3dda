package com.qualator.photocollage.col.layout.straight;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line.Direction;

/**
 * Layouts StraightLayoutHelper offers for 4 photos. layoutIndex picks one case of setupLines, and
 * each case ends with 4 areas.
 */
public class FourStraightLayout extends NumberStraightLayout {

    @Override
    public int getMaxIndex() {
        return 7;
    }

    public FourStraightLayout(int index) {
        super(index);
    }

    @Override
    public void setupLines() {
        // Area indices refer to the areas made by the earlier calls in the same case, sorted top
        // to bottom and then left to right. An index with no case adds no lines and sets no preview.
        switch (this.layoutIndex) {
            case 0:
                addCross(0, 0.5f);
                setPreviewResource(R.drawable.grid_4_8);
                return;
            case 1:
                cutAreaEqually(0, 4, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_4_9);
                return;
            case 2:
                cutAreaEqually(0, 4, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_4_10);
                return;
            case 3:
                // Count: 2, 4.
                addLine(0, Direction.HORIZONTAL, 0.5f);
                cutAreaEqually(1, 3, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_4_11);
                return;
            case 4:
                // Count: 2, 4.
                addLine(0, Direction.HORIZONTAL, 0.5f);
                cutAreaEqually(0, 3, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_4_12);
                return;
            case 5:
                // Count: 2, 4.
                addLine(0, Direction.VERTICAL, 0.5f);
                cutAreaEqually(1, 3, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_4_13);
                return;
            case 6:
                // Count: 2, 4.
                addLine(0, Direction.VERTICAL, 0.5f);
                cutAreaEqually(0, 3, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_4_14);
                return;
            case 7:
                addCrossWithRatios(0, 0.6666667f, 0.33333334f);
                setPreviewResource(R.drawable.grid_4_15);
                return;
            default:
                return;
        }
    }
}
