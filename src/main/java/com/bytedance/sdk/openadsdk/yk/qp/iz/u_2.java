/*
 * Turns SparseArray requests into calls on abstract hooks that a subclass implements, and exposes
 * its own getters as a lazily built value set. apply casts its argument and hands it to
 * b(SparseArray), which reads the request code from key -99999987. Code -99999986 returns the
 * cached value set. Most codes from 150101 to 150116 call one hook, and any other code goes to the
 * parent class. Callback arguments arrive as Function objects and are wrapped in listener types
 * before they reach the hooks. The value set is built once by vt and kept in a field for later
 * calls.
 */
package com.bytedance.sdk.openadsdk.yk.qp.iz;

import android.app.Activity;
import android.app.Dialog;
import android.util.SparseArray;
import android.view.View;

import com.bykv.vk.openvk.api.proto.PluginValueSet;

import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import org.json.JSONObject;

import supads.ValueSetBuilder;

public abstract class u_2 extends am {

    /**
     * Cache filled on the first call to v(); null until then.
     */
    private PluginValueSet b;

    /**
     * Maps keys 150001 to 150005 to suppliers for the view, the two int getters, the yo getter and
     * the map getter. Each supplier is passed through yo.b before being stored.
     */
    private PluginValueSet vt() {
        ValueSetBuilder builder = ValueSetBuilder.create();
        builder.put(150001, com.bytedance.sdk.openadsdk.yk.qp.yo.b(new Supplier<View>() {
            @Override
            public View get() {
                return u_2.this.b();
            }
        }));
        builder.put(150002, com.bytedance.sdk.openadsdk.yk.qp.yo.b(new Supplier<Integer>() {
            @Override
            public Integer get() {
                return u_2.this.iz();
            }
        }));
        builder.put(150003, com.bytedance.sdk.openadsdk.yk.qp.yo.b(new Supplier<yo>() {
            @Override
            public yo get() {
                return u_2.this.f();
            }
        }));
        builder.put(150004, com.bytedance.sdk.openadsdk.yk.qp.yo.b(new Supplier<Integer>() {
            @Override
            public Integer get() {
                return u_2.this.qp();
            }
        }));
        builder.put(150005, com.bytedance.sdk.openadsdk.yk.qp.yo.b(new Supplier<Map<String, Object>>() {
            @Override
            public Map<String, Object> get() {
                return u_2.this.am();
            }
        }));
        return builder.build();
    }

    @Override
    public Object apply(Object o) {
        // An argument that is not a SparseArray fails the cast with ClassCastException; null
        // passes the cast and is handled in b.
        return b((SparseArray) o);
    }

    @Override
    public Object b(SparseArray<Object> array) {
        // A null request gets no dispatch and no parent handling.
        if (array == null) {
            return null;
        }
        PluginValueSet params = ValueSetBuilder.from(array).build();
        int type = params.intValue(-99999987);
        params.objectValue(-99999985, Class.class);
        // -99999986 asks for this object's own value set
        if (type == -99999986) {
            // Answered before the switch, from the value set cached by v().
            return this.v().sparseArray();
        }
        switch (type) {
            // Codes 150101, 150102, 150103, 150106 and 150111 take a Function at index 0 (index 1
            // for 150106). Each wraps it in the listener type that the matching hook overload
            // expects.
            case 150101: {
                this.b(new com.bytedance.sdk.openadsdk.pd.b.iz.b.iz(params.objectValue(0, Function.class)));
                break;
            }
            case 150102: {
                this.b(new com.bytedance.sdk.openadsdk.pd.b.iz.b.b_2(params.objectValue(0, Function.class)));
                break;
            }
            case 150103: {
                this.b(new com.bytedance.sdk.openadsdk.yk.qp.b.qp(params.objectValue(0, Function.class)));
                break;
            }
            case 150104: {
                this.yo();
                break;
            }
            case 150105: {
                this.nr();
                break;
            }
            case 150106: {
                this.b(params.objectValue(0, Activity.class), new com.bytedance.sdk.openadsdk.bw.b.iz.b.b_2(params.objectValue(1, Function.class)));
                break;
            }
            case 150107: {
                // Index 1 may be absent; a null array becomes an empty one, so the hook never
                // receives null.
                Dialog dialog = params.objectValue(0, Dialog.class);
                Integer[] values = params.arrayValue(1, Integer.class);
                this.b(dialog, values == null ? new Integer[0] : values);
                break;
            }
            case 150108: {
                // One of only two cases that return a value: this returns the l_2 from
                // b(Activity), and 150113 returns k()'s result.
                return this.b(params.objectValue(0, Activity.class));
            }
            case 150109: {
                params.objectValue(0, Activity.class);
                break;
            }
            case 150110: {
                this.b(params.intValue(0));
                break;
            }
            case 150111: {
                this.b(new com.bytedance.sdk.openadsdk.pd.b.iz.b.qp(params.objectValue(0, Function.class)));
                break;
            }
            case 150112: {
                this.b(params.booleanValue(0));
                break;
            }
            case 150113: {
                return this.k();
            }
            case 150114: {
                this.b(params.objectValue(0, String.class));
                break;
            }
            case 150115: {
                this.b(params.objectValue(0, JSONObject.class));
                break;
            }
            case 150116: {
                this.l();
                break;
            }
            // Unknown codes go to the parent's handler with the original array, not the parsed
            // set.
            default: {
                return super.b(array);
            }
        }
        // Every case that breaks out of the switch answers null.
        return null;
    }

    /**
     * Returns the cached value set, building it through vt on the first call only.
     */
    public PluginValueSet v() {
        PluginValueSet obj = this.b;
        if (obj != null) {
            return obj;
        }
        obj = this.vt();
        this.b = obj;
        return obj;
    }

    /**
     * Called with the int at index 0 of a 150110 request.
     */
    public abstract void b(int index);

    public abstract Map<String, Object> am();

    public abstract View b();

    public abstract l_2 b(Activity activity);

    public abstract void b(Activity activity, com.bytedance.sdk.openadsdk.bw.b.iz.b.b_2 listener);

    public abstract void b(Dialog dialog, Integer[] values);

    public abstract void b(com.bytedance.sdk.openadsdk.pd.b.iz.b.b_2 listener);

    public abstract void b(com.bytedance.sdk.openadsdk.pd.b.iz.b.iz listener);

    public abstract void b(com.bytedance.sdk.openadsdk.pd.b.iz.b.qp listener);

    public abstract void b(com.bytedance.sdk.openadsdk.yk.qp.b.qp listener);

    /**
     * Receives index 0 of a 150114 request.
     */
    public abstract void b(String text);

    /**
     * Receives index 0 of a 150115 request.
     */
    public abstract void b(JSONObject json);

    /**
     * Called with the boolean at index 0 of a 150112 request.
     */
    public abstract void b(boolean enabled);

    /**
     * Run for request code 150104 with no arguments; 150105 runs nr and 150116 runs l.
     */
    public abstract void yo();

    public abstract yo f();

    public abstract int iz();

    public abstract com.bytedance.sdk.openadsdk.mediation.manager.b.iz.b.nr k();

    public abstract void l();

    public abstract void nr();

    public abstract int qp();
}
