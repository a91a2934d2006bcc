/*
 * Drives the chat room module through reflection, as JS would, with room state kept in
 * ChatRoomRegistry. The registry is reset before and after each test. Results come back through a
 * promise whose outcomes are collected in order, and messages pushed to JS are read from the
 * host's recorded calls. Bob joins with a listener, so his list holds every message he received,
 * in order, and the adapter test renders that list.
 */
package com.ixnotix.electricitytohire;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.ixnotix.electricitytohire.ui.adapter.ChatRoomItemAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomRegistry;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Jobs 16 and 22: the chat room module as JS calls it, and the message rows of its adapter. */
public class ChatRoomTest extends JsHostTest {

    /**
     * Every promise outcome in arrival order; a rejection is recorded as the string rejected.
     */
    final List<Object> resolved = new ArrayList<>();
    final List<ChatRoomMessage> bobGot = new ArrayList<>();

    @Before
    @After
    public void resetRooms() {
        ChatRoomRegistry.reset();
    }

    /** Calls a @ReactMethod by name through reflection, as the bridge does (getChatRoomNumber is private). */
    Object call(Object module, String name, Object... args) throws Exception {
        // Only outcomes after this index belong to this call, so the method's own result is the
        // first new entry.
        int before = resolved.size();
        Promise promise = new PromiseImpl(a -> resolved.add(a[0]), a -> resolved.add("rejected"));
        for (Method m : module.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                // The promise goes last, after the JS arguments, matching the parameter lists of
                // the module's methods.
                Object[] all = java.util.Arrays.copyOf(args, args.length + 1);
                all[args.length] = promise;
                m.setAccessible(true);
                m.invoke(module, all);
            }
        }
        waitFor(() -> resolved.size() > before);
        return resolved.get(before);
    }

    /**
     * The argument map that JS passes to enterRoom, with one address.
     */
    JavaOnlyMap enter(String roomId) {
        return JavaOnlyMap.of("room_id", roomId, "account", "me", "token", "t", "addrs", JavaOnlyArray.of("a:1"));
    }

    JavaOnlyArray event(int i) throws Exception {
        // Waits for the i-th call from native to JS and checks that it is a receiveMsg event
        // before returning its argument array.
        waitFor(() -> jsCalls.size() > i);
        assertEquals("receiveMsg", jsCalls.get(i)[2]);
        return (JavaOnlyArray) jsCalls.get(i)[3];
    }

    @Test
    public void entersTalksCountsAndLeaves() throws Exception {
        ChatRoomRegistry.createRoom("r1");
        ChatRoomRegistry.join("r1", "bob", "Bob", bobGot::addAll);
        NIMClient.setAccount("me", "Me");
        Object nim = module("NimChatRoomNative");

        assertEquals("0", ((JavaOnlyMap) call(nim, "enterRoom", enter("r1"))).getString("code"));
        assertEquals(JavaOnlyMap.of("code", "0", "msg", "发送成功"), call(nim, "sendMsg", "hi"));
        // Bob's list reaches two entries, and the second is the text sent through the module.
        waitFor(() -> bobGot.size() == 2);
        assertEquals("hi", bobGot.get(1).getContent());
        // Two members are online: bob and me.
        assertEquals(JavaOnlyMap.of("code", "0", "number", "2"), call(nim, "getChatRoomNumber"));

        ChatRoomRegistry.join("r1", "ann", "Ann", null);
        ChatRoomRegistry.sendText("r1", "ann", "yo");
        ChatRoomRegistry.leave("r1", "ann");
        // Ann's listener is null, yet her enter, text and leave still reach JS, as types 1, 0 and
        // 2, in that order.
        assertEquals(JavaOnlyArray.of(JavaOnlyMap.of("userID", "ann", "nickname", "Ann", "content", "进入了聊天室", "type", "1")), event(0));
        assertEquals(JavaOnlyArray.of(JavaOnlyMap.of("userID", "ann", "nickname", "Ann", "content", "yo", "type", "0")), event(1));
        assertEquals(JavaOnlyArray.of(JavaOnlyMap.of("userID", "ann", "nickname", "Ann", "content", "离开了聊天室", "type", "2")), event(2));

        assertEquals(JavaOnlyMap.of("code", "0", "msg", "退出房间成功"), call(nim, "exitRoom", ""));
        // Exiting removed me from the room, leaving only bob.
        assertEquals(List.of("bob"), ChatRoomRegistry.getOnlineAccounts("r1"));
        call(module("NimChatRoomNative"), "enterRoom", enter("r1"));
        ChatRoomRegistry.sendText("r1", "bob", "again");
        waitFor(() -> jsCalls.size() > 3);
        waitFor(() -> true);
        // Exactly four calls: the room was entered twice, yet "again" reached JS only once.
        assertEquals(4, jsCalls.size());
    }

    @Test
    public void failuresResolveWithTheirCodes() throws Exception {
        Object nim = module("NimChatRoomNative");
        // An empty room id fails with 414 and an unknown room with 404; both resolve rather than
        // reject.
        assertEquals(JavaOnlyMap.of("code", "414", "msg", "参数错误"), call(nim, "enterRoom", enter("")));
        assertEquals(JavaOnlyMap.of("code", "404", "msg", "聊天室不存在"), call(nim, "enterRoom", enter("nope")));
        // Asking for the count without having entered a room also resolves, with 404.
        assertEquals(JavaOnlyMap.of("code", "404", "msg", "获取聊天室人数失败"), call(nim, "getChatRoomNumber"));
    }

    @Test
    public void adapterRowsShowWhoSaidWhat() throws Exception {
        ChatRoomRegistry.createRoom("r1");
        ChatRoomRegistry.join("r1", "bob", "Bob", bobGot::addAll);
        ChatRoomRegistry.join("r1", "ann", "Ann", null);
        ChatRoomRegistry.sendText("r1", "ann", "hello");
        ChatRoomRegistry.join("r1", "me", "Me", null);
        ChatRoomRegistry.sendText("r1", "me", "hi");
        ChatRoomRegistry.leave("r1", "ann");
        waitFor(() -> bobGot.size() == 5);

        ChatRoomItemAdapter adapter = new ChatRoomItemAdapter(R.layout.layout_public_screen_item);
        adapter.setAccount("me");
        adapter.setNewData(bobGot);
        List<String> rows = new ArrayList<>();
        FrameLayout parent = new FrameLayout(app);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            BaseViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            rows.add(((TextView) holder.getView(R.id.tvMsg)).getText().toString());
        }
        // Rows read name : content. The current account is labelled 我 instead of its nickname, and
        // enter and leave notices use the adapter's own wording rather than the wording sent to
        // JS.
        assertEquals(List.of("Ann : 进入聊天室", "Ann : hello", "Me : 进入聊天室", "我 : hi", "Ann : 离开聊天室"), rows);
    }
}
