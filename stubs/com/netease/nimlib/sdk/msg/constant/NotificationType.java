// Stand-in for the NetEase IM SDK notification kinds.
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    undefined,
    ChatRoomMemberIn,
    ChatRoomMemberExit,
    ChatRoomMemberKicked,
    ChatRoomMemberMuteAdd,
    ChatRoomClose
}
