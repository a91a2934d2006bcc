package com.ixnotix.electricitytohire.network.recharge;

public class RechargeResponse {
    /**
     * the order id of the pay info
     */

    public String order_id;

    /**
     * the pay amount
     */
    public String pay_amount;

    public RechargeResponse(String order_id, String pay_amount) {
        this.order_id = order_id;
        this.pay_amount = pay_amount;
    }


}
