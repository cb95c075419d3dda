/*
 * Stand-in for a type of the ad SDK's plug-in bridge (ByteDance/Pangle, not served): the answer
 * that request 150108 returns for an activity.
 */
package com.bytedance.sdk.openadsdk.yk.qp.iz;

public interface l_2 {
}
