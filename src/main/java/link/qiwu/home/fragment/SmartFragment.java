/*
 * Lists the user's smart scenes, fetched from the server, in a pull-to-refresh RecyclerView.
 * Tapping a row opens the scene editor, and clicking a child view of a row runs the scene by
 * publishing its stored MQTT instructions. initView must run before setListener and before the
 * fetch in onStart: it creates the adapter, reads the token and user id, and builds the page-state
 * manager that getSceneList switches between loading, content, empty and error. Each successful
 * fetch replaces list, and both click handlers index into that same list. refreshFlag ties a
 * pull-to-refresh gesture to the response that must end it.
 */
package link.qiwu.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import link.qiwu.home.R;
import link.qiwu.home.activity.AddSmartActivity;
import link.qiwu.home.activity.UpdateSceneActivity;
import link.qiwu.home.adapter.SceneAdapter;
import link.qiwu.home.api.ApiMethods;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseLazyFragment;
import link.qiwu.home.bean.SceneBean;
import link.qiwu.home.mqttservice.MQTTManager;
import link.qiwu.home.pagemanager.MyPageListener;
import link.qiwu.home.pagemanager.MyPageManager;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.TokenUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartFragment extends BaseLazyFragment implements View.OnClickListener, OnRefreshListener {
    @BindView(R.id.rv_scene)
    RecyclerView rv_scene;
    @BindView(R.id.smart_toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_add)
    ImageView iv_add;
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    private SceneAdapter adapter;
    /**
     * The adapter is given this same object after each successful fetch, so the click position i
     * can be used directly as an index here.
     */
    private List<SceneBean.ScenesBean> list = new ArrayList<>();
    private String user_id, token;
    private MyPageManager pageStateManager;
    private MQTTManager instance;
    /**
     * onRefresh sets this flag, and whichever callback ends that fetch clears it after finishing
     * the refresh animation.
     */
    private boolean refreshFlag = false;
    private boolean isLoadMore = false;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_smart;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.setTitleBar(getActivity(), toolbar);

    }

    @Override
    protected void initView() {
        // MyApplication.getUserInfo() must already hold a logged-in user here, because its token
        // and user id are read at once and reused by every later fetch.
        instance = MQTTManager.getInstance(MyApplication.appContext);
        token = MyApplication.getUserInfo().getToken();
        user_id = MyApplication.getUserInfo().getUser().getId();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_scene.setLayoutManager(manager);
        adapter = new SceneAdapter();
        adapter.closeLoadAnimation();
        rv_scene.setAdapter(adapter);
        adapter.setPreLoadNumber(1);
        // Retrying after an error and tapping the empty view both refetch and show loading until a
        // getSceneList callback changes the page again.
        pageStateManager = MyPageManager.init(mRefreshLayout, new MyPageListener() {
            @Override
            protected void onReallyRetry() {
                getSceneList();
                pageStateManager.showLoading();
            }

            @Override
            public void onEmtptyViewClicked(View view) {
                super.onEmtptyViewClicked(view);
                getSceneList();
                pageStateManager.showLoading();
            }
        });
        // The loading state stays until the first fetch result replaces it.
        pageStateManager.showLoading();

    }

    @Override
    protected void setListener() {
        iv_add.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is offered, because every fetch replaces the whole list.
        mRefreshLayout.setEnableLoadMore(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                Intent intent = new Intent(getActivity(), UpdateSceneActivity.class);
                // UpdateSceneActivity receives the scene's name, its raw JSON code string, and its
                // id turned into a String.
                intent.putExtra("sceneName", list.get(i).getName());
                intent.putExtra("code", list.get(i).getCode());
                intent.putExtra("scene_id", "" + list.get(i).getId());
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                LogUtils.d(list.get(i).getCode());
                String code = list.get(i).getCode();
                // Example of a code value: {"instructions":[[x,"home/light","on"]]} publishes "on"
                // to "home/light". Element 0 of each instruction is never read.
                try {
                    // each instruction is an array holding the MQTT topic at index 1 and the message at index 2
                    JSONObject json = new JSONObject(code);
                    // getJSONArray throws when the key is missing rather than returning null, so
                    // such a code ends in the catch. An empty array publishes nothing.
                    JSONArray jsonArray = json.getJSONArray("instructions");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONArray instruction = jsonArray.getJSONArray(j);
                            String topic = (String) instruction.get(1);
                            String message = (String) instruction.get(2);
                            // The connection is checked once per instruction. While disconnected,
                            // each instruction is skipped without a retry or any notice to the
                            // user.
                            if (instance.isConnected()) {
                                instance.publish(topic, message, false, 2);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed code only prints the stack trace, so nothing is published and
                    // the user sees no message.
                    e.printStackTrace();
                }

            }
        });


    }

    @Override
    public void onStart() {
        // Fetching on every start makes scenes added or edited in the activities opened from here
        // appear when the user returns.
        getSceneList();
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                Intent intent = new Intent(getActivity(), AddSmartActivity.class);
                startActivity(intent);
                break;
        }

    }

    private void getSceneList() {
        ApiMethods.getUserScene(new Observer<SceneBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SceneBean sceneBean) {
                LogUtils.printJson(sceneBean);
                // Any error value other than "ok" is passed to TokenUtil with a fallback failure
                // message, and then the error page is shown.
                if (sceneBean.getError().equals("ok")) {
                    if (sceneBean.getScenes() != null) {

                        // Both branches leave list pointing at the response's scenes. In the
                        // refresh branch, clear first empties the old list object, which the
                        // adapter still holds, before list is replaced.
                        if (refreshFlag) {
                            list.clear();
                            list = sceneBean.getScenes();
                            adapter.setNewData(list);
                        } else {
                            list = sceneBean.getScenes();
                            adapter.setNewData(list);
                        }
                        adapter.notifyDataSetChanged();
                        // An empty scene list and a null scenes field both lead to the empty page.
                        // For example, error "ok" with scenes [] shows the empty-state text.
                        if (list.size() > 0) {
                            pageStateManager.showContent();
                        } else {
                            pageStateManager.showEmpty("你还没有场景");
                        }
                    } else {
                        pageStateManager.showEmpty("你还没有场景");
                    }
                } else {
                    TokenUtil.isTokenMistake(mActivity, sceneBean.getError(), "获取智能场景信息失败");
                    pageStateManager.showError();
                }

                // This ends the pull-to-refresh animation for a response that answered onRefresh,
                // and clears the flag so later onStart fetches are not treated as refreshes.
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network failure shows the error page, whose retry calls getSceneList again,
                // and a toast for 2500 ms.
                pageStateManager.showError();
                Toasty.error(getActivity(), "网络连接失败,稍后再试!", 2500).show();
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
                if (isLoadMore) {
                    mRefreshLayout.finishLoadMore();
                    isLoadMore = false;
                }
            }

            @Override
            public void onComplete() {
                // This repeats the reset done in onNext and onError, so the refresh animation
                // stops whichever callback ends the fetch.
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
                if (isLoadMore) {
                    mRefreshLayout.finishLoadMore();
                    isLoadMore = false;
                }

            }
        }, user_id, token);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The flag must be set before the call so that the fetch's callbacks know to stop the
        // refresh animation.
        refreshFlag = true;
        getSceneList();
    }

}
