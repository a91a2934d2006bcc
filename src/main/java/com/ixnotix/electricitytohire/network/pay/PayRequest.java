/*
 * Request holding an order id, a pay tag and an amount, built over the shared ApiInfo values.
 */
package com.ixnotix.electricitytohire.network.pay;

import com.ixnotix.electricitytohire.network.ApiInfo;
import com.ixnotix.electricitytohire.network.BaseRequest;

public class PayRequest extends BaseRequest {

    public String order_id;
    public String pay_tag;
    public String pay_amount;

    /**
     * Leaves the three fields null for the caller to fill in before sending.
     */
    public PayRequest(ApiInfo apiInfo) {
        super(apiInfo);
    }

    public PayRequest(ApiInfo apiInfo, String order_id, String pay_tag, String pay_amount) {
        super(apiInfo);
        this.order_id = order_id;
        this.pay_tag = pay_tag;
        this.pay_amount = pay_amount;
    }
}
