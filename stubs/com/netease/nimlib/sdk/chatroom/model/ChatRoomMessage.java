// Stand-in for the NetEase IM SDK chat room message.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.Serializable;

/**
 * A class here; the SDK's is an interface made by ChatRoomMessageBuilder.
 */
public class ChatRoomMessage implements Serializable {

    private final String sessionId;
    private final MsgTypeEnum msgType;
    private final String content;
    private final MsgAttachment attachment;
    private String fromAccount;
    private ChatRoomMessageExtension extension;
    private CustomChatRoomMessageConfig config;

    public ChatRoomMessage(String sessionId, MsgTypeEnum msgType, String content, MsgAttachment attachment) {
        this.sessionId = sessionId;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
    }

    /**
     * The chat room id.
     */
    public String getSessionId() {
        return sessionId;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    /**
     * Sender details; null on notifications.
     */
    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return extension;
    }

    public void setChatRoomMessageExtension(ChatRoomMessageExtension extension) {
        this.extension = extension;
    }

    /**
     * Only stored; nothing reads skipHistory, which in the SDK keeps the message out of history.
     */
    public void setChatRoomConfig(CustomChatRoomMessageConfig config) {
        this.config = config;
    }
}
