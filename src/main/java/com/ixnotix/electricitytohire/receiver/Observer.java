package com.ixnotix.electricitytohire.receiver;

/**
 * Receives the events of whatever it is registered with.
 */
public interface Observer<T> {
    void onEvent(T t);
}
