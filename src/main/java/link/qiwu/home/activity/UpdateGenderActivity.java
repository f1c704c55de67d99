/*
 * Lets the signed-in user choose a gender and saves it to the server, the cached user and the
 * local database. initView marks the current choice from the "gender" extra, where "1" shows the
 * male tick and "0" the female tick. Tapping either row rewrites the shared gender field and swaps
 * the ticks. Save sends the token and gender through ApiMethods.updateUserInfo, and the local
 * copies change and the screen closes only when the server replies "ok".
 */
package link.qiwu.home.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;

import link.qiwu.home.R;
import link.qiwu.home.api.ApiMethods;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.responsebean.ResponseBean;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.TokenUtil;

/**
 * 修改性别
 */
public class UpdateGenderActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rl_male)
    RelativeLayout rl_male;
    @BindView(R.id.rl_female)
    RelativeLayout rl_female;
    @BindView(R.id.iv_male)
    ImageView iv_male;
    @BindView(R.id.iv_female)
    ImageView iv_female;
    @BindView(R.id.tv_save_gender)
    TextView tv_save_gender;
    /**
     * Gender code as a string. It starts as the intent's value and becomes "1" or "0" once the
     * user taps a row.
     */
    private String gender;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_update_gender;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }

    @Override
    protected void initView() {
        gender = getIntent().getStringExtra("gender");
        if (gender.equals("1")) {
            iv_male.setVisibility(View.VISIBLE);
            iv_female.setVisibility(View.INVISIBLE);
        } else if (gender.equals("0")) {
            iv_male.setVisibility(View.INVISIBLE);
            iv_female.setVisibility(View.VISIBLE);
        } else {
            iv_male.setVisibility(View.INVISIBLE);
            iv_female.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setListener() {
        rl_female.setOnClickListener(this);
        rl_male.setOnClickListener(this);
        tv_save_gender.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_male:
                gender = "1";
                iv_male.setVisibility(View.VISIBLE);
                iv_female.setVisibility(View.INVISIBLE);
                break;

            case R.id.rl_female:
                gender = "0";
                iv_male.setVisibility(View.INVISIBLE);
                iv_female.setVisibility(View.VISIBLE);
                break;
            // Save sends whatever gender currently holds, even if it equals the value passed in.
            case R.id.tv_save_gender:
                UpdateGenderBean updateGenderBean = new UpdateGenderBean();
                updateGenderBean.setGender(gender);
                // The token and the user id both come from the logged-in user held by
                // MyApplication.
                updateGenderBean.setToken(MyApplication.getUserInfo().getToken());
                updateGender(MyApplication.getUserInfo().getUser().getId(), updateGenderBean);
                break;
        }
    }

    /**
     * 修改用户性别
     */
    private void updateGender(String userid, final UpdateGenderBean bean) {
        ApiMethods.updateUserInfo(new Observer<retrofit2.Response<ResponseBean>>() {

            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.d("修改性别 开始请求");
            }

            @Override
            public void onNext(retrofit2.Response<ResponseBean> response) {
                LogUtils.d("修改性别 请求成功");
                // A missing response or body is treated as failure: only a toast is shown and
                // nothing local changes.
                if (response != null && response.body() != null) {
                    // The server signals success with the error field "ok". The cached user is
                    // updated first, then the database row for this user id, and then the activity
                    // finishes.
                    if (response.body().getError().equals("ok")) {
                        MyApplication.getUserInfo().getUser().setGender(bean.getGender());
                        MyApplication.getDbManager().udateUser(userid, "gender", bean.getGender());
                        Toast.makeText(UpdateGenderActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // Any other error string goes to TokenUtil.isTokenMistake with the failure
                        // text, and the screen stays open so the user can retry.
                        TokenUtil.isTokenMistake(UpdateGenderActivity.this, response.body().getError(), "修改失败");
                    }
                } else {
                    Toast.makeText(UpdateGenderActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport failure only shows a network toast and leaves the cached user, the
                // database and the screen unchanged.
                Toast.makeText(UpdateGenderActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        }, userid, bean);
    }

    /**
     * Request body holding the token and the chosen gender code. It is sent together with the user
     * id.
     */
    class UpdateGenderBean implements Serializable {
        private static final long serialVersionUID = -4179594035154349144L;
        private String token;
        private String gender;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }
    }
}
