// Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks.Task): a task that is already complete, with a
// result or an exception; each listener is handed to its executor.
package com.huawei.hmf.tasks;

import java.util.concurrent.Executor;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> listener) {
        if (exception == null) {
            executor.execute(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        if (exception != null) {
            executor.execute(() -> listener.onFailure(exception));
        }
        return this;
    }
}
