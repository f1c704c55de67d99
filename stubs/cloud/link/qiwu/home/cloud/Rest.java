package link.qiwu.home.cloud;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static link.qiwu.home.cloud.Cloud.m;
import static link.qiwu.home.cloud.Cloud.s;
import static link.qiwu.home.cloud.Cloud.table;

/**
 * Stand-in for the vendor's REST backend (/sh/v0/..., every endpoint of api/ApiService) and its
 * object storage (avatar upload/download URLs, product and device images), in memory.
 * Creates answer 201 + JSON, deletes 204, patches 200 + {"error":"ok"}, business failures 200 +
 * {"error":"..."}; a logged-out or unknown token answers {"error":"token invalid"} (TokenUtil.TOKEN_INVALID). Written for this project.
 */
class Rest implements HttpHandler {
    static final String EXPIRED = "token invalid"; // utils.TokenUtil.TOKEN_INVALID
    static final Gson GSON = new Gson();
    private static final String[] ROUTES = {
            "POST user/session", "DELETE user/session/*", "GET pvc/*", "GET product", "GET device/*/share_token",
            "POST user/device", "GET user/device/*/user", "DELETE user/device/*/user/*", "GET user/device/*", "DELETE user/device/*",
            "POST user/house/room", "GET user/house/room/*/device", "PATCH user/house/room/*/device",
            "GET user/house/room/*", "PATCH user/house/room/*", "POST user/house", "GET user/house/*", "PATCH user/house/*",
            "POST user/scene", "GET user/scene/*", "DELETE user/scene/*", "PATCH user/scene/*",
            "GET user/*/put-avatar-url", "GET user/*/get-avatar-url", "GET user/*", "PATCH user/*"};

