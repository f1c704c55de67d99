/*
 * Drives the home tab, the room grid and the switch screens through real activities under
 * Robolectric, against devices and rooms created with the Cloud class and the REST API. The
 * @Before method logs in, resets the shared MQTT client and builds a home of two rooms. Tests open
 * screens through open(), which records each controller so close() can tear them down. Tests wait
 * on view or adapter state with until(), which moves the main looper's clock in small steps. Room
 * pages are reached through the HomeFragment's child fragment manager, and a room's first device
 * bean is read from its adapter by reflection.
 */
package link.qiwu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import link.qiwu.home.activity.AddDeviceToRoomActivity;
import link.qiwu.home.activity.MainPageActivity;
import link.qiwu.home.activity.SWFourActivity;
import link.qiwu.home.activity.SWOneActivity;
import link.qiwu.home.activity.SWThreeActivity;
import link.qiwu.home.activity.SWTowActivity;
import link.qiwu.home.activity.SettingManagerActivity;
import link.qiwu.home.api.ApiConfig;
import link.qiwu.home.api.ApiService;
import link.qiwu.home.bean.DeviceList;
import link.qiwu.home.bean.FamilyBean;
import link.qiwu.home.bean.RoomBean;
import link.qiwu.home.bean.UserInfo;
import link.qiwu.home.cloud.Cloud;
import link.qiwu.home.fragment.HomeFragment;
import link.qiwu.home.fragment.RoomFragment;
import link.qiwu.home.mqttservice.MQTTManager;
import link.qiwu.home.mqttservice.MyMqttService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J7–J9: the home tab with its rooms, toggling keys from the room grid, and the 1–4 key switch screens. */
public class HomeJobsTest extends AppTest {
    /**
     * Controllers of the activities started through open(), in start order. A test that ends a
     * screen itself removes its controller from the end first, so close() does not destroy it a
     * second time.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ApiService api;
    private UserInfo me;
    /**
     * Device serials returned by Cloud.addDevice; tests pass them as the "sn" extra or compare
     * them with the "deviceSN" extra SettingManagerActivity is started with.
     */
    private String sw2;
    private String sw4;

    /** A home of two rooms: a 2-key switch in 客厅 (where provisioning puts it) and a 4-key one moved to 卧室. */
    @Before
    public void home() {
        api = ApiConfig.getApiService();
        me = loginAs("13900000007");
        // Reset before any screen opens, so each test starts with the connection down;
        // switchScreenShowsOfflineDevice and the room grid test depend on that.
        freshMqtt();
        sw2 = Cloud.addDevice(me.getUser().getId(), "QW-SW2");
        sw4 = Cloud.addDevice(me.getUser().getId(), "QW-SW4");
        int bedroom = addRoom("卧室");
        // The room id goes as a string with a list of token/serial maps; blockingFirst waits for
        // the answer, so the move is done before any screen loads rooms.
        api.addDeviceToRoom("" + bedroom, Collections.singletonList(map("token", me.getToken(), "device_sn", sw4))).blockingFirst();
    }

    @After
    public void close() {
        // Reversed so that screens opened over the main page are destroyed before the page itself.
        Collections.reverse(opened);
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // Reset again so connections made by this test's screens or by MyMqttService do not carry
        // into the next test.
        freshMqtt();
    }

