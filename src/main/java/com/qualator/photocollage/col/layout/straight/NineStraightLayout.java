package com.qualator.photocollage.col.layout.straight;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line.Direction;

/**
 * Layouts StraightLayoutHelper offers for 9 photos. layoutIndex picks one case of setupLines, and
 * each case ends with 9 areas.
 */
public class NineStraightLayout extends NumberStraightLayout {

    @Override
    public int getMaxIndex() {
        return 7;
    }

    public NineStraightLayout(int index) {
        super(index);
    }

    @Override
    public void setupLines() {
        // Area indices refer to the areas made by the earlier calls in the same case, sorted top
        // to bottom and then left to right. An index with no case adds no lines and sets no preview.
        switch (this.layoutIndex) {
            case 0:
                cutAreaGrid(0, 2, 2);
                setPreviewResource(R.drawable.grid_9_1);
                return;
            case 1:
                // Count: 3, 6, 8, 9.
                cutAreaEqually(0, 3, Direction.HORIZONTAL);
                cutAreaEqually(2, 4, Direction.VERTICAL);
                cutAreaEqually(1, 3, Direction.VERTICAL);
                cutAreaEqually(0, 2, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_9_2);
                return;
            case 2:
                // Count: 3, 6, 8, 9.
                cutAreaEqually(0, 3, Direction.VERTICAL);
                cutAreaEqually(2, 4, Direction.HORIZONTAL);
                cutAreaEqually(1, 3, Direction.HORIZONTAL);
                cutAreaEqually(0, 2, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_9_3);
                return;
            case 3:
                // Count: 4, 7, 8, 9.
                addCross(0, 0.5f);
                addCross(3, 0.5f);
                addLine(0, Direction.VERTICAL, 0.5f);
                addLine(1, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_9_4);
                return;
            case 4:
                // Count: 5, 8, 9.
                cutAreaInFive(0);
                addCross(3, 0.5f);
                addLine(0, Direction.HORIZONTAL, 0.5f);
                setPreviewResource(R.drawable.grid_9_5);
                return;
            case 5:
                // Count: 2, 5, 9.
                addLine(0, Direction.HORIZONTAL, 0.5f);
                cutAreaEqually(0, 4, Direction.VERTICAL);
                cutAreaEqually(4, 5, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_9_6);
                return;
            case 6:
                // Count: 2, 6, 9.
                addLine(0, Direction.VERTICAL, 0.5f);
                cutAreaEqually(1, 5, Direction.HORIZONTAL);
                cutAreaEqually(0, 4, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_9_7);
                return;
            case 7:
                // Count: 4, 7, 8, 9.
                cutAreaGrid(0, 1, 1);
                cutAreaGrid(3, 1, 1);
                addLine(0, Direction.HORIZONTAL, 0.5f);
                addLine(0, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_9_8);
                return;
            default:
                return;
        }
    }
}
