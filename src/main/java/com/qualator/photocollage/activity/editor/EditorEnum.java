package com.qualator.photocollage.activity.editor;

public class EditorEnum {
    /**
     * Six values; several share names with constants in the smaller enums.
     */
    public enum CurrentEditView {
        ORIGINAL,
        SPLASH_SHAPE,
        SPLASH_DRAW,
        BLUR_SHAPE,
        BLUR_DRAW,
        MOSAIC
    }

    /**
     * Two options that match the SPLASH_ values of CurrentEditView.
     */
    public enum SPLASH {
        SPLASH_SHAPE,
        SPLASH_DRAW
    }

    /**
     * Two options that match the BLUR_ values of CurrentEditView.
     */
    public enum BLUR {
        BLUR_SHAPE,
        BLUR_DRAW
    }

    /**
     * Two options; these are separate from the same-named CurrentEditView constants.
     */
    public enum MOSAIC {
        BLUR,
        MOSAIC
    }
}
