/*
 * Explains how to put a device into pairing mode and then opens the matching pairing screen. The
 * intent extra "configType" picks the mode: the value "apConfig" selects hotspot pairing, and
 * anything else, including a missing extra, selects ESPTouch pairing. The same flag chooses both
 * the instruction text and the next activity.
 */
package link.qiwu.home.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import link.qiwu.home.R;
import link.qiwu.home.base.BaseActivity;

/*配网说明：告诉用户如何让设备进入配网状态，再进入对应的配网页面*/

public class ConfigExpalinActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in initView. It must stay in step with the text shown, because onClick uses it to
     * choose APConfigActivity or ESPTouchActivity.
     */
    private boolean apConfig;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_config_expalin;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }

    @Override
    protected void initView() {
        // The constant goes first in equals, so a missing extra gives null and reads as false
        // (ESPTouch) instead of throwing.
        apConfig = "apConfig".equals(getIntent().getStringExtra("configType"));
        ((TextView) findViewById(R.id.tv_explain)).setText(apConfig
                ? "1. 给设备通电\n2. 长按设备按键约10秒，指示灯慢闪后松开，设备开启名为 FENDIAN-xxxx 的热点\n3. 点击下一步，在列表中选择该设备"
                : "1. 给设备通电，手机连接2.4G家庭WiFi\n2. 长按设备按键约5秒，指示灯快闪后松开，设备进入配网状态\n3. 点击下一步，输入WiFi密码开始配网");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            startActivity(new Intent(this, apConfig ? APConfigActivity.class : ESPTouchActivity.class));
        }
        // Every click closes this screen. Back just leaves, and Next first starts the pairing
        // page, so this explanation is not left on the back stack.
        finish();
    }
}
