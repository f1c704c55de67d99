package com.espressif.iot.esptouch;

import java.util.List;

/** Stand-in for ESPTouch's (com.espressif.iot.esptouch) task interface. Written for this project; not the library's code. */
public interface IEsptouchTask {

    void setPackageBroadcast(boolean broadcast);

    void setEsptouchListener(IEsptouchListener listener);

    /** Blocks; call on a background thread. Null when UDP port 18266 cannot be opened. */
    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    void interrupt();
}
