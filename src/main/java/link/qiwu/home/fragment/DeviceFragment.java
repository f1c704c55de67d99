/*
 * Shows the signed-in user's devices in a two-column grid and opens a control screen for the
 * tapped device's model. Devices are loaded from the server when the fragment starts and on
 * pull-to-refresh. Each load replaces the shared list field with the server's list. It tags each
 * entry with an item type and topic strings built from its serial number, then hands the list to
 * the adapter. The click handler reads that same list by position. A page state manager switches
 * between loading, content, empty and error views. The add button offers QR scanning, which either
 * starts AP configuration or sends a share request and then reloads, plus a smart-config flow.
 */
package link.qiwu.home.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.qiwu.home.R;
import link.qiwu.home.activity.SWFourActivity;
import link.qiwu.home.activity.SWOneActivity;
import link.qiwu.home.activity.SWThreeActivity;
import link.qiwu.home.activity.SWTowActivity;
import link.qiwu.home.activity.ScanAPConfigActivity;
import link.qiwu.home.activity.SelectDeviceActivity;
import link.qiwu.home.adapter.DeviceListAdapter;
import link.qiwu.home.api.ApiMethods;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseLazyFragment;
import link.qiwu.home.bean.DeviceList;
import link.qiwu.home.mqttservice.MQTTManager;
import link.qiwu.home.pagemanager.MyPageListener;
import link.qiwu.home.pagemanager.MyPageManager;
import link.qiwu.home.responsebean.ResponseBean;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.SubStringUtil;

/**
 * 设备
 */
