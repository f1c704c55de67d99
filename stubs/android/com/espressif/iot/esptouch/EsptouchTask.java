/*
 * ESPTouch throws when a task is executed a second time or on the main thread. This stub has
 * neither check: executeForResults can run again on the same task, and a call from the UI thread
 * just blocks it for up to 60 s.
 */
package com.espressif.iot.esptouch;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for ESPTouch's (com.espressif.iot.esptouch) smart-config task, speaking the plain
 * contract of this project's provisioning stand-in instead of the radio encoding: one UDP datagram,
 * UTF-8 "ssid\nbssid\npassword" (bssid as "aa:bb:cc:dd:ee:ff"), sent to port 7001 of the host in the
 * system property "esptouch.target" (default 127.0.0.1) and resent every 500 ms, while UDP port 18266
 * takes 11-byte replies: byte 0 = (ssid bytes + password bytes + 9) & 0xFF, bytes 1-6 the device MAC,
 * bytes 7-10 its IPv4. Ends after the expected number of distinct devices (<= 0: only at the end) or
 * after 60 s.
 * Written for this project; not the library's code.
 */
public class EsptouchTask implements IEsptouchTask {

    private static final String TAG = "EsptouchTask";
    private static final int TARGET_PORT = 7001;
    private static final int LISTEN_PORT = 18266;
    private static final int RESEND_MS = 500;

    private final byte[] ssid;
    private final byte[] bssid;
    private final byte[] password;
    private IEsptouchListener listener;
    private volatile boolean interrupted;
    private volatile DatagramSocket socket;

    /**
     * The context is ignored here, unlike in ESPTouch, which uses it to find the phone's own Wi-Fi
     * address.
     */
    public EsptouchTask(byte[] apSsid, byte[] apBssid, byte[] apPassword, Context context) {
        ssid = apSsid;
        bssid = apBssid;
        password = apPassword;
    }

    /** Broadcast or multicast makes no difference here: the datagram goes to "esptouch.target". */
    @Override
    public void setPackageBroadcast(boolean broadcast) {
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void interrupt() {
        interrupted = true;
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ssid, 0, ssid.length);
        out.write('\n');
        byte[] bssidText = hex(bssid, 0, bssid.length, ":").getBytes();
        out.write(bssidText, 0, bssidText.length);
        out.write('\n');
        out.write(password, 0, password.length);
        byte[] payload = out.toByteArray();
        int checksum = (ssid.length + password.length + 9) & 0xFF;
        Map<String, IEsptouchResult> found = new LinkedHashMap<>();
        DatagramSocket s;
        InetAddress target;
        try {
            target = InetAddress.getByName(System.getProperty("esptouch.target", "127.0.0.1"));
            s = new DatagramSocket(LISTEN_PORT);
            s.setSoTimeout(RESEND_MS);
        } catch (IOException e) {
            Log.e(TAG, "cannot open UDP " + LISTEN_PORT, e);
            return null;
        }
        socket = s;
        long end = System.currentTimeMillis() + 60000L;
        long nextSend = 0;
        byte[] buffer = new byte[64];
        try {
            while (!interrupted && System.currentTimeMillis() < end
                    && (expectTaskResultCount <= 0 || found.size() < expectTaskResultCount)) {
                if (System.currentTimeMillis() >= nextSend) {
                    s.send(new DatagramPacket(payload, payload.length, target, TARGET_PORT));
                    nextSend = System.currentTimeMillis() + RESEND_MS;
                }
                DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                try {
                    s.receive(reply);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String mac = hex(buffer, 1, 7, "");
                if (reply.getLength() != 11 || (buffer[0] & 0xFF) != checksum || found.containsKey(mac)) {
                    continue;
                }
                final IEsptouchResult result = new Result(true, false, mac,
                        InetAddress.getByAddress(Arrays.copyOfRange(buffer, 7, 11)));
                found.put(mac, result);
                final IEsptouchListener l = listener;
                if (l != null) {
                    new Thread(() -> l.onEsptouchResultAdded(result)).start();
                }
            }
        } catch (IOException e) {
            if (!interrupted) {
                Log.e(TAG, "UDP failed", e);
            }
        } finally {
            s.close();
        }
        if (interrupted) {
            return Collections.<IEsptouchResult>singletonList(new Result(false, true, null, null));
        }
        if (found.isEmpty()) {
            return Collections.<IEsptouchResult>singletonList(new Result(false, false, null, null));
        }
        return new ArrayList<>(found.values());
    }

    private static String hex(byte[] bytes, int from, int to, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            sb.append(i > from ? separator : "").append(String.format("%02x", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    private static class Result implements IEsptouchResult {

        private final boolean suc;
        private final boolean cancelled;
        private final String bssid;
        private final InetAddress address;

        Result(boolean suc, boolean cancelled, String bssid, InetAddress address) {
            this.suc = suc;
            this.cancelled = cancelled;
            this.bssid = bssid;
            this.address = address;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public InetAddress getInetAddress() {
            return address;
        }
    }
}
