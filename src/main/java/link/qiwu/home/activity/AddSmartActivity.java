/*
 * Builds a scene, which is a named list of switch-key tasks, and saves it as JSON instructions.
 * Tasks arrive as SmartTaskBean events over EventBus. They are appended to list, shown through
 * TaskAdapter, and each key is recorded in the shared MyApplication.snMap. On save, each task
 * becomes one instruction row. Gson serializes the rows inside a SmartCodeBean, and that JSON is
 * wrapped in an AddSceneBean with the scene name, token and user id, then posted through
 * ApiMethods. The EventBus registration made in initView is paired with the unregister and the
 * snMap clear in onDestroy.
 */
package link.qiwu.home.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.hb.dialog.myDialog.MyAlertInputDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import link.qiwu.home.R;
import link.qiwu.home.adapter.TaskAdapter;
import link.qiwu.home.api.ApiMethods;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.bean.SmartCodeBean;
import link.qiwu.home.bean.SmartTaskBean;
import link.qiwu.home.responsebean.ResponseBean;
import link.qiwu.home.utils.CusLoading;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.TokenUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class AddSmartActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.rl_name)
    RelativeLayout rl_name;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.iv_add_key)
    ImageView iv_add_key;
    @BindView(R.id.rv_task)
    RecyclerView rv_task;
    @BindView(R.id.tv_save)
    TextView tv_save;
    private TaskAdapter adapter;
    /**
     * Passed to the adapter in initView. Each event appends to this list and then notifies the
     * adapter.
     */
    private List<SmartTaskBean> list=new ArrayList<>();
    /**
     * Holds the current name only while the rename dialog is open; the name that gets saved is
     * read from tv_name.
     */
    private String smart_name;
    private CusLoading dialog;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_smart;
    }

    @Override
    protected void initView() {
        dialog=new CusLoading.Builder(this)
                .setMessage("请稍后...")
                .setCancelable(true)
                .setCancelOutside(false).create();
        // Must be matched by the unregister in onDestroy, or events keep reaching a destroyed
        // screen.
        EventBus.getDefault().register(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_task.setLayoutManager(linearLayoutManager);
        adapter = new TaskAdapter();
        adapter.closeLoadAnimation();
        rv_task.setAdapter(adapter);
        adapter.setPreLoadNumber(1);
        adapter.setNewData(list);

    }

    /**
     * Runs on the main thread for each posted task. With sn "A1" and keyName "k2", the key is
     * "A1/k2", stored as both key and value. Posting the same key twice adds a second row to the
     * list but leaves a single map entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSmartTaskBean(SmartTaskBean bean){
        list.add(bean);
        String code=bean.getSn()+"/"+bean.getKeyName();

        // Remember which device keys are already used in this scene
        MyApplication.snMap.put(code,code);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {
        rl_name.setOnClickListener(AddSmartActivity.this);
        iv_add_key.setOnClickListener(AddSmartActivity.this);
        tv_save.setOnClickListener(AddSmartActivity.this);
        ll_back.setOnClickListener(AddSmartActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_name:
                smart_name = tv_name.getText().toString();
                final MyAlertInputDialog myAlertInputDialog = new MyAlertInputDialog(this).builder()
                        .setTitle("重命名").setEditText(smart_name);
                myAlertInputDialog.setPositiveButton("确认", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // An empty result keeps the dialog open and shows a toast; only a
                        // non-empty name replaces tv_name.
                        if (TextUtils.isEmpty(myAlertInputDialog.getResult())) {
                            Toast.makeText(AddSmartActivity.this, "请输入场景名称", Toast.LENGTH_SHORT).show();
                        } else {

                            myAlertInputDialog.dismiss();
                            tv_name.setText(myAlertInputDialog.getResult());
                        }
                    }
                }).setNegativeButton("取消",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myAlertInputDialog.dismiss();
                    }
                });
                myAlertInputDialog.show();
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_add_key:
                // The picker sends its chosen task back through getSmartTaskBean, not as an
                // activity result.
                startActivity(new Intent(AddSmartActivity.this,DeviceListForSmartActivity.class));
                break;
            case R.id.tv_save:
                // Saving needs at least one task; an empty list only shows a toast.
                if (list.size()>0){
                    LogUtils.d("条数  "+list.size());
                    SmartCodeBean smartCodeBean=new SmartCodeBean();
                    List<List<String>>  lists=new ArrayList<List<String>>();
                    // Each instruction: action, topic, status, device name, key name, sn
                    for (int i = 0; i < list.size(); i++) {
                        List<String>  ls=new ArrayList<String>();
                        ls.add("pub");
                        // The topic is built from sn and key name: sn "A1" with keyName "k2" gives
                        // "sw/A1/k2/a". The status is the "1" or "0" that ChooseStatusActivity
                        // sets.
                        ls.add("sw/"+list.get(i).getSn()+"/"+list.get(i).getKeyName()+"/a");
                        ls.add(list.get(i).getStatus());
                        ls.add(list.get(i).getDeviceName());
                        ls.add(list.get(i).getKeyName());
                        ls.add(list.get(i).getSn());
                        lists.add(ls);
                    }
                    smartCodeBean.setInstructions(lists);
                    Gson gson=new Gson();
                    // The whole instruction set becomes one string in the code field, so the
                    // request carries JSON nested as a string value.
                    String json=gson.toJson(smartCodeBean);
                    LogUtils.d("生成的json   "+json);

                    AddSceneBean addSceneBean=new AddSceneBean();
                    addSceneBean.setCode(json);
                    addSceneBean.setName(tv_name.getText().toString());
                    addSceneBean.setToken(MyApplication.getUserInfo().getToken());
                    addSceneBean.setUser_id(MyApplication.getUserInfo().getUser().getId());

                    addScene(addSceneBean);
                }else {
                    Toast.makeText(this, "请添加任务", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the map when this screen ends starts the record of used keys afresh for the
        // next scene.
        MyApplication.snMap.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    private void addScene(AddSceneBean addSceneBean) {
        // Same dialog handling as the room request: shown on subscribe, and dismissed on the next
        // result, on error or on completion.
        ApiMethods.addScene(new Observer<Response<ResponseBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                dialog.show();
                LogUtils.d("开始请求");
            }

            @Override
            public void onNext(Response<ResponseBean> responseBeanResponse) {
                dialog.dismiss();
                if (responseBeanResponse!=null&&responseBeanResponse.body()!=null){
                    // Only HTTP 201 counts as success. Other codes with a body go to TokenUtil,
                    // and a missing body shows a plain failure toast.
                    if (responseBeanResponse.code()==201){
                        Toast.makeText(AddSmartActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        TokenUtil.isTokenMistake(AddSmartActivity.this,responseBeanResponse.body().getError(), "保存失败！");
                    }
                }else {
                    Toast.makeText(AddSmartActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                Toast.makeText(AddSmartActivity.this, "网络连接失败，稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }
        },addSceneBean);
    }

    /**
     * Body for addScene: code carries the instruction JSON string, name the scene title, and
     * user_id and token identify the user.
     */
    class AddSceneBean {
        private String code;
        private String name;
        private String user_id;
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
