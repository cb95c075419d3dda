package com.qualator.photocollage.col.layout.straight;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line.Direction;

/**
 * Layouts StraightLayoutHelper offers for 12 photos. layoutIndex picks one case of setupLines, and
 * each case ends with 12 areas.
 */
public class TwelveStraightLayout extends NumberStraightLayout {

    @Override
    public int getMaxIndex() {
        return 7;
    }

    public TwelveStraightLayout(int index) {
        super(index);
    }

    @Override
    public void setupLines() {
        // Area indices refer to the areas made by the earlier calls in the same case, sorted top
        // to bottom and then left to right. An index with no case adds no lines and sets no preview.
        switch (this.layoutIndex) {
            case 0:
                cutAreaGrid(0, 2, 3);
                setPreviewResource(R.drawable.grid_12_4);
                return;
            case 1:
                cutAreaGrid(0, 3, 2);
                setPreviewResource(R.drawable.grid_12_5);
                return;
            case 2:
                cutAreaGrid(0, 5, 1);
                setPreviewResource(R.drawable.grid_12_6);
                return;
            case 3:
                cutAreaGrid(0, 1, 5);
                setPreviewResource(R.drawable.grid_12_7);
                return;
            case 4:
                // Count: 4, 7, 10, 11, 12.
                addCross(0, 0.5f);
                addCross(3, 0.5f);
                addCross(2, 0.5f);
                addLine(0, Direction.VERTICAL, 0.5f);
                addLine(1, Direction.HORIZONTAL, 0.5f);
                setPreviewResource(R.drawable.grid_12_8);
                return;
            case 5:
                // Count: 5, 8, 11, 12.
                cutAreaInFive(0);
                addCross(3, 0.5f);
                addCross(4, 0.5f);
                addLine(0, Direction.HORIZONTAL, 0.5f);
                setPreviewResource(R.drawable.grid_12_9);
                return;
            case 6:
                // Count: 3, 7, 9, 12.
                cutAreaEqually(0, 3, Direction.HORIZONTAL);
                cutAreaEqually(2, 5, Direction.VERTICAL);
                cutAreaEqually(1, 3, Direction.VERTICAL);
                cutAreaEqually(0, 4, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_12_10);
                return;
            case 7:
                // Count: 2, 7, 12.
                addLine(0, Direction.HORIZONTAL, 0.5f);
                cutAreaEqually(1, 6, Direction.VERTICAL);
                cutAreaEqually(0, 6, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_12_11);
                return;
            default:
                return;
        }
    }
}
