package link.qiwu.home.cloud;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static link.qiwu.home.cloud.Cloud.s;

/**
 * Stand-in for a smart switch being provisioned, and for its registration with the backend.
 * UDP 7001 takes the ESPTouch stand-in's datagram (UTF-8 "ssid\nbssid\npassword") and answers the
 * 11-byte ESPTouch reply to the sender's address, port 18266: (len(ssid)+len(password)+9)&amp;0xFF,
 * an invented MAC (the same one until the device registers: one device per run), 127.0.0.1.
 * TCP 8888 (ESPTouchActivity and TCPActivity) takes the frame 'U' 'T' 0, len, user id, len, token
 * (bytes around it, such as TCPActivity's ssid and password, are ignored) and answers 'U' 'T' 1;
 * about 1.5 s after the phone closes the socket (at most 3 s) the device registers: it is bound to that user (if the token is the user's current one),
 * user/&lt;uid&gt;/bound is published and its switch stand-in starts. Written for this project.
 */
class Provision {
    static Runnable start() throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        DatagramSocket udp = new DatagramSocket(7001, lo);
        ServerSocket tcp = new ServerSocket(8888, 50, lo);
        daemon(() -> {
            byte[] buf = new byte[1024];
            while (!udp.isClosed()) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                String[] f = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).split("\n", -1);
                int len = f[0].getBytes(StandardCharsets.UTF_8).length + (f.length > 2 ? f[2].getBytes(StandardCharsets.UTF_8).length : 0);
                String mac;
                synchronized (s()) { // one device per run: the same MAC until it registers
                    mac = (String) s().computeIfAbsent("mac", k -> Cloud.mac(Cloud.nextId()));
                }
                byte[] r = {(byte) (len + 9), 0, 0, 0, 0, 0, 0, 127, 0, 0, 1};
                for (int i = 0; i < 6; i++) r[1 + i] = (byte) Integer.parseInt(mac.substring(2 * i, 2 * i + 2), 16);
                udp.send(new DatagramPacket(r, r.length, p.getAddress(), 18266));
            }
        });
        daemon(() -> {
            while (!tcp.isClosed()) {
                Socket c = tcp.accept();
                daemon(() -> register(c));
            }
        });
        return () -> {
            udp.close();
            try {
                tcp.close();
            } catch (Exception ignored) {
            }
        };
    }

    private static void register(Socket c) throws Exception {
        String uid = null, token = null;
        try (Socket sock = c) {
            InputStream in = sock.getInputStream();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] buf = new byte[1600];
            for (int n; token == null && (n = in.read(buf)) > 0; ) {
                got.write(buf, 0, n);
                byte[] b = got.toByteArray();
                for (int i = 0; i + 3 < b.length && token == null; i++) {
                    if (b[i] != 'U' || b[i + 1] != 'T' || b[i + 2] != 0) continue;
                    int l1 = b[i + 3] & 0xFF, j = i + 4 + l1;
                    if (j >= b.length || j + 1 + (b[j] & 0xFF) > b.length) break;
                    uid = new String(b, i + 4, l1, StandardCharsets.US_ASCII);
                    token = new String(b, j + 1, b[j] & 0xFF, StandardCharsets.US_ASCII);
                }
            }
            if (token == null) return;
            sock.getOutputStream().write(new byte[]{'U', 'T', 1});
            sock.setSoTimeout(1500); // read what else comes (TCPActivity adds ssid and password) so closing sends no reset
            try {
                while (in.read(buf) > 0) {
                }
            } catch (java.net.SocketTimeoutException ignored) {
            }
        }
        Thread.sleep(1500);
        String sn, model;
        synchronized (s()) {
            Map<?, ?> u = Cloud.<Map<?, ?>>table("users").get(uid);
            if (Boolean.TRUE.equals(s().get("noBind")) || u == null || !token.equals(u.get("token"))) {
                System.out.println("[cloud] device registration for user " + uid + " not done");
                return;
            }
            sn = (String) s().remove("mac");
            model = s().containsKey("model") ? (String) s().get("model") : "QW-SW2";
        }
        sn = Cloud.addDevice(uid, model, sn);
        Cloud.publish("user/" + uid + "/bound", sn);
        System.out.println("[cloud] device " + sn + " (" + model + ") bound to user " + uid);
    }

    interface Job {
        void run() throws Exception;
    }

    private static void daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                if (!(e instanceof java.net.SocketException)) e.printStackTrace(); // SocketException: closed by stop()
            }
        }, "cloud-provision");
        t.setDaemon(true);
        t.start();
    }
}
