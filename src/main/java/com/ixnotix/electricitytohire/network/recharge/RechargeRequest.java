/*
 * Request carrying a single amount id, the same key that Amount holds.
 */
package com.ixnotix.electricitytohire.network.recharge;

import com.ixnotix.electricitytohire.network.BaseRequest;

public class RechargeRequest extends BaseRequest {

    public String amount_id;

    public RechargeRequest(String amount_id) {
        this.amount_id = amount_id;
    }
}
