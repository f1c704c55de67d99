/*
 * Lets the user pick on or off for one scene row. It receives dname, sn and keyname from
 * UpdateSceneActivity, and either choice returns a SmartTaskBean carrying those values with status
 * "1" (on) or "0" (off) under the "data" extra, then finishes. Back finishes without a result, so
 * the caller receives null data.
 */
package link.qiwu.home.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import link.qiwu.home.R;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.bean.SmartTaskBean;

public class UpdateSwitchStatusActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.ll_on)
    LinearLayout ll_on;
    @BindView(R.id.ll_off)
    LinearLayout ll_off;

    /**
     * Held only to be echoed back in the result bean.
     */
    private String dname, sn, keyname;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_update_switch_status;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        dname = intent.getStringExtra("dname");
        sn = intent.getStringExtra("sn");
        keyname = intent.getStringExtra("keyname");
    }

    @Override
    protected void setListener() {
        ll_back.setOnClickListener(this);
        ll_on.setOnClickListener(this);
        ll_off.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_on:
                SmartTaskBean onTask = new SmartTaskBean();
                onTask.setDeviceName(dname);
                onTask.setKeyName(keyname);
                onTask.setSn(sn);
                // Stored as the string "1"; the scene screen later writes it unchanged into the
                // instruction's third slot.
                onTask.setStatus("1");
                Intent onResult = new Intent();
                onResult.putExtra("data", onTask);
                // Result code 1002 mirrors the request code; the caller checks only the request
                // code.
                setResult(1002, onResult);
                finish();
                break;
            case R.id.ll_off:
                SmartTaskBean offTask = new SmartTaskBean();
                offTask.setDeviceName(dname);
                offTask.setKeyName(keyname);
                offTask.setSn(sn);
                offTask.setStatus("0");
                Intent offResult = new Intent();
                offResult.putExtra("data", offTask);
                setResult(1002, offResult);
                finish();
                break;
        }
    }
}
