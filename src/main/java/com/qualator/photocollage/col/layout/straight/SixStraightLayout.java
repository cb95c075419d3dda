/*
 * Defines the straight layouts for six photos. setupLines switches on the inherited layoutIndex,
 * runs one short sequence of cross, line and grid calls, then picks a preview drawable. Two shared
 * ratios, p1 and p2, are set before the switch so that every case reuses the same two-thirds and
 * one-half values. An unknown index is not a no-op: the default branch replays the case 2 sequence
 * under its own preview.
 */
package com.qualator.photocollage.col.layout.straight;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line.Direction;

public class SixStraightLayout extends NumberStraightLayout {

    /**
     * Returns the constant 12 whatever layoutIndex holds.
     */
    @Override
    public int getMaxIndex() {
        return 12;
    }

    public SixStraightLayout(int index) {
        super(index);
    }

    @Override
    public void setupLines() {
        // p1 is the float nearest two thirds and p2 is exactly one half. Changing either one
        // alters every case that passes it.
        float p1 = 0.6666667f;
        float p2 = 0.5f;
        // Declared before the switch because several cases assign it, and each of those cases sets
        // it before use.
        Direction direction;
        switch (this.layoutIndex) {
            case 0:
                // cutAreaGrid receives index 0 followed by 2 and 1. Case 1 passes the same two
                // numbers in the opposite order.
                cutAreaGrid(0, 2, 1);
                setPreviewResource(R.drawable.grid_6_3);
                return;
            case 1:
                cutAreaGrid(0, 1, 2);
                setPreviewResource(R.drawable.grid_6_4);
                return;
            case 2:
                // addCrossWithRatios takes two ratios. Cases 3, 4, 5, 9 and 11 pass other pairs;
                // case 3, for example, swaps p1 and p2.
                addCrossWithRatios(0, p1, p2);
                direction = Direction.VERTICAL;
                addLine(3, direction, p2);
                addLine(2, direction, p2);
                setPreviewResource(R.drawable.grid_6_5);
                return;
            case 3:
                addCrossWithRatios(0, p2, p1);
                direction = Direction.HORIZONTAL;
                addLine(3, direction, p2);
                addLine(1, direction, p2);
                setPreviewResource(R.drawable.grid_6_6);
                return;
            case 4:
                addCrossWithRatios(0, p2, 0.33333334f);
                direction = Direction.HORIZONTAL;
                addLine(2, direction, p2);
                addLine(0, direction, p2);
                setPreviewResource(R.drawable.grid_6_7);
                return;
            case 5:
                addCrossWithRatios(0, 0.33333334f, p2);
                direction = Direction.VERTICAL;
                addLine(1, direction, p2);
                addLine(0, direction, p2);
                setPreviewResource(R.drawable.grid_6_8);
                return;
            case 6:
                addLine(0, Direction.HORIZONTAL, 0.8f);
                cutAreaEqually(1, 5, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_6_9);
                return;
            case 7:
                direction = Direction.HORIZONTAL;
                // direction is reassigned partway through this case: the first two addLine calls
                // use HORIZONTAL and the last three use VERTICAL.
                addLine(0, direction, 0.25f);
                addLine(1, direction, p1);
                direction = Direction.VERTICAL;
                addLine(1, direction, 0.25f);
                addLine(2, direction, p1);
                addLine(4, direction, 0.5f);
                setPreviewResource(R.drawable.grid_6_10);
                return;
            case 8:
                // addCross takes one ratio, here the float nearest one third, where
                // addCrossWithRatios in neighbouring cases takes two.
                addCross(0, 0.33333334f);
                addLine(1, Direction.VERTICAL, p2);
                addLine(4, Direction.HORIZONTAL, p2);
                setPreviewResource(R.drawable.grid_6_11);
                return;
            case 9:
                addCrossWithRatios(0, p1, 0.33333334f);
                addLine(3, Direction.VERTICAL, p2);
                addLine(0, Direction.HORIZONTAL, p2);
                setPreviewResource(R.drawable.grid_6_12);
                return;
            case 10:
                addCross(0, p1);
                addLine(2, Direction.VERTICAL, p2);
                addLine(1, Direction.HORIZONTAL, p2);
                setPreviewResource(R.drawable.grid_6_13);
                return;
            case 11:
                addCrossWithRatios(0, 0.33333334f, p1);
                addLine(3, Direction.HORIZONTAL, p2);
                addLine(0, Direction.VERTICAL, p2);
                setPreviewResource(R.drawable.grid_6_14);
                return;
            // StraightLayoutHelper builds indices 0 to 11 for six photos, so this case runs only
            // when an instance is built with 12 directly.
            case 12:
                addCross(0, 0.33333334f);
                addLine(2, Direction.HORIZONTAL, p2);
                addLine(1, Direction.VERTICAL, p2);
                setPreviewResource(R.drawable.grid_6_14);
                return;
            // Reached for any index other than 0 to 12, negatives included. It repeats the calls
            // of case 2 exactly but shows grid_6_1 as its preview.
            default:
                addCrossWithRatios(0, p1, p2);
                direction = Direction.VERTICAL;
                addLine(3, direction, p2);
                addLine(2, direction, p2);
                setPreviewResource(R.drawable.grid_6_1);
                return;
        }
    }
}
