/*
 * Shows the devices of one room as a two-column grid of switch cards and keeps them in step with
 * the switches over MQTT. After the view is created, the room's devices are requested with the
 * user's token, and each device gets a card type and topic names built from its serial number. A
 * background thread then connects the shared MQTT manager and subscribes to those topics. Status
 * events delivered through EventBus update the same `list` that drives the adapter, and tapping a
 * key publishes a toggle command. The device request must arrive before any key can be toggled,
 * because `instance` is only set once a non-empty list is received.
 */
package link.qiwu.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import link.qiwu.home.R;
import link.qiwu.home.activity.AddDeviceToRoomActivity;
import link.qiwu.home.activity.SWFourActivity;
import link.qiwu.home.activity.SWOneActivity;
import link.qiwu.home.activity.SWThreeActivity;
import link.qiwu.home.activity.SWTowActivity;
import link.qiwu.home.adapter.DeviceListAdapter;
import link.qiwu.home.api.ApiMethods;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.bean.DeviceList;
import link.qiwu.home.bean.MyMqttMessage;
import link.qiwu.home.mqttservice.MQTTManager;
import link.qiwu.home.pagemanager.MyPageListener;
import link.qiwu.home.pagemanager.MyPageManager;
import link.qiwu.home.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reads "room_id" (int) and "roomName" (string) from its arguments; the room id picks which
 * devices are fetched and is passed on when adding devices to the room.
 */
public class RoomFragment extends Fragment {
    /**
     * Inflated layout kept across onCreateView calls so a re-created view reuses the same widgets
     * instead of inflating again.
     */
    private View view;
    @BindView(R.id.rv_room_device)
    RecyclerView rv_room_device;
    /**
     * Stays -1 only when the fragment has no arguments at all; a bundle without the key yields 0
     * from getInt instead.
     */
    private int room_id = -1;

    private DeviceListAdapter adapter;
    /**
     * Shared data behind the grid: replaced by the server's list on each successful load, then
     * read by position in the click handlers, mutated by the MQTT event handler and walked by the
     * subscription thread.
     */
    private List<DeviceList.DevicesBean> list = new ArrayList<>();
    /**
     * Wraps the RecyclerView and switches it between loading, empty, error and content layouts.
     */
    private MyPageManager pageStateManager;
    /**
     * Cleared after every answer to the device request (onNext, onError, onComplete); the two
     * branches it selects in onNext do the same work.
     */
    private boolean refreshFlag = false;
    private boolean isLoadMore = false;
    /**
     * User id and token come from the logged-in user held by MyApplication; only the token is sent
     * with the device request.
     */
    private String userid;
    private String token;
    private String roomName;
    /**
     * MQTT manager used to subscribe and publish; null until the first non-empty device list has
     * been received.
     */
    MQTTManager instance;
    /** The device list requests under way; their answers use the views, so they end with them. */
    private final CompositeDisposable requests = new CompositeDisposable();

