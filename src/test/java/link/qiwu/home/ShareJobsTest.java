package link.qiwu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bertsir.zbar.QRActivity;
import cn.bertsir.zbar.utils.QRUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import link.qiwu.home.activity.AddDeviceToRoomActivity;
import link.qiwu.home.activity.DeviceListActivity;
import link.qiwu.home.activity.MainPageActivity;
import link.qiwu.home.activity.MakeShareQRActivity;
import link.qiwu.home.activity.SettingManagerActivity;
import link.qiwu.home.activity.ShareUsersActivity;
import link.qiwu.home.bean.UserInfo;
import link.qiwu.home.cloud.Cloud;
import link.qiwu.home.responsebean.ResponseBean;
import link.qiwu.home.utils.SubStringUtil;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;

/** J10–J14: device settings, unbind, share QR, shared users, scanning a share QR. */
public class ShareJobsTest extends AppTest {

    @After
    public void noCamera() {
        System.clearProperty("qr.camera.image");
    }

    @Test
    public void j10_ownerSeesAllRowsAndRenameOnlyToasts() {
        UserInfo a = loginAs("13800000001");
        String sn = Cloud.addDevice(a.getUser().getId(), "QW-SW2");
        Activity shared = settings(sn, 1);
        assertEquals(View.GONE, shared.findViewById(R.id.ll_share_device).getVisibility());
        assertEquals(View.GONE, shared.findViewById(R.id.ll_rename).getVisibility());
        assertTrue(shared.findViewById(R.id.ll_delete_device).isShown());
        Activity owner = settings(sn, 0);
        for (int id : new int[]{R.id.ll_rename, R.id.ll_share_device, R.id.ll_share_user, R.id.ll_delete_device}) {
            assertTrue(owner.findViewById(id).isShown());
        }
        owner.findViewById(R.id.ll_rename).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("客厅灯");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("客厅灯", ShadowToast.getTextOfLatestToast());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void j11_deleteUnbindsTheDevice() {
        UserInfo a = loginAs("13800000001");
        String sn = Cloud.addDevice(a.getUser().getId(), "QW-SW1");
        Activity s = settings(sn, 0);
        s.findViewById(R.id.ll_delete_device).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        Activity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        idleUntil(() -> shown(home.getWindow().getDecorView(), "该房间还没有设备"), 10000);
        Activity room = Robolectric.buildActivity(AddDeviceToRoomActivity.class,
                new Intent().putExtra("roomName", "客厅").putExtra("roomId", 1)).setup().get();
        idleUntil(() -> shown(room.getWindow().getDecorView(), "你还没有设备"), 10000);
        // The cloud's failure (the device is already gone) goes through TokenUtil, no crash.
        settings(sn, 0).findViewById(R.id.ll_delete_device).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // So is an error status, whose answer has no body to read.
        ShadowToast.reset();
        serverAnswers("deleteDevice", Observable.just(errorStatus(404)));
        settings(sn, 0).findViewById(R.id.ll_delete_device).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** J12 + J14: A's share QR, saved as the camera picture, scanned by B on the home tab; B then shows in A's J13 list. */
    @Test
    public void j12_j14_shareQrScannedByAnotherUser() throws Exception {
        UserInfo a = loginAs("13800000001");
        String sn = Cloud.addDevice(a.getUser().getId(), "QW-SW3");
        ImageView qr = Robolectric.buildActivity(MakeShareQRActivity.class,
                new Intent().putExtra("deviceSN", sn).putExtra("dname", "三路开关")).setup().get().findViewById(R.id.iv_qr);
        idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable, 10000);
        cameraSees(((BitmapDrawable) qr.getDrawable()).getBitmap());

        loginAs("13900000002");
        Activity home = scanOnHomeTab();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shown(ShadowAlertDialog.getLatestAlertDialog()
                .getWindow().getDecorView(), "分享成功，请切换到共享家庭中查看设备"), 10000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        home.findViewById(R.id.ll_family).performClick();
        View list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_family);
        idleUntil(() -> shown(list, "（共享）"), 10000);
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shown(rows.getChildAt(i), "（共享）")) rows.getChildAt(i).performClick();
        }
        idleUntil(() -> {
            View grid = home.findViewById(R.id.rv_room_device);
            return grid != null && shown(grid, "共享设备");
        }, 10000);

        loginAs("13800000001");
        View users = Robolectric.buildActivity(ShareUsersActivity.class, new Intent().putExtra("deviceSN", sn))
                .setup().get().findViewById(R.id.rv_share_user);
        idleUntil(() -> shown(users, "用户0002") && shown(users, "用户0001"), 10000);
    }

    @Test
    public void j14_unknownCodeIsNotUsed() throws Exception {
        loginAs("13900000002");
        cameraSees(QRUtils.getInstance().createQRCode("hello"));
        scanOnHomeTab();
        assertEquals("无法识别该二维码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j14_failedShareScanOnTheDeviceListLeavesItReloading() throws Exception {
        UserInfo b = loginAs("13900000002");
        cameraSees(QRUtils.getInstance().createQRCode(SubStringUtil.SHARE_PREFIX + "0000")); // a code the cloud never issued
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class).setup();
        list.get().findViewById(R.id.tv_add).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        Robolectric.buildActivity(QRActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup();
        idleUntil(() -> "分享设备失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        Cloud.addDevice(b.getUser().getId(), "QW-SW1");
        list.pause().stop().restart().resume();
        RecyclerView devices = list.get().findViewById(R.id.rv_device);
        idleUntil(() -> devices.getAdapter().getItemCount() == 1, 10000);
    }

    @Test
    public void j13_ownerRemovesASharedUserButNotHimself() throws Exception {
        UserInfo a = loginAs("13800000001");
        String sn = Cloud.addDevice(a.getUser().getId(), "QW-SW1");
        share(a.getToken(), sn, loginAs("13900000002").getToken());
        loginAs("13800000001");
        ShareUsersActivity s = Robolectric.buildActivity(ShareUsersActivity.class,
                new Intent().putExtra("deviceSN", sn)).setup().get();
        SwipeMenuRecyclerView users = s.findViewById(R.id.rv_share_user);
        idleUntil(() -> shown(users, "用户0002"), 10000);
        assertTrue(shown(users.getChildAt(0), "用户0001"));
        swipeDelete(users, 0);
        assertEquals("当前用户，不可以删除", ShadowToast.getTextOfLatestToast());
        // An error status (no body to read) is a failure: the user stays.
        serverAnswers("deleteShaerUser", Observable.just(errorStatus(401)));
        swipeDelete(users, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(shown(users, "用户0002"));
        serverAnswers(null, null);
        swipeDelete(users, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && !shown(users, "用户0002"), 10000);
        assertEquals(1, users.getAdapter().getItemCount());
    }

    private static Response<ResponseBean> errorStatus(int code) {
        return Response.error(code, ResponseBody.create(MediaType.parse("application/json"), "{\"error\":\"not found\"}"));
    }

    private static Activity settings(String sn, int bindType) {
        return Robolectric.buildActivity(SettingManagerActivity.class, new Intent().putExtra("dname", "开关")
                .putExtra("deviceSN", sn).putExtra("bind_type", bindType)).setup().get();
    }

    /** Saves the picture as the file the camera stand-in reads. */
    private static void cameraSees(Bitmap picture) throws Exception {
        File file = File.createTempFile("camera", ".png");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.setProperty("qr.camera.image", file.getPath());
    }

    /** Home tab → "+" → 扫一扫, with the camera permission granted; the scanner reads the picture. */
    private static Activity scanOnHomeTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        idleUntil(() -> home.findViewById(R.id.iv_add) != null, 10000);
        home.findViewById(R.id.iv_add).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        Intent scan = shadowOf(home).getNextStartedActivity();
        assertEquals(QRActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(QRActivity.class, scan).setup().get().isFinishing());
        return home;
    }

    /** Opens the row's right swipe menu and taps its 删除. */
    private static void swipeDelete(SwipeMenuRecyclerView list, int position) {
        list.smoothOpenRightMenu(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888))); // the next frame
        View row = list.getLayoutManager().findViewByPosition(position);
        TextView delete = null;
        for (TextView t : all(row, TextView.class)) {
            if ("删除".contentEquals(t.getText())) delete = t;
        }
        assertNotNull(delete);
        ((View) delete.getParent()).performClick();
    }

    /** The share a scan makes, straight at the cloud: the owner's share token, posted by the other user. */
    private static void share(String ownerToken, String sn, String userToken) throws Exception {
        String base = "http://127.0.0.1:18080/sh/v0/";
        HttpURLConnection get = (HttpURLConnection) new URL(base + "device/" + sn + "/share_token?token=" + ownerToken).openConnection();
        String dst = new Gson().fromJson(new InputStreamReader(get.getInputStream(), StandardCharsets.UTF_8), JsonObject.class).get("dst").getAsString();
        HttpURLConnection post = (HttpURLConnection) new URL(base + "user/device").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(("{\"token\":\"" + userToken + "\",\"dst\":\"" + dst + "\"}").getBytes(StandardCharsets.UTF_8));
        assertEquals(201, post.getResponseCode());
    }

    private static boolean shown(View root, String text) {
        for (TextView t : all(root, TextView.class)) {
            if (t.isShown() && t.getText().toString().contains(text)) return true;
        }
        return false;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        java.util.List<T> found = all(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends View> java.util.List<T> all(View root, Class<T> type) {
        java.util.List<T> out = new java.util.ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }
}
