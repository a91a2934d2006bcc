package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Small working replacement of the JsBridge SDK's WebView. Messages are JSON objects
 * {handlerName, data, callbackId, responseId, responseData}; all values are strings.
 * Page to Java: window.WebViewJavascriptBridgeNative.postMessage(json), which lands in
 * handleMessageFromPage. Java to page: loadUrl("javascript:WebViewJavascriptBridge
 * ._handleMessageFromNative(json);"), always on the main thread. A message with a responseId
 * answers an earlier message whose callbackId it repeats. The page side is injected by
 * BridgeWebViewClient after each page load; it offers registerHandler(name, fn),
 * callHandler(name, data, cb), send(data, cb) and init(defaultFn), and fires the
 * "WebViewJavascriptBridgeReady" event on document.
 */
public class BridgeWebView extends WebView {

    static final String TAG = "BridgeWebView";
    public static final String NATIVE_INTERFACE_NAME = "WebViewJavascriptBridgeNative";
    public static final String TO_PAGE_PREFIX = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";
    public static final String TO_PAGE_SUFFIX = ");";

    static final String PAGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge&&window.WebViewJavascriptBridge._native)return;"
            + "var handlers={},callbacks={},seq=0;"
            + "function post(m){window." + NATIVE_INTERFACE_NAME + ".postMessage(JSON.stringify(m));}"
            + "function text(d){return d===undefined||d===null||typeof d==='string'?d:JSON.stringify(d);}"
            + "var b={_native:true,"
            + "init:function(f){b._defaultHandler=f;},"
            + "registerHandler:function(n,f){handlers[n]=f;},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:text(d)};"
            + "if(cb){m.callbackId='js_cb_'+(++seq);callbacks[m.callbackId]=cb;}post(m);},"
            + "send:function(d,cb){b.callHandler(null,d,cb);},"
            + "_handleMessageFromNative:function(m){if(typeof m==='string')m=JSON.parse(m);"
            + "if(m.responseId){var c=callbacks[m.responseId];delete callbacks[m.responseId];"
            + "if(c)c(m.responseData);return;}"
            + "var reply=function(r){if(m.callbackId)post({responseId:m.callbackId,responseData:text(r)});};"
            + "var h=m.handlerName?handlers[m.handlerName]:b._defaultHandler;"
            + "if(h)h(m.data,reply);}};"
            + "window.WebViewJavascriptBridge=b;"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=b;document.dispatchEvent(e);"
            + "})();";

    final Map<String, BridgeHandler> handlers = new HashMap<>();
    final Map<String, CallBackFunction> callbacks = new HashMap<>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    long nextCallbackId;

    /**
     * Answers messages without a handler name. By default it replies with an empty string.
     */
    BridgeHandler defaultHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            function.onCallBack("");
        }
    };

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageInterface(this), NATIVE_INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler == null) {
            handlers.remove(handlerName);
        } else {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * Calls the page handler registered under handlerName. The callback, if any, runs when the
     * page answers.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.putOpt("handlerName", handlerName);
            message.putOpt("data", data);
            if (callBack != null) {
                String callbackId = "java_cb_" + (++nextCallbackId);
                callbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sendToPage(message);
    }

    /**
     * Sends data to the page's default handler, without a callback.
     */
    public void send(String data) {
        callHandler(null, data, null);
    }

    /**
     * Entry point for one message from the page (the JavaScript interface lands here; tests acting
     * as the page call it directly). A response settles the Java callback with that callbackId;
     * any other message goes to its named handler, or the default handler when it has no name.
     * Unknown handler names and malformed JSON are logged and dropped. Runs on the main thread.
     */
    public void handleMessageFromPage(final String json) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromPage(json);
                }
            });
            return;
        }
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            Log.w(TAG, "bad message from page: " + json);
            return;
        }
        String responseId = text(message, "responseId");
        if (responseId != null && responseId.length() > 0) {
            CallBackFunction callBack = callbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(text(message, "responseData"));
            }
            return;
        }
        String handlerName = text(message, "handlerName");
        BridgeHandler handler = handlerName == null || handlerName.length() == 0
                ? defaultHandler : handlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "no handler for " + handlerName);
            return;
        }
        final String callbackId = text(message, "callbackId");
        handler.handler(text(message, "data"), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null || callbackId.length() == 0) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.putOpt("responseData", data);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                sendToPage(response);
            }
        });
    }

    /**
     * Puts the page side of the bridge into the current page. Called by BridgeWebViewClient when a
     * page has finished loading; evaluateJavascript leaves getLastLoadedUrl alone.
     */
    public void injectBridgeScript() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(PAGE_SCRIPT, null);
            }
        });
    }

    void sendToPage(JSONObject message) {
        // '%' would be URL-decoded in a javascript: URL, and U+2028/9 end a line in older JS; all
        // three can only occur inside JSON strings, where the escapes mean the same.
        String json = message.toString()
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
        final String script = TO_PAGE_PREFIX + json + TO_PAGE_SUFFIX;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                loadUrl(script);
            }
        });
    }

    void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    static String text(JSONObject object, String key) {
        if (!object.has(key) || object.isNull(key)) {
            return null;
        }
        return String.valueOf(object.opt(key));
    }

    /**
     * The object the page sees as window.WebViewJavascriptBridgeNative.
     */
    public static class PageInterface {

        private final BridgeWebView webView;

        PageInterface(BridgeWebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void postMessage(String json) {
            webView.handleMessageFromPage(json);
        }
    }
}
