package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.entity.TokenResult;

/** Stand-in for HMS's (com.huawei.hms.aaid) asynchronous token API; same local token as HmsInstanceId. Written for this project; not the library's code. */
public class HmsInstanceIdEx {

    private final Context context;

    private HmsInstanceIdEx(Context context) {
        this.context = context;
    }

    public static HmsInstanceIdEx getInstance(Context context) {
        return new HmsInstanceIdEx(context);
    }

    public Task<TokenResult> getToken() {
        return new Task<>(new TokenResult(HmsInstanceId.token(context)), null);
    }
}
