/*
 * Plain string holder that request constructors such as PayRequest's take.
 */
package com.ixnotix.electricitytohire.network;

public class ApiInfo {
    public String version_code;
    public String appid;
    public String token;
    public String PHPSESSID;
}
