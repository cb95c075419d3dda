/*
 * Stand-in for a class of the ad SDK's plug-in bridge (ByteDance/Pangle, not served): base of the
 * bridge objects that answer requests sent as a SparseArray through apply. A request this base
 * does not know gets null.
 */
package com.bytedance.sdk.openadsdk.yk.qp.iz;

import android.util.SparseArray;

import java.util.function.Function;

public abstract class am implements Function<Object, Object> {

    @Override
    @SuppressWarnings("unchecked")
    public Object apply(Object request) {
        return b((SparseArray<Object>) request);
    }

    public Object b(SparseArray<Object> request) {
        return null;
    }
}
