/*
 * Request for one slice of the message list: rows start at first_row, fetch_num rows are asked
 * for, and a message_type goes with them.
 */
package com.ixnotix.electricitytohire.notification;

import com.ixnotix.electricitytohire.network.ApiInfo;
import com.ixnotix.electricitytohire.network.BaseRequest;

public class SystemNotifycationRequest extends BaseRequest {

    public String first_row;

    public String fetch_num;

    public String message_type;

    /**
     * Fixes api_name, so callers only set the three fields.
     */
    public SystemNotifycationRequest(ApiInfo info){
        super(info);
        this.api_name = "dszg.message.getMessageList";
    }
}
