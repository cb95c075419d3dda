/*
 * Stand-in for the ad SDK's ValueSetBuilder (ByteDance/Pangle plug-in bridge, not served):
 * collects values under integer keys into a PluginValueSet.
 */
package supads;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.PluginValueSet;

public class ValueSetBuilder {
    private final SparseArray<Object> values;

    private ValueSetBuilder(SparseArray<Object> values) {
        this.values = values;
    }

    public static ValueSetBuilder create() {
        return new ValueSetBuilder(new SparseArray<>());
    }

    /** A builder that starts with a copy of the given values. */
    public static ValueSetBuilder from(SparseArray<Object> values) {
        return new ValueSetBuilder(values == null ? new SparseArray<>() : values.clone());
    }

    public ValueSetBuilder put(int key, Object value) {
        values.put(key, value);
        return this;
    }

    public PluginValueSet build() {
        return new PluginValueSet(values.clone());
    }
}
