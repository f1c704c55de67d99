/*
 * Edits one saved scene. The scene's JSON code arrives as an intent extra, and each entry of its
 * "instructions" array becomes a SmartTaskBean row in a RecyclerView. Tapping a row opens
 * UpdateSwitchStatusActivity with request code 1002, and onActivityResult writes the returned
 * status into the row remembered in index. Saving rebuilds the instruction arrays from list,
 * serializes them with Gson and sends them, with the name shown in tv_scenename and the user's
 * token, through ApiMethods.updateScene. Deleting calls ApiMethods.deleteScene after a
 * confirmation dialog, and either request closes the activity on success.
 */
package link.qiwu.home.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hb.dialog.myDialog.MyAlertDialog;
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
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.TokenUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class UpdateSceneActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.rl_delete)
    RelativeLayout rl_delete;
    @BindView(R.id.rl_name)
    RelativeLayout rl_name;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.tv_scenename)
    TextView tv_scenename;
    @BindView(R.id.rv_device)
    RecyclerView rv_device;
    /**
     * Name passed in by the caller; it is refreshed from tv_scenename before the rename dialog
     * opens, so the dialog starts from the latest name.
     */
    private String sceneName;
    /**
     * Server id of the scene, used as the target of both the delete and the update request.
     */
    private String scene_id;
    /**
     * Raw scene JSON from the intent; it is parsed once in initView and never written back,
     * because saving builds fresh JSON from list.
     */
    private String code;
    private TaskAdapter adapter;
    /**
     * Rows shown by the adapter and the only source for saving; onActivityResult edits entries in
     * place, and the save branch reads them in order.
     */
    private List<SmartTaskBean> list = new ArrayList<>();

    /**
     * Position of the row last tapped, so onActivityResult knows which entry gets the returned
     * status; it stays -1 until a row is tapped.
     */
    private int index = -1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_update_scene;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }

    @Override
    protected void initView() {
        // sceneName may be absent, and then both name views keep whatever text the layout gives
        // them.
        sceneName = getIntent().getStringExtra("sceneName");
        code = getIntent().getStringExtra("code");
        scene_id = getIntent().getStringExtra("scene_id");
        LogUtils.d("id  " + scene_id);
        LogUtils.d("code  " + code);
        if (sceneName != null) {
            tv_name.setText(sceneName);
            tv_scenename.setText(sceneName);
        }
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_device.setLayoutManager(manager);
        adapter = new TaskAdapter();
        adapter.closeLoadAnimation();
        rv_device.setAdapter(adapter);
        adapter.setPreLoadNumber(1);

        JSONObject jsonObject = null;
        try {
            // A null "code" extra throws NullPointerException here, not a JSONException.
            jsonObject = new JSONObject(code);
            // getJSONArray throws JSONException when the key is missing, which skips setNewData
            // and leaves the adapter without data.
            JSONArray jsonArray = jsonObject.getJSONArray("instructions");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    // each instruction: [action, topic, status, deviceName, keyName, sn]
                    JSONArray array = jsonArray.getJSONArray(i);
                    SmartTaskBean bean = new SmartTaskBean();
                    // Slots 0 and 1 (action and topic) are not kept; the save branch regenerates
                    // them from sn and keyName. The casts require slots 2 to 5 to hold JSON
                    // strings.
                    bean.setDeviceName((String) array.get(3));
                    bean.setStatus((String) array.get(2));
                    bean.setKeyName((String) array.get(4));
                    bean.setSn((String) array.get(5));
                    list.add(bean);
                }
            }
            // Reached only when the whole array parsed; on a JSONException the adapter is never
            // given data.
            adapter.setNewData(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void setListener() {
        ll_back.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        rl_delete.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        rl_name.setOnClickListener(this);

        // Hands the tapped row's identity to the status screen; the request code 1002 is what
        // onActivityResult matches on.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(UpdateSceneActivity.this, UpdateSwitchStatusActivity.class);
                intent.putExtra("dname", list.get(position).getDeviceName());
                intent.putExtra("sn", list.get(position).getSn());
                intent.putExtra("keyname", list.get(position).getKeyName());
                // Recorded before starting the screen, because the result comes back later and
                // carries no position.
                index = position;
                startActivityForResult(intent, 1002);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // Deletion happens only from the dialog's confirm button; the cancel button's listener
            // does nothing itself.
            case R.id.rl_delete:
                new MyAlertDialog(this).builder().setTitle("操作提示").setMsg("确定删除该场景吗？").setPositiveButton("确认",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteScene(scene_id, MyApplication.getUserInfo().getToken());
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            // Renaming changes only tv_scenename on screen; the new name reaches the server only
            // when save is pressed, and tv_name keeps the old title.
            case R.id.rl_name:
                sceneName = tv_scenename.getText().toString();
                final MyAlertInputDialog myAlertInputDialog = new MyAlertInputDialog(this).builder()
                        .setTitle("重命名").setEditText(sceneName);
                myAlertInputDialog.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty entry keeps the dialog open and shows a toast; otherwise
                        // getResult is read again for the text set on tv_scenename.
                        if (TextUtils.isEmpty(myAlertInputDialog.getResult())) {
                            Toast.makeText(UpdateSceneActivity.this, "请输入场景名称", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            myAlertInputDialog.dismiss();
                            tv_scenename.setText(myAlertInputDialog.getResult());
                            return;
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myAlertInputDialog.dismiss();
                    }
                });
                myAlertInputDialog.show();
                break;
            // Rebuilds every instruction from list in the same six-slot layout that initView
            // parses. For a row with sn "A1", keyName "k2", status "1" and device name "Lamp", the
            // entry becomes ["pub", "sw/A1/k2/a", "1", "Lamp", "k2", "A1"].
            case R.id.tv_save:
                SmartCodeBean bean = new SmartCodeBean();
                List<List<String>> listSmart = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {
                    List<String> instruction = new ArrayList<>();
                    instruction.add("pub");
                    instruction.add("sw/" + list.get(i).getSn() + "/" + list.get(i).getKeyName() + "/a");
                    instruction.add(list.get(i).getStatus());
                    instruction.add(list.get(i).getDeviceName());
                    instruction.add(list.get(i).getKeyName());
                    instruction.add(list.get(i).getSn());
                    listSmart.add(instruction);
                }
                bean.setInstructions(listSmart);
                Gson gson = new Gson();
                String smartDeviceCodeJson = gson.toJson(bean);
                LogUtils.d("生成的json   " + smartDeviceCodeJson);

                // The code field holds the generated JSON as a String inside the request object.
                UpdateScenBean updateBean = new UpdateScenBean();
                updateBean.setCode(smartDeviceCodeJson);
                updateBean.setName(tv_scenename.getText().toString());
                updateBean.setToken(MyApplication.getUserInfo().getToken());
                updateSceneInfo(scene_id, updateBean);

                break;
        }
    }

    /**
     * Request body for the update call: the new name, the regenerated code JSON and the user's
     * token, all filled in by the save branch.
     */
    class UpdateScenBean {
        private String name;
        private String code;
        private String token;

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

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * Sends the delete request and reacts in the observer callbacks; HTTP status 204 is the only
     * success case, and it closes the activity.
     */
    private void deleteScene(String scene_id, String token) {
        ApiMethods.deleteScene(new Observer<Response<ResponseBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.d("开始请求");
            }

            @Override
            public void onNext(Response<ResponseBean> response) {
                LogUtils.d("请求成功");
                if (response.code() == 204) {
                    Toast.makeText(UpdateSceneActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (response.body() != null) {
                    TokenUtil.isTokenMistake(UpdateSceneActivity.this, response.body().getError(), "删除失败");
                } else {
                    Toast.makeText(UpdateSceneActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(UpdateSceneActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                LogUtils.d(e.toString());
            }

            @Override
            public void onComplete() {

            }
        }, scene_id, token);
    }


    /**
     * Only request code 1002 is handled, and resultCode is not checked. data is null when the
     * status screen was left with back, since it then finishes without setResult, and the row
     * stays unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("requestCode " + requestCode);
        LogUtils.d("resultCode " + resultCode);
        if (requestCode == 1002) {
            if (data != null) {
                SmartTaskBean taskBean = (SmartTaskBean) data.getSerializableExtra("data");
                // Only the status is copied back; the device name, key and sn returned with it are
                // the row's own values echoed back.
                list.get(index).setStatus(taskBean.getStatus());
                LogUtils.d("index " + index);
                LogUtils.d("status   " + list.get(index).getStatus());
                adapter.notifyDataSetChanged();
            } else {
                LogUtils.d("状态   null");
            }
        }
    }

    /**
     * Unlike delete, success here is judged by the body's error field equalling "ok" and not by
     * the HTTP status; a missing body counts as failure.
     */
    private void updateSceneInfo(String scene_id, UpdateScenBean updateBean) {

        ApiMethods.updateScene(new Observer<Response<ResponseBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.d("修改 开始请求");
            }

            @Override
            public void onNext(Response<ResponseBean> response) {
                LogUtils.d("修改 请求成功");
                if (response != null && response.body() != null) {
                    if (response.body().getError().equals("ok")) {
                        Toast.makeText(UpdateSceneActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        TokenUtil.isTokenMistake(UpdateSceneActivity.this, response.body().getError(), "修改失败");
                    }
                } else {
                    Toast.makeText(UpdateSceneActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(UpdateSceneActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        }, scene_id, updateBean);
    }
}
