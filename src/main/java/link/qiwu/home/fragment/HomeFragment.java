/*
 * Shows the signed-in user's families ("houses") and, for the chosen one, a ViewPager with one
 * RoomFragment per room and a MagicIndicator tab strip. onStart calls getHoueseList(0). If no
 * house was chosen, it picks the first with house_type 1, and then getRooms rebuilds the pages and
 * the tabs. Tapping the family name opens a dialog that getHoueseList(1) fills; picking an entry
 * saves it to preferences and reloads the rooms. houseId, bind_type, rooms and currenPage are
 * shared by these callbacks and the click handlers. Pending house and room requests are collected
 * in requests and cancelled in onDestroyView.
 */
package link.qiwu.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.qiwu.home.R;
import link.qiwu.home.activity.AddDeviceToRoomActivity;
import link.qiwu.home.activity.FamilyManagerActivity;
import link.qiwu.home.activity.ScanAPConfigActivity;
import link.qiwu.home.activity.SelectDeviceActivity;
import link.qiwu.home.adapter.ContentFragmentAdapter;
import link.qiwu.home.adapter.FamilyDialogAdapter;
import link.qiwu.home.api.ApiMethods;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseLazyFragment;
import link.qiwu.home.bean.FamilyBean;
import link.qiwu.home.bean.RoomBean;
import link.qiwu.home.customdialog.ListDialog;
import link.qiwu.home.pagemanager.MyPageListener;
import link.qiwu.home.pagemanager.MyPageManager;
import link.qiwu.home.responsebean.ResponseBean;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.PreferencesUtil;
import link.qiwu.home.utils.SubStringUtil;
import link.qiwu.home.utils.TokenUtil;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Also the pull-to-refresh listener of mRefreshLayout and the click listener for the family row,
 * the setting text and the add icon.
 */
public class HomeFragment extends BaseLazyFragment implements View.OnClickListener, OnRefreshListener {

