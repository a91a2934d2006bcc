/*
 * Payment parameters parsed from a reply, one string per JSON key.
 */
package com.ixnotix.electricitytohire.network.pay;

import com.google.gson.annotations.SerializedName;

public class PayWXResponse {

    public String appid;
    public String noncestr;

    /**
     * package is a Java keyword, so this JSON key maps to packageName.
     */
    @SerializedName("package")
    public String packageName;

    public String partnerid;
    public String prepayid;
    public String timestamp;
    public String paySign;
}
