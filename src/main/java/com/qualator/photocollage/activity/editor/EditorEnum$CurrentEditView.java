package com.qualator.photocollage.activity.editor;

/**
 * Six values; several share names with constants in the smaller enums.
 */
public enum EditorEnum$CurrentEditView {
    ORIGINAL,
    SPLASH_SHAPE,
    SPLASH_DRAW,
    BLUR_SHAPE,
    BLUR_DRAW,
    MOSAIC
}
