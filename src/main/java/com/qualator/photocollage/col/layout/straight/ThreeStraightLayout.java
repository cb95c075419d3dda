package com.qualator.photocollage.col.layout.straight;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line.Direction;

/**
 * Layouts StraightLayoutHelper offers for 3 photos. layoutIndex picks one case of setupLines, and
 * each case ends with 3 areas.
 */
public class ThreeStraightLayout extends NumberStraightLayout {

    @Override
    public int getMaxIndex() {
        return 5;
    }

    public ThreeStraightLayout(int index) {
        super(index);
    }

    @Override
    public void setupLines() {
        // Area indices refer to the areas made by the earlier calls in the same case, sorted top
        // to bottom and then left to right. An index with no case adds no lines and sets no preview.
        switch (this.layoutIndex) {
            case 0:
                cutAreaEqually(0, 3, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_3_7);
                return;
            case 1:
                cutAreaEqually(0, 3, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_3_8);
                return;
            case 2:
                // Count: 2, 3.
                addLine(0, Direction.HORIZONTAL, 0.5f);
                addLine(1, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_3_9);
                return;
            case 3:
                // Count: 2, 3.
                addLine(0, Direction.HORIZONTAL, 0.5f);
                addLine(0, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_3_10);
                return;
            case 4:
                // Count: 2, 3.
                addLine(0, Direction.VERTICAL, 0.5f);
                addLine(1, Direction.HORIZONTAL, 0.5f);
                setPreviewResource(R.drawable.grid_3_11);
                return;
            case 5:
                // Count: 2, 3.
                addLine(0, Direction.VERTICAL, 0.5f);
                addLine(0, Direction.HORIZONTAL, 0.5f);
                setPreviewResource(R.drawable.grid_3_12);
                return;
            default:
                return;
        }
    }
}
