package com.qualator.photocollage.col.event;

/**
 * @implNote Horizontally flip event processing
 */

public class FlipHorizontallyEvent extends AbstractFlipEvent {
    /**
     * AbstractFlipEvent applies this direction when the touch is released.
     */
    @Override
    protected int getDirection() {
        // horizontal flip direction
        return 1;
    }
}
