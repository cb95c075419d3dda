/*
 * Builds the list of slant collage layouts for a given photo count, one instance per theme index.
 */
package com.qualator.photocollage.col.layout.slant;

import com.qualator.photocollage.col.photocollage.PhotoCollageLayout;

import java.util.ArrayList;
import java.util.List;

public class SlantLayoutHelper {

    /**
     * Each case creates themes 0 up to a fixed count: 4 for one photo, 2 for two, 6 for three, 7
     * for four, 2 for six, 1 each for seven, eleven and thirteen, and 3 for twelve. Any other
     * count, such as 5, goes to the default and returns an empty list, never null. Example:
     * createLayouts(3) returns ThreeSlantLayout themes 0 through 5, and every call builds a fresh
     * list.
     */
    public static List<PhotoCollageLayout> createLayouts(int number) {
        int i = 0;
        List<PhotoCollageLayout> layouts = new ArrayList();
        switch (number) {
            case 1:
                while (i < 4) {
                    layouts.add(new OneSlantLayout(i));
                    i++;
                }
                break;
            case 2:
                while (i < 2) {
                    layouts.add(new TwoSlantLayout(i));
                    i++;
                }
                break;
            case 3:
                while (i < 6) {
                    layouts.add(new ThreeSlantLayout(i));
                    i++;
                }
                break;
            case 4:
                while (i < 7) {
                    layouts.add(new FourSlantLayout(i));
                    i++;
                }
                break;
            case 6:
                while (i < 2) {
                    layouts.add(new SixSlantLayout(i));
                    i++;
                }
                break;
            case 7:
                while (i < 1) {
                    layouts.add(new SevenSlantLayout(i));
                    i++;
                }
                break;
            case 11:
                while (i < 1) {
                    layouts.add(new ElevenSlantLayout(i));
                    i++;
                }
                break;
            case 12:
                while (i < 3) {
                        layouts.add(new TwelveSlantLayout(i));
                        i++;
                }
                break;
            case 13:
                while (i < 1) {
                    layouts.add(new ThirteenSlantLayout(i));
                    i++;
                }
                break;
            default:
                break;
        }
        return layouts;
    }
}
