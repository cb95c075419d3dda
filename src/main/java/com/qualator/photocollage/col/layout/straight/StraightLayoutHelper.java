/*
 * Maps a photo count to the full list of straight layout designs for that count. createLayouts
 * selects the layout class for each count from 1 to 18 and builds instances with design numbers
 * from 0 up to a fixed literal bound, in ascending order. The counts and the bounds live only in
 * this switch, so adding a design to a layout class also means raising its bound here.
 */
package com.qualator.photocollage.col.layout.straight;

import com.qualator.photocollage.col.photocollage.PhotoCollageLayout;

import java.util.ArrayList;
import java.util.List;

public class StraightLayoutHelper {
    /**
     * Returns a new ArrayList on every call. A photoCount outside 1 to 18, such as 0, a negative
     * or 19, matches no case and yields an empty list, not null. For example, photoCount 10 gives
     * twelve TenStraightLayout objects with indices 0 through 11.
     */
    public static List<PhotoCollageLayout> createLayouts(int photoCount) {
        List<PhotoCollageLayout> results = new ArrayList<>();
        // i is shared by every case and starts at 0. The while-loop cases depend on that start
        // value; it holds because exactly one case runs per call, and the for-loop cases reset i
        // themselves.
        int i = 0;
        switch (photoCount) {
            case 1:
                for (i = 0; i < 6; i++) {
                    results.add(new OneStraightLayout(i));
                }
                break;
            case 2:
                for (i = 0; i < 6; i++) {
                    results.add(new TwoStraightLayout(i));
                }
                break;
            case 3:
                for (i = 0; i < 6; i++) {
                    results.add(new ThreeStraightLayout(i));
                }
                break;
            case 4:
                for (i = 0; i < 8; i++) {
                    results.add(new FourStraightLayout(i));
                }
                break;
            case 5:
                for (i = 0; i < 17; i++) {
                    results.add(new FiveStraightLayout(i));
                }
                break;
            case 6:
                // The bound is a literal rather than a call to getMaxIndex. Here it yields indices
                // 0 to 11, so case 12 of SixStraightLayout is not among the layouts listed.
                for (i = 0; i < 12; i++) {
                    results.add(new SixStraightLayout(i));
                }
                break;
            case 7:
                while (i < 9) {
                    results.add(new SevenStraightLayout(i));
                    i++;
                }
                break;
            case 8:
                while (i < 11) {
                    results.add(new EightStraightLayout(i));
                    i++;
                }
                break;
            case 9:
                while (i < 8) {
                    results.add(new NineStraightLayout(i));
                    i++;
                }
                break;
            case 10:
                while (i < 12) {
                    results.add(new TenStraightLayout(i));
                    i++;
                }
                break;
            case 11:
                while (i < 11) {
                    results.add(new ElevenStraightLayout(i));
                    i++;
                }
                break;
            case 12:
                while (i < 8) {
                    results.add(new TwelveStraightLayout(i));
                    i++;
                }
                break;
            case 13:
                while (i < 10) {
                    results.add(new ThirteenStraightLayout(i));
                    i++;
                }
                break;
            case 14:
                while (i < 11) {
                    results.add(new FourteenStraightLayout(i));
                    i++;
                }
                break;
            case 15:
                while (i < 8) {
                    results.add(new FifteenStraightLayout(i));
                    i++;
                }
                break;
            case 16:
                // Sixteen and seventeen photos each get seven designs, indices 0 to 6, which lines
                // up with the seven numbered cases in those classes' setupLines.
                while (i < 7) {
                    results.add(new SixteenStraightLayout(i));
                    i++;
                }
                break;
            case 17:
                while (i < 7) {
                    results.add(new SeventeenStraightLayout(i));
                    i++;
                }
                break;
            case 18:
                while (i < 8) {
                    results.add(new EighteenStraightLayout(i));
                    i++;
                }
                break;
        }
        // The list order is the construction order, so position k in the result holds the design
        // with index k for the given count.
        return results;
    }
}
