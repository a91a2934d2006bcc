/*
 * Exposes a NetEase VOD player to React Native as the native view NimLiveView, which renders into
 * an AdvanceTextureView. React sets the src and paused props and sends pause, play and seek
 * commands. These drive one VodPlayer held in a field, built on the first non-empty src and
 * switched to new URLs after that. Player callbacks pass through playerObserver to private helpers
 * that send direct events to JS, addressed to the texture view's id. A phone-call observer and a
 * host lifecycle listener are registered when the view is created and removed in releasePlayer,
 * and they start, stop or suspend playback outside JS control. createViewInstance must run before
 * any prop or command, since it sets the context, view and options the rest of the code reads.
 */
package com.ixnotix.electricitytohire.js.view;

import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixnotix.electricitytohire.receiver.Observer;
import com.ixnotix.electricitytohire.receiver.PhoneCallStateObserver;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.netease.neliveplayer.playerkit.sdk.PlayerManager;
import com.netease.neliveplayer.playerkit.sdk.VodPlayer;
import com.netease.neliveplayer.playerkit.sdk.VodPlayerObserver;
import com.netease.neliveplayer.playerkit.sdk.model.MediaInfo;
import com.netease.neliveplayer.playerkit.sdk.model.StateInfo;
import com.netease.neliveplayer.playerkit.sdk.model.VideoBufferStrategy;
import com.netease.neliveplayer.playerkit.sdk.model.VideoOptions;
import com.netease.neliveplayer.playerkit.sdk.model.VideoScaleMode;
import com.netease.neliveplayer.playerkit.sdk.view.AdvanceTextureView;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.orhanobut.logger.Logger;

import java.util.Map;

import javax.annotation.Nullable;

public class NimLiveViewManager extends SimpleViewManager<AdvanceTextureView> {
    public static final String REACT_CLASS = "NimLiveView";
    /**
     * Set in createViewInstance; every event emit, listener registration and screen-flag change
     * goes through it.
     */
    private ReactContext context;

    /**
     * The single view this manager renders into; createViewInstance replaces it, releasePlayer
     * nulls it, and every emit helper reads its id as the event target.
     */
    private AdvanceTextureView textureView;
    private boolean isActivityPause = false;
    private VideoOptions options;
    private VodPlayer player;
    /**
     * Counts playback errors other than code -10001 for the retry limit in onError; the shown code
     * only increments it.
     */
    private int count = 0;

