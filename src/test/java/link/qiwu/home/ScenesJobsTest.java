/*
 * Drives the scene tab of the main screen. Each test logs in, seeds scenes through the backend
 * REST API or devices through Cloud, and opens the tab with scenes(). It follows started screens
 * with next() and open(), and every opened controller is destroyed in reverse order after the
 * test. Results are checked on screen, in toasts, in MQTT switch-state messages, and by reading
 * stored scenes back. code() builds scene codes in the JSON shape the app saves, so a saved code
 * is compared as an exact string.
 */
package link.qiwu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import link.qiwu.home.activity.MainPageActivity;
import link.qiwu.home.bean.SceneBean;
import link.qiwu.home.bean.UserInfo;
import link.qiwu.home.fragment.SmartFragment;
import link.qiwu.home.cloud.Cloud;
import link.qiwu.home.mqttservice.MQTTManager;
import link.qiwu.home.mqttservice.MyMqttService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Scenes (J25–J29): list, run, create, edit and delete, on the scene tab against the stand-ins. */
public class ScenesJobsTest extends AppTest {
    /**
     * Controllers in creation order; closeAll destroys the newest first.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /**
     * Set by each test before stored() is called.
     */
    private UserInfo user;
    /**
     * Set by scenes(); fragmentView and the restarts use it.
     */
    private ActivityController<MainPageActivity> main;

    @After
    public void closeAll() {
        // Reversing the list destroys pushed screens before the main screen that started them.
        Collections.reverse(opened);
        for (ActivityController<? extends Activity> c : opened) {
            c.destroy();
        }
    }

    @Test
    public void j25_sceneTabListsTheUsersScenesByName() throws Exception {
        UserInfo other = loginAs("13800000002");
        // Another user's scene is seeded first; only the two scenes of the user logged in last may
        // appear.
        addScene(other, "别人的", code());
        user = loginAs("13800000001");
        addScene(user, "回家", code());
        addScene(user, "离家", code());
        RecyclerView rv = scenes();
        idleUntil(() -> rv.getAdapter().getItemCount() == 2, 5000);
        assertEquals("回家", text(row(rv, 0), R.id.tv_name));
        assertEquals("离家", text(row(rv, 1), R.id.tv_name));
    }

    @Test
    public void j26_actionButtonSetsTheSwitchesOfTwoDevices() throws Exception {
        user = loginAs("13800000001");
        String uid = user.getUser().getId();
        // Device a is QW-SW2 and b is QW-SW1; the scene turns on key 2 of a and key 1 of b.
        String a = Cloud.addDevice(uid, "QW-SW2"), b = Cloud.addDevice(uid, "QW-SW1");
        addScene(user, "回家", code(a, "2", "1", b, "1", "1"));
        RecyclerView rv = scenes();
        // Written by the MQTT message callback and read by the wait loop.
        Map<String, String> states = new ConcurrentHashMap<>();
        MQTTManager mqtt = MQTTManager.getInstance(RuntimeEnvironment.getApplication());
        mqtt.setMessageHandlerCallBack((topic, msg) -> states.put(topic, msg));
        // State topics end in /s, while scene commands go to /a.
        String[] topics = {"sw/" + a + "/1/s", "sw/" + a + "/2/s", "sw/" + b + "/1/s"};
        mqtt.subscribeMsgArray(topics, new int[]{1, 1, 1});
        // Waits until all three keys have reported and none is on, so any later "1" comes from the
        // scene.
        idleUntil(() -> states.size() == 3 && !states.containsValue("1"), 10000);
        idleUntil(() -> rv.getAdapter().getItemCount() == 1, 5000);
        row(rv, 0).findViewById(R.id.tv_action).performClick();
        idleUntil(() -> "1".equals(states.get(topics[1])) && "1".equals(states.get(topics[2])), 10000);
        // Key 1 of device a is not in the scene and must stay off.
        assertEquals("0", states.get(topics[0]));
    }

