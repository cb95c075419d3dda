/*
 * Stand-in for a type of the ad SDK's plug-in bridge (ByteDance/Pangle, not served): the answer
 * that request 150113 returns.
 */
package com.bytedance.sdk.openadsdk.mediation.manager.b.iz.b;

public interface nr {
}
