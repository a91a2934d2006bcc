// Stand-in for the NetEase IM SDK per-message chat room options.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class CustomChatRoomMessageConfig implements Serializable {
    // 不存入聊天室历史消息
    public boolean skipHistory;
}
