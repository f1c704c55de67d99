/*
 * Robolectric tests of the house and room screens against the Cloud test server. They cover
 * listing and opening houses, adding and renaming a house, adding and renaming rooms, and
 * assigning devices to a room while refusing shared ones. The helpers find views by their visible
 * text and walk up to a clickable parent to tap list rows. They also fill and confirm input
 * dialogs and read the home tab's room pages, so the tests act as a user does rather than by
 * adapter position. Each test logs in with its own phone number and relies on a default house
 * "我的家" that already has a room "客厅".
 */
package link.qiwu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import link.qiwu.home.activity.AddDeviceToRoomActivity;
import link.qiwu.home.activity.AddFamilyActivity;
import link.qiwu.home.activity.AddRoomActivity;
import link.qiwu.home.activity.FamilyEditActivity;
import link.qiwu.home.activity.FamilyManagerActivity;
import link.qiwu.home.activity.MainPageActivity;
import link.qiwu.home.activity.RoomEditActivity;
import link.qiwu.home.api.ApiConfig;
import link.qiwu.home.api.ApiService;
import link.qiwu.home.bean.UserInfo;
import link.qiwu.home.cloud.Cloud;
import link.qiwu.home.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J19–J24: families and rooms. */
public class FamiliesJobsTest extends AppTest {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the lifecycle through resume and makes the activity visible, so its views
        // are laid out and its network calls have started.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The shown TextView with this text, or null. */
    private static TextView find(View v, String text) {
        // Only shown views match, so text in hidden or gone views is skipped; contentEquals
        // compares the text's content, including styled text.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            // Searches depth-first in child order, so when the text appears twice the first match
            // in layout order is returned.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static View shows(Activity a, String text) {
        // Waits up to ten seconds, failing the test through idleUntil if the text never appears,
        // then searches again to return the view.
        idleUntil(() -> find(a.getWindow().getDecorView(), text) != null, 10_000);
        return find(a.getWindow().getDecorView(), text);
    }

    /** Taps the list row that shows this text (its first clickable holder). */
    private static void tapRow(Activity a, String text) {
        View v = shows(a, text);
        // Climbs from the text view to the nearest ancestor with a click listener, such as a list
        // row's holder view.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static void toastShows(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }

    private static Intent next(Activity a, Class<?> type) {
        // Consumes the next started intent and asserts its target, so successive calls read
        // intents in the order they were started.
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), it.getComponent().getClassName());
        return it;
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Types into the input dialog that the tap opened and presses 确认. */
    private static AlertDialog inputDialog(Activity a, int id, String text) {
        a.findViewById(id).performClick();
        // The tap must open an AlertDialog synchronously, because the latest dialog is read at
        // once.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Fills the first EditText in the dialog's view tree; a dialog without one yields null,
        // and this line throws.
        firstEditText(d.getWindow().getDecorView()).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return d;
    }

    private static EditText firstEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        // The loop condition includes the ViewGroup check, so a view that is not a group skips
        // straight to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /** Opens the default house's editor from the family list, as the user does. */
    private static FamilyEditActivity openHouse(String name) {
        FamilyManagerActivity list = open(FamilyManagerActivity.class, null);
        // Tapping the row starts FamilyEditActivity, and the recorded intent is used to open that
        // activity.
        tapRow(list, name);
        return open(FamilyEditActivity.class, next(list, FamilyEditActivity.class));
    }