    @Test
    public void homeTabShowsRoomsDevicesAndFamilies() throws Exception {
        // A second user owns a one-key switch and shares it. The dst from getShareToken, scanned
        // by the first user, must answer "ok" and gives that user a second, shared family.
        UserInfo other = loginAs("13900000008");
        String shared = Cloud.addDevice(other.getUser().getId(), "QW-SW1");
        String dst = api.getShareToken(shared, other.getToken()).blockingFirst().getDst();
        // Logging back in as the first user makes that user's token current for the calls and
        // screens below.
        me = loginAs("13900000007");
        assertEquals("ok", api.scanQRShare(map("token", me.getToken(), "dst", dst)).blockingFirst().getError());

        // No MyMqttService here: the room grid finds the connection down and brings it up itself.
        MainPageActivity main = openMain(false);
        TextView family = main.findViewById(R.id.tv_family);
        // The family label and the room tabs fill from separate requests, so both are awaited
        // before the exact tab list is asserted.
        until(() -> "我的家".equals(family.getText().toString()) && texts(main.findViewById(R.id.magic_indicator)).contains("卧室"));
        assertEquals("[客厅, 卧室]", texts(main.findViewById(R.id.magic_indicator)).toString());
        View card = card(main, "客厅", "1");
        assertNotNull(card.findViewById(R.id.iv_sw_2));
        assertEquals("客厅", ((TextView) card.findViewById(R.id.tv_area)).getText().toString());
        // The card is looked up again on each poll instead of reusing the view captured above, and
        // only its picture's arrival is awaited.
        until(() -> ((ImageView) card(main, "客厅", "1").findViewById(R.id.iv_sw_2_pic)).getDrawable() != null);

        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        // card() waits for the new page itself, so switching pages needs no separate wait.
        assertNotNull(card(main, "卧室", "1").findViewById(R.id.iv_sw_4));

        // Pulling down reloads: a room added meanwhile gets its tab, and its empty page leads to adding devices.
        addRoom("书房");
        SwipeRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // SwipeRefreshLayout has no public getter for its listener, so its private mListener field
        // is read to run the same refresh a pull would start.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        until(() -> texts(main.findViewById(R.id.magic_indicator)).contains("书房"));
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Waits until the room's list has been replaced by another state page; for a room with no
        // devices that page is expected to open AddDeviceToRoomActivity when clicked.
        until(() -> room(main, "书房") != null && visibleState(room(main, "书房")) != room(main, "书房"));
        visibleState(room(main, "书房")).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddDeviceToRoomActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("书房", add.getStringExtra("roomName"));
        // Only the pages beside the current one stay (none of the pager's before the reload); a page scrolled back to is rebuilt.
        assertEquals(2, roomPages(main));
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(0);
        assertNotNull(card(main, "客厅", "1").findViewById(R.id.iv_sw_2));

        // The family picker lists both houses, the shared one marked, and switches to it.
        main.findViewById(R.id.ll_family).performClick();
        // getLatestDialog returns the family picker just opened; its decor view holds the list of
        // houses.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView houses = dialog.findViewById(R.id.rv_family);
        until(() -> texts(houses).contains("共享家庭（共享）"));
        assertEquals("[我的家, 共享家庭（共享）]", texts(houses).toString());
        // Its rooms fail to load: the error page covers the former family's pages, whose rooms the setting button no
        // longer offers, and its retry loads the chosen family.
        serverAnswers("getRoomsByHouseId", Observable.error(new IOException("offline")));
        // Child 1 is the shared family, in the order asserted just above.
        houses.getChildAt(1).performClick();
        until(() -> texts(main.getWindow().getDecorView()).contains("加载失败，点击重试"));
        main.findViewById(R.id.tv_setting).performClick();
        assertEquals("请添加房间", ShadowToast.getTextOfLatestToast());
        // Normal answers come back before the retry, so the retry can load the shared family's
        // rooms.
        serverAnswers(null, null);
        textView(main.getWindow().getDecorView(), "加载失败，点击重试").performClick();
        until(() -> texts(main.findViewById(R.id.magic_indicator)).contains("共享设备"));
        assertEquals("共享家庭（共享）", family.getText().toString());
        // The shared one-key switch shows under the shared family's own room tab.
        assertNotNull(card(main, "共享设备", "1").findViewById(R.id.iv_sw_1_pic));
    }

