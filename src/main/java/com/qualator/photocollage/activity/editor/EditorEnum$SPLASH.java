package com.qualator.photocollage.activity.editor;

/**
 * Two options that match the SPLASH_ values of EditorEnum$CurrentEditView.
 */
public enum EditorEnum$SPLASH {
    SPLASH_SHAPE,
    SPLASH_DRAW
}
