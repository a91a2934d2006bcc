// In-process replacement of the NetEase chat room server: rooms and their online members live in
// memory. Tests create rooms here and play other members; the local client goes through
// LocalChatRoomService. Messages and notifications reach every member but the sender, on the
// main thread.
package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomRegistry {

    static final int CODE_SUCCESS = 200;
    static final int CODE_NOT_FOUND = 404;
    static final int CODE_BAD_PARAM = 414;
    static final int CODE_ROOM_STATE = 13002;

    // roomId -> (account -> member), in joining order
    private static final Map<String, Map<String, Member>> rooms = new HashMap<>();

    static class Member {
        final String account;
        final String nick;
        final Observer<List<ChatRoomMessage>> observer; // null for the local client
        final boolean local;

        Member(String account, String nick, Observer<List<ChatRoomMessage>> observer, boolean local) {
            this.account = account;
            this.nick = nick;
            this.observer = observer;
            this.local = local;
        }
    }

    /**
     * Creates an empty room; does nothing if it already exists.
     */
    public static synchronized void createRoom(String roomId) {
        if (!rooms.containsKey(roomId)) {
            rooms.put(roomId, new LinkedHashMap<String, Member>());
        }
    }

    /**
     * Another member enters: the others get a ChatRoomMemberIn notification, and observer
     * (may be null) receives what the room sends from then on.
     */
    public static synchronized void join(String roomId, String account, String nick,
                                         Observer<List<ChatRoomMessage>> observer) {
        if (!rooms.containsKey(roomId)) {
            throw new IllegalArgumentException("no room " + roomId);
        }
        enter(roomId, new Member(account, nick, observer, false));
    }

    /**
     * A member leaves: it is removed and the others get a ChatRoomMemberExit notification.
     */
    public static synchronized void leave(String roomId, String account) {
        Map<String, Member> members = rooms.get(roomId);
        Member member = members == null ? null : members.get(account);
        if (member != null) {
            exit(roomId, member);
        }
    }

    /**
     * A member sends a text message to all the other members.
     */
    public static synchronized void sendText(String roomId, String account, String text) {
        Map<String, Member> members = rooms.get(roomId);
        Member member = members == null ? null : members.get(account);
        if (member == null) {
            throw new IllegalArgumentException(account + " is not in room " + roomId);
        }
        ChatRoomMessage message = new ChatRoomMessage(roomId, MsgTypeEnum.text, text, null);
        send(roomId, member, message);
    }

    /**
     * Accounts online in the room, in joining order; empty if the room does not exist.
     */
    public static synchronized List<String> getOnlineAccounts(String roomId) {
        Map<String, Member> members = rooms.get(roomId);
        return members == null ? new ArrayList<String>() : new ArrayList<>(members.keySet());
    }

    /**
     * Drops all rooms and the local client's observers, and sets the local account back to
     * NIMClient.DEFAULT_ACCOUNT.
     */
    public static synchronized void reset() {
        rooms.clear();
        LocalChatRoomService.get().clearObservers();
        com.netease.nimlib.sdk.NIMClient.setAccount(com.netease.nimlib.sdk.NIMClient.DEFAULT_ACCOUNT,
                com.netease.nimlib.sdk.NIMClient.DEFAULT_ACCOUNT);
    }

    // ---- used by LocalChatRoomService ----

    static synchronized boolean exists(String roomId) {
        return rooms.containsKey(roomId);
    }

    static synchronized int count(String roomId) {
        Map<String, Member> members = rooms.get(roomId);
        return members == null ? 0 : members.size();
    }

    static synchronized Member localMember(String roomId) {
        Map<String, Member> members = rooms.get(roomId);
        if (members != null) {
            for (Member member : members.values()) {
                if (member.local) {
                    return member;
                }
            }
        }
        return null;
    }

    static synchronized void enter(String roomId, Member member) {
        Map<String, Member> members = rooms.get(roomId);
        boolean isNew = !members.containsKey(member.account);
        members.put(member.account, member);
        if (isNew) {
            ChatRoomMessage message = new ChatRoomMessage(roomId, MsgTypeEnum.notification, null,
                    new ChatRoomNotificationAttachment(NotificationType.ChatRoomMemberIn, member.account, member.nick));
            message.setFromAccount(member.account);
            deliver(members, member.account, message);
        }
    }

    static synchronized void exit(String roomId, Member member) {
        Map<String, Member> members = rooms.get(roomId);
        if (members == null || members.remove(member.account) == null) {
            return;
        }
        ChatRoomMessage message = new ChatRoomMessage(roomId, MsgTypeEnum.notification, null,
                new ChatRoomNotificationAttachment(NotificationType.ChatRoomMemberExit, member.account, member.nick));
        message.setFromAccount(member.account);
        deliver(members, member.account, message);
    }

    static synchronized void send(String roomId, Member sender, ChatRoomMessage message) {
        message.setFromAccount(sender.account);
        message.setChatRoomMessageExtension(new ChatRoomMessageExtension(sender.nick));
        deliver(rooms.get(roomId), sender.account, message);
    }

    private static void deliver(Map<String, Member> members, String fromAccount, final ChatRoomMessage message) {
        for (final Member member : members.values()) {
            if (member.account.equals(fromAccount)) {
                continue;
            }
            if (member.local) {
                LocalChatRoomService.get().dispatch(message);
            } else if (member.observer != null) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        List<ChatRoomMessage> list = new ArrayList<>();
                        list.add(message);
                        member.observer.onEvent(list);
                    }
                });
            }
        }
    }

    static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
