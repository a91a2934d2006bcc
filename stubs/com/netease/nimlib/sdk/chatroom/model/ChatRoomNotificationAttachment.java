// Stand-in for the NetEase IM SDK chat room notification payload (who entered or left).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

public class ChatRoomNotificationAttachment extends NotificationAttachment {

    private final String operator;
    private final String operatorNick;

    public ChatRoomNotificationAttachment(NotificationType type, String operator, String operatorNick) {
        super(type);
        this.operator = operator;
        this.operatorNick = operatorNick;
    }

    public String getOperatorNick() {
        return operatorNick;
    }
}
