/*
 * Builds the ten 13-photo straight layouts. getMaxIndex caps the index at 9, and setupLines runs
 * the chosen case's cutting calls in order, each taking an area index from the list the earlier
 * calls left, then names the preview drawable. Call order matters, since each cut renumbers the
 * areas that sort after it.
 */
package com.qualator.photocollage.col.layout.straight;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line.Direction;

/**
 * Layouts StraightLayoutHelper offers for 13 photos. layoutIndex picks one case of setupLines, and
 * each case ends with 13 areas.
 */
public class ThirteenStraightLayout extends NumberStraightLayout {

    @Override
    public int getMaxIndex() {
        // Matches the highest case label in setupLines, so the valid indices are 0 to 9.
        return 9;
    }

    public ThirteenStraightLayout(int index) {
        super(index);
    }

    @Override
    public void setupLines() {
        // Area indices refer to the areas made by the earlier calls in the same case, sorted top
        // to bottom and then left to right. An index with no case adds no lines and sets no preview.
        switch (this.layoutIndex) {
            case 0:
                // Count: 12, 13.
                cutAreaGrid(0, 3, 2);
                // Index 11 is the last of the 12 grid areas in sort order, the bottom-right one.
                addLine(11, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_13_2);
                return;
            case 1:
                // Count: 12, 13.
                cutAreaGrid(0, 2, 3);
                // Splits area 0, the first grid area, rather than the last one as case 0 does.
                addLine(0, Direction.HORIZONTAL, 0.5f);
                setPreviewResource(R.drawable.grid_13_3);
                return;
            case 2:
                // Count: 2, 7, 13.
                addLine(0, Direction.HORIZONTAL, 0.5f);
                cutAreaEqually(0, 6, Direction.VERTICAL);
                // The six pieces of the first half take indices 0 to 5, so the untouched half is
                // now last, at index 6.
                cutAreaEqually(6, 7, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_13_4);
                return;
            case 3:
                // Count: 2, 8, 13.
                addLine(0, Direction.VERTICAL, 0.5f);
                // The second half, index 1, is cut first so that the first half still has index 0
                // for the next call.
                cutAreaEqually(1, 7, Direction.HORIZONTAL);
                cutAreaEqually(0, 6, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_13_5);
                return;
            case 4:
                // Count: 5, 8, 11, 12, 13.
                cutAreaInFive(0);
                addCross(3, 0.5f);
                addCross(0, 0.5f);
                addLine(0, Direction.VERTICAL, 0.5f);
                // 11 is the last area in sort order once 12 areas exist.
                addLine(11, Direction.HORIZONTAL, 0.5f);
                setPreviewResource(R.drawable.grid_13_6);
                return;
            case 5:
                // Count: 4, 7, 10, 13.
                addCross(0, 0.5f);
                addCross(3, 0.5f);
                addCross(2, 0.5f);
                addCross(1, 0.5f);
                setPreviewResource(R.drawable.grid_13_7);
                return;
            case 6:
                // Count: 3, 7, 10, 13.
                cutAreaEqually(0, 3, Direction.HORIZONTAL);
                // Cutting the highest index first leaves indices 1 and 0 on areas not yet cut;
                // cutting area 0 first would shift the others.
                cutAreaEqually(2, 5, Direction.VERTICAL);
                cutAreaEqually(1, 4, Direction.VERTICAL);
                cutAreaEqually(0, 4, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_13_8);
                return;
            case 7:
                // Count: 3, 7, 10, 13.
                cutAreaEqually(0, 3, Direction.VERTICAL);
                // Same highest-index-first order as case 6, with the directions swapped.
                cutAreaEqually(2, 5, Direction.HORIZONTAL);
                cutAreaEqually(1, 4, Direction.HORIZONTAL);
                cutAreaEqually(0, 4, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_13_9);
                return;
            case 8:
                // Count: 2, 4, 7, 10, 13.
                addLine(0, Direction.HORIZONTAL, 0.33333334f);
                // Area 1, the part after the line, is the one cut in three.
                cutAreaEqually(1, 3, Direction.HORIZONTAL);
                // Again the highest index goes first, so 2 and 1 still name whole areas when their
                // turn comes.
                cutAreaEqually(3, 4, Direction.VERTICAL);
                cutAreaEqually(2, 4, Direction.VERTICAL);
                cutAreaEqually(1, 4, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_13_10);
                return;
            case 9:
                // Count: 4, 7, 10, 13.
                cutAreaGrid(0, 1, 1);
                cutAreaGrid(0, 1, 1);
                cutAreaGrid(6, 1, 1);
                cutAreaGrid(9, 1, 1);
                setPreviewResource(R.drawable.grid_13_11);
                return;
            default:
                return;
        }
    }
}
