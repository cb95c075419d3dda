/*
 * Stand-in for a class of the ad SDK's plug-in bridge (ByteDance/Pangle, not served): builds a
 * SparseArray of values under integer keys.
 */
package com.bytedance.sdk.openadsdk.yk;

import android.util.SparseArray;

public final class yo {
    private final SparseArray<Object> values = new SparseArray<>();

    private yo() {
    }

    public static yo b() {
        return new yo();
    }

    public yo b(int key, Object value) {
        values.put(key, value);
        return this;
    }

    public SparseArray<Object> iz() {
        return values;
    }
}
