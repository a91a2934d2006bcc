// Stand-in for the NetEase IM SDK chat room observer service (incoming messages of the local client).
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

public interface ChatRoomServiceObserver {

    /**
     * register true adds the observer, false removes that same instance.
     */
    void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register);
}
