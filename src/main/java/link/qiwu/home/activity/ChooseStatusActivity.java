/*
 * Final step of choosing a scene task: the user picks on or off for one device key. The device
 * name, sn and key name arrive as intent extras and are copied unchanged into a SmartTaskBean,
 * with status "1" for on or "0" for off. That bean is posted over EventBus, and AddSmartActivity
 * subscribes to it. After posting, the two picker screens named here are finished through
 * FinishActivityManager, and then this one is finished too.
 */
package link.qiwu.home.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import link.qiwu.home.R;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.bean.SmartTaskBean;
import link.qiwu.home.utils.FinishActivityManager;

import org.greenrobot.eventbus.EventBus;

public class ChooseStatusActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.ll_on)
    LinearLayout ll_on;
    @BindView(R.id.ll_off)
    LinearLayout ll_off;
    private String dname;
    private String sn;
    private String keyname;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_choose_status;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }


    @Override
    protected void initView() {
        // An extra that is missing arrives as null and is passed into the task as it is.
        dname = getIntent().getStringExtra("dname");
        sn = getIntent().getStringExtra("sn");
        keyname = getIntent().getStringExtra("keyname");

    }

    @Override
    protected void setListener() {
        ll_back.setOnClickListener(ChooseStatusActivity.this);
        ll_on.setOnClickListener(ChooseStatusActivity.this);
        ll_off.setOnClickListener(ChooseStatusActivity.this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_on:
                SmartTaskBean onTask=new SmartTaskBean();
                onTask.setDeviceName(dname);
                onTask.setKeyName(keyname);
                onTask.setSn(sn);
                onTask.setStatus("1");
                // The event is posted before any screen is closed, so the scene editor still
                // receives the task.
                EventBus.getDefault().post(onTask);
                // Finishes the key list and device list pickers by class, so only the scene editor
                // remains from this flow.
                FinishActivityManager.getManager().finishActivity(SwitchKeyListActivity.class);
                FinishActivityManager.getManager().finishActivity(DeviceListForSmartActivity.class);
                finish();
                break;
            case R.id.ll_off:
                SmartTaskBean offTask=new SmartTaskBean();
                offTask.setDeviceName(dname);
                offTask.setKeyName(keyname);
                offTask.setSn(sn);
                offTask.setStatus("0");
                EventBus.getDefault().post(offTask);
                FinishActivityManager.getManager().finishActivity(SwitchKeyListActivity.class);
                FinishActivityManager.getManager().finishActivity(DeviceListForSmartActivity.class);
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
