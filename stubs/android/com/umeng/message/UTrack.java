package com.umeng.message;

/** Stand-in for Umeng push's (com.umeng.message) alias tracker; only its callback type is used. Written for this project; not the library's code. */
public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
