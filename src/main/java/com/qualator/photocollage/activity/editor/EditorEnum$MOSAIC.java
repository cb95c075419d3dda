package com.qualator.photocollage.activity.editor;

/**
 * Two options; these are separate from the same-named CurrentEditView constants.
 */
public enum EditorEnum$MOSAIC {
    BLUR,
    MOSAIC
}
