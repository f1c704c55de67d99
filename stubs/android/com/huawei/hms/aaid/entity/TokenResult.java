package com.huawei.hms.aaid.entity;

/** Stand-in for HMS's (com.huawei.hms.aaid) token result. Written for this project; not the library's code. */
public class TokenResult {

    private final String token;

    public TokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