    /**
     * Turns player callbacks into JS events; it is registered in initPlayer and unregistered in
     * releasePlayer, and the callbacks left empty send nothing.
     */
    private VodPlayerObserver playerObserver = new VodPlayerObserver() {

        @Override
        public void onPreparing() {
            showPrepare();
        }

        @Override
        public void onPrepared(MediaInfo mediaInfo) {
            hidePrepare(mediaInfo.getDuration());
        }

        @Override
        public void onCurrentPlayProgress(long progress, long duration, float percentage, long cacheBufferProgress) {
            // Only position, duration and percentage go to JS; the cache buffer progress is
            // dropped.
            videoProgressInfo(progress, duration, percentage);
        }

        @Override
        public void onBufferingStart() {
            showBuffer();
        }

        @Override
        public void onBuffering(int percent) {
            Logger.d("缓冲中..." + percent + "%");
        }

        @Override
        public void onBufferingEnd() {
            hideBuffer();
        }

        @Override
        public void onNetStateBad() {

        }

        @Override
        public void onSeekCompleted() {
            seekAdjustmentCompleted();
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onError(int error, int extra) {
            // The buffering overlay is hidden first, so JS does not keep showing it behind the
            // error event that follows or while a retry starts.
            hideBuffer();
            // Code -10001 is reported at once as an analysis error, with no retry.
            if (error == -10001) {
                Logger.e("视频解析错误");
                showVideoAnalysisError();
            } else {
                Logger.e("播放错误 Code : " + error);
                // Retry trace: the first error makes count 1 and the second makes 2, and both call
                // start again. The third makes 3, fails the check and sends the play-error event.
                // Because count is a field, earlier errors on the same manager count toward this
                // limit.
                count++;
                if (count < 3) {
                    // 重试播放
                    player.start();
                    return;
                }
                showVideoPlayError();
            }
        }

        @Override
        public void onVideoFrameFilter(NELivePlayer.NEVideoRawData neVideoRawData) {

        }

        @Override
        public void onAudioFrameFilter(NELivePlayer.NEAudioRawData neAudioRawData) {

        }

        @Override
        public void onDecryption(int result) {

        }

        @Override
        public void onHttpResponseInfo(int code, String header) {
            Logger.d("onHttpResponseInfo,code:" + code + " header:" + header);
        }

        @Override
        public void onHardwareDecoderOpen() {

        }

        @Override
        public void onStateChanged(StateInfo stateInfo) {
            // Only these two cause codes reach JS; any other state, and a null stateInfo, is
            // ignored.
            if (stateInfo != null && stateInfo.getCauseCode() == -10103) {
                showNetError();
            } else if (stateInfo != null && stateInfo.getCauseCode() == -10104) {
                showVideoPlayFinish();
            }
        }

        @Override
        public void onFirstVideoRendered() {

        }

        @Override
        public void onFirstAudioRendered() {

        }

        @Override
        public void onAudioVideoUnsync() {

        }
    };

    private Observer<Integer> localPhoneObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer event) {
            // Idle restarts playback and ringing stops it; any other state, such as an answered
            // call, is only logged. Both branches check player because a call can arrive before
            // src is set or after release.
            if (event == TelephonyManager.CALL_STATE_IDLE) {
                // 电话空闲
                if (player != null) {
                    player.start();
                }
            } else if (event == TelephonyManager.CALL_STATE_RINGING) {
                // 来电
                if (player != null) {
                    player.stop();
                }
            } else {
                Logger.i("localPhoneObserver onEvent " + event);
            }
        }
    };

    private LifecycleEventListener lifecycleListener = new LifecycleEventListener() {
        @Override
        public void onHostResume() {
            /**
             * Activity `onResume` event has occurred
             */
        }

        @Override
        public void onHostPause() {
            /**
             * Activity `onPause` event has occurred
             */
            isActivityPause = true;
            // Pause clears the keep-screen-on flag, tells the player the activity stopped, then
            // sends onVideoJumpHome to JS. jumpHome reads textureView, so the view must still
            // exist at this point.
            setKeepScreenOn(false);
            if (player != null) {
                player.onActivityStop(true);
            }
            jumpHome();
        }

        // Destroy takes the same teardown path as dropping the view.
        @Override
        public void onHostDestroy() {
            /**
             * Activity `onDestroy` event has occurred
             */
            releasePlayer();
        }
    };

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    /**
     * The order matters: the listeners need context, and initPlayer later needs both textureView
     * and options. The player itself is not built here but on the first non-empty src.
     */
    @Override
    protected AdvanceTextureView createViewInstance(ThemedReactContext reactContext) {
        this.context = reactContext;
        initListener(); // 初始化生命周期监听
        initView(); // 初始化播放器视图
        initPlayerOptions();// 初始化播放器配置
        return textureView;
    }

    @Override
    public void onDropViewInstance(AdvanceTextureView view) {
        super.onDropViewInstance(view);
        // Dropping the view tears down the player and both listeners through releasePlayer.
        releasePlayer();
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each event is registered with a registrationName equal to its own name, so a JS prop
        // such as onShowPrepare receives the matching event.
        return MapBuilder.<String, Object>builder()
                .put(PROP_METHOD_SHOW_PREPARE, MapBuilder.of("registrationName", PROP_METHOD_SHOW_PREPARE))
                .put(PROP_METHOD_HIDE_PREPARE, MapBuilder.of("registrationName", PROP_METHOD_HIDE_PREPARE))
                .put(PROP_METHOD_SHOW_BUFFER, MapBuilder.of("registrationName", PROP_METHOD_SHOW_BUFFER))
                .put(PROP_METHOD_HIDE_BUFFER, MapBuilder.of("registrationName", PROP_METHOD_HIDE_BUFFER))
                .put(PROP_METHOD_SHOW_VIDEO_ANALYSIS_ERROR, MapBuilder.of("registrationName", PROP_METHOD_SHOW_VIDEO_ANALYSIS_ERROR))
                .put(PROP_METHOD_SHOW_VIDEO_PLAY_ERROR, MapBuilder.of("registrationName", PROP_METHOD_SHOW_VIDEO_PLAY_ERROR))
                .put(PROP_METHOD_SHOW_NET_ERROR, MapBuilder.of("registrationName", PROP_METHOD_SHOW_NET_ERROR))
                .put(PROP_METHOD_SHOW_VIDEO_PLAY_FINISH, MapBuilder.of("registrationName", PROP_METHOD_SHOW_VIDEO_PLAY_FINISH))
                .put(PROP_METHOD_VIDEO_SEEK_COMPLETED, MapBuilder.of("registrationName", PROP_METHOD_VIDEO_SEEK_COMPLETED))
                .put(PROP_METHOD_VIDEO_PROGRESS_INFO, MapBuilder.of("registrationName", PROP_METHOD_VIDEO_PROGRESS_INFO))
                .put(PROP_METHOD_VIDEO_JUMP_HOME, MapBuilder.of("registrationName", PROP_METHOD_VIDEO_JUMP_HOME))
                .build();
    }

    // Method to apply properties to the view
    @ReactProp(name = PROP_SRC)
    public void setSrc(AdvanceTextureView view, String src) {
        // An empty src is ignored. The first non-empty value builds the player, and later ones
        // switch its URL in place, keeping its observer and render view.
        if (!"".equals(src)) {
            if (player == null) {
                initPlayer(src);
            } else {
                switchPlayerUrl(src);
            }
        }
    }

    // Method to apply properties to the view
    @ReactProp(defaultBoolean = false, name = PROP_PAUSED)
    public void setPaused(AdvanceTextureView view, boolean paused) {
        // paused is inverted into a play flag; before a player exists this has no effect, since
        // setPlayerPlay checks for null.
        setPlayerPlay(!paused);
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // These names are what JS dispatches; the ids must match the cases in receiveCommand.
        return MapBuilder.of(
                COMMAND_NAME_VIDEO_PAUSE, COMMAND_ID_VIDEO_PAUSE,
                COMMAND_NAME_VIDEO_PLAY, COMMAND_ID_VIDEO_PLAY,
                COMMAND_NAME_VIDEO_SEEK, COMMAND_ID_VIDEO_SEEK
        );
    }

    @Override
    public void receiveCommand(AdvanceTextureView root, int commandId, @Nullable ReadableArray args) {
        // A short toast with the view name is shown for every command before dispatch.
        Toast.makeText(context, getName(), Toast.LENGTH_SHORT).show();
        switch (commandId) {
            case COMMAND_ID_VIDEO_PAUSE:
                // Each command runs in its own try, so a failure is printed as a stack trace and
                // does not reach the bridge.
                try {
                    setPlayerPlay(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case COMMAND_ID_VIDEO_PLAY:
                try {
                    setPlayerPlay(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case COMMAND_ID_VIDEO_SEEK:
                try {
                    // The seek command takes its first argument as a percentage from 0 to 100; a
                    // null or empty argument list throws, and the catch below handles it.
                    playerSeekTo(args.getInt(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void initListener() {
        context.addLifecycleEventListener(lifecycleListener); // 监听APP生命周期回调
        // The true flag registers; releasePlayer passes false to unregister this same observer
        // instance.
        PhoneCallStateObserver.getInstance().observeLocalPhoneObserver(localPhoneObserver, true); // 监听来电通话状态
    }

    private void initView() {
        textureView = new AdvanceTextureView(context);
    }

    private void initPlayerOptions() {
        options = new VideoOptions();
        // 关闭硬解码
        options.hardwareDecode = false;
        // 播放后台时是否需要继续解码播放
        options.isPlayLongTimeBackground = false;
        // initPlayer reads these options when it builds the player, so they must be set before the
        // first non-empty src arrives.
        options.bufferStrategy = VideoBufferStrategy.LOW_LATENCY;
    }

    private void initPlayer(String url) {
        player = PlayerManager.buildVodPlayer(context, url, options);
        Log.i("NimLiveViewManager", "inited");
        // The observer is registered before start so the first onPreparing callback can already
        // reach JS.
        player.registerPlayerObserver(playerObserver, true);
        player.start();
        // The render view is attached after start; releasePlayer detaches it with the same scale
        // mode and a null view.
        player.setupRenderView(textureView, VideoScaleMode.NONE);
    }

    private void switchPlayerUrl(String url) {
        player.switchContentUrl(url);
    }

    private void setPlayerPlay(boolean input) {
        if (player != null) {
            // Play sets the keep-screen-on flag and resumes the player before starting it. Pause
            // reverses this, pausing before it reports the activity stop.
            if (input) {// 播放
                setKeepScreenOn(true);
                player.onActivityResume(true);
                player.start();
            } else {// 暂停
                setKeepScreenOn(false);
                player.pause();
                player.onActivityStop(true);
            }
        }
    }

    /**
     * 按百分比跳转播放位置
     */
    private void playerSeekTo(int percentage) {
        if (player != null) {
            long duration = player.getDuration();
            // Example: a duration of 120000 at 50 gives 60000; at 150 it gives 180000, which the
            // next step caps to 120000.
            long currentPositionOfTime = (duration * percentage) / 100;
            // Only the upper bound is capped, against the duration read again from the player.
            currentPositionOfTime = currentPositionOfTime > player.getDuration()
                    ? player.getDuration()
                    : currentPositionOfTime;
            player.seekTo(currentPositionOfTime);
        }
    }

    private void setKeepScreenOn(boolean isOn) {
        // getCurrentActivity can return null when no activity is attached. The resulting exception
        // is caught and printed, so the flag change is just skipped.
        try {
            if (isOn) {
                context.getCurrentActivity().getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                context.getCurrentActivity().getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示准备
     */
    private void showPrepare() {
        // Every emit helper sends a direct event to the texture view's id, under one of the names
        // exported in getExportedCustomDirectEventTypeConstants.
        context.getJSModule(RCTEventEmitter.class)
                .receiveEvent(textureView.getId(), PROP_METHOD_SHOW_PREPARE, null);
    }

    /**
     * 隐藏准备
     *
     * @param duration 时长
     */
    private void hidePrepare(long duration) {
        WritableMap event = Arguments.createMap();
        // Duration is sent as a string under the same key that progress events use, so JS must
        // parse it.
        event.putString(PROP_DURATION, String.valueOf(duration));
        context.getJSModule(RCTEventEmitter.class)
                .receiveEvent(textureView.getId(), PROP_METHOD_HIDE_PREPARE, event);
    }

    /**
     * 隐藏缓冲
     */
    private void hideBuffer() {
        context.getJSModule(RCTEventEmitter.class)
                .receiveEvent(textureView.getId(), PROP_METHOD_HIDE_BUFFER, null);
    }

    /**
     * 显示缓冲
     */
    private void showBuffer() {
        context.getJSModule(RCTEventEmitter.class)
                .receiveEvent(textureView.getId(), PROP_METHOD_SHOW_BUFFER, null);
    }

    /**
     * 视频解析错误
     */
    private void showVideoAnalysisError() {
        context.getJSModule(RCTEventEmitter.class)
                .receiveEvent(textureView.getId(), PROP_METHOD_SHOW_VIDEO_ANALYSIS_ERROR, null);
    }

    /**
     * 显示视频播放错误
     */
    private void showVideoPlayError() {
        context.getJSModule(RCTEventEmitter.class)
                .receiveEvent(textureView.getId(), PROP_METHOD_SHOW_VIDEO_PLAY_ERROR, null);
    }

    /**
     * 显示网络错误
     */
    private void showNetError() {
        context.getJSModule(RCTEventEmitter.class)
                .receiveEvent(textureView.getId(), PROP_METHOD_SHOW_NET_ERROR, null);
    }

    /**
     * 显示视频播放结束
     */
    private void showVideoPlayFinish() {
        context.getJSModule(RCTEventEmitter.class)
                .receiveEvent(textureView.getId(), PROP_METHOD_SHOW_VIDEO_PLAY_FINISH, null);
    }

    /**
     * 调整播放操作后
     */
    private void seekAdjustmentCompleted() {
        context.getJSModule(RCTEventEmitter.class)
                .receiveEvent(textureView.getId(), PROP_METHOD_VIDEO_SEEK_COMPLETED, null);
    }

    /**
     * 视频进度信息
     *
     * @param currentPosition  当前播放位置
     * @param duration         时长
     * @param progressPercent, 播放进度百分比
     */
    private void videoProgressInfo(long currentPosition, long duration, float progressPercent) {
        // Example: position 30000, duration 120000 and percent 25.0f become the strings "30000",
        // "120000" and "25.0".
        WritableMap event = Arguments.createMap();
        event.putString(PROP_CURRENT_POSITION, String.valueOf(currentPosition));
        event.putString(PROP_DURATION, String.valueOf(duration));
        event.putString(PROP_PROGRESS_PERCENT, String.valueOf(progressPercent));
        context.getJSModule(RCTEventEmitter.class)
                .receiveEvent(textureView.getId(), PROP_METHOD_VIDEO_PROGRESS_INFO, event);
    }

    /**
     * 回收播放器资源
     */
    private void releasePlayer() {
        // The phone observer and lifecycle listener were registered when the view was created,
        // so they are unregistered even with no player. With no player, nothing else here runs.
        PhoneCallStateObserver.getInstance().observeLocalPhoneObserver(localPhoneObserver, false);
        context.removeLifecycleEventListener(lifecycleListener);
        if (player == null) return;
        // The observer is unregistered before textureView is nulled, since every emit helper reads
        // textureView's id and a late callback would fail.
        player.registerPlayerObserver(playerObserver, false);
        // The player is detached from the view before the surface is released. It is then stopped
        // and dropped, so the next src builds a fresh player.
        player.setupRenderView(null, VideoScaleMode.NONE);
        textureView.releaseSurface();
        textureView = null;
        player.stop();
        player = null;
    }

    private void jumpHome() {
        context.getJSModule(RCTEventEmitter.class)
                .receiveEvent(textureView.getId(), PROP_METHOD_VIDEO_JUMP_HOME, null);
    }

    /**
     * These must match the names in the ReactProp annotations and the props JS passes.
     */
    public static final String PROP_SRC = "src";
    public static final String PROP_PAUSED = "paused";

    ///////////////////////JS交互属性响应名称开始///////////////////////
    public static final String PROP_METHOD_SHOW_PREPARE = "onShowPrepare";
    /**
     * Event names, exported in getExportedCustomDirectEventTypeConstants and sent by the helpers
     * above; renaming one changes the JS prop it reaches.
     */
    public static final String PROP_METHOD_HIDE_PREPARE = "onHidePrepare";
    public static final String PROP_METHOD_SHOW_BUFFER = "onShowBuffer";
    public static final String PROP_METHOD_HIDE_BUFFER = "onHideBuffer";
    public static final String PROP_METHOD_SHOW_VIDEO_ANALYSIS_ERROR = "onShowVideoAnalysisError";
    public static final String PROP_METHOD_SHOW_VIDEO_PLAY_ERROR = "onShowVideoPlayError";
    public static final String PROP_METHOD_SHOW_NET_ERROR = "onShowNetError";
    public static final String PROP_METHOD_SHOW_VIDEO_PLAY_FINISH = "onShowVideoPlayFinish";
    public static final String PROP_METHOD_VIDEO_SEEK_COMPLETED = "onVideoSeekAdjustmentCompleted";
    public static final String PROP_METHOD_VIDEO_PROGRESS_INFO = "onVideoProgressInfo";
    public static final String PROP_METHOD_VIDEO_JUMP_HOME = "onVideoJumpHome";

    // 命令 JS调用use
    public static final String COMMAND_NAME_VIDEO_PAUSE = "pause";
    /**
     * Ids are paired with the names by getCommandsMap and switched on in receiveCommand.
     */
    public static final int COMMAND_ID_VIDEO_PAUSE = 1;
    public static final String COMMAND_NAME_VIDEO_PLAY = "play";
    public static final int COMMAND_ID_VIDEO_PLAY = 2;
    public static final String COMMAND_NAME_VIDEO_SEEK = "seek";
    public static final int COMMAND_ID_VIDEO_SEEK = 3;

    /**
     * Keys of the event payloads; every value under them is put as a string.
     */
    public static final String PROP_DURATION = "duration";
    public static final String PROP_CURRENT_POSITION = "currentPosition";
    public static final String PROP_PROGRESS_PERCENT = "progressPercent";
    ///////////////////////JS交互属性响应名称结束///////////////////////
}
