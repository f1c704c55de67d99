package link.qiwu.home.cloud;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the vendor cloud (REST backend, MQTT broker, the smart switches and a device being
 * provisioned), run in-process by the tests and the start command. Written for this project.
 * <p>
 * State lives in one map of JDK types kept in the system properties, so every copy of this class
 * (Robolectric gives each sandbox its own class loader) sees the same stores and the same running
 * servers: start() is once per JVM, later calls do nothing. Running parts are kept as Runnables.
 * <p>
 * REST on http://127.0.0.1:&lt;port&gt;/ (Rest), MQTT over TLS on 8883 (Moquette; server certificate
 * for broker.example and 127.0.0.1, signed by the CA in src/main/res/raw/ca.pem; app users log in
 * with user id / current token), provisioning on UDP 7001 and TCP 8888 (Provision).
 */
public class Cloud {
    public static final int MQTT_PORT = 8883;
    static final String KEYSTORE = "stubs/cloud/link/qiwu/home/cloud/broker.p12";
    static final String[] PRODUCTS = {"一路开关", "二路开关", "三路开关", "四路开关"};
    static final SecureRandom RANDOM = new SecureRandom();
    private static SocketFactory sslFactory;

    /** The shared state; always lock on it. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> s() {
        return (Map<String, Object>) System.getProperties().computeIfAbsent("link.qiwu.home.cloud", k -> new LinkedHashMap<String, Object>());
    }

    /** A store of records by id (users, houses, rooms, devices, scenes) or of plain values (codes, dsts, avatars). */
    @SuppressWarnings("unchecked")
    static <V> Map<String, V> table(String name) {
        return (Map<String, V>) s().computeIfAbsent(name, k -> new LinkedHashMap<String, Object>());
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static int nextId() {
        return ((AtomicInteger) s().computeIfAbsent("seq", k -> new AtomicInteger(100))).incrementAndGet();
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String base() {
        return (String) s().get("base");
    }

    public static void start() {
        start(18080);
    }

    /** Starts REST on 127.0.0.1:port, the broker on 8883 and the provisioning listeners; idempotent. */
    public static void start(int port) {
        synchronized (s()) {
            if (s().containsKey("stop")) return;
            List<Runnable> stops = new ArrayList<>();
            try {
                s().putIfAbsent("secret", hex(16));
                s().put("base", "http://127.0.0.1:" + port + "/");
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                http.createContext("/", new Rest());
                http.start();
                stops.add(() -> http.stop(0));

                Properties p = new Properties();
                String[] conf = {"host", "127.0.0.1", "port", "disabled", "ssl_port", "" + MQTT_PORT, "ssl_provider", "JDK",
                        "jks_path", KEYSTORE, "key_store_type", "pkcs12", "key_store_password", "changeit",
                        "key_manager_password", "changeit", "allow_anonymous", "false", "persistence_enabled", "false",
                        "netty.epoll", "false", "telemetry_enabled", "false"};
                for (int i = 0; i < conf.length; i += 2) p.setProperty(conf[i], conf[i + 1]);
                Server broker = new Server();
                broker.startServer(new MemoryConfig(p), null, null, (client, user, pw) -> pw != null && checkMqtt(user, new String(pw, StandardCharsets.UTF_8)), null);
                stops.add(0, broker::stopServer);
                // Moquette 0.17 does not retain a will it fires, as a broker must: stopSwitch retains the lwt "0" through here.
                s().put("publish", (BiConsumer<String, String>) (topic, payload) -> broker.internalPublish(MqttMessageBuilders.publish()
                        .topicName(topic).retained(topic.endsWith("/lwt")).qos(MqttQoS.AT_LEAST_ONCE)
                        .payload(Unpooled.copiedBuffer(payload.getBytes(StandardCharsets.UTF_8))).build(), "cloud"));

                stops.add(0, Provision.start());
                stops.add(0, Cloud::stopSwitches);
            } catch (Exception e) {
                for (Runnable r : stops) r.run();
                throw new IllegalStateException("cloud stand-in failed to start", e);
            }
            s().put("stop", (Runnable) () -> stops.forEach(Runnable::run));
            System.out.println("[cloud] running: REST " + base() + ", MQTT ssl://broker.example:" + MQTT_PORT);
        }
    }

    /** Stops everything start() started (from whichever copy of the class started it). */
    public static void stop() {
        Runnable stop;
        synchronized (s()) {
            stop = (Runnable) s().remove("stop");
        }
        if (stop != null) stop.run();
    }

    /** Empties the stores and stops the switch stand-ins; ids keep counting so old MQTT sessions never match new users. */
    public static void reset() {
        stopSwitches();
        synchronized (s()) {
            for (String t : new String[]{"users", "houses", "rooms", "devices", "scenes", "dsts", "codes", "avatars", "states", "mac"}) {
                s().remove(t);
            }
            s().remove("noBind");
            s().remove("model");
        }
    }

    /** The provisioning stand-in: bind=false acknowledges the "UT" frame but never registers (the 20 s timeout); model of the next device. */
    public static void provisioning(boolean bind, String model) {
        synchronized (s()) {
            s().put("noBind", !bind);
            s().put("model", model);
        }
    }

    /** The last SMS code issued to a number (also printed on the console), or null. */
    public static String lastCode(String number) {
        synchronized (s()) {
            return (String) table("codes").get(number);
        }
    }

    /** Issues a code and logs in with it, as the app does: returns the login answer (UserInfo JSON). */
    public static String login(String number) {
        synchronized (s()) {
            Rest.issueCode(number);
            return Rest.json(Rest.login(m("type", "phone", "number", number, "vc", lastCode(number), "code", "")));
        }
    }

    /** Adds a device of a model (QW-SW1..4) to a user as provisioning does (first room of the default house) and starts its switch; returns the sn. */
    public static String addDevice(String userId, String model) {
        return addDevice(userId, model, null);
    }

    static String addDevice(String userId, String model, String sn) {
        int keys = model.charAt(model.length() - 1) - '0';
        synchronized (s()) {
            if (sn == null || table("devices").containsKey(sn)) sn = mac(nextId());
            Object room = null;
            for (Map<String, Object> h : Cloud.<Map<String, Object>>table("houses").values()) {
                if (userId.equals(h.get("owner")) && h.get("house_type").equals(1)) room = Rest.firstRoom(h.get("house_id"));
            }
            table("devices").put(sn, m("sn", sn, "name", PRODUCTS[keys - 1], "model", model, "product", PRODUCTS[keys - 1],
                    "owner", userId, "room_id", room, "shares", new LinkedHashMap<String, Object>()));
        }
        startSwitch(sn, keys);
        return sn;
    }

    /** An invented MAC (locally administered) as 12 hex digits. */
    static String mac(int n) {
        return String.format("025157%06x", n & 0xFFFFFF);
    }

    static boolean checkMqtt(String user, String pw) {
        synchronized (s()) {
            if ("device".equals(user)) return pw.equals(s().get("secret"));
            Map<?, ?> u = Cloud.<Map<?, ?>>table("users").get(user);
            return u != null && pw.equals(u.get("token"));
        }
    }

    /** Publishes from the backend (QoS 1, not retained but for lwt topics), e.g. user/&lt;uid&gt;/bound. */
    @SuppressWarnings("unchecked")
    static void publish(String topic, String payload) {
        ((BiConsumer<String, String>) s().get("publish")).accept(topic, payload);
    }

    /**
     * Starts the stand-in of switch sn with the given key count: a client with the will sw/sn/lwt "0"
     * (retained) that publishes sw/sn/lwt "1" and sw/sn/k/s (retained) and echoes each sw/sn/k/a to /s.
     */
    public static void startSwitch(String sn, int keys) {
        String[] state;
        synchronized (s()) {
            if (table("switches").containsKey(sn)) return;
            state = (String[]) table("states").computeIfAbsent(sn, k -> new String[]{"0", "0", "0", "0"});
        }
        try {
            MqttAsyncClient c = new MqttAsyncClient("ssl://127.0.0.1:" + MQTT_PORT, "sw-" + sn, new MemoryPersistence());
            MqttConnectOptions o = new MqttConnectOptions();
            o.setUserName("device");
            o.setPassword(((String) s().get("secret")).toCharArray());
            o.setSocketFactory(sslFactory());
            o.setWill("sw/" + sn + "/lwt", "0".getBytes(), 1, true);
            c.connect(o).waitForCompletion(10000);
            c.subscribe("sw/" + sn + "/+/a", 2, (topic, msg) -> {
                String v = new String(msg.getPayload(), StandardCharsets.UTF_8);
                int k = topic.split("/")[2].charAt(0) - '0';
                if ((v.equals("0") || v.equals("1")) && k >= 1 && k <= keys) {
                    state[k - 1] = v;
                    c.publish("sw/" + sn + "/" + k + "/s", v.getBytes(), 1, true);
                }
            }).waitForCompletion(10000);
            c.publish("sw/" + sn + "/lwt", "1".getBytes(), 1, true).waitForCompletion(10000);
            for (int k = 1; k <= keys; k++) {
                c.publish("sw/" + sn + "/" + k + "/s", state[k - 1].getBytes(), 1, true).waitForCompletion(10000);
            }
            synchronized (s()) {
                table("switches").put(sn, (Runnable) () -> {
                    try {
                        c.disconnectForcibly(0, 100, false); // no DISCONNECT packet: the broker sends the will "0"
                        c.close();
                        publish("sw/" + sn + "/lwt", "0");
                    } catch (Exception ignored) {
                    }
                });
            }
        } catch (Exception e) {
            throw new IllegalStateException("switch " + sn + " failed to start", e);
        }
    }

    /** Takes switch sn offline (the broker publishes its will, lwt "0"). */
    public static void stopSwitch(String sn) {
        Runnable r;
        synchronized (s()) {
            r = (Runnable) table("switches").remove(sn);
        }
        if (r != null) r.run();
    }

    static void stopSwitches() {
        List<String> all;
        synchronized (s()) {
            all = new ArrayList<>(table("switches").keySet());
        }
        for (String sn : all) stopSwitch(sn);
    }

    /** TLS for the switch stand-ins: trusts the CA that signed the broker's certificate. */
    private static synchronized SocketFactory sslFactory() throws Exception {
        if (sslFactory == null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEYSTORE)) {
                ks.load(in, "changeit".toCharArray());
            }
            Certificate[] chain = ks.getCertificateChain("broker");
            KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
            trust.load(null, null);
            trust.setCertificateEntry("ca", chain[chain.length - 1]);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);
            sslFactory = ctx.getSocketFactory();
        }
        return sslFactory;
    }
}
