package com.huawei.hms.aaid.entity;

/** Stand-in for HMS's (com.huawei.hms.aaid) AAID result. Written for this project; not the library's code. */
public class AAIDResult {

    private final String id;

    public AAIDResult(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
