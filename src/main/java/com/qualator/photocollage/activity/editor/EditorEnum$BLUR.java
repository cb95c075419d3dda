package com.qualator.photocollage.activity.editor;

/**
 * Two options that match the BLUR_ values of EditorEnum$CurrentEditView.
 */
public enum EditorEnum$BLUR {
    BLUR_SHAPE,
    BLUR_DRAW
}