public class DeviceFragment extends BaseLazyFragment implements OnRefreshListener {
    /**
     * Pull-to-refresh container; it is also the view handed to the page state manager for its
     * loading, empty and error states.
     */
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_device)
    RecyclerView rv_device;
    MQTTManager instance;
    private DeviceListAdapter adapter;
    /**
     * User id and token are read once in initView and sent with every device list request;
     * getDeviceList does not re-read them.
     */
    private String userid;
    private String token;
    /**
     * Devices currently shown. getDeviceList replaces this reference with the server's list and
     * gives that list to the adapter. The item click handler indexes it by adapter position, so
     * both must refer to the same data.
     */
    private List<DeviceList.DevicesBean> list = new ArrayList<>();
    /**
     * Set only by onRefresh. It tells the request callbacks to stop the pull-to-refresh animation,
     * after which they reset it to false.
     */
    private boolean refreshFlag = false;
    private MyPageManager pageStateManager;
    private boolean isLoadMore = false;
    @BindView(R.id.tv_add)
    TextView tv_add;
    /**
     * When false, onStart skips its reload. scan clears it before a share request, and scanQRShare
     * sets it back in onNext and onError.
     */
    private boolean isNeedGetData = true;
    @BindView(R.id.device_toolbar)
    Toolbar toolbar;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adjusts the toolbar for the status bar height so the title is not drawn under it.
        ImmersionBar.setTitleBar(getActivity(), toolbar);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }

    @Override
    protected void initView() {
        // Needs a logged-in user: getUserInfo and its user must be non-null here, or this chained
        // call throws.
        userid = MyApplication.getUserInfo().getUser().getId();
        token = MyApplication.getUserInfo().getToken();

        //RecyclerView布局管理器，网格
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        rv_device.setLayoutManager(manager);
        adapter = new DeviceListAdapter();
        adapter.closeLoadAnimation();
        rv_device.setAdapter(adapter);
        adapter.setPreLoadNumber(1);
        // Retry from the error view fetches again and then switches back to the loading view. A
        // later request callback replaces that view with content, empty or error.
        pageStateManager = MyPageManager.init(mRefreshLayout, new MyPageListener() {
            @Override
            protected void onReallyRetry() {
                getDeviceList();
                pageStateManager.showLoading();
            }

            @Override
            public void onEmtptyViewClicked(View v) {
                super.onEmtptyViewClicked(v);
            }


        });
        // Loading view stays until the first getDeviceList result or failure arrives.
        pageStateManager.showLoading();
    }

    //Fragment可见才会调用
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts, including on return from a device screen or
        // the scanner. So the list reloads then, unless a share request is in progress.
        if (isNeedGetData) {
            getDeviceList();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void setListener() {
        // Only pull-to-refresh is enabled; the list is fetched whole, with no paging.
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = null;
                //判断型号
                if (list.get(position).getModel().equals("QW-SW4")) {
                    intent = new Intent(getActivity(), SWFourActivity.class);
                } else if (list.get(position).getModel().equals("QW-SW3")) {
                    intent = new Intent(getActivity(), SWThreeActivity.class);
                } else if (list.get(position).getModel().equals("QW-SW2")) {
                    intent = new Intent(getActivity(), SWTowActivity.class);
                } else if (list.get(position).getModel().equals("QW-SW1")) {
                    intent = new Intent(getActivity(), SWOneActivity.class);
                }
                if (intent != null) {
                    // Every screen gets the same three extras, read from the tapped entry: serial
                    // number, name and bind type.
                    intent.putExtra("sn", list.get(position).getSn());
                    intent.putExtra("dname", list.get(position).getName());
                    intent.putExtra("bind_type", list.get(position).getBind_type());
                    startActivity(intent);
                }

            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Attach list opens to the left of the add button. The index passed to onSelect
                // follows the order of the labels: 0 for scan and 1 for smart config.
                new XPopup.Builder(getContext())
                        .hasShadowBg(false) // 去掉半透明背景
                        .popupPosition(PopupPosition.Left)//弹出到哪边
                        .atView(v)
                        .asAttachList(new String[]{" 扫一扫 ", " 智能配网 "}, null,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        switch (position) {
                                            case 0:
                                                scan();
                                                break;
                                            case 1:
                                                // Smart config goes through device selection first,
                                                // marked by the configType extra.
                                                Intent intent = new Intent(getActivity(), SelectDeviceActivity.class);
                                                intent.putExtra("configType", "smartConfig");
                                                startActivity(intent);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                })
                        .show();
            }
        });
    }

    //刷新
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Flag must be set before the request starts so its callbacks know to end the refresh
        // animation.
        refreshFlag = true;
        getDeviceList();
    }

    //获取服务器设备数据
    private void getDeviceList() {
        // getError must be non-null in each response, since equals is called on it.
        ApiMethods.getDeviceList(new Observer<DeviceList>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DeviceList deviceList) {
                LogUtils.printJson(deviceList);
                // Any error value other than "ok" counts as a failure and shows a toast plus the
                // error view. On "ok" the devices list may still be null, which shows the empty
                // view.
                if (deviceList.getError().equals("ok")) {
                    if (deviceList.getDevices() != null) {
                        // Refresh and first-load branches do the same tagging. The refresh branch
                        // first clears the previously shown list before taking the new one.
                        if (refreshFlag) {
                            list.clear();
                            // Takes the server's list as-is, so the entries tagged below are the
                            // same objects the adapter shows.
                            list = deviceList.getDevices();
                            for (int i = 0; i < list.size(); i++) {
                                // Model sets the item type, 1 to 4, and how many key topics get
                                // built, one per key, plus an lwt topic. For sn "A1" of QW-SW2
                                // this gives "sw/A1/1/s", "sw/A1/2/s" and "sw/A1/lwt". Entries of
                                // other models are left untagged.
                                if (list.get(i).getModel().equals("QW-SW1")) {
                                    list.get(i).setItemType(1);
                                    String sw_key1_topic = "sw/" + list.get(i).getSn() + "/1/s";
                                    String sw_lwt_topic = "sw/" + list.get(i).getSn() + "/lwt";
                                    list.get(i).setSw_key1_topic(sw_key1_topic);
                                    list.get(i).setSw_lwt_topic(sw_lwt_topic);
                                } else if (list.get(i).getModel().equals("QW-SW2")) {
                                    list.get(i).setItemType(2);
                                    String sw_key1_topic = "sw/" + list.get(i).getSn() + "/1/s";
                                    String sw_key2_topic = "sw/" + list.get(i).getSn() + "/2/s";
                                    String sw_lwt_topic = "sw/" + list.get(i).getSn() + "/lwt";
                                    list.get(i).setSw_key1_topic(sw_key1_topic);
                                    list.get(i).setSw_key2_topic(sw_key2_topic);
                                    list.get(i).setSw_lwt_topic(sw_lwt_topic);
                                } else if (list.get(i).getModel().equals("QW-SW3")) {
                                    list.get(i).setItemType(3);
                                    String sw_key1_topic = "sw/" + list.get(i).getSn() + "/1/s";
                                    String sw_key2_topic = "sw/" + list.get(i).getSn() + "/2/s";
                                    String sw_key3_topic = "sw/" + list.get(i).getSn() + "/3/s";
                                    String sw_lwt_topic = "sw/" + list.get(i).getSn() + "/lwt";
                                    list.get(i).setSw_key1_topic(sw_key1_topic);
                                    list.get(i).setSw_key2_topic(sw_key2_topic);
                                    list.get(i).setSw_key3_topic(sw_key3_topic);
                                    list.get(i).setSw_lwt_topic(sw_lwt_topic);
                                } else if (list.get(i).getModel().equals("QW-SW4")) {
                                    list.get(i).setItemType(4);
                                    String sw_key1_topic = "sw/" + list.get(i).getSn() + "/1/s";
                                    String sw_key2_topic = "sw/" + list.get(i).getSn() + "/2/s";
                                    String sw_key3_topic = "sw/" + list.get(i).getSn() + "/3/s";
                                    String sw_key4_topic = "sw/" + list.get(i).getSn() + "/4/s";
                                    String sw_lwt_topic = "sw/" + list.get(i).getSn() + "/lwt";
                                    list.get(i).setSw_key1_topic(sw_key1_topic);
                                    list.get(i).setSw_key2_topic(sw_key2_topic);
                                    list.get(i).setSw_key3_topic(sw_key3_topic);
                                    list.get(i).setSw_key4_topic(sw_key4_topic);
                                    list.get(i).setSw_lwt_topic(sw_lwt_topic);
                                }
                            }
                            adapter.setNewData(list);//刷新数据重新显示
                        } else {
                            // Same tagging as the refresh branch, without clearing the previous
                            // list first.
                            list = deviceList.getDevices();
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getModel().equals("QW-SW1")) {
                                    list.get(i).setItemType(1);
                                    String sw_key1_topic = "sw/" + list.get(i).getSn() + "/1/s";
                                    String sw_lwt_topic = "sw/" + list.get(i).getSn() + "/lwt";
                                    list.get(i).setSw_key1_topic(sw_key1_topic);
                                    list.get(i).setSw_lwt_topic(sw_lwt_topic);
                                } else if (list.get(i).getModel().equals("QW-SW2")) {
                                    list.get(i).setItemType(2);
                                    String sw_key1_topic = "sw/" + list.get(i).getSn() + "/1/s";
                                    String sw_key2_topic = "sw/" + list.get(i).getSn() + "/2/s";
                                    String sw_lwt_topic = "sw/" + list.get(i).getSn() + "/lwt";
                                    list.get(i).setSw_key1_topic(sw_key1_topic);
                                    list.get(i).setSw_key2_topic(sw_key2_topic);
                                    list.get(i).setSw_lwt_topic(sw_lwt_topic);
                                } else if (list.get(i).getModel().equals("QW-SW3")) {
                                    list.get(i).setItemType(3);
                                    String sw_key1_topic = "sw/" + list.get(i).getSn() + "/1/s";
                                    String sw_key2_topic = "sw/" + list.get(i).getSn() + "/2/s";
                                    String sw_key3_topic = "sw/" + list.get(i).getSn() + "/3/s";
                                    String sw_lwt_topic = "sw/" + list.get(i).getSn() + "/lwt";
                                    list.get(i).setSw_key1_topic(sw_key1_topic);
                                    list.get(i).setSw_key2_topic(sw_key2_topic);
                                    list.get(i).setSw_key3_topic(sw_key3_topic);
                                    list.get(i).setSw_lwt_topic(sw_lwt_topic);
                                } else if (list.get(i).getModel().equals("QW-SW4")) {
                                    list.get(i).setItemType(4);
                                    String sw_key1_topic = "sw/" + list.get(i).getSn() + "/1/s";
                                    String sw_key2_topic = "sw/" + list.get(i).getSn() + "/2/s";
                                    String sw_key3_topic = "sw/" + list.get(i).getSn() + "/3/s";
                                    String sw_key4_topic = "sw/" + list.get(i).getSn() + "/4/s";
                                    String sw_lwt_topic = "sw/" + list.get(i).getSn() + "/lwt";
                                    list.get(i).setSw_key1_topic(sw_key1_topic);
                                    list.get(i).setSw_key2_topic(sw_key2_topic);
                                    list.get(i).setSw_key3_topic(sw_key3_topic);
                                    list.get(i).setSw_key4_topic(sw_key4_topic);
                                    list.get(i).setSw_lwt_topic(sw_lwt_topic);
                                }
                            }
                            adapter.setNewData(list);
                        }
                        // Redraw after setNewData; then the list size decides between the content
                        // view and the empty view.
                        adapter.notifyDataSetChanged();
                        if (list.size() > 0) {
                            pageStateManager.showContent();
                        } else {
                            pageStateManager.showEmpty("你还没有设备，去添加吧");
                        }
                    } else {
                        pageStateManager.showEmpty("你还没有设备，去添加吧");
                    }

                } else {
                    Toasty.error(getActivity(), "获取数据失败!", 2500).show();
                    pageStateManager.showError();
                }
                // The refresh animation is stopped here as well as in onError and onComplete, so
                // whichever callback arrives first ends it. Clearing the flag turns the later
                // calls into no-ops.
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();//停止刷新
                    refreshFlag = false;
                }

            }

            @Override
            public void onError(Throwable e) {
                // Network failure shows the error view, whose retry calls getDeviceList again.
                pageStateManager.showError();
                Toasty.error(getActivity(), "网络连接失败,稍后再试!", 2500).show();
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();//停止刷新
                    refreshFlag = false;
                }
            }

            @Override
            public void onComplete() {
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();//停止刷新
                    refreshFlag = false;
                }
            }
        }, userid, token);
    }

    /**
     * 扫码
     */
    private void scan() {
        // Scanner settings fix the description, title, sound and colours. Album picking and
        // looping scan are turned off.
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText("扫描分享的二维码")//扫描框下文字
                .setShowDes(true)//是否显示扫描框下面文字
                .setShowLight(true)//显示手电筒按钮
                .setShowTitle(true)//显示Title
                .setShowAlbum(false)//显示从相册选择按钮
                .setNeedCrop(false)//数据照片的时候 是否需要先裁剪再返回
                .setCornerColor(Color.parseColor("#17A4DC"))//设置扫描框颜色
                .setLineColor(Color.parseColor("#17A4DC"))//设置扫描线颜色
                .setLineSpeed(3000)//设置扫描线速度
                .setScanType(1)//设置扫码类型
                .setScanViewType(1)//设置扫描框类型
                .setCustombarcodeformat(13)//设置条形码格式
                .setPlaySound(true)//是否扫描成功后bi~的声音
                .setDingPath(R.raw.qrcode)//设置声音文件
                .setTitleText("扫码添加")//设置Tilte文字
                .setTitleBackgroudColor(Color.parseColor("#000000"))//设置状态栏颜色
                .setTitleTextColor(Color.WHITE)//设置Title文字颜色
                .setShowZoom(false)//是否开启变焦
                .setFingerZoom(true)//开启双指放大缩小
                .setScreenOrientation(1)//设置屏幕方向
                .setOpenAlbumText("选择要识别的图片")//打开相册显示的文字
                .setLooperScan(false)
                .create();

        // Result is sorted by SubStringUtil.getResultType. Types 0 and 1 both use the text after
        // the last slash, so "a/b/XYZ" gives "XYZ". With no slash, lastIndexOf returns -1, the
        // start index becomes 0, and the whole result is used.
        QrManager.getInstance().init(qrConfig).startScan(getActivity(), new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                LogUtils.d("onScanSuccess: " + result);
                int type = SubStringUtil.getResultType(result);
                if (type == 0) {
                    LogUtils.d("ap: " + result.substring(result.lastIndexOf("/") + 1));
                    // Type 0: the extracted text is passed as the AP name to the AP configuration
                    // screen.
                    Intent intent = new Intent(getActivity(), ScanAPConfigActivity.class);
                    intent.putExtra("APName", result.substring(result.lastIndexOf("/") + 1));
                    startActivity(intent);
                } else if (type == 1) {
                    // Blocks the onStart reload while the share request runs. The flag is set back
                    // to true once the request ends, whatever its answer.
                    isNeedGetData = false;
                    // Share request carries the current token, read fresh from MyApplication
                    // rather than from the token field, and the extracted text as dst.
                    ScanShareBean shareBean = new ScanShareBean();
                    shareBean.setToken(MyApplication.getUserInfo().getToken());
                    shareBean.setDst(result.substring(result.lastIndexOf("/") + 1));
                    scanQRShare(shareBean);
                } else {
                    // Any other type is rejected with a toast, and nothing is sent.
                    Toast.makeText(mActivity, "无法识别该二维码", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 扫码添加分享的设备
     */
    private void scanQRShare(ScanShareBean shareBean) {
        // On "ok" the list is reloaded here directly, because onStart skipped its reload while the
        // flag was false.
        ApiMethods.scanQRShare(new Observer<ResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.d("扫码添加开始请求");
            }

            @Override
            public void onNext(ResponseBean responseBean) {
                LogUtils.d("扫码添加请求成功");
                if (responseBean.getError().equals("ok")) {
                    LogUtils.d("扫码配网请求成功" + "ok");
                    // Reload starts before the flag is reset; getDeviceList does not read the
                    // flag, so this order has no effect on it.
                    getDeviceList();
                    isNeedGetData = true;
                } else {
                    // Server refused the share, so only a toast is shown and the list is not
                    // reloaded.
                    Toast.makeText(mActivity, "分享设备失败", Toast.LENGTH_SHORT).show();
                    isNeedGetData = true;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network failure also restores the flag, so the next onStart reloads as usual.
                Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
                isNeedGetData = true;
            }

            @Override
            public void onComplete() {

            }
        }, shareBean);
    }

    /**
     * Request body for the share call: the user's token and the dst text taken from the scanned
     * code. Serializable with a fixed serialVersionUID.
     */
    class ScanShareBean implements Serializable {

        private static final long serialVersionUID = 3519736984357437411L;
        private String token;
        private String dst;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getDst() {
            return dst;
        }

        public void setDst(String dst) {
            this.dst = dst;
        }
    }

    @Override
    protected int setLayoutId() {
        // Layout must contain the refresh layout, grid, add button and toolbar ids bound above.
        return R.layout.fragment_device;
    }

}
