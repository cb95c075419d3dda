/*
 * Callback that receives the pattern Drawable a user tapped.
 */
package com.qualator.photocollage.activity.editor.draw;

import android.graphics.drawable.Drawable;

public interface BrushPatternListener {
    public void onPatternSelected(Drawable drawable);
}
