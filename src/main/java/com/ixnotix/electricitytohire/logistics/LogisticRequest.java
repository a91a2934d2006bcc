/*
 * Request for one order's logistics: the constructor fixes api_name and stores the order id it is
 * given.
 */
package com.ixnotix.electricitytohire.logistics;

import com.ixnotix.electricitytohire.network.BaseRequest;

public class LogisticRequest extends BaseRequest {
    public LogisticRequest(String order_id) {
        api_name="user.order.getLogistics";
        this.order_id=order_id;
    }

    public
    String order_id;


}
