/*
 * Receives the model that AdjustImage.setSelectedIndex selects, together with its index.
 */
package com.qualator.photocollage.col.adjust;

import com.qualator.photocollage.col.models.AdjustModel;

public interface AdjustListener {
    void onAdjustChanged(AdjustModel adjustModel, int selectedIndex);
}
