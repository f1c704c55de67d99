package com.huawei.hms.common;

/** Stand-in for HMS's (com.huawei.hms.common) API failure; the stand-ins never throw it. Written for this project; not the library's code. */
public class ApiException extends Exception {
}
