/*
 * One message as the message-list reply sends it. SerializedName ties each JSON key to its field,
 * and every value, times and flags included, arrives as a string.
 */
package com.ixnotix.electricitytohire.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageModel  {

    /**
     * Expose matters only when Gson is built with excludeFieldsWithoutExposeAnnotation. The plain
     * Gson the list screen uses ignores it.
     */
    @SerializedName("message_id")
    @Expose
    public String messageId;
    @SerializedName("message_title")
    @Expose
    public String messageTitle;
    @SerializedName("message_contents")
    @Expose
    public String messageContents;
    @SerializedName("message_type")
    @Expose
    public String messageType;
    /**
     * Seconds since the epoch as a decimal string. JobsModel parses it with Long.parseLong, so a
     * null or non-numeric value throws there.
     */
    @SerializedName("addtime")
    @Expose
    public String addtime;
    @SerializedName("reason")
    @Expose
    public String reason;
    @SerializedName("enter_id")
    @Expose
    public String enterId;
    @SerializedName("enter_type")
    @Expose
    public String enterType;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("isuse")
    @Expose
    public String isuse;
    @SerializedName("send_user_id")
    @Expose
    public String sendUserId;
    @SerializedName("send_username")
    @Expose
    public String sendUsername;
    @SerializedName("main_message_id")
    @Expose
    public String mainMessageId;
    @SerializedName("reply_user_id")
    @Expose
    public String replyUserId;
    @SerializedName("reply_username")
    @Expose
    public String replyUsername;
    @SerializedName("is_advice")
    @Expose
    public String isAdvice;
    @SerializedName("order_id")
    @Expose
    public String orderId;
    @SerializedName("is_read")
    @Expose
    public String isRead;

}