    @BindView(R.id.tv_family)
    TextView tv_family;
    @BindView(R.id.magic_indicator)
    MagicIndicator tabLayout;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.ll_family)
    LinearLayout ll_family;
    @BindView(R.id.iv_add)
    ImageView iv_add;
    @BindView(R.id.home_toolbar)
    Toolbar home_toolbar;
    @BindView(R.id.tv_setting)
    TextView tv_setting;

    private View dialogView;
    /**
     * Created anew on each tap of the family row; it is null until the first tap.
     */
    private ListDialog listDialog;
    /**
     * Switches mRefreshLayout between the loading, content and error states; built in initView.
     */
    private MyPageManager pageStateManager;
    private FamilyDialogAdapter dialogAdapter;
    private String userid;
    private String token;
    /**
     * Set only by a pull-to-refresh, so that only that path calls finishRefresh when the house
     * list answers.
     */
    private boolean refreshFlag = false;
    /**
     * Rooms of the shown house, index-matched to fragmentList and to the ViewPager pages.
     */
    private List<RoomBean.RoomsBean> rooms = new ArrayList<>();
    ArrayList<RoomFragment> fragmentList = new ArrayList<>();
    private ContentFragmentAdapter adapter;
    private List<FamilyBean.HousesBean> housesList = new ArrayList<>();
    /**
     * -1 means no house is chosen yet; getHoueseList(0) then picks a default, and the setting
     * button only shows a prompt.
     */
    private int houseId = -1;
    private int bind_type;
    //需要获取列表不 点击底部导航栏时 不需要获取房屋列表
    private boolean isNeedGetData = true;
    /**
     * Index of the selected room page; read by the setting button and kept across room reloads
     * when still in range.
     */
    private int currenPage = 0;
    /** The house and room requests under way; their answers use the views, so they end with them. */
    private final CompositeDisposable requests = new CompositeDisposable();

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.setTitleBar(getActivity(), home_toolbar);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }

    @Override
    public void onDestroyView() {
        // clear() disposes the pending requests but leaves the container usable, so a recreated
        // view can add new ones.
        requests.clear();
        super.onDestroyView();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home;
    }


    @Override
    protected void initView() {
        super.initView();
        // userid and token are read once here and reused for every house and room request.
        userid = MyApplication.getUserInfo().getUser().getId();
        token = MyApplication.getUserInfo().getToken();
        PreferencesUtil.getInstance().init(getActivity());
        // Retry and tapping the empty view both reload the house list in page mode (type 0).
        pageStateManager = MyPageManager.init(mRefreshLayout, new MyPageListener() {
            @Override
            protected void onReallyRetry() {
                getHoueseList(0);
                pageStateManager.showLoading();
            }

            //重写该方法实现 点击空界面的事件回调
            @Override
            public void onEmtptyViewClicked(View view) {
                getHoueseList(0);
                super.onEmtptyViewClicked(view);
            }

        });
        pageStateManager.showLoading();
        dialogAdapter = new FamilyDialogAdapter();
        /***
         * 读取缓存
         * **/
        FamilyBean.HousesBean currentHouse = (FamilyBean.HousesBean) PreferencesUtil.getInstance().getObject("CurrentHouse");
        if (currentHouse != null) {
            tv_family.setText(currentHouse.getName());
            houseId = currentHouse.getHouse_id();
            bind_type = currentHouse.getBind_type();
        }
    }

    @Override
    public void onStart() {
        LogUtils.d("HomeFragment OonStart");
        super.onStart();
        // isNeedGetData is false only after a share QR code is scanned, so coming back from the
        // scanner skips one reload; it is then reset so the next start reloads again.
        if (isNeedGetData)
            getHoueseList(0);
        if (!isNeedGetData)
            isNeedGetData = true;
    }

    @Override
    protected void setListener() {
        ll_family.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        iv_add.setOnClickListener(this);
        dialogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // bind_type 1 marks a shared house, shown with the "（共享）" suffix.
                if (housesList.get(position).getBind_type() == 1) {
                    tv_family.setText(housesList.get(position).getName() + "（共享）");
                } else {
                    tv_family.setText(housesList.get(position).getName());
                }
                // A newly chosen house starts on its first room, so getRooms will not restore the
                // old index.
                currenPage = 0;
                // Persisted so initView restores this house the next time the fragment is built.
                PreferencesUtil.getInstance().saveParam("CurrentHouse", housesList.get(position));
                houseId = housesList.get(position).getHouse_id();
                bind_type =housesList.get(position).getBind_type();
                getRooms(houseId,bind_type);
                if(listDialog!=null)
                    listDialog.dismiss();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Kept in step with the pager so the setting button opens the room that is on
                // screen.
                currenPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_family:
                //先将dialogadapter 再次设置一次adpter后做preload预加载
                dialogView = getLayoutInflater().inflate(R.layout.list_dialog_layout, null);
                LinearLayout ll_family_ma = dialogView.findViewById(R.id.ll_family_ma);
                // The management row lives inside the dialog, so its clicks arrive here as
                // R.id.ll_family_ma.
                ll_family_ma.setOnClickListener(this);
                RecyclerView rv_family = dialogView.findViewById(R.id.rv_family);
                rv_family.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                dialogAdapter.closeLoadAnimation();
                rv_family.setAdapter(dialogAdapter);
                dialogAdapter.setPreLoadNumber(1);
                listDialog = new ListDialog(getActivity(), dialogView);
                listDialog.setCancelable(true);
                listDialog.setCanceledOnTouchOutside(true);
                listDialog.show();
                getHoueseList(1);
                break;
            case R.id.tv_setting:
                // Without a chosen house there are no rooms to offer.
                if(houseId == -1){
                    Toast.makeText(mActivity, "请添加家庭", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (rooms.size() > 0) {
                    // currenPage indexes rooms because both follow the pager's page order.
                    RoomBean.RoomsBean roomsBean = rooms.get(currenPage);
                    Intent intent = new Intent(getActivity(), AddDeviceToRoomActivity.class);
                    intent.putExtra("roomName", roomsBean.getName());
                    intent.putExtra("roomId", roomsBean.getId());
                    startActivity(intent);
                } else {
                    Toast.makeText(mActivity, "请添加房间", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_add:
                // The popup's position 0 starts the QR scan and position 1 opens device selection
                // for smart config.
                new XPopup.Builder(getContext())
                        .hasShadowBg(false)
                        .popupPosition(PopupPosition.Left)
                        .atView(v)  // 依附于所点击的控件
                        .asAttachList(new String[]{" 扫一扫 ", " 智能配网 "},
                                null,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        switch (position) {
                                            case 0:
                                                scan();
                                                break;
                                            case 1:
                                                Intent intent = new Intent(getActivity(), SelectDeviceActivity.class);
                                                intent.putExtra("configType", "smartConfig");
                                                startActivity(intent);
                                                break;
                                        }

                                    }
                                })
                        .show();
                break;
            case R.id.ll_family_ma:
                // listDialog is set here because this row only exists in a dialog created by the
                // ll_family case.
                listDialog.dismiss();
                startActivity(new Intent(getActivity(), FamilyManagerActivity.class));
        }
    }


    /**
     * getType 1 fills the family dialog; any other value (0 in every call here) updates the page
     * and loads rooms.
     */
    private void getHoueseList(final int getType) {
        ApiMethods.getUserHouse(new Observer<FamilyBean>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Tracked so onDestroyView cancels it before it can touch the views.
                requests.add(d);
            }

            @Override
            public void onNext(FamilyBean houseBean) {
                LogUtils.printJson(houseBean);
                Log.d("mylog", houseBean.toString());
                // Any error other than "ok" goes to TokenUtil with a fallback message, and the
                // list stays as it was.
                if (houseBean.getError().equals("ok")) {
                    if (houseBean.getHouses() != null) {
                        // The list is replaced by the response's list; the old one may be the family
                        // dialog's data, so it is left as it is.
                        housesList = houseBean.getHouses();
                        if (getType == 1) {
                            //给dialog设置内容 要做预加载设置
                            for (int i = 0; i < housesList.size(); i++) {
                                if (housesList.get(i).getHouse_id() == houseId) {
                                    housesList.get(i).setDelected(true);
                                    break;
                                }
                            }
                            dialogAdapter.setNewData(housesList);
                        } else {
                            //设置展示内容
                            //设置默认家庭
                            if (houseId == -1) {
                                for (int i = 0; i < housesList.size(); i++) {
                                    if (housesList.get(i).getHouse_type() == 1) {
                                        houseId = housesList.get(i).getHouse_id();
                                        bind_type = housesList.get(i).getBind_type();
                                        tv_family.setText(housesList.get(i).getName());
                                        PreferencesUtil.getInstance().saveParam("CurrentHouse", housesList.get(i));
                                        getRooms(houseId, bind_type);
                                        break;
                                    }
                                }
                            } else {
                                getRooms(houseId, bind_type);
                            }
                        }
                        // Content is shown after any "ok" answer with a list, including the dialog
                        // case.
                        pageStateManager.showContent();
                    } else {
                        Toast.makeText(mActivity, "未找到家庭列表", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    TokenUtil.isTokenMistake(mActivity, houseBean.getError(), "获取家庭信息失败");
                }
                // Ends the pull animation only for a refresh the user started, in both the success
                // and error paths.
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
                // The error page's retry reloads the house list.
                pageStateManager.showError();
                Log.d("mylog", "error");
            }

            @Override
            public void onComplete() {
            }
        }, userid, token);
    }

    /**
     * The houseId and bindType parameters shadow the fields. Callers pass the field values, or the
     * just-picked values, which they store in the fields first.
     */
    private void getRooms(int houseId,int bindType) {
        ApiMethods.getRoomsByHouseId(new Observer<RoomBean>() {

            @Override
            public void onSubscribe(Disposable d) {
                requests.add(d);
            }

            @Override
            public void onNext(RoomBean roomBean) {
                LogUtils.printJson(roomBean);
                Log.d("mylog", roomBean.toString());
                //切换家庭前 先把之前的fragment 和 tab 都干掉
                if (roomBean.getError().equals("ok")) {
                    if(roomBean.getRooms()!=null&&roomBean.getRooms().size()>0) {
                        // Fresh lists are built rather than cleared, with one new RoomFragment per
                        // room, paired by index.
                        rooms = new ArrayList<>();
                        fragmentList = new ArrayList<>();
                        for (int i = 0; i < roomBean.getRooms().size(); i++) {
                            rooms.add(roomBean.getRooms().get(i));
                            fragmentList.add(new RoomFragment());
                        }
                    }else{
                        // An empty room list or a failed answer leaves no pages, and the setting
                        // button is hidden below.
                        rooms.clear();
                        fragmentList.clear();
                    }
                }else{
                    rooms.clear();
                    fragmentList.clear();
                }
                // A new adapter replaces all pages on each answer. Pages one step from the current
                // one are kept alive (offscreen limit 1).
                adapter = new ContentFragmentAdapter(getChildFragmentManager());
                viewPager.setAdapter(adapter);
                viewPager.setOffscreenPageLimit(1);
                adapter.setList(rooms, fragmentList);
                if (rooms.size() > 0) {
                    tv_setting.setVisibility(View.VISIBLE);
                    // Keeps the room index when it still exists. For example, page 3 with only 2
                    // rooms returned falls back to page 0.
                    if (currenPage < rooms.size()) {
                        viewPager.setCurrentItem(currenPage);
                    } else {
                        currenPage = 0;
                        viewPager.setCurrentItem(currenPage);
                    }
                } else {
                    tv_setting.setVisibility(View.GONE);
                }
                // Rebuilt after rooms changes so the tab count and titles match the new pages.
                initMagicIndicator();
            }

            @Override
            public void onError(Throwable e) {
                // The pages of the family shown before are covered by the error page (its retry
                // loads the chosen family), and the setting button finds no rooms to offer.
                rooms.clear();
                pageStateManager.showError();
                Log.d("mylog", "error");
            }

            @Override
            public void onComplete() {
            }
        }, houseId + "", token,bindType+"");
    }

    private void scan() {
        // Sets up the ZBar scanner screen: title, flashlight, sound and frame colours, with the
        // album button and zoom off.
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText("扫描分享的二维码")//扫描框下文字
                .setShowDes(true)
                .setShowLight(true)//显示手电筒按钮
                .setShowTitle(true)//显示Title
                .setShowAlbum(false)//显示从相册选择按钮
                .setNeedCrop(false)//是否启动生成后裁剪模式,默认false，该参数对扫描框没影响，只对生成的bitmap进行操作
                .setCornerColor(Color.parseColor("#17A4DC"))//设置扫描框颜色
                .setLineColor(Color.parseColor("#17A4DC"))//设置扫描线颜色
                .setLineSpeed(3000)//设置扫描线速度
                .setScanType(1)//设置扫码类型（二维码，条形码，全部，自定义，默认为二维码）
                .setScanViewType(1)//设置扫描框类型（取景框，矩形，默认为矩形）
                .setCustombarcodeformat(13)//此项只有在扫码类型为自定义时才有效
                .setPlaySound(true)//是否扫描成功后bi~的声音
                .setDingPath(R.raw.qrcode)// 设置提示音(不设置为默认的Ding~)
                .setTitleText("扫码添加")//设置Tilte文字
                .setTitleBackgroudColor(Color.parseColor("#000000"))//设置状态栏颜色
                .setTitleTextColor(Color.parseColor("#ffffff"))//设置Title文字颜色
                .setShowZoom(false)//是否开启变焦，默认关闭
                .setFingerZoom(true)//开启双指缩放,默认开启(必须setShowZoom(true),此项才有意义)
                .setScreenOrientation(1)//设置屏幕方向
                .setOpenAlbumText("选择要识别的图片")//选择相册
                .setLooperScan(false) // 是否循环扫码
                .create();
        QrManager.getInstance().init(qrConfig).startScan(getActivity(), new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                LogUtils.d("onScanSuccess: " + result);
                // Type 0 and type 1 both use the text after the last '/'. For example, "x/y/Dev01"
                // yields "Dev01". Type 0 treats it as an AP name; type 1 treats it as a share
                // target.
                int resultType = SubStringUtil.getResultType(result);
                if (resultType == 0) {
                    LogUtils.d("ap: " + result.substring(result.lastIndexOf("/") + 1));
                    Intent intent = new Intent(getActivity(), ScanAPConfigActivity.class);
                    intent.putExtra("APName", result.substring(result.lastIndexOf("/") + 1));
                    startActivity(intent);
                } else if (resultType == 1) {
                    // Skips the reload in the next onStart; scanQRShare reloads the houses itself
                    // on success.
                    isNeedGetData = false;
                    ScanShareBean scanShare = new ScanShareBean();
                    // Uses the current token from MyApplication rather than the token field cached
                    // in initView.
                    scanShare.setToken(MyApplication.getUserInfo().getToken());
                    scanShare.setDst(result.substring(result.lastIndexOf("/") + 1));
                    scanQRShare(scanShare);
                } else {
                    Toast.makeText(mActivity, "无法识别该二维码", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void scanQRShare(ScanShareBean scanShareBean) {
        ApiMethods.scanQRShare(new Observer<ResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.d("扫码添加开始请求");
            }

            @Override
            public void onNext(ResponseBean responseBean) {
                LogUtils.d("扫码添加请求成功");
                if (responseBean.getError().equals("ok")) {
                    LogUtils.d("扫码配网请求成功ok");
                    // The dialog's button only closes it; the user is told to switch to the shared
                    // family.
                    new MyAlertDialog(mActivity).builder()
                            .setTitle("操作提示")
                            .setMsg("分享成功，请切换到共享家庭中查看设备")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                    //获取全部的家庭列表
                    getHoueseList(0);
                    isNeedGetData = true;
                } else {
                    // On failure isNeedGetData stays false, so the next onStart skips its reload
                    // once and then resets the flag.
                    TokenUtil.isTokenMistake(mActivity, responseBean.getError(), "分享设备失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.d("扫码添加异常  " + e.getMessage());
                Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        }, scanShareBean);
    }

    /**
     * Request body for a share scan: the user's token and the scanned target (dst).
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
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Marks this load as a pull so the house callbacks finish the refresh animation.
        refreshFlag = true;
        getHoueseList(0);
    }


    /**
     * Builds one tab per room, with white titles and an orange wrap indicator, and links it to
     * viewPager so tab taps and page swipes follow each other.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Scrolling keeps the selected tab about 35% from the left edge.
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads rooms when the tabs are built, so this must run after rooms has been
                // replaced.
                return rooms == null ? 0 : rooms.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(rooms.get(index).getName());
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(Color.parseColor("#FFFFFF"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                // 简单把滚动和setCurrentItem交给外部viewpager实现
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final so each tab selects its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator wrapPagerIndicator = new WrapPagerIndicator(context);
                wrapPagerIndicator.setFillColor(Color.parseColor("#F1AA5A"));
                return wrapPagerIndicator;
            }
        });
        tabLayout.setNavigator(commonNavigator);
        // must after setNavigator
        ViewPagerHelper.bind(tabLayout, viewPager);

    }

}
