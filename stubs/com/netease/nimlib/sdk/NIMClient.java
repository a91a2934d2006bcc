// Stand-in for the NetEase IM SDK entry point: hands out the in-process chat room service and
// holds the local account the service acts for.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.LocalChatRoomService;

public class NIMClient {

    public static final String DEFAULT_ACCOUNT = "local";

    private static String account = DEFAULT_ACCOUNT;
    private static String nick = DEFAULT_ACCOUNT;

    /**
     * Sets the account and nick the services act for; used by the next enter, send and exit.
     */
    public static synchronized void setAccount(String account, String nick) {
        NIMClient.account = account;
        NIMClient.nick = nick;
    }

    public static synchronized String getAccount() {
        return account;
    }

    public static synchronized String getNick() {
        return nick;
    }

    public static <T> T getService(Class<T> clazz) {
        if (clazz == ChatRoomService.class || clazz == ChatRoomServiceObserver.class) {
            return clazz.cast(LocalChatRoomService.get());
        }
        throw new IllegalArgumentException("no service for " + clazz.getName());
    }
}
