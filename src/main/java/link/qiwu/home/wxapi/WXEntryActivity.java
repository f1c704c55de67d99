/*
 * Receives the intents the WeChat open SDK sends back to the app and closes after each one.
 * handle() passes the intent to the app-wide IWXAPI, which calls back onReq or onResp; every path
 * ends in finish().
 */
package link.qiwu.home.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import link.qiwu.home.app.MyApplication;
import link.qiwu.home.utils.LogUtils;

/*微信回调：授权成功后把 code 交给 MyApplication，LoginActivity.onResume 用它登录*/

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() returning the newest callback when the activity instance is
        // reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI api = MyApplication.getWXapi();
        // Finishes at once when no API object exists or the SDK does not accept the intent, since
        // no onReq or onResp will then follow.
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.d("微信回调 errCode " + resp.errCode);
        // Cancelled or denied logins, and responses other than auth, store nothing, so the stored
        // code changes only on success.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            MyApplication.setWxCode(((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
