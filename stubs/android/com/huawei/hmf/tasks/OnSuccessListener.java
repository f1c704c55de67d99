package com.huawei.hmf.tasks;

/** Stand-in for HMS's (com.huawei.hmf.tasks) success listener. Written for this project; not the library's code. */
public interface OnSuccessListener<T> {

    void onSuccess(T result);
}
