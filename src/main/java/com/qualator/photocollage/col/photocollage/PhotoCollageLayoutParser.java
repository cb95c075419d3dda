/*
 * Turns a saved PhotoCollageLayout.Info back into a working layout. It picks a slant or straight
 * layout and creates an anonymous subclass whose overridden hook replays info's steps in order and
 * then applies info's line infos. That replay runs only when the hook is called later, not inside
 * parse. Padding, radian and colour are copied onto the new layout at once.
 */
package com.qualator.photocollage.col.photocollage;

import com.qualator.photocollage.col.slant.SlantPhotoCollageLayout;
import com.qualator.photocollage.col.straight.StraightPhotoCollageLayout;

/**
 * Builds a layout from the Info another layout generated: its plan is replayed in the new bounds
 * and the lines are put where they stood, as fractions of the bounds.
 */
public class PhotoCollageLayoutParser {

    public static PhotoCollageLayout parse(final PhotoCollageLayout.Info info) {
        PhotoCollageLayout layout;
        // Any type other than TYPE_SLANT, including an unknown value, is rebuilt as a straight
        // layout.
        if (info.type == PhotoCollageLayout.Info.TYPE_SLANT) {
            layout = new SlantPhotoCollageLayout() {
                @Override
                public void layout() {
                    // Steps run in their saved order because each one acts on the area at
                    // step.position. A slant ADD_LINE reads two ratios and a slant ADD_CROSS reads
                    // four, so those arrays must be at least that long.
                    for (PhotoCollageLayout.Step step : info.steps) {
                        switch (step.type) {
                            case PhotoCollageLayout.Step.ADD_LINE:
                                addSlantLine(step.position, step.direction(), step.ratios[0], step.ratios[1]);
                                break;
                            case PhotoCollageLayout.Step.ADD_CROSS:
                                addCross(step.position, step.ratios[0], step.ratios[1], step.ratios[2], step.ratios[3]);
                                break;
                            case PhotoCollageLayout.Step.CUT_GRID:
                                cutArea(step.position, step.hSize, step.vSize);
                                break;
                            // The slant branch has no case for CUT_EQUAL_PART or CUT_IN_FIVE, so
                            // those steps and any unknown type are skipped here.
                            default:
                                break;
                        }
                    }
                    // Runs after the loop, so the saved line positions act on the full set of
                    // lines the steps produced.
                    applyLineInfos(info.lineInfos);
                }
            };
        } else {
            layout = new StraightPhotoCollageLayout() {
                @Override
                public void setupLines() {
                    for (PhotoCollageLayout.Step step : info.steps) {
                        switch (step.type) {
                            case PhotoCollageLayout.Step.ADD_LINE:
                                // A straight line takes only ratios[0], and a straight cross takes
                                // two ratios.
                                addLine(step.position, step.direction(), step.ratios[0]);
                                break;
                            case PhotoCollageLayout.Step.ADD_CROSS:
                                addCrossWithRatios(step.position, step.ratios[0], step.ratios[1]);
                                break;
                            case PhotoCollageLayout.Step.CUT_EQUAL_PART:
                                cutAreaEqually(step.position, step.part, step.direction());
                                break;
                            case PhotoCollageLayout.Step.CUT_GRID:
                                cutAreaGrid(step.position, step.hSize, step.vSize);
                                break;
                            case PhotoCollageLayout.Step.CUT_IN_FIVE:
                                cutAreaInFive(step.position);
                                break;
                            default:
                                break;
                        }
                    }
                    // As in the slant branch, this runs after every step has been replayed.
                    applyLineInfos(info.lineInfos);
                }
            };
        }
        // PhotoCollageView.runLayout sets padding and radian again from its own fields after
        // laying out, so in that view these two copied values are replaced.
        layout.setPadding(info.padding);
        layout.setRadian(info.radian);
        layout.setColor(info.color);
        return layout;
    }
}
