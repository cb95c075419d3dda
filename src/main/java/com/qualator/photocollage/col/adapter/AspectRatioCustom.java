/*
 * An AspectRatio for the given width-to-height pair that also carries two drawable ids, one for
 * the selected state and one for the unselected state. The constructor takes the unselected icon
 * first.
 */
package com.qualator.photocollage.col.adapter;

import com.steelkiwi.cropiwa.AspectRatio;

class AspectRatioCustom extends AspectRatio {

    private int selectedIcon;
    private int unselectedIcon;

    AspectRatioCustom(int x, int y, int unselectedIcon, int selectedIcon) {
        super(x, y);
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    int getSelectedIcon() {
        return selectedIcon;
    }

    int getUnselectedIcon() {
        return unselectedIcon;
    }

}
