/*
 * Finds the NimLiveView manager in the app's packages, makes one view with id 11 and drives it as
 * JS would. Props and commands act on the player that PlayerManager made last. Observer callbacks,
 * host pauses and phone-state broadcasts become events that JS receives. events() reads the calls
 * recorded by JsHostTest's bridge proxy and then empties them, so each check sees only the events
 * sent since the previous one. The view is dropped after every test.
 */
package com.ixnotix.electricitytohire;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.ixnotix.electricitytohire.js.view.NimLiveViewManager;
import com.netease.neliveplayer.playerkit.sdk.PlayerManager;
import com.netease.neliveplayer.playerkit.sdk.VodPlayer;
import com.netease.neliveplayer.playerkit.sdk.VodPlayerObserver;
import com.netease.neliveplayer.playerkit.sdk.model.MediaInfo;
import com.netease.neliveplayer.playerkit.sdk.model.StateInfo;
import com.netease.neliveplayer.playerkit.sdk.view.AdvanceTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/** Job 20: the NimLiveView as JS drives it through props, commands and the player's callbacks. */
public class LiveViewTest extends JsHostTest {

    NimLiveViewManager manager;
    AdvanceTextureView view;

    @Before
    public void createView() throws Exception {
        for (ReactPackage p : packages().subList(1, packages().size())) { // MainReactPackage's need Fresco
            for (ViewManager vm : p.createViewManagers(context)) {
                if (vm.getName().equals("NimLiveView")) manager = (NimLiveViewManager) vm;
            }
        }
        // The context serves as both base and React context; id 11 is the target that events()
        // requires of every event.
        view = manager.createView(new ThemedReactContext(context, context), null);
        view.setId(11);
    }

    @After
    public void dropView() {
        manager.onDropViewInstance(view); // leaves PhoneCallStateObserver clean
    }

    /**
     * Recorded calls hold the module, the method, then the view id, the event name and the
     * payload; each becomes its event name, followed by the payload's map when there is one, and
     * must target view 11 and be a declared direct event.
     */
    List<Object> events() {
        List<Object> names = new ArrayList<>();
        for (Object[] call : jsCalls) {
            assertEquals(11, call[2]);
            assertTrue(manager.getExportedCustomDirectEventTypeConstants().containsKey(call[3]));
            names.add(call[3]);
            if (call[4] != null) names.add(((JavaOnlyMap) call[4]).toHashMap());
        }
        // Cleared so the next call reports only newer events.
        jsCalls.clear();
        return names;
    }

    void phone(String state) throws Exception {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        // The condition holds at once, so this only idles the main looper, which lets the receiver
        // run.
        waitFor(() -> true);
    }

    @Test
    public void propsCommandsEventsAndPhoneCallsDriveThePlayer() throws Exception {
        manager.setSrc(view, "http://v/1.mp4");
        VodPlayer player = PlayerManager.getLastPlayer();
        assertEquals("http://v/1.mp4", player.getUrl());
        assertTrue(player.isPlaying());
        manager.setSrc(view, "http://v/2.mp4");
        // A new src reuses the same player and only changes its url.
        assertSame(player, PlayerManager.getLastPlayer());
        assertEquals("http://v/2.mp4", player.getUrl());

        manager.setPaused(view, true);
        assertFalse(player.isPlaying());
        manager.setPaused(view, false);
        assertTrue(player.isPlaying());

        Map<String, Integer> commands = manager.getCommandsMap();
        manager.receiveCommand(view, commands.get("pause"), null);
        assertFalse(player.isPlaying());
        manager.receiveCommand(view, commands.get("play"), null);
        assertTrue(player.isPlaying());
        player.setDuration(200000);
        // Seek takes a percent of the duration: 25 of 200000 is 50000.
        manager.receiveCommand(view, commands.get("seek"), JavaOnlyArray.of(25));
        assertEquals(50000, player.getCurrentPosition());
        // 150 percent stops at the duration, 200000.
        manager.receiveCommand(view, commands.get("seek"), JavaOnlyArray.of(150));
        assertEquals(200000, player.getCurrentPosition());

        VodPlayerObserver observer = player.getObservers().get(0);
        observer.onPreparing();
        observer.onPrepared(new MediaInfo(200000));
        observer.onCurrentPlayProgress(50000, 200000, 25f, 0);
        // From the three state codes, the expected list holds only onShowNetError and
        // onShowVideoPlayFinish.
        observer.onStateChanged(new StateInfo(-10103));
        observer.onStateChanged(new StateInfo(-10104));
        observer.onStateChanged(new StateInfo(-1));
        // onPrepared sends onHidePrepare with the duration as a string, and the progress values
        // also arrive as strings.
        assertEquals(Arrays.asList("onShowPrepare", "onHidePrepare", JavaOnlyMap.of("duration", "200000").toHashMap(),
                "onVideoProgressInfo", JavaOnlyMap.of("currentPosition", "50000", "duration", "200000", "progressPercent", "25.0").toHashMap(),
                "onShowNetError", "onShowVideoPlayFinish"), events());

        // A ringing call stops the player, and the idle state afterwards plays it again.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(player.isStopped());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(player.isPlaying());

        // Leaving the app while the view exists sends onVideoJumpHome to JS.
        context.onHostPause();
        assertEquals(Arrays.asList("onVideoJumpHome"), events());
        manager.onDropViewInstance(view);
        context.onHostPause(); // the JS screen is gone: nothing to tell
        assertTrue(jsCalls.isEmpty());
        assertTrue(player.isStopped());
        assertTrue(view.isSurfaceReleased());
        // Dropping the view stops the player, releases the surface and removes the observers, so
        // the idle state that follows no longer restarts playback.
        assertTrue(player.getObservers().isEmpty());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(player.isPlaying());
    }

    @Test
    public void firstTwoPlayErrorsRestartThenJsIsToldAndParseErrorsNeverRetry() throws Exception {
        manager.setSrc(view, "http://v/1.mp4");
        VodPlayer player = PlayerManager.getLastPlayer();
        VodPlayerObserver observer = player.getObservers().get(0);
        // Each error hits a stopped player, so isPlaying shows whether it restarted: the first two
        // -1 errors do, -10001 does not, and the third -1 gives up.
        int[] errors = {-1, -10001, -1, -1};
        boolean[] restarted = {true, false, true, false};
        for (int i = 0; i < errors.length; i++) {
            player.stop();
            observer.onError(errors[i], 0);
            assertEquals("error " + i, restarted[i], player.isPlaying());
        }
        // Every error first hides the buffer; each error that ends without a restart then adds its
        // own event.
        assertEquals(Arrays.asList("onHideBuffer", "onHideBuffer", "onShowVideoAnalysisError", "onHideBuffer",
                "onHideBuffer", "onShowVideoPlayError"), events());
    }
}
