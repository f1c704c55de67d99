package link.qiwu.home.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.bertsir.zbar.utils.QRUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import link.qiwu.home.R;
import link.qiwu.home.api.ApiMethods;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.bean.ShareTokenBean;
import link.qiwu.home.utils.CusLoading;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.TokenUtil;

public class MakeShareQRActivity extends BaseActivity {
    @BindView(R.id.iv_qr)
    ImageView iv_qr;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.tv_dname)
    TextView tv_dname;
    private String deviceSN;
    private String dname;
    private CusLoading dialog;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_make_share_qr;
    }

    @Override
    protected void initView() {
        deviceSN = getIntent().getStringExtra("deviceSN");
        dname = getIntent().getStringExtra("dname");
        tv_dname.setText(dname);
        // The dialog must be built before getShareToken, because onSubscribe shows it.
        dialog = new CusLoading.Builder(this)
                .setMessage("请稍后...")
                .setCancelable(true)
                .setCancelOutside(false).create();
        getShareToken();


    }

    /**
     * 获取分享的token
     */
    private void getShareToken() {
        // deviceSN and the user's login token are passed after the observer; onComplete does
        // nothing because onNext and onError already handle every outcome and dismiss the dialog.
        ApiMethods.getShareToken(new Observer<ShareTokenBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                dialog.show();
                LogUtils.d("获取分享token开始请求");
            }

            @Override
            public void onNext(ShareTokenBean shareTokenBean) {
                if (shareTokenBean.getError().equals("ok")) {
                    //开启二维码生成
                    Bitmap bitmap = QRUtils.getInstance().createQRCode("qiwu://dst/" + shareTokenBean.getDst());
                    iv_qr.setImageBitmap(bitmap);

                    LogUtils.d("qiwu://dst/" + shareTokenBean.getDst());
                } else {
                    TokenUtil.isTokenMistake(MakeShareQRActivity.this, shareTokenBean.getError(), "生成二维码失败");
                }
                dialog.dismiss();

            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                Toast.makeText(MakeShareQRActivity.this, "网络连接失败，稍后再试", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onComplete() {

            }
        }, deviceSN, MyApplication.getUserInfo().getToken());
    }

    @Override
    protected void setListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
