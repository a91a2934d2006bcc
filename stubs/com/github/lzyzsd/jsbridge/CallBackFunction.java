package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for the JsBridge SDK: receives the answer to one message, in either direction.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
