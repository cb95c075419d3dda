/*
 * Chooses one of seventeen straight arrangements for five photos from the stored layout index.
 * setupLines() branches on that index and applies one to three cuts, where later calls address
 * areas by their place after earlier ones. It then sets the matching preview drawable, grid_5_(n +
 * 1) for case n. getMaxIndex() returns 16, the last case.
 */
package com.qualator.photocollage.col.layout.straight;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line.Direction;

/**
 * Layouts StraightLayoutHelper offers for 5 photos. layoutIndex picks one case of setupLines, and
 * each case ends with 5 areas.
 */
public class FiveStraightLayout extends NumberStraightLayout {

    @Override
    public int getMaxIndex() {
        return 16;
    }

    public FiveStraightLayout(int index) {
        super(index);
    }

    @Override
    public void setupLines() {
        // Area indices refer to the areas made by the earlier calls in the same case, sorted top
        // to bottom and then left to right. An index with no case adds no lines and sets no preview.
        switch (this.layoutIndex) {
            case 0:
                // Count: 2, 3, 5.
                addLine(0, Direction.HORIZONTAL, 0.5f);
                // Splitting index 0 first moves the bottom half to index 2, which the next call
                // cuts into three.
                cutAreaEqually(0, 2, Direction.VERTICAL);
                cutAreaEqually(2, 3, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_5_1);
                return;
            case 1:
                // Count: 2, 3, 5.
                addLine(0, Direction.HORIZONTAL, 0.5f);
                // Here the bottom half, index 1, is cut before the top, so index 0 still names the
                // top half.
                cutAreaEqually(1, 2, Direction.VERTICAL);
                cutAreaEqually(0, 3, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_5_2);
                return;
            case 2:
                // Count: 2, 3, 5.
                addLine(0, Direction.VERTICAL, 0.5f);
                // With areas ordered top first and left second, the right half shares the top edge
                // with the upper-left piece. It therefore stays at index 1 after this cut, and the
                // next call cuts it.
                cutAreaEqually(0, 2, Direction.HORIZONTAL);
                cutAreaEqually(1, 3, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_5_3);
                return;
            case 3:
                // Count: 2, 3, 5.
                addLine(0, Direction.VERTICAL, 0.5f);
                cutAreaEqually(1, 2, Direction.HORIZONTAL);
                cutAreaEqually(0, 3, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_5_4);
                return;
            case 4:
                // Count: 4, 5.
                addCross(0, 0.5f);
                // Index 3 is the last of the four quarters, and this line halves it.
                addLine(3, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_5_5);
                return;
            case 5:
                // Count: 4, 5.
                addCross(0, 0.5f);
                addLine(0, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_5_6);
                return;
            case 6:
                // Count: 4, 5.
                addCross(0, 0.5f);
                // Cases 6 and 7 differ only in which quarter, 1 or 2, gets the extra line.
                addLine(1, Direction.HORIZONTAL, 0.5f);
                setPreviewResource(R.drawable.grid_5_7);
                return;
            case 7:
                // Count: 4, 5.
                addCross(0, 0.5f);
                addLine(2, Direction.HORIZONTAL, 0.5f);
                setPreviewResource(R.drawable.grid_5_8);
                return;
            case 8:
                cutAreaInFive(0);
                setPreviewResource(R.drawable.grid_5_9);
                return;
            case 9:
                // One call yields all five areas. Case 10 is the same cut in the other direction.
                cutAreaEqually(0, 5, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_5_10);
                return;
            case 10:
                cutAreaEqually(0, 5, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_5_11);
                return;
            case 11:
                // Count: 2, 3, 5.
                addLine(0, Direction.HORIZONTAL, 0.6666667f);
                cutAreaEqually(0, 2, Direction.VERTICAL);
                cutAreaEqually(2, 3, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_5_12);
                return;
            case 12:
                // Count: 2, 5.
                addLine(0, Direction.HORIZONTAL, 0.33333334f);
                // Index 1 takes four areas and index 0 stays whole: 1 + 4 = 5.
                cutAreaEqually(1, 4, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_5_13);
                return;
            case 13:
                // Count: 2, 5.
                addLine(0, Direction.HORIZONTAL, 0.6666667f);
                cutAreaEqually(1, 4, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_5_14);
                return;
            case 14:
                // Count: 2, 5.
                addLine(0, Direction.VERTICAL, 0.33333334f);
                cutAreaEqually(1, 4, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_5_15);
                return;
            case 15:
                // Count: 2, 5.
                addLine(0, Direction.VERTICAL, 0.6666667f);
                // Unlike cases 12 to 14, index 0 is cut here, so the one whole area is index 1.
                cutAreaEqually(0, 4, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_5_16);
                return;
            case 16:
                // Count: 4, 5.
                addCrossWithRatios(0, 0.33333334f, 0.5f);
                addLine(3, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_5_17);
                return;
            default:
                return;
        }
    }
}
