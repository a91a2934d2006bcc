/*
 * Renders each chat-room message as one "sender : text" line in the tvMsg view of the row layout
 * given to the constructor. BaseQuickAdapter calls convert once per bound row, and convert picks
 * the sender label and the text by message type. The account stored through setAccount decides
 * when the sender shows as "我" instead of a nickname. It is read at bind time and starts empty, so
 * it should be set before rows bind.
 */
package com.ixnotix.electricitytohire.ui.adapter;

import android.text.SpannableString;

import com.ixnotix.electricitytohire.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

public class ChatRoomItemAdapter extends BaseQuickAdapter<ChatRoomMessage, BaseViewHolder> {

    /**
     * The row layout must contain a view with id tvMsg, the only view convert writes to.
     */
    public ChatRoomItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatRoomMessage item) {
        // Both parts start empty, so unhandled message types and other notification types still
        // render as " : ".
        String user = "";
        String msg = "";
        //成员进入或离开聊天室的通知
        if (item.getMsgType() == MsgTypeEnum.notification) {
            // The attachment is read as a NotificationAttachment to get its type, then as a
            // ChatRoomNotificationAttachment for the operator's nickname; a member entering shows
            // as "nick : 进入聊天室".
            if (((NotificationAttachment) item.getAttachment()).getType() == NotificationType.ChatRoomMemberIn) {
                user = ((ChatRoomNotificationAttachment)item.getAttachment()).getOperatorNick();
                msg = "进入聊天室";
            } else if (((NotificationAttachment) item.getAttachment()).getType() == NotificationType.ChatRoomMemberExit) {
                user = ((ChatRoomNotificationAttachment)item.getAttachment()).getOperatorNick();
                msg = "离开聊天室";
            }
        }
        // 文本消息
        else if (item.getMsgType() == MsgTypeEnum.text) {
            try {
                // The label is "我" only when the from-account equals the stored account. Otherwise
                // it is the nickname from the chat-room extension. Any exception here, for example
                // a missing extension, leaves user empty, and the content is still shown.
                user = account.equals(item.getFromAccount())?"我":item.getChatRoomMessageExtension().getSenderNick();
            } catch (Exception e) {
                e.printStackTrace();
            }
            msg = item.getContent();
        }
        SpannableString string = new SpannableString(user + " : " + msg);

        helper.setText(R.id.tvMsg,string);
    }
    /**
     * The empty default matches no real sender, so until setAccount runs, every text message shows
     * the sender's nickname.
     */
    private String account = "";
    public void setAccount(String account){
        this.account = account;
    }
}
