/*
 * Lets the user type a new nickname and saves it to the server, the cached user and the local
 * database. initView shows the current nickname from the intent only as a hint. On save, empty
 * input is refused; otherwise the token and the typed text go through ApiMethods.updateUserInfo.
 * An "ok" reply updates the local copies and closes the screen.
 */
package link.qiwu.home.activity;

import android.view.View;
import android.widget.EditText;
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
 * 修改昵称
 */
public class UpdateNickNameActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.et_nickname)
    EditText et_nickname;
    @BindView(R.id.tv_save_nickname)
    TextView tv_save_nickname;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_update_nick_name;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }

    @Override
    protected void initView() {
        String nickname = getIntent().getStringExtra("nickname");
        // The old nickname goes in as a hint, not as text, so the field starts empty and the user
        // must type the whole new name.
        et_nickname.setHint(nickname);
    }

    @Override
    protected void setListener() {
        tv_save_nickname.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save_nickname:
                // Only an empty string is refused; text made of spaces passes and is sent exactly
                // as typed.
                if (et_nickname.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
                } else {
                    UpdateNickNameBean updateNickNameBean = new UpdateNickNameBean();
                    updateNickNameBean.setToken(MyApplication.getUserInfo().getToken());
                    updateNickNameBean.setNickname(et_nickname.getText().toString());
                    // The user id from the cached user selects whose record is changed on the
                    // server and in the database.
                    updateUserInfo(MyApplication.getUserInfo().getUser().getId(), updateNickNameBean);
                }
                break;
        }
    }

    /**
     * 修改用户昵称
     */
    private void updateUserInfo(String userid, final UpdateNickNameBean bean) {
        ApiMethods.updateUserInfo(new Observer<retrofit2.Response<ResponseBean>>() {

            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.d("开始请求");
            }

            @Override
            public void onNext(retrofit2.Response<ResponseBean> response) {
                LogUtils.d("请求成功");
                if (response != null && response.body() != null) {
                    // Success is the error field equal to "ok". The new nickname is stored in the
                    // cached user and then in the database column "nickname" before the activity
                    // finishes.
                    if (response.body().getError().equals("ok")) {
                        MyApplication.getUserInfo().getUser().setNickname(bean.getNickname());
                        MyApplication.getDbManager().udateUser(userid, "nickname", bean.getNickname());
                        Toast.makeText(UpdateNickNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // Other error strings are handed to TokenUtil.isTokenMistake with the
                        // failure text, and the screen stays open.
                        TokenUtil.isTokenMistake(UpdateNickNameActivity.this, response.body().getError(), "修改失败");
                    }
                } else {
                    Toast.makeText(UpdateNickNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network failure shows a toast and changes nothing locally.
                Toast.makeText(UpdateNickNameActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        }, userid, bean);
    }

    /**
     * Request body with the token and the new nickname, sent together with the user id.
     */
    class UpdateNickNameBean implements Serializable {
        private static final long serialVersionUID = -4179594035154349144L;
        private String token;
        private String nickname;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
