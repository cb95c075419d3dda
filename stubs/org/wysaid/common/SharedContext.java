/*
 * Stand-in for CGE (android-gpuimage-plus, org.wysaid; not served, native OpenGL ES library): the
 * GL context that the callers create around each filter run. The stand-in filters on the CPU, so
 * the context only tracks whether it is current.
 */
package org.wysaid.common;

public class SharedContext {
    private boolean current;

    private SharedContext() {
    }

    public static SharedContext create() {
        return new SharedContext();
    }

    public void makeCurrent() {
        current = true;
    }

    public void release() {
        current = false;
    }
}
