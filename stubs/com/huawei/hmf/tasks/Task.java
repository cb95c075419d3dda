/*
 * Stand-in for Huawei's HMF Task (com.huawei.hmf.tasks, served only by Huawei's own repository):
 * the result of an asynchronous call, reported to the listeners on the main thread.
 */
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
