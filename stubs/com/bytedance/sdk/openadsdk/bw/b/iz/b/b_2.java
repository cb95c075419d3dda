/*
 * Stand-in for a class of the ad SDK's plug-in bridge (ByteDance/Pangle, not served): a listener
 * handed over as a Function; call sends an event to it.
 */
package com.bytedance.sdk.openadsdk.bw.b.iz.b;

import java.util.function.Function;

public class b_2 {
    private final Function<Object, Object> function;

    @SuppressWarnings("unchecked")
    public b_2(Function function) {
        this.function = function;
    }

    public Object call(Object event) {
        return function == null ? null : function.apply(event);
    }
}
