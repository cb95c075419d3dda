/*
 * Holds the twelve straight layout designs for ten photos. setupLines switches on the inherited
 * layoutIndex, runs that design's ordered sequence of addLine, addCross, cutAreaEqually and
 * cutAreaInFive calls for their side effects, and then registers a grid_10 preview drawable.
 * StraightLayoutHelper builds one instance for each index from 0 to 11. Locals declared at the top
 * of the method are reassigned per case, so the same name can mean a different orientation or
 * ratio in each case.
 */
package com.qualator.photocollage.col.layout.straight;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line.Direction;

public class TenStraightLayout extends NumberStraightLayout {

    /**
     * Returns the constant 12 whatever layoutIndex holds.
     */
    @Override
    public int getMaxIndex() {
        return 12;
    }

    public TenStraightLayout(int index) {
        super(index);
    }

    @Override
    public void setupLines() {
        // direction, direction2 and p1 are assigned afresh inside each case that uses them, so
        // their values never carry over between cases.
        Direction direction;
        Direction direction2;
        float p1;
        switch (this.layoutIndex) {
            case 0:
                // Here direction is VERTICAL and direction2 HORIZONTAL. Case 3 assigns the
                // reverse, so read a case's own assignments before editing one of its calls.
                direction = Direction.VERTICAL;
                addLine(0, direction, 0.75f);
                addLine(0, direction, 0.33333334f);
                direction2 = Direction.HORIZONTAL;
                cutAreaEqually(2, 4, direction2);
                cutAreaEqually(1, 2, direction2);
                cutAreaEqually(0, 4, direction2);
                setPreviewResource(R.drawable.grid_10_1);
                return;
            case 1:
                // Crosses go to indices 0, 3 and 2 at 0.5f. Case 7 differs only in its last cross
                // index, 1 instead of 2, and in its preview.
                addCross(0, 0.5f);
                addCross(3, 0.5f);
                addCross(2, 0.5f);
                setPreviewResource(R.drawable.grid_10_2);
                return;
            case 2:
                addLine(0, Direction.HORIZONTAL, 0.25f);
                cutAreaEqually(0, 3, Direction.VERTICAL);
                // cutAreaInFive takes only an index. The next call targets index 7, higher than
                // any index passed before it in this case.
                cutAreaInFive(3);
                cutAreaEqually(7, 2, Direction.VERTICAL);
                cutAreaEqually(3, 2, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_10_3);
                return;
            case 3:
                direction2 = Direction.HORIZONTAL;
                addLine(0, direction2, 0.75f);
                addLine(0, direction2, 0.33333334f);
                direction = Direction.VERTICAL;
                cutAreaEqually(2, 2, direction);
                cutAreaEqually(1, 2, direction);
                cutAreaEqually(0, 2, direction);
                cutAreaEqually(3, 2, direction);
                cutAreaEqually(2, 2, direction);
                cutAreaEqually(4, 2, direction2);
                cutAreaEqually(3, 2, direction2);
                setPreviewResource(R.drawable.grid_10_4);
                return;
            case 4:
                // p1 is the float nearest one third here, but the float nearest two thirds in case
                // 5, so the same name holds a different ratio depending on the case.
                p1 = 0.33333334f;
                direction = Direction.HORIZONTAL;
                addLine(0, direction, 0.75f);
                addLine(0, direction, p1);
                direction2 = Direction.VERTICAL;
                cutAreaEqually(2, 2, direction2);
                cutAreaEqually(1, 2, direction);
                cutAreaEqually(2, 3, direction2);
                cutAreaEqually(1, 3, direction2);
                cutAreaEqually(0, 2, direction2);
                setPreviewResource(R.drawable.grid_10_5);
                return;
            case 5:
                p1 = 0.6666667f;
                direction = Direction.VERTICAL;
                addLine(0, direction, p1);
                direction2 = Direction.HORIZONTAL;
                // addLine on index 1 runs before addLine on index 0, both HORIZONTAL at the
                // two-thirds ratio in p1.
                addLine(1, direction2, p1);
                addLine(0, direction2, p1);
                cutAreaEqually(3, 2, direction2);
                cutAreaEqually(2, 2, direction);
                cutAreaEqually(2, 2, direction2);
                cutAreaEqually(1, 2, direction2);
                cutAreaEqually(2, 2, direction);
                cutAreaEqually(0, 2, direction2);
                setPreviewResource(R.drawable.grid_10_6);
                return;
            case 6:
                // The 0.75f-then-0.33333334f addLine pair also seen in cases 0 and 3 is applied to
                // index 2 and then to index 0, around a four-way cut on index 1.
                cutAreaEqually(0, 3, Direction.VERTICAL);
                direction = Direction.HORIZONTAL;
                addLine(2, direction, 0.75f);
                addLine(2, direction, 0.33333334f);
                cutAreaEqually(1, 4, direction);
                addLine(0, direction, 0.75f);
                addLine(0, direction, 0.33333334f);
                setPreviewResource(R.drawable.grid_10_7);
                return;
            case 7:
                addCross(0, 0.5f);
                addCross(3, 0.5f);
                addCross(1, 0.5f);
                setPreviewResource(R.drawable.grid_10_8);
                return;
            case 8:
                cutAreaEqually(0, 4, Direction.VERTICAL);
                direction = Direction.HORIZONTAL;
                // Six literal HORIZONTAL ratios, 0.38f, 0.6f, 0.45f, 0.7f, 0.5f and 0.62f, are
                // spread over indices 3 down to 0, with two each on indices 2 and 1. None is
                // shared with another case.
                addLine(3, direction, 0.38f);
                addLine(2, direction, 0.6f);
                addLine(2, direction, 0.45f);
                addLine(1, direction, 0.7f);
                addLine(1, direction, 0.5f);
                addLine(0, direction, 0.62f);
                setPreviewResource(R.drawable.grid_10_9);
                return;
            case 9:
                // After this opening three-way HORIZONTAL cut, direction stays VERTICAL and
                // direction2 HORIZONTAL for every later call in this case.
                cutAreaEqually(0, 3, Direction.HORIZONTAL);
                direction = Direction.VERTICAL;
                addLine(2, direction, 0.6666667f);
                addLine(1, direction, 0.6666667f);
                direction2 = Direction.HORIZONTAL;
                cutAreaEqually(2, 2, direction2);
                addLine(1, direction, 0.5f);
                cutAreaEqually(2, 2, direction2);
                cutAreaEqually(1, 2, direction2);
                addLine(0, direction, 0.33333334f);
                setPreviewResource(R.drawable.grid_10_10);
                return;
            case 10:
                direction = Direction.HORIZONTAL;
                // Shares its first three calls with case 4 of SixteenStraightLayout, then ends
                // after one two-way and one four-way VERTICAL cut.
                addLine(0, direction, 0.75f);
                direction2 = Direction.VERTICAL;
                cutAreaEqually(1, 4, direction2);
                addLine(0, direction, 0.33333334f);
                cutAreaEqually(1, 2, direction2);
                cutAreaEqually(0, 4, direction2);
                setPreviewResource(R.drawable.grid_10_11);
                return;
            case 11:
                direction = Direction.HORIZONTAL;
                addLine(0, direction, 0.25f);
                direction2 = Direction.VERTICAL;
                cutAreaEqually(1, 3, direction2);
                // A 0.33333334f line on index 3 is followed by two addLine calls on index 2, at
                // 0.6f and then 0.55f.
                addLine(3, direction, 0.33333334f);
                addLine(2, direction, 0.6f);
                addLine(2, direction, 0.55f);
                cutAreaEqually(1, 2, direction);
                cutAreaEqually(6, 2, direction2);
                cutAreaEqually(1, 2, direction);
                setPreviewResource(R.drawable.grid_10_12);
                return;
            // Any index other than 0 to 11 returns without calls or a preview.
            default:
                return;
        }
    }
}
