/*
 * Bridges a single chat room session between JS and the NIM chat room service. enterRoom stores
 * the room id and, once entry succeeds, registers an observer that turns incoming text messages
 * and member enter/exit notifications into receiveMsg events. exitRoom leaves the room and
 * unregisters that observer. sendMsg and getChatRoomNumber act on the stored room id, so they
 * depend on an earlier enterRoom. Each JS method parks its promise in one shared field, and every
 * SDK outcome resolves that promise with a code map and then clears it; no path rejects.
 */
package com.ixnotix.electricitytohire.js.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class NimChatRoomModule extends ReactContextBaseJavaModule {

    // RN JS方法引用
    public static final String REACT_CLASS = "NimChatRoomNative";

    // 事件发送通道
    public static final String EVENT_RECEIVE_MSG = "receiveMsg";

    // 参数命名
    public static final String PROP_ROOM_ID = "room_id";
    /**
     * Keys JS puts in the map passed to enterRoom, alongside room_id; addrs holds an array of
     * strings.
     */
    public static final String PROP_ACCOUNT = "account";
    public static final String PROP_TOKEN = "token";
    public static final String PROP_ADDRS = "addrs";

    /**
     * Values of the type field in each receiveMsg entry: "0" for a text message, "1" for a member
     * entering and "2" for a member leaving. They are sent as strings, not numbers.
     */
    public static final String EVENT_MSG_TYPE_CONTENT = "0";
    public static final String EVENT_MSG_TYPE_ENTER_ROOM = "1";
    public static final String EVENT_MSG_TYPE_EXIT_ROOM = "2";
    /**
     * Field names used in each map of the receiveMsg array.
     */
    public static final String PROP_MSG_USER_ID = "userID";
    public static final String PROP_MSG_NICKNAME = "nickname";
    public static final String PROP_MSG_CONTENT = "content";
    public static final String PROP_MSG_TYPE = "type";
    /**
     * Key carrying the online count in getChatRoomNumber's success map.
     */
    public static final String PROP_CHAT_ROOM_NUMBER = "number";

    /**
     * Every resolved map holds code, and all except getChatRoomNumber's success also hold msg.
     * code is "0" on success, "-1" when the SDK throws, or the SDK's numeric error code as a
     * string.
     */
    public static final String RESULT_CODE = "code";
    public static final String RESULT_MSG = "msg";
    public static final String RESULT_SUCCESS = "0";
    public static final String RESULT_FAIL = "-1";

    /**
     * Promise of the call now waiting for an SDK result, shared by every bridge method. A new call
     * replaces whatever is stored, so only the latest call's promise can be resolved. It is set to
     * null after resolving, so a late second SDK callback finds nothing to resolve.
     */
    private Promise resultPromise;

    private ReactApplicationContext context;

    public NimChatRoomModule(ReactApplicationContext context) {
        super(context);
        this.context = context;
    }

    /**
     * Room id kept from enterRoom. sendMsg, getChatRoomNumber and an exitRoom given no id all act
     * on it, and it stays empty until enterRoom runs.
     */
    private String roomID = "";
    private String account = "";
    private String token = "";
    /**
     * Each enterRoom call appends the addresses it receives to this list.
     */
    private List<String> addrs = new ArrayList<>();

    @ReactMethod
    public void enterRoom(ReadableMap params, Promise promise) {
        // Stored before the asynchronous entry request so whichever SDK callback fires later can
        // resolve it.
        resultPromise = promise;

        roomID = params.getString(PROP_ROOM_ID);
        account = params.getString(PROP_ACCOUNT);
        token = params.getString(PROP_TOKEN);

        ReadableArray ads = params.getArray(PROP_ADDRS);
        for (int i = 0; i < ads.size(); i++)
            addrs.add(ads.getString(i));

        EnterChatRoomData data = new EnterChatRoomData(roomID);

        // 进入聊天室
        NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 1)
                .setCallback(new RequestCallback<EnterChatRoomResultData>() {

                    @Override
                    public void onSuccess(EnterChatRoomResultData data) {
                        Logger.d("进入聊天室" + roomID + "成功 : " + data.getResCode());
                        handlerPromiseResult(RESULT_SUCCESS, "进入聊天室" + roomID + "成功 , 服务器 Code : " + data.getResCode());

                        // Registering only here means receiveMsg events start after a successful
                        // entry. exitRoom later passes false with the same observer to undo it.
                        initRegister(true);
                    }

                    @Override
                    public void onFailed(int code) {
                        // Known entry error codes get a readable message, and any other code keeps
                        // the generic unknown-error text. Either way the promise resolves with the
                        // numeric code as a string: for example, 404 resolves with code "404" and
                        // the room-does-not-exist message.
                        String msg = "未知错误";

                        switch (code) {
                            case 414:
                                msg = "参数错误";
                                break;
                            case 403:
                                msg = "无权限";
                                break;
                            case 404:
                                msg = "聊天室不存在";
                                break;
                            case 500:
                                msg = "服务器内部错误";
                                break;
                            case 13001:
                                msg = "IM主连接状态异常";
                                break;
                            case 13002:
                                msg = "聊天室状态异常";
                                break;
                            case 13003:
                                msg = "黑名单用户禁止进入聊天室";
                                break;
                            default:
                                break;
                        }

                        Logger.d("进入聊天室失败 : " + msg + " -> " + code);
                        handlerPromiseResult(String.valueOf(code), msg);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // An exception resolves the promise with code "-1" and the exception text
                        // rather than rejecting it.
                        Logger.d("进入聊天室异常 : " + exception.toString());
                        handlerPromiseResult(RESULT_FAIL, "进入聊天室" + roomID + "异常 : " + exception.toString());
                    }
                });
    }

    @ReactMethod
    public void exitRoom(String roomId, Promise promise) {
        resultPromise = promise;

        // A null or empty id from JS falls back to the room stored by enterRoom; for example,
        // exitRoom("") leaves roomID.
        if (roomId == null || "".equals(roomId))
            NIMClient.getService(ChatRoomService.class).exitChatRoom(roomID);
        else
            NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);

        // The observer is a single shared instance, so this stops receiveMsg events whichever room
        // id was passed.
        initRegister(false);

        // Resolves with success straight away, without waiting on any outcome from the exit call.
        handlerPromiseResult(RESULT_SUCCESS, "退出房间成功");
    }

    @ReactMethod
    public void sendMsg(String msg, Promise promise) {
        resultPromise = promise;

        // The message is addressed to the room stored by enterRoom; before any entry that id is
        // still the empty string.
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomID, msg);
        CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
        config.skipHistory = true;// 不存入聊天室历史消息
        message.setChatRoomConfig(config);

        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Logger.d(msg + "发送成功");
                        handlerPromiseResult(RESULT_SUCCESS, "发送成功");
                    }

                    @Override
                    public void onFailed(int code) {
                        // Only the two mute codes get specific text: 13004 means the sender is on
                        // the mute list, and 13006 means the whole room is muted except for
                        // admins. The code itself is always returned as a string.
                        String info = "未知异常";

                        switch (code) {
                            case 13004:
                                info = "在禁言列表中，不允许发言";
                                break;
                            case 13006:
                                info = "聊天室处于整体禁言状态,只有管理员能发言";
                                break;
                            default:
                                break;
                        }

                        Logger.d("发送失败 : " + info + " -> " + code);
                        handlerPromiseResult(String.valueOf(code), info);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Logger.d("发送异常 : " + exception.toString());
                        handlerPromiseResult(RESULT_FAIL, "发送异常 : " + exception.toString());
                    }
                });
    }

    /**
     * On success, resolves with code "0" and number set to the online count as a string, e.g. 12
     * online users gives "12". A failure resolves with its code and msg, e.g. an unknown room
     * with "404".
     */
    @ReactMethod
    private void getChatRoomNumber(Promise promise) {
        resultPromise = promise;

        // Asks the server for the stored room's info; only its online user count is passed back to
        // JS.
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomID)
                .setCallback(new RequestCallback<ChatRoomInfo>() {
                    @Override
                    public void onSuccess(ChatRoomInfo chatRoomInfo) {
                        WritableMap temp = Arguments.createMap();
                        temp.putString(RESULT_CODE, RESULT_SUCCESS);
                        temp.putString(PROP_CHAT_ROOM_NUMBER, String.valueOf(chatRoomInfo.getOnlineUserCount()));
                        // Resolved through handlerPromise because this map carries number instead
                        // of msg.
                        handlerPromise(temp);
                    }

                    @Override
                    public void onFailed(int i) {
                        // A failure keeps the SDK code as a string and pairs it with a fixed
                        // could-not-fetch-count message.
                        handlerPromiseResult(String.valueOf(i), "获取聊天室人数失败");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        handlerPromiseResult(RESULT_FAIL, "获取聊天室人数异常 : " + throwable.toString());
                    }
                });
    }

    /**
     * Wraps code and msg in a map and resolves the pending promise once. If no promise is pending,
     * because it was already resolved or never set, the result is silently dropped.
     */
    private void handlerPromiseResult(String code, String msg) {
        if (null != resultPromise) {
            WritableMap temp = Arguments.createMap();
            temp.putString(RESULT_CODE, code);
            temp.putString(RESULT_MSG, msg);
            resultPromise.resolve(temp);

            // 结束事件通道
            resultPromise = null;
        }
    }

    /**
     * Same one-shot resolve as handlerPromiseResult, for callers that build their own result map.
     */
    private void handlerPromise(WritableMap data) {
        if (null != resultPromise) {
            resultPromise.resolve(data);

            // 结束事件通道
            resultPromise = null;
        }
    }

    /**
     * Emits through the device event emitter, so JS receives data by subscribing to eventName.
     * This array overload carries the receiveMsg batches.
     */
    private void handlerEventResult(String eventName, WritableArray data) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
    }

    private void handlerEventResult(String eventName, WritableMap data) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
    }

    /**
     * Turns each batch from the SDK into exactly one receiveMsg event. Text messages and member
     * enter/exit notifications become entries, while other message types and other notification
     * kinds are skipped. A batch with none of them still emits an empty array.
     */
    private Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            WritableArray array = Arguments.createArray();
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getMsgType() == MsgTypeEnum.notification) {
                    WritableMap map = Arguments.createMap();
                    map.putString(PROP_MSG_USER_ID, messages.get(i).getFromAccount());

                    // The attachment is first read as a plain notification to learn its kind. Only
                    // the enter and exit kinds are then cast to the chat room attachment to read
                    // the operator's nickname.
                    NotificationAttachment data = (NotificationAttachment) messages.get(i).getAttachment();
                    if (data.getType() == NotificationType.ChatRoomMemberIn) {
                        // 进入聊天室
                        map.putString(PROP_MSG_NICKNAME, ((ChatRoomNotificationAttachment) messages.get(i).getAttachment()).getOperatorNick());
                        map.putString(PROP_MSG_CONTENT, "进入了聊天室");
                        map.putString(PROP_MSG_TYPE, EVENT_MSG_TYPE_ENTER_ROOM);

                        array.pushMap(map);
                    } else if (data.getType() == NotificationType.ChatRoomMemberExit) {
                        // 离开聊天室
                        map.putString(PROP_MSG_NICKNAME, ((ChatRoomNotificationAttachment) messages.get(i).getAttachment()).getOperatorNick());
                        map.putString(PROP_MSG_CONTENT, "离开了聊天室");
                        map.putString(PROP_MSG_TYPE, EVENT_MSG_TYPE_EXIT_ROOM);

                        array.pushMap(map);
                    }
                } else if (messages.get(i).getMsgType() == MsgTypeEnum.text) {
                    // 文字聊天消息
                    WritableMap map = Arguments.createMap();
                    // For text, the nickname comes from the chat room message extension and the
                    // content is the message text itself.
                    map.putString(PROP_MSG_NICKNAME, messages.get(i).getChatRoomMessageExtension().getSenderNick());
                    map.putString(PROP_MSG_USER_ID, messages.get(i).getFromAccount());
                    map.putString(PROP_MSG_CONTENT, messages.get(i).getContent());
                    map.putString(PROP_MSG_TYPE, EVENT_MSG_TYPE_CONTENT);

                    array.pushMap(map);
                }
            }

            // Emitted once per batch; for example, a batch of two text messages and one image
            // emits an array of two maps.
            handlerEventResult(EVENT_RECEIVE_MSG, array);
        }
    };

    /**
     * Registers the observer when allow is true and unregisters it when false. Passing the same
     * field both ways is what lets exitRoom remove what enterRoom added. Any exception is printed
     * and swallowed, so the JS result is unaffected.
     */
    private void initRegister(Boolean allow) {
        try {
            NIMClient.getService(ChatRoomServiceObserver.class)
                    .observeReceiveMessage(incomingChatRoomMsg, allow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
