/*
 * Stand-in for a class of the ad SDK's plug-in bridge (ByteDance/Pangle, not served): wraps a
 * getter as a Function, so the other side reads the value by calling apply.
 */
package com.bytedance.sdk.openadsdk.yk.qp;

import java.util.function.Function;
import java.util.function.Supplier;

public final class yo<T> implements Function<Object, T> {
    private final Supplier<T> supplier;

    private yo(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> yo<T> b(Supplier<T> supplier) {
        return new yo<>(supplier);
    }

    @Override
    public T apply(Object ignored) {
        return supplier.get();
    }
}