    @Test
    public void gridKeyTapTogglesThroughSwitchAndOfflineToasts() {
        // With MyMqttService running, the grid receives key states; waiting for key 1's state
        // means the tap below starts from a known value.
        MainPageActivity main = openMain(true);
        until(() -> room(main, "客厅") != null && bean(main, "客厅").getSw_key1_msg() != null);
        card(main, "客厅", "1").findViewById(R.id.rl_sw_1).performClick();
        // After the tap, key 1 must read on both in the bean and in its icon, while key 2,
        // untouched, stays off.
        until(() -> "1".equals(bean(main, "客厅").getSw_key1_msg())
                && isBg(card(main, "客厅", "1").findViewById(R.id.iv_sw_1), R.mipmap.sw_on_62));
        assertTrue(isBg(card(main, "客厅", "1").findViewById(R.id.iv_sw_2), R.mipmap.sw_off_62));

        // Once the switch is stopped, the grid must see last-will status "0"; card(..., "0") then
        // waits for the card bound to the offline bean.
        Cloud.stopSwitch(sw2);
        until(() -> "0".equals(bean(main, "客厅").getSw_lwt_msg()));
        assertTrue(isBg(card(main, "客厅", "0").findViewById(R.id.iv_sw_1), R.mipmap.sw_off_62));
        // A key tapped on an offline card only shows a toast.
        card(main, "客厅", "0").findViewById(R.id.rl_sw_2).performClick();
        assertEquals("设备已离线", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchScreenTogglesKeysOpensMenuAndLeavesGridLive() {
        MainPageActivity main = openMain(true);
        until(() -> room(main, "客厅") != null && bean(main, "客厅").getSw_key1_msg() != null);
        // Tapping the card body rather than a key opens the device's screen; for the two-key
        // switch that screen is SWTowActivity.
        card(main, "客厅", "1").performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SWTowActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric only records started intents, so the screen is built from the recorded
        // intent here.
        SWTowActivity sw = open(SWTowActivity.class, open);

        sw.findViewById(R.id.iv_sw_2).performClick();
        TextView label = sw.findViewById(R.id.tv_sw_2);
        until(() -> "已开启".equals(label.getText().toString()));
        assertTrue(isBg(sw.findViewById(R.id.two_main), R.drawable.sw_on_bg));
        assertTrue(isBg(sw.findViewById(R.id.iv_sw_2), R.mipmap.sw_1_2_on));
        // The grid sees the change made from the screen, so both are subscribed to the same device
        // at once.
        until(() -> "1".equals(bean(main, "客厅").getSw_key2_msg()));

        sw.findViewById(R.id.iv_menu).performClick();
        Intent menu = shadowOf(sw).getNextStartedActivity();
        assertEquals(SettingManagerActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(sw2, menu.getStringExtra("deviceSN"));

        // Closing the screen must leave the grid's subscriptions for this device in place.
        sw.findViewById(R.id.ll_back).performClick();
        // Taken out of opened before being destroyed, so close() does not destroy it again.
        ActivityController<?> c = opened.remove(opened.size() - 1);
        c.pause().stop().destroy();
        // A new state for key 1 reaching the grid after the screen is destroyed shows the grid's
        // subscription was not dropped with it.
        card(main, "客厅", "1").findViewById(R.id.rl_sw_1).performClick();
        until(() -> "1".equals(bean(main, "客厅").getSw_key1_msg()));
    }

    @Test
    public void switchScreenShowsOfflineDevice() {
        // Stopped first, so the device is already offline when the screen subscribes.
        Cloud.stopSwitch(sw4);
        // Opened with the connection still down: the screen connects and subscribes at once.
        SWFourActivity sw = open(SWFourActivity.class, new Intent().putExtra("sn", sw4).putExtra("dname", "四路开关").putExtra("bind_type", 0));
        TextView title = sw.findViewById(R.id.tv_dname);
        until(() -> "设备已离线".equals(title.getText().toString()));
        // Every one of the four keys must be disabled while the device is offline.
        for (int id : new int[]{R.id.iv_sw_1, R.id.iv_sw_2, R.id.iv_sw_3, R.id.iv_sw_4}) {
            assertFalse(sw.findViewById(id).isEnabled());
        }
    }

    @Test
    public void switchScreenWithoutSerialKeepsItsKeysOff() {
        // Each screen is opened with an empty intent. new int[]{1, 3, 4}[s] is that screen's key
        // count, so SWOneActivity checks iv_sw_1 only and SWFourActivity all four.
        List<Class<? extends Activity>> screens = Arrays.asList(SWOneActivity.class, SWThreeActivity.class, SWFourActivity.class);
        for (int s = 0; s < screens.size(); s++) {
            Activity sw = open(screens.get(s), new Intent());
            assertEquals("缺少设备号", ShadowToast.getTextOfLatestToast());
            assertEquals("设备控制", ((TextView) sw.findViewById(R.id.tv_dname)).getText().toString());
            for (int id : Arrays.asList(R.id.iv_sw_1, R.id.iv_sw_2, R.id.iv_sw_3, R.id.iv_sw_4).subList(0, new int[]{1, 3, 4}[s])) {
                // tap() sends real touch events, which a disabled view takes without clicking;
                // performClick would run the listener whatever the enabled state.
                tap(sw.findViewById(id));
                assertFalse(sw.findViewById(id).isEnabled());
            }
        }
    }

    @Test
    public void closedSwitchScreenIsNotToldOfALostConnection() {
        MQTTManager mqtt = MQTTManager.getInstance(RuntimeEnvironment.getApplication());
        for (Class<? extends Activity> type : Arrays.asList(SWOneActivity.class, SWTowActivity.class, SWThreeActivity.class, SWFourActivity.class)) {
            // Each screen is opened with a serial and destroyed at once, so any callback it set on
            // the shared MQTTManager would outlive it.
            open(type, new Intent().putExtra("sn", sw4).putExtra("dname", "四路开关"));
            opened.remove(opened.size() - 1).pause().stop().destroy();
            open(SWOneActivity.class, new Intent()); // in front, without a serial: it sets no callbacks
            // connectionLost is called directly on a new PushCallback, as the client would on a
            // drop; the inner class needs the outer mqtt instance.
            mqtt.new PushCallback().connectionLost(new Exception("dropped"));
            shadowOf(Looper.getMainLooper()).idle();
            // Any dialog here would come from the destroyed screen; the class name tells which one
            // failed.
            assertNull(type.getSimpleName(), ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void leavingTheHomeTabEndsItsPendingRequests() {
        List<Throwable> crashes = new ArrayList<>(); // what would end the app on a phone
        // Errors reaching RxJava's global handler are collected instead of thrown; the finally
        // block restores the default for other tests.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            PublishSubject<FamilyBean> houses = PublishSubject.create();
            // A PublishSubject never answers on its own, so the request stays pending until the
            // test emits after the page is destroyed.
            serverAnswers("getUserHouse", houses);
            // Built outside open(), so these pages are destroyed here and never by close().
            ActivityController<MainPageActivity> left = Robolectric.buildActivity(MainPageActivity.class).setup();
            // Waits until the page has subscribed, so the request is really in flight when the
            // page goes.
            until(houses::hasObservers);
            left.pause().stop().destroy();
            // A real house list delivered after destroy must be dropped without touching the
            // destroyed views.
            houses.onNext(api.getUserHouse(me.getUser().getId(), me.getToken()).blockingFirst());

            PublishSubject<DeviceList> devices = PublishSubject.create();
            serverAnswers("getDevicesByRoomId", devices);
            left = Robolectric.buildActivity(MainPageActivity.class).setup();
            until(devices::hasObservers);
            left.pause().stop().destroy();
            // An error after destroy must not reach the global handler, which would add it to
            // crashes.
            devices.onError(new IOException("offline"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void roomsAnsweredWhileTheMainPageIsStoppedShowWhenItIsBack() {
        MainPageActivity main = openMain(true);
        // Called only to wait for the first load, so the rooms request below is a reload.
        card(main, "客厅", "1");
        ActivityController<?> c = opened.get(opened.size() - 1);
        PublishSubject<RoomBean> rooms = PublishSubject.create();
        serverAnswers("getRoomsByHouseId", rooms);
        // Resuming again triggers a rooms reload; the page is then stopped and its state saved
        // before the answer arrives, which is when fragment changes can no longer be committed.
        c.pause().stop().start().resume().pause().stop().saveInstanceState(new Bundle()); // as a phone leaves it
        until(rooms::hasObservers);
        // The answer is the house's real room list fetched directly, delivered while the page is
        // stopped.
        rooms.onNext(api.getRoomsByHouseId("" + api.getUserHouse(me.getUser().getId(), me.getToken()).blockingFirst()
                .getHouses().get(0).getHouse_id(), me.getToken(), "0").blockingFirst());
        shadowOf(Looper.getMainLooper()).idle();
        serverAnswers(null, null);
        // Coming back to the front must show the rooms answered while the page was stopped.
        c.start().resume();
        until(() -> texts(main.findViewById(R.id.magic_indicator)).contains("客厅"));
        assertNotNull(card(main, "客厅", "1").findViewById(R.id.iv_sw_2));
    }

    @Test
    public void releasedManagerLeavesTheBroker() {
        MQTTManager old = MQTTManager.getInstance(RuntimeEnvironment.getApplication());
        old.connect();
        until(old::isConnected);
        // release alone, with no disconnect call, must take the client off the broker.
        old.release();
        until(() -> !old.isConnected());
    }

    /** A finger's tap: a view that is not enabled takes it without a click. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Both events share down time t; the UP's event time 50 ms later stays well under the
        // long-press timeout, so an enabled view would click.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the click the UP posts, so a click could not slip past the assertion that follows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes keys and values in turn; an odd count throws ArrayIndexOutOfBoundsException and a
     * non-String key ClassCastException. LinkedHashMap keeps the given order.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private int addRoom(String name) {
        // Always uses the user's first house.
        int house = api.getUserHouse(me.getUser().getId(), me.getToken()).blockingFirst().getHouses().get(0).getHouse_id();
        api.addRoom(map("token", me.getToken(), "name", name, "area", "12", "house_id", house)).blockingFirst();
        // The id is found by name in a fresh room list, since addRoom's answer is not read; with
        // duplicate names the first match wins, and no match throws AssertionError.
        for (RoomBean.RoomsBean r : api.getRoomsByHouseId("" + house, me.getToken(), "0").blockingFirst().getRooms()) {
            if (r.getName().equals(name)) return r.getId();
        }
        throw new AssertionError(name);
    }

    /** The MQTT client is one per process: drop the one a former test or login left. */
    private static void freshMqtt() {
        // getInstance returns the one client of the process, so disconnecting and releasing it
        // affects every screen that holds it.
        MQTTManager m = MQTTManager.getInstance(RuntimeEnvironment.getApplication());
        m.disconnect();
        m.release();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create and resume.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The main page; with the service, MyMqttService is run as Android would run the start MainPageActivity asked for. */
    private MainPageActivity openMain(boolean service) {
        MainPageActivity main = open(MainPageActivity.class, new Intent());
        // Robolectric only records the service start; the assertion checks that the main page
        // asked for MyMqttService.
        Intent start = shadowOf(main).getNextStartedService();
        assertEquals(MyMqttService.class.getName(), start.getComponent().getClassName());
        // create then startCommand with flags 0 and start id 1, as the system would run it.
        if (service) Robolectric.buildService(MyMqttService.class, start).create().startCommand(0, 1);
        return main;
    }

    /** Runs the main looper and lets its clock move (layout frames, Glide, broker and REST answers) until done. */
    private static void until(java.util.function.BooleanSupplier done) {
        // Each poll advances the clock 20 ms and runs what became due before checking, so delayed
        // posts fire; idleUntil gives up after 15000 ms.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        }, 15000);
    }

    /**
     * Returns the list of the built RoomFragment whose "roomName" argument matches, or null while
     * no such page has a view.
     */
    private static View room(MainPageActivity main, String name) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof HomeFragment)) continue;
            for (Fragment r : f.getChildFragmentManager().getFragments()) {
                if (r instanceof RoomFragment && r.getView() != null && name.equals(r.getArguments().getString("roomName"))) {
                    return r.getView().findViewById(R.id.rv_room_device);
                }
            }
        }
        return null;
    }

    /** The page (content, loading, empty or error) MyPageManager shows in place of the list. */
    private static View visibleState(View list) {
        // The state pages are siblings of the list in its parent; the first visible one is
        // returned, which is the list itself while content shows.
        ViewGroup frame = (ViewGroup) list.getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE) return frame.getChildAt(i);
        }
        return null;
    }

    /** The room pages the home tab's pager has in the fragment manager. */
    private static int roomPages(MainPageActivity main) {
        int n = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment r : f instanceof HomeFragment ? f.getChildFragmentManager().getFragments() : Collections.<Fragment>emptyList()) {
                if (r instanceof RoomFragment) n++;
            }
        }
        return n;
    }

    private static TextView textView(View v, String text) {
        // Depth-first search for a shown TextView with exactly this text; contentEquals compares
        // with the CharSequence directly.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static DeviceList.DevicesBean bean(MainPageActivity main, String room) {
        try {
            // Reads the adapter's private mData by reflection, so the room list's adapter must be
            // a BaseQuickAdapter.
            Field f = BaseQuickAdapter.class.getDeclaredField("mData");
            f.setAccessible(true);
            List<?> data = (List<?>) f.get(((RecyclerView) room(main, room)).getAdapter());
            // An empty list gives a new bean instead of failing, so callers polling its fields
            // simply keep waiting.
            return data == null || data.isEmpty() ? new DeviceList.DevicesBean() : (DeviceList.DevicesBean) data.get(0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The room's first card once the device is known online ("1") or offline ("0"). */
    private static View card(MainPageActivity main, String room, String lwt) {
        // Waits until the page exists, its first device reports the wanted lwt and the list has
        // laid out a child.
        until(() -> room(main, room) != null && lwt.equals(bean(main, room).getSw_lwt_msg())
                && ((RecyclerView) room(main, room)).getChildCount() > 0);
        return ((RecyclerView) room(main, room)).getChildAt(0);
    }

    private static boolean isBg(View v, int res) {
        // Drawables loaded from the same resource share a constant state, so this matches the
        // resource without comparing drawable instances.
        return v.getBackground() != null && v.getBackground().getConstantState()
                == v.getContext().getDrawable(res).getConstantState();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Adds shown, non-empty texts depth first, which gives tabs in their on-screen order.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
