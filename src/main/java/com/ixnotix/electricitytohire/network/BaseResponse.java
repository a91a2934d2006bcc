/*
 * Generic reply envelope with a code, an error message and a typed data payload.
 */
package com.ixnotix.electricitytohire.network;

public class BaseResponse<T> {
    public String code;
    public String error_msg;
    public T data;

}
