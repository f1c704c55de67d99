/*
 * Receives push token updates and hands each new token on as a broadcast.
 */
package link.qiwu.home.push;

import android.content.Intent;

import com.huawei.hms.push.HmsMessageService;

import link.qiwu.home.activity.MainPageActivity;

/*华为推送：新 token 以 push_tag 广播交给 MainPageActivity.MyReceiver*/

public class MyHmsMessageService extends HmsMessageService {

    @Override
    public void onNewToken(String token) {
        Intent intent = new Intent(MainPageActivity.PUSH_ACTION);
        // The method extra names the callback, so a receiver of the action can tell this kind of
        // message apart. The msg extra carries the token itself.
        intent.putExtra("method", "onNewToken");
        intent.putExtra("msg", token);
        sendBroadcast(intent);
    }
}