    @Test
    public void j27_createSceneFromDeviceKeyAndStatus() throws Exception {
        user = loginAs("13800000001");
        String sn = Cloud.addDevice(user.getUser().getId(), "QW-SW2");
        RecyclerView rv = scenes();
        // The add button starts the scene editor, which open(next()) builds.
        fragmentView().findViewById(R.id.iv_add).performClick();
        Activity add = open(next());
        add.findViewById(R.id.tv_save).performClick();
        // Saving with no task only toasts.
        assertEquals("请添加任务", ShadowToast.getTextOfLatestToast());
        rename(add, R.id.rl_name, "回家");
        // First round adds key 2 switched on, second adds key 1 switched off.
        for (String key : new String[]{"2", "1"}) {
            add.findViewById(R.id.iv_add_key).performClick();
            Activity devices = open(next());
            RecyclerView list = devices.findViewById(R.id.rv_device_forsmart);
            idleUntil(() -> list.getAdapter().getItemCount() == 1, 5000);
            row(list, 0).performClick();
            Activity keys = open(next());
            // A QW-SW2 shows no third key row.
            assertEquals(View.GONE, keys.findViewById(R.id.ll_sw_3).getVisibility());
            // In the second round key 2 already has a task, so its row is disabled; in the first
            // round it is enabled.
            assertEquals(key.equals("1"), !keys.findViewById(R.id.ll_sw_2).isEnabled());
            keys.findViewById(key.equals("1") ? R.id.ll_sw_1 : R.id.ll_sw_2).performClick();
            Activity status = open(next());
            status.findViewById(key.equals("2") ? R.id.ll_on : R.id.ll_off).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Picking a status closes all three picker screens, back to the scene editor.
            assertTrue(status.isFinishing() && keys.isFinishing() && devices.isFinishing());
        }
        RecyclerView tasks = add.findViewById(R.id.rv_task);
        assertEquals("开启", text(row(tasks, 0), R.id.tv_status));
        add.findViewById(R.id.tv_save).performClick();
        idleUntil(add::isFinishing, 5000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        SceneBean.ScenesBean saved = stored().get(0);
        assertEquals("回家", saved.getName());
        // Tasks are saved in the order added: key 2 with status 1, then key 1 with status 0.
        assertEquals(code(sn, "2", "1", sn, "1", "0"), saved.getCode());
    }

    @Test
    public void j28_editSceneRenamesAndChangesAKey() throws Exception {
        user = loginAs("13800000001");
        String sn = Cloud.addDevice(user.getUser().getId(), "QW-SW2");
        // Starts with key 1 on and key 2 off; the edit switches key 2 on.
        addScene(user, "回家", code(sn, "1", "1", sn, "2", "0"));
        RecyclerView rv = scenes();
        idleUntil(() -> rv.getAdapter().getItemCount() == 1, 5000);
        row(rv, 0).performClick();
        Activity edit = open(next());
        rename(edit, R.id.rl_name, "离家");
        RecyclerView tasks = edit.findViewById(R.id.rv_device);
        row(tasks, 1).performClick();
        // The task row starts its picker for a result; the request intent is kept so the result
        // can be matched to it.
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity pick = open(request);
        pick.findViewById(R.id.ll_on).performClick();
        ShadowActivity picked = shadowOf(pick);
        // The picker was built as a separate activity, so its result is handed back to the editor
        // through the shadow.
        shadowOf(edit).receiveResult(request, picked.getResultCode(), picked.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开启", text(row(tasks, 1), R.id.tv_status));
        edit.findViewById(R.id.tv_save).performClick();
        idleUntil(edit::isFinishing, 5000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Restarting the main screen makes the scene list reload from the backend.
        main.pause().stop().restart().resume();
        idleUntil(() -> rv.getAdapter().getItemCount() == 1 && "离家".equals(text(row(rv, 0), R.id.tv_name)), 5000);
        assertEquals(code(sn, "1", "1", sn, "2", "1"), stored().get(0).getCode());
    }

    @Test
    public void j29_deleteSceneAfterConfirmation() throws Exception {
        user = loginAs("13800000001");
        addScene(user, "回家", code());
        RecyclerView rv = scenes();
        idleUntil(() -> rv.getAdapter().getItemCount() == 1, 5000);
        row(rv, 0).performClick();
        Activity edit = open(next());
        edit.findViewById(R.id.rl_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(edit::isFinishing, 5000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        main.pause().stop().restart().resume();
        idleUntil(() -> rv.getAdapter().getItemCount() == 0, 5000);
        assertTrue(stored().isEmpty());
    }

    /** Opens the main screen with the MQTT service run as Android would, then the scene tab; returns its list. */
    private RecyclerView scenes() {
        // The manager left by another test still holds that test's client id.
        MQTTManager old = MQTTManager.getInstance(RuntimeEnvironment.getApplication());
        old.disconnect(); // a manager left by another test holds another user's client id
        old.release();
        main = Robolectric.buildActivity(MainPageActivity.class).setup();
        opened.add(main);
        // The main screen starts MyMqttService; the service is built from that captured intent.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(MyMqttService.class, service).create().startCommand(0, 1);
        idleUntil(() -> MQTTManager.getInstance(RuntimeEnvironment.getApplication()).isConnected(), 10000);
        // ll_smart switches to the scene tab, whose fragment view holds rv_scene.
        main.get().findViewById(R.id.ll_smart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragmentView().findViewById(R.id.rv_scene);
    }

    private View fragmentView() {
        // Finds the scene tab among the attached fragments and fails the test if it is not
        // attached.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no scene tab");
    }

    private Intent next() {
        // The application's shadow sees starts from any activity, including ones built by open().
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        // Resolves the screen class from the intent's component, so any started screen can be
        // built.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Taps a rename row, types the name into the input dialog and confirms. */
    private static void rename(Activity screen, int rowId, String name) {
        screen.findViewById(rowId).performClick();
        // The input dialog's custom view is the EditText that the name is typed into.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A closed dialog shows the positive button accepted the name.
        assertFalse(dialog.isShowing());
    }

    private static View row(RecyclerView rv, int position) {
        // Waits until the row at that adapter position is laid out.
        idleUntil(() -> rv.findViewHolderForAdapterPosition(position) != null, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A scene code as the app builds it: for each (sn, key, status) one ["pub", topic, status, name, key, sn]. */
    private static String code(String... snKeyStatus) {
        // Reads arguments in triples, so code(sn, "2", "1") gives one instruction ["pub",
        // "sw/<sn>/2/a", "1", "二路开关", "2", sn]; no arguments give an empty instructions list.
        List<List<String>> instructions = new ArrayList<>();
        for (int i = 0; i < snKeyStatus.length; i += 3) {
            String sn = snKeyStatus[i], key = snKeyStatus[i + 1];
            instructions.add(Arrays.asList("pub", "sw/" + sn + "/" + key + "/a", snKeyStatus[i + 2], "二路开关", key, sn));
        }
        return new Gson().toJson(Collections.singletonMap("instructions", instructions));
    }

    /**
     * Creates the scene straight on the backend, without going through any screen.
     */
    private static void addScene(UserInfo owner, String name, String code) throws Exception {
        Map<String, String> body = new HashMap<>();
        body.put("name", name);
        body.put("code", code);
        body.put("user_id", owner.getUser().getId());
        body.put("token", owner.getToken());
        rest("POST", "user/scene", new Gson().toJson(body));
    }

    private List<SceneBean.ScenesBean> stored() throws Exception {
        // Reads back the logged-in user's scenes with their token.
        String json = rest("GET", "user/scene/" + user.getUser().getId() + "?token=" + user.getToken(), null);
        return new Gson().fromJson(json, SceneBean.class).getScenes();
    }

    private static String rest(String method, String path, String body) throws Exception {
        // Base URL of the backend API on the local port 18080.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/sh/v0/" + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // getInputStream throws for an HTTP error status, so a failed request fails the test.
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
