package com.qualator.photocollage.col.layout.straight;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line.Direction;

/**
 * Layouts StraightLayoutHelper offers for 1 photo. Like the one-photo slant layouts, each case
 * makes 2, 4 or 6 areas, and the photo repeats in them.
 */
public class OneStraightLayout extends NumberStraightLayout {

    @Override
    public int getMaxIndex() {
        return 5;
    }

    public OneStraightLayout(int index) {
        super(index);
    }

    @Override
    public void setupLines() {
        // Area indices refer to the areas made by the earlier calls in the same case, sorted top
        // to bottom and then left to right. An index with no case adds no lines and sets no preview.
        switch (this.layoutIndex) {
            case 0:
                addLine(0, Direction.HORIZONTAL, 0.5f);
                setPreviewResource(R.drawable.grid_1_1);
                return;
            case 1:
                addLine(0, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_1_2);
                return;
            case 2:
                addCross(0, 0.5f);
                setPreviewResource(R.drawable.grid_1_3);
                return;
            case 3:
                addCrossWithRatios(0, 0.33333334f, 0.6666667f);
                setPreviewResource(R.drawable.grid_1_4);
                return;
            case 4:
                cutAreaGrid(0, 2, 1);
                setPreviewResource(R.drawable.grid_1_5);
                return;
            case 5:
                cutAreaGrid(0, 1, 2);
                setPreviewResource(R.drawable.grid_1_6);
                return;
            default:
                return;
        }
    }
}
