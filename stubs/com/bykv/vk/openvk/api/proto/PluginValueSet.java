/*
 * Stand-in for the ad SDK's PluginValueSet (ByteDance/Pangle plug-in bridge, not served): a
 * read-only set of values under integer keys, read by type; a missing or mistyped value reads
 * as 0, false or null.
 */
package com.bykv.vk.openvk.api.proto;

import android.util.SparseArray;

public class PluginValueSet {
    private final SparseArray<Object> values;

    public PluginValueSet(SparseArray<Object> values) {
        this.values = values;
    }

    public int intValue(int key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean booleanValue(int key) {
        Object value = values.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public <T> T objectValue(int key, Class<T> type) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    @SuppressWarnings("unchecked")
    public <T> T[] arrayValue(int key, Class<T> type) {
        Object value = values.get(key);
        return value != null && value.getClass().isArray() && type.isAssignableFrom(value.getClass().getComponentType())
                ? (T[]) value : null;
    }

    /** The values under their keys (a copy). */
    public SparseArray<Object> sparseArray() {
        return values.clone();
    }
}
