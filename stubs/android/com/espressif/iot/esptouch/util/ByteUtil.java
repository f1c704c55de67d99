package com.espressif.iot.esptouch.util;

import java.nio.charset.Charset;

/** Stand-in for ESPTouch's (com.espressif.iot.esptouch) byte helper. Written for this project; not the library's code. */
public class ByteUtil {

    public static byte[] getBytesByString(String string) {
        return string.getBytes(Charset.forName("UTF-8"));
    }
}
