package com.xgr.easypay.callback;

/**
 * Stand-in for the EasyPay SDK (billing): the result of one payment. resultStatusCallback gets
 * the raw channel code first, then exactly one of success, failed or cancel.
 */
public interface IPayCallback {

    void success();

    void failed();

    void cancel();

    void resultStatusCallback(String resultStatus);
}
