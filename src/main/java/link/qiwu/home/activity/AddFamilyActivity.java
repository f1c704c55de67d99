/*
 * Creates a new family from a name and an address typed by the user. Two text watchers keep the
 * save button disabled and dimmed until both fields are non-empty. Saving builds an AddFamily body
 * with the current user's id and token and posts it through addFamily, which shows a loading
 * dialog and closes the screen when the server answers HTTP 201.
 */
package link.qiwu.home.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import link.qiwu.home.R;
import link.qiwu.home.api.ApiMethods;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.responsebean.ResponseBean;
import link.qiwu.home.utils.CusLoading;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.TokenUtil;

import retrofit2.Response;

public class AddFamilyActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.ll_back)
    LinearLayout ll_back;

    @BindView(R.id.tv_save)
    TextView tv_save;

    @BindView(R.id.et_family_name)
    EditText et_family_name;

    @BindView(R.id.et_family_address)
    EditText et_family_address;

    /**
     * Loading dialog for the save request; the back key can cancel it but a touch outside cannot.
     */
    private CusLoading dialog;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_family;
    }

    @Override
    protected void initView() {
        dialog = new CusLoading.Builder(this)
                .setMessage("请稍后...").
                        setCancelable(true).setCancelOutside(false).create();
    }

    @Override
    protected void setListener() {

        ll_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        // Save starts disabled and drawn in white with alpha 0x70, because both fields begin
        // empty.
        tv_save.setEnabled(false);
        tv_save.setTextColor(Color.parseColor("#70FFFFFF"));
        // Each watcher checks its own field's new text together with the other field's current
        // text, so save is enabled only when both are non-empty, whichever field changed last.
        et_family_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, with the address already filled in, typing the first character of
                // the name enables save, and deleting it again disables it.
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(et_family_address.getText().toString())) {
                    tv_save.setEnabled(true);
                    tv_save.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    tv_save.setEnabled(false);
                    tv_save.setTextColor(Color.parseColor("#70FFFFFF"));
                }
            }
        });

        et_family_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the name watcher: the address text comes from the Editable and the
                // name is read from the other field.
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(et_family_name.getText().toString())) {
                    tv_save.setEnabled(true);
                    tv_save.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    tv_save.setEnabled(false);
                    tv_save.setTextColor(Color.parseColor("#70FFFFFF"));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_save:
                // No emptiness check is needed here because save is clickable only while both
                // fields have text.
                AddFamily addFamily = new AddFamily();
                // User id and token come from the application's stored user info when save is
                // tapped.
                addFamily.setUser_id(MyApplication.getUserInfo().getUser().getId());
                addFamily.setToken(MyApplication.getUserInfo().getToken());
                addFamily.setAddress(et_family_address.getText().toString());
                addFamily.setName(et_family_name.getText().toString());
                addFamily(addFamily);
                break;
        }
    }


    /**
     * Posts the family, keeping the loading dialog up from subscribe until the first callback that
     * dismisses it.
     */
    private void addFamily(AddFamily addFamily) {

        ApiMethods.addFamily(new Observer<Response<ResponseBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                dialog.show();
                LogUtils.d("添加家庭开始请求");
            }

            @Override
            public void onNext(Response<ResponseBean> responseBeanResponse) {
                dialog.dismiss();
                LogUtils.d("body  " + responseBeanResponse.body());

                if (responseBeanResponse != null && responseBeanResponse.body() != null) {

                    // Success here is judged by HTTP status 201 rather than by an error field in
                    // the body; any other status passes the body's error string to TokenUtil.
                    if (responseBeanResponse.code()==201) {
                        Toast.makeText(AddFamilyActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        TokenUtil.isTokenMistake(AddFamilyActivity.this, responseBeanResponse.body().getError(), "保存失败!");

                    }
                } else {

                    // A missing response body shows a plain failure toast and the screen stays
                    // open.
                    Toast.makeText(AddFamilyActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                // Network failure keeps the screen and the typed text so the user can try again.
                Toast.makeText(AddFamilyActivity.this, "网络连接失败，稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }
        }, addFamily);
    }

    /**
     * Request body for a new family: the user's token and id plus the typed name and address.
     */
    class AddFamily {

        String token;
        String name;
        String address;
        String user_id;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
