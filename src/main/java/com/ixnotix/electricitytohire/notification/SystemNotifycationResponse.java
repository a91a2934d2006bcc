/*
 * One page of the message list plus the paging data that comes with it.
 */
package com.ixnotix.electricitytohire.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SystemNotifycationResponse {

    @SerializedName("total_num")
    @Expose
    public String totalNum;

    /**
     * Row offset for the next page. The list activity copies it into its index, and a missing
     * value leaves that index unchanged.
     */
    @SerializedName("nextFirstRow")
    @Expose
    public Integer nextFirstRow;

    @SerializedName("message_list")
    @Expose
    public List<MessageModel> items = null;

}