    private int code;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] in = readAll(ex.getRequestBody());
            if (path.startsWith("/oss/avatar/")) {
                String uid = path.substring(12);
                synchronized (s()) {
                    if (method.equals("PUT")) {
                        table("avatars").put(uid, in);
                        Map<String, Object> u = Cloud.<Map<String, Object>>table("users").get(uid);
                        if (u != null) u.put("avatar", Cloud.base() + "oss/avatar/" + uid);
                        send(ex, 200, new byte[0], "text/plain");
                        return;
                    }
                    byte[] img = (byte[]) table("avatars").get(uid);
                    send(ex, 200, img != null ? img : png(path), "image/png");
                }
            } else if (path.startsWith("/img/") || path.startsWith("/wx/")) {
                send(ex, 200, png(path), "image/png");
            } else if (path.startsWith("/sh/v0/")) {
                Map<String, String> q = new HashMap<>();
                String raw = ex.getRequestURI().getRawQuery();
                for (String kv : raw == null ? new String[0] : raw.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
                Object body = in.length == 0 ? null : GSON.fromJson(new String(in, StandardCharsets.UTF_8), Object.class);
                Object out;
                int status;
                synchronized (s()) {
                    code = 200;
                    out = route(method, path.substring(7).split("/"), q, body);
                    status = code;
                }
                send(ex, status, status == 204 ? null : json(out).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            } else {
                send(ex, 404, json(m("error", "not found")).getBytes(StandardCharsets.UTF_8), "application/json");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, json(m("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    static String json(Object o) {
        return GSON.toJson(o);
    }

    @SuppressWarnings("unchecked")
    private Object route(String method, String[] segs, Map<String, String> q, Object body) {
        List<String> a = new ArrayList<>();
        String r = null;
        for (String route : ROUTES) {
            String[] p = route.substring(route.indexOf(' ') + 1).split("/");
            if (!route.startsWith(method + " ") || p.length != segs.length) continue;
            a.clear();
            r = route;
            for (int i = 0; i < p.length && r != null; i++) {
                if (p[i].equals("*")) a.add(segs[i]);
                else if (!p[i].equals(segs[i])) r = null;
            }
            if (r != null) break;
        }
        if (r == null) {
            code = 404;
            return m("error", "not found");
        }
        Map<String, Object> b = body instanceof Map ? (Map<String, Object>) body : new HashMap<String, Object>();
        if (r.equals("POST user/session")) return login(b);
        if (r.equals("GET pvc/*")) {
            if (!a.get(0).matches("1\\d{10}")) return m("error", "手机号码格式错误");
            issueCode(a.get(0));
            code = 201;
            return m("error", "ok");
        }
        Object token = q.containsKey("token") ? q.get("token") : b.get("token");
        if (body instanceof List && !((List<?>) body).isEmpty()) token = ((Map<?, ?>) ((List<?>) body).get(0)).get("token");
        Map<String, Object> me = null;
        for (Map<String, Object> u : Cloud.<Map<String, Object>>table("users").values()) {
            if (token != null && token.equals(u.get("token"))) me = u;
        }
        if (me == null) return m("error", EXPIRED);
        String uid = (String) me.get("id");
        Map<String, Map<String, Object>> devices = table("devices"), houses = table("houses"), rooms = table("rooms"), scenes = table("scenes");
        String id = a.isEmpty() ? null : a.get(0);
        Map<String, Object> d = id == null ? null : devices.get(id);
        Map<String, Object> h = id == null ? null : houses.get(id);
        Map<String, Object> room = id == null ? null : rooms.get(id);
        Map<String, Object> sc = id == null ? null : scenes.get(id);
        switch (r) {
            case "DELETE user/session/*":
                me.remove("token");
                return deleted();
            case "GET user/*":
                return userInfo(me);
            case "PATCH user/*":
                for (String f : new String[]{"nickname", "gender", "province", "city"}) {
                    if (b.get(f) != null) me.put(f, b.get(f));
                }
                return m("error", "ok");
            case "GET user/*/put-avatar-url":
            case "GET user/*/get-avatar-url":
                return m("error", "ok", "url", Cloud.base() + "oss/avatar/" + uid);
            case "GET product":
                List<Object> products = new ArrayList<>();
                for (int k = 1; k <= 4; k++) {
                    products.add(m("name", Cloud.PRODUCTS[k - 1], "description", "智能墙壁开关，" + k + "个按键",
                            "image", Cloud.base() + "img/product/QW-SW" + k + ".png"));
                }
                return m("error", "ok", "products", products);
            case "GET device/*/share_token":
                if (d == null || !uid.equals(d.get("owner"))) return m("error", "只有设备主人可以分享");
                String dst = Cloud.hex(8);
                table("dsts").put(dst, id);
                return m("error", "ok", "dst", dst);
            case "POST user/device":
                d = devices.get(table("dsts").get(b.get("dst")));
                if (d == null) return m("error", "二维码已失效");
                if (uid.equals(d.get("owner"))) return m("error", "不能添加自己的设备");
                shares(d).put(uid, sharedRoom(uid));
                code = 201;
                return m("error", "ok");
            case "GET user/device/*":
                return m("error", "ok", "devices", devicesOf(uid, null));
            case "DELETE user/device/*":
                if (d != null && uid.equals(d.get("owner"))) {
                    devices.remove(id);
                    Cloud.stopSwitch(id);
                    return deleted();
                }
                if (d != null && shares(d).remove(uid) != null) return deleted();
                return m("error", "设备不存在");
            case "GET user/device/*/user":
                if (d == null || roomOf(d, uid) == null && !uid.equals(d.get("owner"))) return m("error", "设备不存在");
                List<Object> users = new ArrayList<>();
                List<String> ids = new ArrayList<>(shares(d).keySet());
                ids.add(0, (String) d.get("owner"));
                for (String i : ids) {
                    Map<String, Object> u = Cloud.<Map<String, Object>>table("users").get(i);
                    if (u != null) users.add(m("user_id", i, "nickname", u.get("nickname"), "avatar", u.get("avatar")));
                }
                return m("error", "ok", "users", users);
            case "DELETE user/device/*/user/*":
                if (d == null || !uid.equals(d.get("owner"))) return m("error", "只有设备主人可以删除共享用户");
                return shares(d).remove(a.get(1)) != null ? deleted() : m("error", "该用户没有共享此设备");
            case "GET user/house/*":
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> x : houses.values()) {
                    if (uid.equals(x.get("owner"))) list.add(pick(x, "house_id", "name", "address", "house_type", "bind_type"));
                }
                return m("error", "ok", "houses", list);
            case "POST user/house":
                if (b.get("name") == null) return m("error", "名称不能为空");
                newHouse(uid, (String) b.get("name"), b.get("address") == null ? "" : (String) b.get("address"), 0, 0);
                code = 201;
                return m("error", "ok");
            case "PATCH user/house/*":
                if (h == null || !uid.equals(h.get("owner"))) return m("error", "家庭不存在");
                for (String f : new String[]{"name", "address"}) {
                    if (b.get(f) != null) h.put(f, b.get(f));
                }
                return m("error", "ok");
            case "GET user/house/room/*":
                if (h == null || !uid.equals(h.get("owner"))) return m("error", "家庭不存在");
                List<Object> rs = new ArrayList<>();
                for (Map<String, Object> x : rooms.values()) {
                    if (x.get("house_id").equals(h.get("house_id"))) rs.add(pick(x, "id", "name", "area", "room_type"));
                }
                return m("error", "ok", "rooms", rs);
            case "POST user/house/room":
                h = houses.get(String.valueOf(num(b.get("house_id"))));
                if (h == null || !uid.equals(h.get("owner"))) return m("error", "家庭不存在");
                if (b.get("name") == null) return m("error", "名称不能为空");
                newRoom((Integer) h.get("house_id"), (String) b.get("name"), num(b.get("area")));
                code = 201;
                return m("error", "ok");
            case "PATCH user/house/room/*":
                if (room == null || !uid.equals(houses.get("" + room.get("house_id")).get("owner"))) return m("error", "房间不存在");
                if (b.get("name") != null) room.put("name", b.get("name"));
                if (b.get("area") != null) room.put("area", num(b.get("area")));
                return m("error", "ok");
            case "GET user/house/room/*/device":
                if (room == null || !uid.equals(houses.get("" + room.get("house_id")).get("owner"))) return m("error", "房间不存在");
                return m("error", "ok", "devices", devicesOf(uid, room.get("id")));
            case "PATCH user/house/room/*/device":
                if (room == null || !uid.equals(houses.get("" + room.get("house_id")).get("owner"))
                        || houses.get("" + room.get("house_id")).get("bind_type").equals(1)) return m("error", "房间不存在");
                for (Object o : body instanceof List ? (List<?>) body : new ArrayList<>()) {
                    d = devices.get(((Map<?, ?>) o).get("device_sn"));
                    if (d != null && uid.equals(d.get("owner"))) d.put("room_id", room.get("id"));
                }
                return m("error", "ok");
            case "POST user/scene":
                if (b.get("name") == null || b.get("code") == null) return m("error", "场景不完整");
                int sid = Cloud.nextId();
                scenes.put("" + sid, m("id", sid, "name", b.get("name"), "code", b.get("code"), "owner", uid));
                code = 201;
                return m("error", "ok");
            case "GET user/scene/*":
                List<Object> ss = new ArrayList<>();
                for (Map<String, Object> x : scenes.values()) {
                    if (uid.equals(x.get("owner"))) ss.add(pick(x, "id", "name", "code"));
                }
                return m("error", "ok", "scenes", ss);
            case "DELETE user/scene/*":
                if (sc == null || !uid.equals(sc.get("owner"))) return m("error", "场景不存在");
                scenes.remove(id);
                return deleted();
            case "PATCH user/scene/*":
                if (sc == null || !uid.equals(sc.get("owner"))) return m("error", "场景不存在");
                for (String f : new String[]{"name", "code"}) {
                    if (b.get(f) != null) sc.put(f, b.get(f));
                }
                return m("error", "ok");
            default:
                code = 404;
                return m("error", "not found");
        }
    }

    private Object deleted() {
        code = 204;
        return null;
    }

    static void issueCode(String number) {
        String vc = String.format("%06d", Cloud.RANDOM.nextInt(1000000));
        table("codes").put(number, vc);
        System.out.println("[cloud] SMS to " + number + ": 验证码 " + vc);
    }

    /** Phone login with the last code issued to the number, or WeChat login with any auth code; a new user gets a default house with one room. */
    static Map<String, Object> login(Map<String, Object> b) {
        Map<String, Map<String, Object>> users = table("users");
        boolean phone = "phone".equals(b.get("type"));
        String key = phone ? (String) b.get("number") : "wx" + b.get("code");
        if (phone ? key == null || b.get("vc") == null || !b.get("vc").equals(table("codes").get(key))
                : !"wechat".equals(b.get("type")) || b.get("code") == null || "".equals(b.get("code"))) {
            return m("error", phone ? "验证码错误" : "微信授权失败");
        }
        Map<String, Object> user = null;
        for (Map<String, Object> u : users.values()) {
            if (key.equals(phone ? u.get("number") : u.get("wx_union_id"))) user = u;
        }
        if (user == null) {
            String id = "" + Cloud.nextId();
            user = m("id", id, "number", phone ? key : "", "wx_union_id", phone ? "" : key,
                    "nickname", phone ? "用户" + key.substring(Math.max(0, key.length() - 4)) : "微信用户" + id,
                    "avatar", Cloud.base() + (phone ? "oss/avatar/" + id : "wx/" + id + "/132"),
                    "gender", "1", "province", "广东", "city", "深圳", "country", "中国");
            users.put(id, user);
            newRoom(newHouse(id, "我的家", "", 1, 0), "客厅", 0);
        }
        user.put("token", Cloud.hex(16));
        return userInfo(user);
    }

    static Map<String, Object> userInfo(Map<String, Object> u) {
        return m("error", "ok", "token", u.get("token"), "user",
                pick(u, "id", "wx_union_id", "nickname", "avatar", "gender", "province", "city", "country"));
    }

    static int newHouse(String owner, String name, String address, int houseType, int bindType) {
        int id = Cloud.nextId();
        table("houses").put("" + id, m("house_id", id, "name", name, "address", address, "house_type", houseType,
                "bind_type", bindType, "owner", owner));
        return id;
    }

    static int newRoom(int houseId, String name, int area) {
        int id = Cloud.nextId();
        table("rooms").put("" + id, m("id", id, "name", name, "area", area, "room_type", 0, "house_id", houseId));
        return id;
    }

    static Object firstRoom(Object houseId) {
        for (Map<String, Object> x : Cloud.<Map<String, Object>>table("rooms").values()) {
            if (x.get("house_id").equals(houseId)) return x.get("id");
        }
        return null;
    }

    /** The room of the user's shared house (made on the first share) that holds the devices shared with the user. */
    private static Object sharedRoom(String uid) {
        for (Map<String, Object> x : Cloud.<Map<String, Object>>table("houses").values()) {
            if (uid.equals(x.get("owner")) && x.get("bind_type").equals(1)) return firstRoom(x.get("house_id"));
        }
        return newRoom(newHouse(uid, "共享家庭", "", 0, 1), "共享设备", 0);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> shares(Map<String, Object> d) {
        return (Map<String, Object>) d.get("shares");
    }

    /** The device's room for this user: the owner's room, or the shared room; null if none. */
    private static Object roomOf(Map<String, Object> d, String uid) {
        return uid.equals(d.get("owner")) ? d.get("room_id") : shares(d).get(uid);
    }

    private static List<Object> devicesOf(String uid, Object roomId) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> d : Cloud.<Map<String, Object>>table("devices").values()) {
            boolean own = uid.equals(d.get("owner"));
            Object r = roomOf(d, uid);
            if (roomId == null ? own || r != null : roomId.equals(r)) {
                Map<String, Object> room = r == null ? null : Cloud.<Map<String, Object>>table("rooms").get("" + r);
                Map<String, Object> j = pick(d, "sn", "name", "model", "product");
                j.put("image", Cloud.base() + "img/device/" + d.get("sn") + ".png");
                j.put("room_name", room == null ? "" : room.get("name"));
                j.put("bind_type", own ? 0 : 1);
                list.add(j);
            }
        }
        return list;
    }

    private static Map<String, Object> pick(Map<String, Object> x, String... keys) {
        Map<String, Object> r = m();
        for (String k : keys) r.put(k, x.get(k));
        return r;
    }

    private static int num(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A plain placeholder picture: a square in a colour taken from the path, with a light frame. */
    private static byte[] png(String seed) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (seed.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) img.setRGB(x, y, x < 8 || y < 8 || x >= 88 || y >= 88 ? 0xEEEEEE : rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (body != null) os.write(body);
        }
    }
}
