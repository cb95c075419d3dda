/*
 * Stand-in for a type of the ad SDK's plug-in bridge (ByteDance/Pangle, not served): a value that
 * u_2 publishes under key 150003.
 */
package com.bytedance.sdk.openadsdk.yk.qp.iz;

public interface yo {
}
