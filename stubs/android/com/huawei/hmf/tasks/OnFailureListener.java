package com.huawei.hmf.tasks;

/** Stand-in for HMS's (com.huawei.hmf.tasks) failure listener. Written for this project; not the library's code. */
public interface OnFailureListener {

    void onFailure(Exception e);
}
