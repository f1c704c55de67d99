package com.huawei.hmf.tasks;

/**
 * Stand-in for HMS's (com.huawei.hmf.tasks) asynchronous result. The stand-in's work is done when
 * the Task is made, so each listener is called at once, on the caller's thread, if its case applies.
 * Written for this project; not the library's code.
 */
public class Task<T> {

    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }
}
