/*
 * Hosts a single DeviceFragment in R.id.fl_content and is opened from the "查看设备" button of the
 * success dialog after pairing.
 */
package link.qiwu.home.activity;

import link.qiwu.home.R;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.fragment.DeviceFragment;

/*设备列表：配网完成后“查看设备”进入，显示 DeviceFragment*/

public class DeviceListActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_device_list;
    }

    @Override
    protected void initView() {
        // replace instead of add, so the container holds at most this one fragment when the view
        // is set up.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new DeviceFragment()).commit();
    }

    @Override
    protected void setListener() {
    }
}
