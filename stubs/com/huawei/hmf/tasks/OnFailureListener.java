/*
 * Stand-in for Huawei's HMF tasks (com.huawei.hmf.tasks, served only by Huawei's own repository).
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
