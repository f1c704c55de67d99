package com.espressif.iot.esptouch;

import java.net.InetAddress;

/** Stand-in for ESPTouch's (com.espressif.iot.esptouch) result of one provisioned device. Written for this project; not the library's code. */
public interface IEsptouchResult {

    boolean isSuc();

    boolean isCancelled();

    /** The device's MAC as 12 lowercase hex digits. */
    String getBssid();

    InetAddress getInetAddress();
}
