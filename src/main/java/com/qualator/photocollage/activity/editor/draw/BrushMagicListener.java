/*
 * Callback that receives the magic brush model a user tapped.
 */
package com.qualator.photocollage.activity.editor.draw;

import com.qualator.photocollage.view.DrawBitmapModel;

public interface BrushMagicListener {
    public void onBrushSelected(DrawBitmapModel brush);
}
