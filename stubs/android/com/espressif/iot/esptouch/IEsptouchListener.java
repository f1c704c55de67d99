package com.espressif.iot.esptouch;

/**
 * Stand-in for ESPTouch's (com.espressif.iot.esptouch) listener: called once per newly found
 * device, on a background thread of its own. Written for this project; not the library's code.
 */
public interface IEsptouchListener {

    void onEsptouchResultAdded(IEsptouchResult result);
}
