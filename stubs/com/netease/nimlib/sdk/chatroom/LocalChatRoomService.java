// In-process chat room service of the local client (NIMClient account), backed by
// ChatRoomRegistry. Results and incoming messages are posted to the main looper.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.util.ArrayList;
import java.util.List;

public class LocalChatRoomService implements ChatRoomService, ChatRoomServiceObserver {

    private static final LocalChatRoomService INSTANCE = new LocalChatRoomService();

    private final List<Observer<List<ChatRoomMessage>>> observers = new ArrayList<>();

    private LocalChatRoomService() {
    }

    public static LocalChatRoomService get() {
        return INSTANCE;
    }

    @Override
    public InvocationFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        // retryCount is ignored: entry is decided at once from the in-memory registry, unlike the
        // SDK, which uses it for retrying the entry.
        String roomId = data == null ? null : data.getRoomId();
        if (roomId == null || roomId.isEmpty()) {
            return Result.failed(ChatRoomRegistry.CODE_BAD_PARAM);
        }
        synchronized (ChatRoomRegistry.class) {
            if (!ChatRoomRegistry.exists(roomId)) {
                return Result.failed(ChatRoomRegistry.CODE_NOT_FOUND);
            }
            String nick = data.getNick() != null ? data.getNick() : NIMClient.getNick();
            ChatRoomRegistry.enter(roomId, new ChatRoomRegistry.Member(NIMClient.getAccount(), nick, null, true));
        }
        return Result.success(new EnterChatRoomResultData(roomId, ChatRoomRegistry.CODE_SUCCESS));
    }

    @Override
    public void exitChatRoom(String roomId) {
        synchronized (ChatRoomRegistry.class) {
            ChatRoomRegistry.Member member = ChatRoomRegistry.localMember(roomId);
            if (member != null) {
                ChatRoomRegistry.exit(roomId, member);
            }
        }
    }

    @Override
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        // The resend flag is ignored here, unlike the SDK, so a resent message is handled exactly
        // like a new one.
        if (message == null) {
            return Result.failed(ChatRoomRegistry.CODE_BAD_PARAM);
        }
        synchronized (ChatRoomRegistry.class) {
            ChatRoomRegistry.Member member = ChatRoomRegistry.localMember(message.getSessionId());
            if (member == null) {
                return Result.failed(ChatRoomRegistry.CODE_ROOM_STATE);
            }
            ChatRoomRegistry.send(message.getSessionId(), member, message);
        }
        return Result.success(null);
    }

    @Override
    public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        if (roomId == null || roomId.isEmpty()) {
            return Result.failed(ChatRoomRegistry.CODE_BAD_PARAM);
        }
        synchronized (ChatRoomRegistry.class) {
            if (!ChatRoomRegistry.exists(roomId)) {
                return Result.failed(ChatRoomRegistry.CODE_NOT_FOUND);
            }
            return Result.success(new ChatRoomInfo(roomId, ChatRoomRegistry.count(roomId)));
        }
    }

    @Override
    public synchronized void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    synchronized void clearObservers() {
        observers.clear();
    }

    /**
     * Hands a message to the observers registered when the main thread runs the delivery.
     */
    void dispatch(final ChatRoomMessage message) {
        ChatRoomRegistry.postToMain(new Runnable() {
            @Override
            public void run() {
                List<Observer<List<ChatRoomMessage>>> current;
                synchronized (LocalChatRoomService.this) {
                    current = new ArrayList<>(observers);
                }
                for (Observer<List<ChatRoomMessage>> observer : current) {
                    List<ChatRoomMessage> list = new ArrayList<>();
                    list.add(message);
                    observer.onEvent(list);
                }
            }
        });
    }

    /**
     * A finished call; the callback is posted to the main looper once set.
     */
    private static class Result<T> implements InvocationFuture<T> {
        private final boolean success;
        private final T value;
        private final int code;

        private Result(boolean success, T value, int code) {
            this.success = success;
            this.value = value;
            this.code = code;
        }

        static <T> Result<T> success(T value) {
            return new Result<>(true, value, ChatRoomRegistry.CODE_SUCCESS);
        }

        static <T> Result<T> failed(int code) {
            return new Result<>(false, null, code);
        }

        @Override
        public void setCallback(final RequestCallback<T> callback) {
            if (callback == null) {
                return;
            }
            ChatRoomRegistry.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        callback.onSuccess(value);
                    } else {
                        callback.onFailed(code);
                    }
                }
            });
        }
    }
}
