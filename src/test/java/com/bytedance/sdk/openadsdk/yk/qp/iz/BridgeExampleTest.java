/*
 * Drives a subclass of u_2 and an anonymous v_2 only through apply, with requests built as
 * SparseArrays: key TYPE holds the operation code, and keys from 0 up hold the arguments. Code
 * OWN_VALUES returns an array of Functions that call the getters when applied. Other codes call
 * overridden methods, which ExampleU logs into calls, so the log's order shows which code reached
 * which method.
 */
package com.bytedance.sdk.openadsdk.yk.qp.iz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;
import android.util.SparseArray;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.b.iz.b.nr;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Example of the two bridge classes: a subclass of each answers requests sent through apply,
 * publishing its getters under fixed keys and dispatching operation codes to its methods.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeExampleTest {
    /**
     * Both are negative, so they cannot clash with argument keys, which start at 0.
     */
    private static final int TYPE = -99999987;
    private static final int OWN_VALUES = -99999986;

    private static SparseArray<Object> request(int type, Object... args) {
        SparseArray<Object> array = new SparseArray<>();
        array.put(TYPE, type);
        for (int i = 0; i < args.length; i++) {
            array.put(i, args[i]);
        }
        return array;
    }

    @SuppressWarnings("unchecked")
    private static Object read(SparseArray<Object> values, int key) {
        // Each published value is a Function; read applies it to null and returns what it gives.
        return ((Function<Object, Object>) values.get(key)).apply(null);
    }

    /** Publishes fixed values and records every operation it is asked to do. */
    static class ExampleU extends u_2 {
        final List<String> calls = new ArrayList<>();
        /**
         * Fixed instances, so assertSame can prove that the bridge hands back the method's own
         * result.
         */
        final l_2 answer = new l_2() { };
        final nr info = new nr() { };

        @Override public void b(int index) { calls.add("index " + index); }
        @Override public Map<String, Object> am() { return Collections.singletonMap("k", "v"); }
        @Override public View b() { return null; }
        @Override public l_2 b(Activity activity) { calls.add("activity"); return answer; }
        /**
         * The request carries a plain Function, so a logged "show got e" shows that the bridge
         * wraps it in a listener that forwards call to it.
         */
        @Override public void b(Activity activity, com.bytedance.sdk.openadsdk.bw.b.iz.b.b_2 listener) { calls.add("show " + listener.call("e")); }
        @Override public void b(Dialog dialog, Integer[] values) { calls.add("dialog " + values.length); }
        @Override public void b(com.bytedance.sdk.openadsdk.pd.b.iz.b.b_2 listener) { calls.add("b_2"); }
        @Override public void b(com.bytedance.sdk.openadsdk.pd.b.iz.b.iz listener) { calls.add("iz " + listener.call("x")); }
        @Override public void b(com.bytedance.sdk.openadsdk.pd.b.iz.b.qp listener) { calls.add("pd.qp"); }
        @Override public void b(com.bytedance.sdk.openadsdk.yk.qp.b.qp listener) { calls.add("yk.qp"); }
        @Override public void b(String text) { calls.add("text " + text); }
        @Override public void b(JSONObject json) { calls.add("json"); }
        @Override public void b(boolean enabled) { calls.add("enabled " + enabled); }
        @Override public void yo() { calls.add("yo"); }
        @Override public yo f() { return null; }
        @Override public int iz() { return 42; }
        @Override public nr k() { return info; }
        @Override public void l() { calls.add("l"); }
        @Override public void nr() { calls.add("nr"); }
        @Override public int qp() { return 7; }
    }

    @Test
    public void u2PublishesItsGettersAndDispatchesOperations() {
        ExampleU bridge = new ExampleU();

        // Keys 150002, 150004 and 150005 give back iz, qp and am.
        SparseArray<Object> values = (SparseArray<Object>) bridge.apply(request(OWN_VALUES));
        assertEquals(42, read(values, 150002));
        assertEquals(7, read(values, 150004));
        assertEquals("v", ((Map<?, ?>) read(values, 150005)).get("k"));

        Function<Object, Object> echo = event -> "got " + event;
        // Operations on void methods answer null.
        assertNull(bridge.apply(request(150110, 3)));
        bridge.apply(request(150114, "hello"));
        bridge.apply(request(150112, true));
        bridge.apply(request(150101, echo));
        // Slot 0 is the activity, here null, and slot 1 the listener, as in b(Activity, listener).
        bridge.apply(request(150106, null, echo));
        // A null values array reaches b(Dialog, Integer[]) as an empty array, so the log reads
        // "dialog 0".
        bridge.apply(request(150107, null, null));
        bridge.apply(request(150104));
        // The cast passes one null argument. Without it, varargs would pass a null array, and
        // args.length in request would throw.
        assertSame(bridge.answer, bridge.apply(request(150108, (Object) null)));
        // k logs nothing, so the count stays at eight.
        assertSame(bridge.info, bridge.apply(request(150113)));
        assertArrayEquals(new String[]{"index 3", "text hello", "enabled true", "iz got x", "show got e",
                "dialog 0", "yo", "activity"}, bridge.calls.toArray());

        // unknown codes go to the base class, which answers nothing; a null request is ignored
        assertNull(bridge.apply(request(123)));
        assertNull(bridge.b((SparseArray<Object>) null));
        // Neither the unknown code nor the null request added a log entry.
        assertEquals(8, bridge.calls.size());
    }

    @Test
    public void v2AnswersOnlyTheRequestForItsValues() {
        // Only the five getters are given; the assertions below pair keys 230001 to 230005 with
        // iz, b, qp, yo and nr.
        v_2 bridge = new v_2() {
            @Override public boolean nr() { return true; }
            @Override public String qp() { return "name"; }
            @Override public double yo() { return 2.5; }
            @Override public int iz() { return 1; }
            @Override public int b() { return 2; }
        };

        SparseArray<Object> values = (SparseArray<Object>) bridge.apply(request(OWN_VALUES));
        assertEquals(1, read(values, 230001));
        assertEquals(2, read(values, 230002));
        assertEquals("name", read(values, 230003));
        assertEquals(2.5, read(values, 230004));
        assertEquals(true, read(values, 230005));
        // A second request gives the very same array, not a new one.
        assertSame(values, bridge.apply(request(OWN_VALUES)));

        // v_2 answers an operation code with null, and a null request the same way.
        assertNull(bridge.apply(request(150110, 3)));
        assertNull(bridge.apply(null));
    }
}
