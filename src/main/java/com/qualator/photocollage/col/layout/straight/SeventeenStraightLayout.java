/*
 * Builds the seventeen-photo straight collage designs. The constructor hands the design number to
 * NumberStraightLayout, and setupLines picks one of seven scripted sequences by layoutIndex. Each
 * sequence is a run of addLine, cutAreaEqually, addCross and cutAreaInFive calls whose results are
 * never used, so a design acts only through their side effects, in the order written. Each design
 * ends by naming its preview drawable.
 */
package com.qualator.photocollage.col.layout.straight;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line.Direction;

public class SeventeenStraightLayout extends NumberStraightLayout {

    /**
     * Returns the constant 0 whatever layoutIndex holds, and whatever number of cases setupLines
     * handles.
     */
    @Override
    public int getMaxIndex() {
        return 0;
    }

    /**
     * No range check happens here. setupLines reads the value back as layoutIndex, and a value
     * outside 0 to 6 leaves it with nothing to do.
     */
    public SeventeenStraightLayout(int index) {
        super(index);
    }

    @Override
    public void setupLines() {
        // Every case returns right after setting its preview, so no case falls through into the
        // next.
        switch (this.layoutIndex) {
            case 0:
                // Declared once at the top of the switch block so that cases 4, 5 and 6 can assign
                // and share them. Case 0 itself never reads them.
                Direction direction;
                Direction direction2;
                // 0.33333334f is the float nearest one third. 0.6666667f, used in case 2, is the
                // float nearest two thirds.
                addLine(0, Direction.HORIZONTAL, 0.33333334f);
                cutAreaEqually(1, 4, Direction.HORIZONTAL);
                cutAreaEqually(4, 4, Direction.VERTICAL);
                cutAreaEqually(3, 4, Direction.VERTICAL);
                cutAreaEqually(2, 4, Direction.VERTICAL);
                cutAreaEqually(1, 4, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_17_1);
                return;
            case 1:
                // cutAreaInFive takes only an index, with no direction or ratio, unlike every
                // other splitting call in this switch.
                cutAreaInFive(0);
                cutAreaEqually(4, 4, Direction.VERTICAL);
                cutAreaEqually(2, 4, Direction.HORIZONTAL);
                cutAreaEqually(1, 4, Direction.HORIZONTAL);
                cutAreaEqually(0, 4, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_17_2);
                return;
            case 2:
                cutAreaEqually(0, 2, Direction.VERTICAL);
                cutAreaEqually(1, 4, Direction.HORIZONTAL);
                cutAreaEqually(4, 3, Direction.VERTICAL);
                addLine(3, Direction.VERTICAL, 0.33333334f);
                addLine(2, Direction.VERTICAL, 0.6666667f);
                addLine(1, Direction.VERTICAL, 0.33333334f);
                addLine(0, Direction.HORIZONTAL, 0.6f);
                // addCross gets index 7 here, higher than any index passed before it in this case,
                // and the single ratio 0.5f.
                addCross(7, 0.5f);
                addLine(0, Direction.HORIZONTAL, 0.6666667f);
                cutAreaEqually(5, 3, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_17_3);
                return;
            case 3:
                cutAreaEqually(0, 2, Direction.HORIZONTAL);
                cutAreaEqually(1, 6, Direction.VERTICAL);
                cutAreaEqually(3, 2, Direction.HORIZONTAL);
                cutAreaEqually(1, 2, Direction.HORIZONTAL);
                cutAreaEqually(5, 2, Direction.HORIZONTAL);
                cutAreaEqually(0, 6, Direction.VERTICAL);
                cutAreaEqually(1, 2, Direction.HORIZONTAL);
                cutAreaEqually(3, 2, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_17_4);
                return;
            case 4:
                // Case 4 assigns the shared locals once and reuses them, so direction means
                // VERTICAL and direction2 HORIZONTAL throughout. Swapping the two assignments
                // would swap the orientation of every call below.
                direction = Direction.VERTICAL;
                addLine(0, direction, 0.75f);
                direction2 = Direction.HORIZONTAL;
                cutAreaEqually(1, 4, direction2);
                addLine(0, direction, 0.33333334f);
                cutAreaEqually(1, 4, direction2);
                cutAreaEqually(7, 4, direction);
                cutAreaEqually(1, 3, direction);
                cutAreaEqually(0, 4, direction2);
                setPreviewResource(R.drawable.grid_17_5);
                return;
            case 5:
                cutAreaEqually(0, 4, Direction.HORIZONTAL);
                direction = Direction.VERTICAL;
                cutAreaEqually(3, 8, direction);
                // addLine is called in pairs at 0.75f and then 0.33333334f, on index 2, then 1,
                // then 0, always with VERTICAL.
                addLine(2, direction, 0.75f);
                addLine(2, direction, 0.33333334f);
                addLine(1, direction, 0.75f);
                addLine(1, direction, 0.33333334f);
                addLine(0, direction, 0.75f);
                addLine(0, direction, 0.33333334f);
                setPreviewResource(R.drawable.grid_17_6);
                return;
            case 6:
                // The roles flip relative to case 4: direction is HORIZONTAL and direction2
                // VERTICAL, because each case reassigns the shared locals before using them.
                direction = Direction.HORIZONTAL;
                addLine(0, direction, 0.75f);
                direction2 = Direction.VERTICAL;
                cutAreaEqually(1, 4, direction2);
                cutAreaEqually(4, 2, direction);
                cutAreaEqually(1, 2, direction);
                addLine(0, direction, 0.33333334f);
                addLine(1, direction2, 0.75f);
                addLine(1, direction2, 0.33333334f);
                addCross(2, 0.5f);
                addLine(0, direction2, 0.75f);
                cutAreaEqually(1, 2, direction);
                addLine(0, direction2, 0.33333334f);
                cutAreaEqually(0, 2, direction);
                setPreviewResource(R.drawable.grid_17_7);
                return;
            // Any other index, negatives included, makes no calls and sets no preview resource.
            default:
                return;
        }
    }
}
