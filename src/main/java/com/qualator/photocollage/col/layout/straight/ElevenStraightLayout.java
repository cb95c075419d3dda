/*
 * Picks one of eleven straight arrangements for eleven photos from the layout index stored by the
 * superclass. setupLines() reads that index once and runs a short chain of cuts, each naming an
 * area by its place among those built so far. It then sets the preview drawable. getMaxIndex()
 * returns 10, the last case.
 */
package com.qualator.photocollage.col.layout.straight;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line.Direction;

/**
 * Layouts StraightLayoutHelper offers for 11 photos. layoutIndex picks one case of setupLines, and
 * each case ends with 11 areas.
 */
public class ElevenStraightLayout extends NumberStraightLayout {

    @Override
    public int getMaxIndex() {
        return 10;
    }

    public ElevenStraightLayout(int index) {
        super(index);
    }

    @Override
    public void setupLines() {
        // Area indices refer to the areas made by the earlier calls in the same case, sorted top
        // to bottom and then left to right. An index with no case adds no lines and sets no preview.
        switch (this.layoutIndex) {
            case 0:
                // Count: 3, 6, 8, 11.
                cutAreaEqually(0, 3, Direction.HORIZONTAL);
                // The bands are split 4, 3, 4 from the highest index down, so earlier indices stay
                // put: 3 → 6 → 8 → 11.
                cutAreaEqually(2, 4, Direction.VERTICAL);
                cutAreaEqually(1, 3, Direction.VERTICAL);
                cutAreaEqually(0, 4, Direction.VERTICAL);
                // Preview names in this class start at grid_11_2, so case n uses grid_11_(n + 2).
                setPreviewResource(R.drawable.grid_11_2);
                return;
            case 1:
                // Count: 3, 6, 8, 11.
                cutAreaEqually(0, 3, Direction.VERTICAL);
                cutAreaEqually(2, 4, Direction.HORIZONTAL);
                cutAreaEqually(1, 3, Direction.HORIZONTAL);
                cutAreaEqually(0, 4, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_11_3);
                return;
            case 2:
                // Count: 9, 10, 11.
                cutAreaGrid(0, 2, 2);
                addLine(8, Direction.VERTICAL, 0.5f);
                addLine(0, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_11_4);
                return;
            case 3:
                // Count: 4, 7, 10, 11.
                addCross(0, 0.5f);
                addCross(3, 0.5f);
                addCross(0, 0.5f);
                addLine(0, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_11_5);
                return;
            case 4:
                // Count: 5, 8, 11.
                cutAreaInFive(0);
                addCross(3, 0.5f);
                addCross(0, 0.5f);
                setPreviewResource(R.drawable.grid_11_6);
                return;
            case 5:
                // Count: 2, 6, 11.
                addLine(0, Direction.HORIZONTAL, 0.5f);
                cutAreaEqually(0, 5, Direction.VERTICAL);
                // The top half is now indices 0 to 4, which leaves the bottom half at index 5.
                cutAreaEqually(5, 6, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_11_7);
                return;
            case 6:
                // Count: 2, 7, 11.
                addLine(0, Direction.VERTICAL, 0.5f);
                cutAreaEqually(1, 6, Direction.HORIZONTAL);
                cutAreaEqually(0, 5, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_11_8);
                return;
            case 7:
                // Count: 8, 9, 10, 11.
                cutAreaGrid(0, 1, 3);
                // Splitting area 7, the last of the grid's 8, first leaves indices 0 to 6
                // unchanged for the lines that follow.
                addLine(7, Direction.HORIZONTAL, 0.5f);
                addLine(0, Direction.HORIZONTAL, 0.5f);
                addLine(3, Direction.HORIZONTAL, 0.5f);
                setPreviewResource(R.drawable.grid_11_9);
                return;
            case 8:
                // Count: 2, 4, 11.
                addLine(0, Direction.HORIZONTAL, 0.33333334f);
                cutAreaEqually(0, 3, Direction.VERTICAL);
                // Once the top third becomes areas 0 to 2, the lower two thirds sit at index 3. An
                // eight-way cut there brings the total to 11.
                cutAreaEqually(3, 8, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_11_10);
                return;
            case 9:
                // Count: 2, 4, 11.
                addLine(0, Direction.HORIZONTAL, 0.6666667f);
                cutAreaEqually(1, 3, Direction.VERTICAL);
                // After the previous line, index 0 is still the top piece and 1 to 3 are the
                // bottom ones. A (1 + 1) × (3 + 1) grid makes 8, and 8 + 3 = 11.
                cutAreaGrid(0, 1, 3);
                setPreviewResource(R.drawable.grid_11_11);
                return;
            case 10:
                // Count: 4, 7, 11.
                addCross(0, 0.5f);
                // Index 3 is the last quarter, so cutting it first leaves index 0 naming the first
                // quarter for the five-way cut.
                cutAreaEqually(3, 4, Direction.HORIZONTAL);
                cutAreaEqually(0, 5, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_11_12);
                return;
            default:
                return;
        }
    }
}
