package com.huawei.hms.aaid;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.entity.AAIDResult;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessageService;

import java.util.UUID;

/**
 * Stand-in for HMS's (com.huawei.hms.aaid) instance id. There is no HMS here: the AAID and the push
 * token are UUIDs made in this process. A newly made token is also handed to the app's
 * HmsMessageService subclass (started with the action HmsMessageService.ACTION), which passes it to
 * onNewToken. Written for this project; not the library's code.
 */
public class HmsInstanceId {

    private static final String AAID = UUID.randomUUID().toString();
    private static String token;

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        // appId and scope are ignored here, while HMS uses them to choose the token.
        return token(context);
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        synchronized (HmsInstanceId.class) {
            token = null;
        }
    }

    public Task<AAIDResult> getAAID() {
        return new Task<>(new AAIDResult(AAID), null);
    }

    static synchronized String token(Context context) {
        if (token == null) {
            token = UUID.randomUUID().toString();
            context.startService(new Intent(HmsMessageService.ACTION)
                    .setPackage(context.getPackageName()).putExtra(HmsMessageService.EXTRA_TOKEN, token));
        }
        return token;
    }
}
