/*
 * Supplies the straight layout designs for sixteen photos. The constructor passes the design
 * number to NumberStraightLayout, and setupLines turns it into one of seven ordered call
 * sequences. Each case relies only on the side effects of its addLine, cutAreaEqually and addCross
 * calls, since no return value is used, and finishes by registering a grid_16 preview drawable.
 * Several cases share call runs with SeventeenStraightLayout, so a change to one may need
 * mirroring there.
 */
package com.qualator.photocollage.col.layout.straight;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line.Direction;

public class SixteenStraightLayout extends NumberStraightLayout {

    /**
     * Returns the constant 0 whatever layoutIndex holds.
     */
    @Override
    public int getMaxIndex() {
        return 0;
    }

    public SixteenStraightLayout(int index) {
        super(index);
    }

    @Override
    public void setupLines() {
        switch (this.layoutIndex) {
            case 0:
                // Crosses go to indices 0, 3, 2, 1 and then 0 again, all at 0.5f. This extends the
                // 0, 3, 2 run of case 1 in TenStraightLayout.
                addCross(0, 0.5f);
                addCross(3, 0.5f);
                addCross(2, 0.5f);
                addCross(1, 0.5f);
                addCross(0, 0.5f);
                setPreviewResource(R.drawable.grid_16_1);
                return;
            case 1:
                // 0.54f is a literal used only here, not a shared constant.
                addLine(0, Direction.HORIZONTAL, 0.54f);
                cutAreaEqually(1, 2, Direction.HORIZONTAL);
                cutAreaEqually(2, 5, Direction.VERTICAL);
                cutAreaEqually(1, 5, Direction.VERTICAL);
                addLine(0, Direction.VERTICAL, 0.8f);
                cutAreaEqually(1, 3, Direction.HORIZONTAL);
                addLine(0, Direction.VERTICAL, 0.6f);
                addLine(1, Direction.HORIZONTAL, 0.4f);
                setPreviewResource(R.drawable.grid_16_2);
                return;
            case 2:
                // direction is declared inside case 2 but lives in the whole switch block, and is
                // reassigned three times within this case.
                Direction direction = Direction.HORIZONTAL;
                // 0.4333333f and 0.6f are literal ratios, so each must be edited where it appears.
                addLine(0, direction, 0.4333333f);
                addLine(1, direction, 0.6f);
                direction = Direction.VERTICAL;
                cutAreaEqually(2, 5, direction);
                addLine(1, direction, 0.8f);
                direction = Direction.HORIZONTAL;
                cutAreaEqually(2, 2, direction);
                direction = Direction.VERTICAL;
                cutAreaEqually(1, 2, direction);
                cutAreaEqually(0, 4, direction);
                direction = Direction.HORIZONTAL;
                cutAreaEqually(3, 2, direction);
                cutAreaEqually(2, 2, direction);
                cutAreaEqually(1, 2, direction);
                setPreviewResource(R.drawable.grid_16_3);
                return;
            case 3:
                addLine(0, Direction.HORIZONTAL, 0.7f);
                // The ratios 0.7f, 0.6666667f and 0.44f recur as a group with VERTICAL: first on
                // index 1, with a cutAreaEqually between the second and third, then again on index
                // 0 at the end of this case.
                addLine(1, Direction.VERTICAL, 0.7f);
                addLine(1, Direction.VERTICAL, 0.6666667f);
                cutAreaEqually(2, 2, Direction.HORIZONTAL);
                addLine(1, Direction.VERTICAL, 0.44f);
                cutAreaEqually(1, 2, Direction.HORIZONTAL);
                addLine(0, Direction.HORIZONTAL, 0.4f);
                addLine(1, Direction.VERTICAL, 0.7f);
                addLine(2, Direction.HORIZONTAL, 0.4f);
                addLine(1, Direction.VERTICAL, 0.3f);
                addLine(1, Direction.HORIZONTAL, 0.4f);
                addLine(0, Direction.VERTICAL, 0.7f);
                addLine(0, Direction.VERTICAL, 0.6666667f);
                addLine(0, Direction.VERTICAL, 0.44f);
                cutAreaEqually(1, 2, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_16_4);
                return;
            case 4:
                // Opens like case 10 of TenStraightLayout, with a 0.75f line and a four-way
                // VERTICAL cut on index 1, then adds more HORIZONTAL halvings before the one-third
                // line.
                addLine(0, Direction.HORIZONTAL, 0.75f);
                cutAreaEqually(1, 4, Direction.VERTICAL);
                cutAreaEqually(3, 2, Direction.HORIZONTAL);
                cutAreaEqually(2, 2, Direction.HORIZONTAL);
                cutAreaEqually(1, 2, Direction.HORIZONTAL);
                addLine(0, Direction.HORIZONTAL, 0.33333334f);
                addLine(1, Direction.VERTICAL, 0.75f);
                cutAreaEqually(2, 2, Direction.HORIZONTAL);
                addLine(1, Direction.VERTICAL, 0.33333334f);
                cutAreaEqually(1, 2, Direction.HORIZONTAL);
                cutAreaEqually(0, 4, Direction.VERTICAL);
                setPreviewResource(R.drawable.grid_16_5);
                return;
            case 5:
                // The same sequence as case 3 of SeventeenStraightLayout, with its fourth call,
                // cutAreaEqually(1, 2, HORIZONTAL), left out.
                cutAreaEqually(0, 2, Direction.HORIZONTAL);
                cutAreaEqually(1, 6, Direction.VERTICAL);
                cutAreaEqually(3, 2, Direction.HORIZONTAL);
                cutAreaEqually(5, 2, Direction.HORIZONTAL);
                cutAreaEqually(0, 6, Direction.VERTICAL);
                cutAreaEqually(1, 2, Direction.HORIZONTAL);
                cutAreaEqually(3, 2, Direction.HORIZONTAL);
                setPreviewResource(R.drawable.grid_16_6);
                return;
            case 6:
                // New names are needed here because case 2 already declared direction in the same
                // switch block, and a second declaration would not compile.
                Direction direction2 = Direction.HORIZONTAL;
                addLine(0, direction2, 0.75f);
                Direction direction3 = Direction.VERTICAL;
                addLine(1, direction3, 0.75f);
                cutAreaEqually(2, 2, direction2);
                addLine(1, direction3, 0.33333334f);
                cutAreaEqually(1, 2, direction2);
                // From this addLine to the end, the calls match the closing calls of case 6 in
                // SeventeenStraightLayout one for one. Only the opening steps differ.
                addLine(0, direction2, 0.33333334f);
                addLine(1, direction3, 0.75f);
                addLine(1, direction3, 0.33333334f);
                addCross(2, 0.5f);
                addLine(0, direction3, 0.75f);
                cutAreaEqually(1, 2, direction2);
                addLine(0, direction3, 0.33333334f);
                cutAreaEqually(0, 2, direction2);
                setPreviewResource(R.drawable.grid_16_7);
                return;
            // Indices other than 0 to 6 leave the layout without calls or a preview.
            default:
                return;
        }
    }
}
