/*
 * Shows a device's switch keys as up to four rows and lets the user pick one to open
 * ChooseStatusActivity. initView reads the "dname", "model" and "sn" extras, reveals as many key
 * rows as the model string names, then disables and greys each key that already has an entry in
 * MyApplication.snMap. setListener wires the back row and the four key rows to onClick, which
 * forwards the three extras plus the chosen key number. The fields dname, model and sn are filled
 * in initView and read again in onClick, so initView has to run before any click is handled.
 */
package link.qiwu.home.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import link.qiwu.home.R;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.utils.PreferencesUtil;

/**
 * 类名：开关按键列表
 */
public class SwitchKeyListActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.ll_sw_1)
    LinearLayout ll_sw_1;
    @BindView(R.id.ll_sw_2)
    LinearLayout ll_sw_2;
    @BindView(R.id.ll_sw_3)
    LinearLayout ll_sw_3;
    @BindView(R.id.ll_sw_4)
    LinearLayout ll_sw_4;

    @BindView(R.id.tv_sw1)
    TextView tv_sw1;
    @BindView(R.id.tv_sw2)
    TextView tv_sw2;
    @BindView(R.id.tv_sw3)
    TextView tv_sw3;
    @BindView(R.id.tv_sw4)
    TextView tv_sw4;

    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.tv_name)
    TextView tv_name;
    /**
     * Device name, model and serial from the launching intent; any of them can be null if the
     * extra was not supplied.
     */
    private String dname;
    private String model;
    private String sn;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_switch_key_list;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }

    @Override
    protected void initView() {
        // Gives PreferencesUtil this activity as its context before the screen is set up.
        PreferencesUtil.getInstance().init(this);
        dname = getIntent().getStringExtra("dname");
        model = getIntent().getStringExtra("model");
        sn = getIntent().getStringExtra("sn");
        // With no name extra, tv_name keeps whatever text the layout gives it.
        if (dname != null) {
            tv_name.setText(dname);
        }

        // Rows are revealed cumulatively, so "QW-SW3" makes rows 1, 2 and 3 visible and leaves row
        // 4 as the layout sets it. An unrecognised model reveals no rows and shows no toast; only
        // a null model shows the toast.
        if (model != null) {
            if (model.equals("QW-SW1")) {
                ll_sw_1.setVisibility(View.VISIBLE);
            } else if (model.equals("QW-SW2")) {
                ll_sw_1.setVisibility(View.VISIBLE);
                ll_sw_2.setVisibility(View.VISIBLE);
            } else if (model.equals("QW-SW3")) {
                ll_sw_1.setVisibility(View.VISIBLE);
                ll_sw_2.setVisibility(View.VISIBLE);
                ll_sw_3.setVisibility(View.VISIBLE);
            } else if (model.equals("QW-SW4")) {
                ll_sw_1.setVisibility(View.VISIBLE);
                ll_sw_2.setVisibility(View.VISIBLE);
                ll_sw_3.setVisibility(View.VISIBLE);
                ll_sw_4.setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(this, "设备类型未知，请重新选择设备", Toast.LENGTH_SHORT).show();
        }

        //根据场景的绑定情况设置设备是否可点击
        String sw1 = MyApplication.snMap.get(sn + "/1");
        String sw2 = MyApplication.snMap.get(sn + "/2");
        String sw3 = MyApplication.snMap.get(sn + "/3");
        String sw4 = MyApplication.snMap.get(sn + "/4");
        // Any non-null entry means the key is already bound to a scene. That key's row is disabled
        // and its label greyed, whether or not the row is visible.
        if (sw1 != null) {
            ll_sw_1.setEnabled(false);
            tv_sw1.setTextColor(ContextCompat.getColor(this,R.color.gray_dft));
        }
        if (sw2 != null) {
            ll_sw_2.setEnabled(false);
            tv_sw2.setTextColor(ContextCompat.getColor(this,R.color.gray_dft));
        }
        if (sw3 != null) {
            ll_sw_3.setEnabled(false);
            tv_sw3.setTextColor(ContextCompat.getColor(this,R.color.gray_dft));
        }
        if (sw4 != null) {
            ll_sw_4.setEnabled(false);
            tv_sw4.setTextColor(ContextCompat.getColor(this,R.color.gray_dft));
        }

    }

    @Override
    protected void setListener() {

        // All four key rows get the listener, but a row disabled in initView does not deliver
        // taps.
        ll_back.setOnClickListener(this);
        ll_sw_1.setOnClickListener(this);
        ll_sw_2.setOnClickListener(this);
        ll_sw_3.setOnClickListener(this);
        ll_sw_4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_back:
                // Back only closes this screen and passes nothing back.
                finish();
                break;

            // Each key row starts ChooseStatusActivity with the same three extras plus "keyname",
            // which holds the key number as a string from "1" to "4".
            case R.id.ll_sw_1:
                intent = new Intent(SwitchKeyListActivity.this, ChooseStatusActivity.class);
                intent.putExtra("dname", dname);
                intent.putExtra("model", model);
                intent.putExtra("sn", sn);
                intent.putExtra("keyname", "1");
                startActivity(intent);
                break;
            case R.id.ll_sw_2:
                intent = new Intent(SwitchKeyListActivity.this, ChooseStatusActivity.class);
                intent.putExtra("dname", dname);
                intent.putExtra("model", model);
                intent.putExtra("sn", sn);
                intent.putExtra("keyname", "2");
                startActivity(intent);
                break;
            case R.id.ll_sw_3:
                intent = new Intent(SwitchKeyListActivity.this, ChooseStatusActivity.class);
                intent.putExtra("dname", dname);
                intent.putExtra("model", model);
                intent.putExtra("sn", sn);
                intent.putExtra("keyname", "3");
                startActivity(intent);
                break;
            case R.id.ll_sw_4:
                intent = new Intent(SwitchKeyListActivity.this, ChooseStatusActivity.class);
                intent.putExtra("dname", dname);
                intent.putExtra("model", model);
                intent.putExtra("sn", sn);
                intent.putExtra("keyname", "4");
                startActivity(intent);
                break;
        }

    }

}
