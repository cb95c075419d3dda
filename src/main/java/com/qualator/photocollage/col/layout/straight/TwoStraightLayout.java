package com.qualator.photocollage.col.layout.straight;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.photocollage.Line.Direction;

/**
 * Layouts StraightLayoutHelper offers for 2 photos. layoutIndex picks one case of setupLines, and
 * each case ends with 2 areas.
 */
public class TwoStraightLayout extends NumberStraightLayout {

    @Override
    public int getMaxIndex() {
        return 5;
    }

    public TwoStraightLayout(int index) {
        super(index);
    }

    @Override
    public void setupLines() {
        // Area indices refer to the areas made by the earlier calls in the same case, sorted top
        // to bottom and then left to right. An index with no case adds no lines and sets no preview.
        switch (this.layoutIndex) {
            case 0:
                addLine(0, Direction.HORIZONTAL, 0.5f);
                setPreviewResource(R.drawable.grid_2_3);
                return;
            case 1:
                addLine(0, Direction.VERTICAL, 0.5f);
                setPreviewResource(R.drawable.grid_2_4);
                return;
            case 2:
                addLine(0, Direction.HORIZONTAL, 0.33333334f);
                setPreviewResource(R.drawable.grid_2_5);
                return;
            case 3:
                addLine(0, Direction.HORIZONTAL, 0.6666667f);
                setPreviewResource(R.drawable.grid_2_6);
                return;
            case 4:
                addLine(0, Direction.VERTICAL, 0.33333334f);
                setPreviewResource(R.drawable.grid_2_7);
                return;
            case 5:
                addLine(0, Direction.VERTICAL, 0.6666667f);
                setPreviewResource(R.drawable.grid_2_8);
                return;
            default:
                return;
        }
    }
}
