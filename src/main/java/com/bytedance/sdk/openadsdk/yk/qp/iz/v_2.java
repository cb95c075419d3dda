/*
 * Answers a single kind of SparseArray request, the one with code -99999986 at key -99999987, by
 * returning a SparseArray of its own values; every other code gets null. That array is built once
 * from five suppliers keyed 230001 to 230005, each calling one abstract getter. It is cached in a
 * field for later requests.
 */
package com.bytedance.sdk.openadsdk.yk.qp.iz;

import android.util.SparseArray;

import java.util.function.Function;
import java.util.function.Supplier;

import supads.ValueSetBuilder;

public abstract class v_2 implements Function {

    /**
     * Cache filled by f() on first use; null until then.
     */
    private SparseArray<Object> b;

    /**
     * Key 230002 maps to b() and 230001 to iz(); 230003, 230004 and 230005 map to qp(), yo() and
     * nr(), each supplier passed through yo.b.
     */
    private SparseArray<Object> l() {
        com.bytedance.sdk.openadsdk.yk.yo builder = com.bytedance.sdk.openadsdk.yk.yo.b();
        builder.b(230002, com.bytedance.sdk.openadsdk.yk.qp.yo.b(new Supplier<Integer>() {
            @Override
            public Integer get() {
                return v_2.this.b();
            }
        }));
        builder.b(230001, com.bytedance.sdk.openadsdk.yk.qp.yo.b(new Supplier<Integer>() {
            @Override
            public Integer get() {
                return v_2.this.iz();
            }
        }));
        builder.b(230003, com.bytedance.sdk.openadsdk.yk.qp.yo.b(new Supplier<String>() {
            @Override
            public String get() {
                return v_2.this.qp();
            }
        }));
        builder.b(230004, com.bytedance.sdk.openadsdk.yk.qp.yo.b(new Supplier<Double>() {
            @Override
            public Double get() {
                return v_2.this.yo();
            }
        }));
        builder.b(230005, com.bytedance.sdk.openadsdk.yk.qp.yo.b(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return v_2.this.nr();
            }
        }));
        return builder.iz();
    }

    @Override
    public Object apply(Object arg) {
        // Arguments that are not a SparseArray fail the cast with ClassCastException.
        return b((SparseArray) arg);
    }

    public Object b(SparseArray<Object> array) {
        // A null request is answered with null.
        if (array == null) {
            return null;
        }
        int type = ValueSetBuilder.from(array).build().intValue(-99999987);
        // only a request for this object's own values is answered
        if (type != -99999986) {
            return null;
        }
        return this.f();
    }

    public SparseArray<Object> f() {
        SparseArray<Object> obj = this.b;
        if (obj != null) {
            return obj;
        }
        obj = this.l();
        this.b = obj;
        return obj;
    }

    public abstract boolean nr();

    public abstract String qp();

    public abstract double yo();

    public abstract int iz();

    public abstract int b();
}