    /** The home tab's room pages: room name → number of device cards. */
    private static Map<String, Integer> homeRooms(Predicate<Map<String, Integer>> done) {
        MainPageActivity main = open(MainPageActivity.class, null);
        Map<String, Integer> cards = new HashMap<>();
        idleUntil(() -> {
            cards.clear();
            // The fragments are read again on each poll, because the room pages are created only
            // once the house's rooms have loaded.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof HomeFragment)) {
                    continue;
                }
                for (Fragment room : f.getChildFragmentManager().getFragments()) {
                    // Pages whose view is not created yet are skipped and counted on a later poll.
                    View rv = room.getView() == null ? null : room.getView().findViewById(R.id.rv_room_device);
                    if (rv != null) {
                        // Keyed by the roomName argument, so two pages with the same name keep
                        // only the later count.
                        cards.put(room.getArguments().getString("roomName"), ((RecyclerView) rv).getAdapter().getItemCount());
                    }
                }
            }
            return done.test(cards);
        }, 10_000);
        // cards holds the last map built, the one that satisfied done.
        return cards;
    }

    @Test
    public void j19ListsHousesRowOpensEditorDeleteOnlyClosesMenu() {
        loginAs("13800000019");
        FamilyManagerActivity list = open(FamilyManagerActivity.class, null);
        tapRow(list, "我的家");
        Intent edit = next(list, FamilyEditActivity.class);
        // The default house reaches the editor with its name, type 1, bind_type 0 and a positive
        // id as extras.
        assertEquals("我的家", edit.getStringExtra("name"));
        assertEquals(1, edit.getIntExtra("type", -1));
        assertEquals(0, edit.getIntExtra("bind_type", -1));
        assertTrue(edit.getIntExtra("id", -1) > 0);

        list.findViewById(R.id.iv_add).performClick();
        next(list, AddFamilyActivity.class);
        // Tapping 删除 must only close the row menu: no activity starts and the house row is still
        // shown.
        find(list.getWindow().getDecorView(), "删除").performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(shows(list, "我的家").isShown());
    }

    @Test
    public void j20AddsHouseOnlyWithNameAndAddress() {
        loginAs("13800000020");
        AddFamilyActivity add = open(AddFamilyActivity.class, null);
        View save = add.findViewById(R.id.tv_save);
        // Save is enabled only while both the name and the address are non-empty; this is checked
        // after each change.
        assertFalse(save.isEnabled());
        type(add, R.id.et_family_name, "新家");
        assertFalse(save.isEnabled());
        type(add, R.id.et_family_address, "某路1号");
        assertTrue(save.isEnabled());
        type(add, R.id.et_family_name, "");
        assertFalse(save.isEnabled());
        type(add, R.id.et_family_name, "新家");
        save.performClick();
        toastShows("保存成功");
        assertTrue(add.isFinishing());

        FamilyManagerActivity list = open(FamilyManagerActivity.class, null);
        shows(list, "新家");
        shows(list, "某路1号");
        MainPageActivity main = open(MainPageActivity.class, null);
        main.findViewById(R.id.ll_family).performClick();
        // The dialog opened by ll_family on the main page must list the new house as well.
        idleUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新家") != null, 10_000);
    }

    @Test
    public void j21RenamesHouseAndListsItsRooms() {
        loginAs("13800000021");
        FamilyEditActivity edit = openHouse("我的家");
        tapRow(edit, "客厅");
        Intent room = next(edit, RoomEditActivity.class);
        assertEquals("客厅", room.getStringExtra("name"));

        // An empty name toasts and keeps the dialog open, so the test dismisses it by hand before
        // the next try.
        AlertDialog d = inputDialog(edit, R.id.rl_name, "");
        assertEquals("请输入新的名称", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        d.dismiss();
        inputDialog(edit, R.id.rl_name, "老宅");
        idleUntil(() -> "老宅".contentEquals(((TextView) edit.findViewById(R.id.tv_family_name)).getText()), 10_000);
        inputDialog(edit, R.id.rl_address, "");
        assertEquals("请输入新的家庭地址", ShadowToast.getTextOfLatestToast());
        inputDialog(edit, R.id.rl_address, "某路2号");
        idleUntil(() -> "某路2号".contentEquals(((TextView) edit.findViewById(R.id.tv_family_address)).getText()), 10_000);
        // Changing the address must not undo the earlier name change.
        assertEquals("老宅", ((TextView) edit.findViewById(R.id.tv_family_name)).getText().toString());

        FamilyManagerActivity list = open(FamilyManagerActivity.class, null);
        shows(list, "老宅");
        shows(list, "某路2号");
    }

    @Test
    public void j22AddsRoomWithNameOnly() {
        loginAs("13800000022");
        // Opened without extras, the screen has no house and refuses to save.
        AddRoomActivity orphan = open(AddRoomActivity.class, null);
        type(orphan, R.id.et_room_name, "卧室");
        orphan.findViewById(R.id.tv_save).performClick();
        assertEquals("请先选择家庭", ShadowToast.getTextOfLatestToast());

        FamilyEditActivity edit = openHouse("我的家");
        edit.findViewById(R.id.iv_add_room).performClick();
        AddRoomActivity add = open(AddRoomActivity.class, next(edit, AddRoomActivity.class));
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入房间名称", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_room_name, "卧室");
        TextView area = add.findViewById(R.id.et_room_area);
        area.setText("15");
        // Idles the looper so the field is laid out and has a width for the touch below.
        shadowOf(add.getMainLooper()).idle();
        assertTrue(area.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        // An ACTION_UP one pixel inside the right edge (x = width - 1, y = 1) must empty the
        // field, so the room is then saved with an empty area.
        area.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, area.getWidth() - 1, 1, 0));
        assertEquals("", area.getText().toString());
        add.findViewById(R.id.tv_save).performClick();
        toastShows("保存成功");
        assertTrue(add.isFinishing());

        shows(openHouse("我的家"), "卧室");
        // Both the new room and the existing room must appear as pages on the home tab.
        homeRooms(cards -> cards.containsKey("卧室") && cards.containsKey("客厅"));
    }

    @Test
    public void j23RenamesRoomAndListsItsDevices() {
        UserInfo me = loginAs("13800000023");
        // The QW-SW2 device is listed as 二路开关 and starts out in 客厅, where the next lines find it.
        Cloud.addDevice(me.getUser().getId(), "QW-SW2");
        FamilyEditActivity house = openHouse("我的家");
        tapRow(house, "客厅");
        RoomEditActivity room = open(RoomEditActivity.class, next(house, RoomEditActivity.class));
        shows(room, "二路开关");

        AlertDialog d = inputDialog(room, R.id.rl_name, "");
        assertEquals("请输入新的名称", ShadowToast.getTextOfLatestToast());
        d.dismiss();
        inputDialog(room, R.id.rl_name, "主卧");
        idleUntil(() -> "主卧".contentEquals(((TextView) room.findViewById(R.id.tv_room_name)).getText()), 10_000);
        inputDialog(room, R.id.rl_area, "");
        assertEquals("请输入新的房间面积", ShadowToast.getTextOfLatestToast());
        inputDialog(room, R.id.rl_area, "25");
        idleUntil(() -> "25".contentEquals(((TextView) room.findViewById(R.id.tv_room_area)).getText()), 10_000);

        FamilyEditActivity again = openHouse("我的家");
        tapRow(again, "主卧");
        // The new area reaches RoomEditActivity as the int extra area, read from the refreshed
        // room list.
        assertEquals(25, next(again, RoomEditActivity.class).getIntExtra("area", -1));
    }

    @Test
    public void j24AssignsOwnDevicesButNotSharedOnes() {
        UserInfo me = loginAs("13800000024");
        UserInfo friend = new Gson().fromJson(Cloud.login("13800000124"), UserInfo.class);
        ApiService api = ApiConfig.getApiService();
        // The default house's id is read through the API directly, then parsed back to an int for
        // house_id below.
        String houseId = api.getUserHouse(me.getUser().getId(), me.getToken()).blockingFirst().getHouses().get(0).getHouse_id() + "";
        Map<String, Object> bedroom = new HashMap<>();
        bedroom.put("token", me.getToken());
        bedroom.put("name", "卧室");
        // An empty area is accepted when adding a room, as in j22.
        bedroom.put("area", "");
        bedroom.put("house_id", Integer.parseInt(houseId));
        api.addRoom(bedroom).blockingFirst();
        MainPageActivity main = open(MainPageActivity.class, null);
        // Tapping the 卧室 text selects that room's page, so tv_setting opens
        // AddDeviceToRoomActivity for that room.
        tapRow(main, "卧室"); // the room's tab on the home tab
        main.findViewById(R.id.tv_setting).performClick();
        Intent toRoom = next(main, AddDeviceToRoomActivity.class);
        assertEquals("卧室", toRoom.getStringExtra("roomName"));

        AddDeviceToRoomActivity empty = open(AddDeviceToRoomActivity.class, toRoom);
        shows(empty, "你还没有设备，去添加吧");
        empty.findViewById(R.id.tv_save).performClick();
        assertEquals("您还没有设备，赶快去添加吧", ShadowToast.getTextOfLatestToast());

        Cloud.addDevice(me.getUser().getId(), "QW-SW2");
        String sn = Cloud.addDevice(friend.getUser().getId(), "QW-SW1");
        Map<String, Object> scan = new HashMap<>();
        scan.put("token", me.getToken());
        // The friend creates a share token for its QW-SW1 and this user scans it, so the device
        // appears in this user's list as shared.
        scan.put("dst", api.getShareToken(sn, friend.getToken()).blockingFirst().getDst());
        assertEquals("ok", api.scanQRShare(scan).blockingFirst().getError());

        AddDeviceToRoomActivity pick = open(AddDeviceToRoomActivity.class, toRoom);
        shows(pick, "客厅");
        shows(pick, "共享设备");
        pick.findViewById(R.id.tv_save).performClick();
        // Saving with no device picked is refused.
        assertEquals("请选择设备", ShadowToast.getTextOfLatestToast());
        tapRow(pick, "一路开关");
        // Tapping a shared device is refused at once with a toast, before any save.
        assertEquals("共享设备，无法绑定房间", ShadowToast.getTextOfLatestToast());
        tapRow(pick, "二路开关");
        pick.findViewById(R.id.tv_save).performClick();
        toastShows("添加成功");
        assertTrue(pick.isFinishing());

        FamilyEditActivity house = openHouse("我的家");
        tapRow(house, "卧室");
        shows(open(RoomEditActivity.class, next(house, RoomEditActivity.class)), "二路开关");
        // Afterwards 卧室 holds one device card and 客厅 holds none, showing that the device moved
        // rather than was copied.
        homeRooms(cards -> Integer.valueOf(1).equals(cards.get("卧室")) && Integer.valueOf(0).equals(cards.get("客厅")));
    }
}
