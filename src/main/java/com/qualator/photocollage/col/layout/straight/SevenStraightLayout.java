package com.qualator.photocollage.col.layout.straight;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line.Direction;

/**
 * Layouts StraightLayoutHelper offers for 7 photos. layoutIndex picks one case of setupLines, and
 * each case ends with 7 areas.
 */
public class SevenStraightLayout extends NumberStraightLayout {

    @Override
    public int getMaxIndex() {
        return 8;
    }

    public SevenStraightLayout(int index) {
        super(index);
    }

    @Override
    public void setupLines() {
        // Area indices refer to the areas made by the earlier calls in the same case, sorted top
        // to bottom and then left to right. An index with no case adds no lines and sets no preview.
        switch (this.layoutIndex) {
            case 0:
                // Count: 4, 7.
                addCross(0, 0.5f);
                addCross(3, 0.5f);
                setPreviewResource(R.drawable.grid_7_2);
                return;
            case 1:
                // Count: 4, 7.
                addCross(0, 0.5f);
                addCross(0, 0.5f);
                setPreviewResource(R.drawable.grid_7_3);
                return;
            case 2:
                // Count: 3, 5, 7.
                cutAreaEqually(0, 3, Direction.HORIZONTAL);
                cutAreaEqually(2, 3, Direction.VERTICAL);
                cutAreaEqually(0, 3, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_7_4);
                return;
            case 3:
                // Count: 3, 5, 7.
                cutAreaEqually(0, 3, Direction.VERTICAL);
                cutAreaEqually(2, 3, Direction.HORIZONTAL);
                cutAreaEqually(0, 3, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_7_5);
                return;
            case 4:
                // Count: 2, 4, 7.
                addLine(0, Direction.HORIZONTAL, 0.5f);
                cutAreaEqually(0, 3, Direction.VERTICAL);
                cutAreaEqually(3, 4, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_7_6);
                return;
            case 5:
                // Count: 2, 4, 7.
                addLine(0, Direction.VERTICAL, 0.5f);
                cutAreaEqually(0, 3, Direction.HORIZONTAL);
                cutAreaEqually(1, 4, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_7_7);
                return;
            case 6:
                // Count: 5, 6, 7.
                cutAreaInFive(0);
                addLine(0, Direction.VERTICAL, 0.5f);
                addLine(1, Direction.HORIZONTAL, 0.5f);
                setPreviewResource(R.drawable.grid_7_8);
                return;
            case 7:
                // Count: 6, 7.
                cutAreaGrid(0, 1, 2);
                addLine(5, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_7_9);
                return;
            case 8:
                // Count: 6, 7.
                cutAreaGrid(0, 2, 1);
                addLine(0, Direction.HORIZONTAL, 0.5f);
                setPreviewResource(R.drawable.grid_7_10);
                return;
            default:
                return;
        }
    }
}
