package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for the JsBridge SDK: a Java handler the page can call by name. Answer the page through
 * the given function.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