    public RoomFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate only on the first call; later calls detach the cached view from its old parent,
        // since a View that still has a parent cannot be added to a new container.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_room, container, false);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0, not -1, when the bundle lacks "room_id".
            room_id = arguments.getInt("room_id");
            roomName = arguments.getString("roomName");
            LogUtils.d("room_id  " + room_id);
        }
        // A missing room id is only logged; loading still goes ahead and requests devices for room
        // "-1".
        if (room_id == -1) {
            LogUtils.d("room_id不存在");
        }
        // Binds rv_room_device; it must run before the RecyclerView is configured below.
        ButterKnife.bind(this, view);
        // Assumes a logged-in user: getUserInfo() and its user must be non-null here.
        userid = MyApplication.getUserInfo().getUser().getId();
        token = MyApplication.getUserInfo().getToken();
        // onViewCreated runs again each time the view is re-created while the fragment lives on,
        // and registering the same subscriber twice makes EventBus throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        rv_room_device.setLayoutManager(manager);
        adapter = new DeviceListAdapter();
        // Cards appear without BaseQuickAdapter's item load animation.
        adapter.closeLoadAnimation();
        rv_room_device.setAdapter(adapter);
        adapter.setPreLoadNumber(1);
        // Retry re-requests the device list; a click on the empty layout opens
        // AddDeviceToRoomActivity for this room, passing "roomId" and "roomName".
        pageStateManager = MyPageManager.init(rv_room_device, new MyPageListener() {
            @Override
            protected void onReallyRetry() {
                getDeviceList();
                pageStateManager.showLoading();
            }

            @Override
            public void onEmtptyViewClicked(View emptyView) {
                Intent intent = new Intent(getActivity(), AddDeviceToRoomActivity.class);
                intent.putExtra("roomId", room_id);
                intent.putExtra("roomName", roomName);
                startActivity(intent);
                super.onEmtptyViewClicked(emptyView);
            }

            @Override
            public int generateEmptyLayoutId() {
                return R.layout.room_device_empty;
            }
        });
        // First load: the request is started and the loading state shown; its answer later
        // replaces that state with content, empty or error.
        getDeviceList();
        pageStateManager.showLoading();
        // Listeners read `list` at click time, so they see whatever list the latest answer
        // installed.
        setListener();

    }


    /**
     * Installs two handlers: a card tap opens the detail screen for the device's model, and a tap
     * on a key area sends a toggle command for that key.
     */
    private void setListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                Intent intent = null;
                if (list.get(i).getModel().equals("QW-SW4")) {
                    intent = new Intent(getActivity(), SWFourActivity.class);
                } else if (list.get(i).getModel().equals("QW-SW3")) {
                    intent = new Intent(getActivity(), SWThreeActivity.class);
                } else if (list.get(i).getModel().equals("QW-SW2")) {
                    intent = new Intent(getActivity(), SWTowActivity.class);
                } else if (list.get(i).getModel().equals("QW-SW1")) {
                    intent = new Intent(getActivity(), SWOneActivity.class);
                }
                if (intent != null) {
                    intent.putExtra("sn", list.get(i).getSn());
                    intent.putExtra("dname", list.get(i).getName());
                    intent.putExtra("bind_type", list.get(i).getBind_type());
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            // Toggles one key of the tapped card. Example: key area rl_sw_2 on a device with sn
            // "A1" and key-2 state "0" publishes "1" to "sw/A1/2/a"; a state of "1" publishes "0",
            // and any other value publishes nothing. The card is not changed locally; it changes
            // only when the switch reports back on its ".../s" topic through getMyMqttMessge.
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                String topic;
                switch (view.getId()) {
                    case R.id.rl_sw_1:
                        // A will message of "0" marks the device offline: a short toast is shown
                        // and no command is sent.
                        if (list.get(i).getSw_lwt_msg().equals("0")) {
                            Toast.makeText(getActivity(), "设备已离线", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Command topics end in "/a", while the status topics subscribed to end in
                        // "/s".
                        topic = "sw/" + list.get(i).getSn() + "/1/a";
                        if (list.get(i).getSw_key1_msg().equals("0")) {
                            instance.publish(topic, "1", false, 2);
                        } else if (list.get(i).getSw_key1_msg().equals("1")) {
                            instance.publish(topic, "0", false, 2);
                        }
                        break;
                    case R.id.rl_sw_2:
                        if (list.get(i).getSw_lwt_msg().equals("0")) {
                            Toast.makeText(getActivity(), "设备已离线", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        topic = "sw/" + list.get(i).getSn() + "/2/a";
                        if (list.get(i).getSw_key2_msg().equals("0")) {
                            instance.publish(topic, "1", false, 2);
                        } else if (list.get(i).getSw_key2_msg().equals("1")) {
                            instance.publish(topic, "0", false, 2);
                        }
                        break;
                    case R.id.rl_sw_3:
                        if (list.get(i).getSw_lwt_msg().equals("0")) {
                            Toast.makeText(getActivity(), "设备已离线", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        topic = "sw/" + list.get(i).getSn() + "/3/a";
                        if (list.get(i).getSw_key3_msg().equals("0")) {
                            instance.publish(topic, "1", false, 2);
                        } else if (list.get(i).getSw_key3_msg().equals("1")) {
                            instance.publish(topic, "0", false, 2);
                        }
                        break;
                    case R.id.rl_sw_4:
                        if (list.get(i).getSw_lwt_msg().equals("0")) {
                            Toast.makeText(getActivity(), "设备已离线", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        topic = "sw/" + list.get(i).getSn() + "/4/a";
                        if (list.get(i).getSw_key4_msg().equals("0")) {
                            instance.publish(topic, "1", false, 2);
                        } else if (list.get(i).getSw_key4_msg().equals("1")) {
                            instance.publish(topic, "0", false, 2);
                        }
                        break;
                }
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Cancels a device request still in flight so its callbacks cannot touch destroyed views;
        // clear() rather than dispose() leaves the container usable when the view is created
        // again.
        requests.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with EventBus, pairing the register done in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMyMqttMessge(MyMqttMessage myMqttMessage) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getModel().equals("QW-SW1")) {
                if (myMqttMessage.getTopic().contains("sw/" + list.get(i).getSn() + "/1/s")) {
                    if (myMqttMessage.getMsgContent().equals("1")) {
                        list.get(i).setSw_key1_msg("1");
                        list.get(i).setSw_key1_state("1");
                        break;
                    } else if (myMqttMessage.getMsgContent().equals("0")) {
                        list.get(i).setSw_key1_msg("0");
                        list.get(i).setSw_key1_state("0");
                        break;
                    }
                } else if (myMqttMessage.getTopic().contains("sw/" + list.get(i).getSn() + "/lwt")) {
                    if (myMqttMessage.getMsgContent().equals("1")) {
                        list.get(i).setSw_lwt_msg("1");
                        break;
                    } else if (myMqttMessage.getMsgContent().equals("0")) {
                        list.get(i).setSw_lwt_msg("0");
                        break;
                    }
                }
            } else if (list.get(i).getModel().equals("QW-SW2")) {
                if (myMqttMessage.getTopic().contains("sw/" + list.get(i).getSn() + "/1/s")) {
                    if (myMqttMessage.getMsgContent().equals("1")) {
                        list.get(i).setSw_key1_msg("1");
                        list.get(i).setSw_key1_state("1");
                        break;
                    } else if (myMqttMessage.getMsgContent().equals("0")) {
                        list.get(i).setSw_key1_msg("0");
                        list.get(i).setSw_key1_state("0");
                        break;
                    }
                } else if (myMqttMessage.getTopic().contains("sw/" + list.get(i).getSn() + "/2/s")) {
                    if (myMqttMessage.getMsgContent().equals("1")) {
                        list.get(i).setSw_key2_msg("1");
                        list.get(i).setSw_key2_state("1");
                        break;
                    } else if (myMqttMessage.getMsgContent().equals("0")) {
                        list.get(i).setSw_key2_msg("0");
                        list.get(i).setSw_key2_state("0");
                        break;
                    }
                } else if (myMqttMessage.getTopic().contains("sw/" + list.get(i).getSn() + "/lwt")) {
                    if (myMqttMessage.getMsgContent().equals("1")) {
                        list.get(i).setSw_lwt_msg("1");
                        break;
                    } else if (myMqttMessage.getMsgContent().equals("0")) {
                        list.get(i).setSw_lwt_msg("0");
                        break;
                    }
                }
            } else if (list.get(i).getModel().equals("QW-SW3")) {
                if (myMqttMessage.getTopic().contains("sw/" + list.get(i).getSn() + "/1/s")) {
                    if (myMqttMessage.getMsgContent().equals("1")) {
                        list.get(i).setSw_key1_msg("1");
                        list.get(i).setSw_key1_state("1");
                        break;
                    } else if (myMqttMessage.getMsgContent().equals("0")) {
                        list.get(i).setSw_key1_msg("0");
                        list.get(i).setSw_key1_state("0");
                        break;
                    }
                } else if (myMqttMessage.getTopic().contains("sw/" + list.get(i).getSn() + "/2/s")) {
                    if (myMqttMessage.getMsgContent().equals("1")) {
                        list.get(i).setSw_key2_msg("1");
                        list.get(i).setSw_key2_state("1");
                        break;
                    } else if (myMqttMessage.getMsgContent().equals("0")) {
                        list.get(i).setSw_key2_msg("0");
                        list.get(i).setSw_key2_state("0");
                        break;
                    }
                } else if (myMqttMessage.getTopic().contains("sw/" + list.get(i).getSn() + "/3/s")) {
                    if (myMqttMessage.getMsgContent().equals("1")) {
                        list.get(i).setSw_key3_msg("1");
                        list.get(i).setSw_key3_state("1");
                        break;
                    } else if (myMqttMessage.getMsgContent().equals("0")) {
                        list.get(i).setSw_key3_msg("0");
                        list.get(i).setSw_key3_state("0");
                        break;
                    }
                } else if (myMqttMessage.getTopic().contains("sw/" + list.get(i).getSn() + "/lwt")) {
                    if (myMqttMessage.getMsgContent().equals("1")) {
                        list.get(i).setSw_lwt_msg("1");
                        break;
                    } else if (myMqttMessage.getMsgContent().equals("0")) {
                        list.get(i).setSw_lwt_msg("0");
                        break;
                    }
                }
            } else if (list.get(i).getModel().equals("QW-SW4")) {
                if (myMqttMessage.getTopic().contains("sw/" + list.get(i).getSn() + "/1/s")) {
                    if (myMqttMessage.getMsgContent().equals("1")) {
                        list.get(i).setSw_key1_msg("1");
                        list.get(i).setSw_key1_state("1");
                        break;
                    } else if (myMqttMessage.getMsgContent().equals("0")) {
                        list.get(i).setSw_key1_msg("0");
                        list.get(i).setSw_key1_state("0");
                        break;
                    }
                } else if (myMqttMessage.getTopic().contains("sw/" + list.get(i).getSn() + "/2/s")) {
                    if (myMqttMessage.getMsgContent().equals("1")) {
                        list.get(i).setSw_key2_msg("1");
                        list.get(i).setSw_key2_state("1");
                        break;
                    } else if (myMqttMessage.getMsgContent().equals("0")) {
                        list.get(i).setSw_key2_msg("0");
                        list.get(i).setSw_key2_state("0");
                        break;
                    }
                } else if (myMqttMessage.getTopic().contains("sw/" + list.get(i).getSn() + "/3/s")) {
                    if (myMqttMessage.getMsgContent().equals("1")) {
                        list.get(i).setSw_key3_msg("1");
                        list.get(i).setSw_key3_state("1");
                        break;
                    } else if (myMqttMessage.getMsgContent().equals("0")) {
                        list.get(i).setSw_key3_msg("0");
                        list.get(i).setSw_key3_state("0");
                        break;
                    }
                } else if (myMqttMessage.getTopic().contains("sw/" + list.get(i).getSn() + "/4/s")) {
                    if (myMqttMessage.getMsgContent().equals("1")) {
                        list.get(i).setSw_key4_msg("1");
                        list.get(i).setSw_key4_state("1");
                        break;
                    } else if (myMqttMessage.getMsgContent().equals("0")) {
                        list.get(i).setSw_key4_msg("0");
                        list.get(i).setSw_key4_state("0");
                        break;
                    }
                } else if (myMqttMessage.getTopic().contains("sw/" + list.get(i).getSn() + "/lwt")) {
                    if (myMqttMessage.getMsgContent().equals("1")) {
                        list.get(i).setSw_lwt_msg("1");
                        break;
                    } else if (myMqttMessage.getMsgContent().equals("0")) {
                        list.get(i).setSw_lwt_msg("0");
                        break;
                    }
                }
            }
        }
        // The whole grid is redrawn after every event, whether or not any item changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests the devices of room_id (sent as a string) with the user's token and installs the
     * answer as the grid's data, then starts MQTT subscriptions when at least one device is
     * present.
     */
    private void getDeviceList() {
        ApiMethods.getDevicesByRoomId(new Observer<DeviceList>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Tracked so onDestroyView can cancel the request before the views go away.
                requests.add(d);
            }

            @Override
            public void onNext(DeviceList deviceList) {
                LogUtils.printJson(deviceList);
                // An error field equal to "ok" marks success; any other value shows a toast and
                // the error page.
                if (deviceList.getError().equals("ok")) {
                    if (deviceList.getDevices() != null) {
                        if (refreshFlag) {
                            list.clear();
                            list = deviceList.getDevices();
                            // Prepares each device: itemType equals the key count (1 to 4) and
                            // selects the card layout, and one status topic per key plus a "/lwt"
                            // topic is stored on the device. Example: a QW-SW3 device with sn "B7"
                            // gets type 3 and "sw/B7/1/s", "sw/B7/2/s", "sw/B7/3/s" and
                            // "sw/B7/lwt". Devices of other models keep their default type and get
                            // no topics.
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getModel().equals("QW-SW1")) {
                                    list.get(i).setItemType(1);
                                    String key1 = "sw/" + list.get(i).getSn() + "/1/s";
                                    String lwt = "sw/" + list.get(i).getSn() + "/lwt";
                                    list.get(i).setSw_key1_topic(key1);
                                    list.get(i).setSw_lwt_topic(lwt);
                                } else if (list.get(i).getModel().equals("QW-SW2")) {
                                    list.get(i).setItemType(2);
                                    String key1 = "sw/" + list.get(i).getSn() + "/1/s";
                                    String key2 = "sw/" + list.get(i).getSn() + "/2/s";
                                    String lwt = "sw/" + list.get(i).getSn() + "/lwt";
                                    list.get(i).setSw_key1_topic(key1);
                                    list.get(i).setSw_key2_topic(key2);
                                    list.get(i).setSw_lwt_topic(lwt);
                                } else if (list.get(i).getModel().equals("QW-SW3")) {
                                    list.get(i).setItemType(3);
                                    String key1 = "sw/" + list.get(i).getSn() + "/1/s";
                                    String key2 = "sw/" + list.get(i).getSn() + "/2/s";
                                    String key3 = "sw/" + list.get(i).getSn() + "/3/s";
                                    String lwt = "sw/" + list.get(i).getSn() + "/lwt";
                                    list.get(i).setSw_key1_topic(key1);
                                    list.get(i).setSw_key2_topic(key2);
                                    list.get(i).setSw_key3_topic(key3);
                                    list.get(i).setSw_lwt_topic(lwt);
                                } else if (list.get(i).getModel().equals("QW-SW4")) {
                                    list.get(i).setItemType(4);
                                    String key1 = "sw/" + list.get(i).getSn() + "/1/s";
                                    String key2 = "sw/" + list.get(i).getSn() + "/2/s";
                                    String key3 = "sw/" + list.get(i).getSn() + "/3/s";
                                    String key4 = "sw/" + list.get(i).getSn() + "/4/s";
                                    String lwt = "sw/" + list.get(i).getSn() + "/lwt";
                                    list.get(i).setSw_key1_topic(key1);
                                    list.get(i).setSw_key2_topic(key2);
                                    list.get(i).setSw_key3_topic(key3);
                                    list.get(i).setSw_key4_topic(key4);
                                    list.get(i).setSw_lwt_topic(lwt);
                                }
                            }
                            // The prepared list becomes the adapter's data, so positions seen by
                            // the click handlers match `list`.
                            adapter.setNewData(list);
                        } else {
                            list.clear();
                            list = deviceList.getDevices();
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getModel().equals("QW-SW1")) {
                                    list.get(i).setItemType(1);
                                    String key1 = "sw/" + list.get(i).getSn() + "/1/s";
                                    String lwt = "sw/" + list.get(i).getSn() + "/lwt";
                                    list.get(i).setSw_key1_topic(key1);
                                    list.get(i).setSw_lwt_topic(lwt);
                                } else if (list.get(i).getModel().equals("QW-SW2")) {
                                    list.get(i).setItemType(2);
                                    String key1 = "sw/" + list.get(i).getSn() + "/1/s";
                                    String key2 = "sw/" + list.get(i).getSn() + "/2/s";
                                    String lwt = "sw/" + list.get(i).getSn() + "/lwt";
                                    list.get(i).setSw_key1_topic(key1);
                                    list.get(i).setSw_key2_topic(key2);
                                    list.get(i).setSw_lwt_topic(lwt);
                                } else if (list.get(i).getModel().equals("QW-SW3")) {
                                    list.get(i).setItemType(3);
                                    String key1 = "sw/" + list.get(i).getSn() + "/1/s";
                                    String key2 = "sw/" + list.get(i).getSn() + "/2/s";
                                    String key3 = "sw/" + list.get(i).getSn() + "/3/s";
                                    String lwt = "sw/" + list.get(i).getSn() + "/lwt";
                                    list.get(i).setSw_key1_topic(key1);
                                    list.get(i).setSw_key2_topic(key2);
                                    list.get(i).setSw_key3_topic(key3);
                                    list.get(i).setSw_lwt_topic(lwt);
                                } else if (list.get(i).getModel().equals("QW-SW4")) {
                                    list.get(i).setItemType(4);
                                    String key1 = "sw/" + list.get(i).getSn() + "/1/s";
                                    String key2 = "sw/" + list.get(i).getSn() + "/2/s";
                                    String key3 = "sw/" + list.get(i).getSn() + "/3/s";
                                    String key4 = "sw/" + list.get(i).getSn() + "/4/s";
                                    String lwt = "sw/" + list.get(i).getSn() + "/lwt";
                                    list.get(i).setSw_key1_topic(key1);
                                    list.get(i).setSw_key2_topic(key2);
                                    list.get(i).setSw_key3_topic(key3);
                                    list.get(i).setSw_key4_topic(key4);
                                    list.get(i).setSw_lwt_topic(lwt);
                                }
                            }
                            adapter.setNewData(list);
                        }
                        adapter.notifyDataSetChanged();
                        // MQTT is only set up when there is at least one device to watch.
                        if (list.size() > 0) {
                            // instance is assigned here, on the main thread, before the cards
                            // can be tapped; the thread connects and subscribes.
                            instance = MQTTManager.getInstance(MyApplication.appContext);
                            // 初始化MQTT连接
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Topics asked for before the connection is up are subscribed
                                    // by MQTTManager once it is.
                                    if (!instance.isConnected()) {
                                        instance.connect();
                                    }
                                    // Each model is checked for its highest key topic, which the
                                    // preparation loop above stores, before subscribing to all its
                                    // key topics and its "/lwt" topic; the same subscribe
                                    // arguments are used for every topic.
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).getModel().equals("QW-SW1")) {
                                            if (list.get(i).getSw_key1_topic() != null) {
                                                instance.subscribeMsg(list.get(i).getSw_key1_topic(), 1);
                                                instance.subscribeMsg(list.get(i).getSw_lwt_topic(), 1);
                                            }
                                        } else if (list.get(i).getModel().equals("QW-SW2")) {
                                            if (list.get(i).getSw_key2_topic() != null) {
                                                instance.subscribeMsg(list.get(i).getSw_key1_topic(), 1);
                                                instance.subscribeMsg(list.get(i).getSw_key2_topic(), 1);
                                                instance.subscribeMsg(list.get(i).getSw_lwt_topic(), 1);
                                            }
                                        } else if (list.get(i).getModel().equals("QW-SW3")) {
                                            if (list.get(i).getSw_key3_topic() != null) {
                                                instance.subscribeMsg(list.get(i).getSw_key1_topic(), 1);
                                                instance.subscribeMsg(list.get(i).getSw_key2_topic(), 1);
                                                instance.subscribeMsg(list.get(i).getSw_key3_topic(), 1);
                                                instance.subscribeMsg(list.get(i).getSw_lwt_topic(), 1);
                                            }
                                        } else if (list.get(i).getModel().equals("QW-SW4")) {
                                            if (list.get(i).getSw_key4_topic() != null) {
                                                instance.subscribeMsg(list.get(i).getSw_key1_topic(), 1);
                                                instance.subscribeMsg(list.get(i).getSw_key2_topic(), 1);
                                                instance.subscribeMsg(list.get(i).getSw_key3_topic(), 1);
                                                instance.subscribeMsg(list.get(i).getSw_key4_topic(), 1);
                                                instance.subscribeMsg(list.get(i).getSw_lwt_topic(), 1);
                                            }
                                        }
                                    }
                                }
                            }).start();
                            // Content is shown as soon as the thread starts, without waiting for
                            // the connection or the first status messages.
                            pageStateManager.showContent();
                        } else {
                            // An empty room shows the empty layout, whose click leads to adding
                            // devices.
                            pageStateManager.showEmpty();
                        }
                    } else {
                        pageStateManager.showEmpty();
                    }
                } else {
                    // The request ends with the view, so the fragment is still attached here.
                    Toasty.error(getActivity(), "获取数据失败!", 2500).show();
                    // The error page's retry calls onReallyRetry, which requests the list again.
                    pageStateManager.showError();
                }
                // Runs after every outcome of onNext, success or not.
                if (refreshFlag) {
                    refreshFlag = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport failure shows the error page, from which the user can retry, and a
                // toast.
                pageStateManager.showError();
                Toasty.error(getActivity(), "网络连接失败,稍后再试!", 2500).show();
                if (refreshFlag) {
                    refreshFlag = false;
                }
            }

            @Override
            public void onComplete() {
                if (refreshFlag) {
                    refreshFlag = false;
                }
            }
        }, room_id + "", token);
    }

    /**
     * Visibility hints are ignored; loading is driven only by onViewCreated and the retry action.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

    }


}
