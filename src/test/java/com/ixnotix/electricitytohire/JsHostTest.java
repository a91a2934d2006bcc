package com.ixnotix.electricitytohire;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.LazyReactPackage;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;

import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import api.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every job's test starts from: the API server replacement running and the app pointed at
 * it, MainApplication started, and the JavaScript host's part (its bridge context, the modules
 * taken from the app's own ReactNativeHost, the events JS would receive).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowSoLoader.class}, instrumentedPackages = {"com.facebook.react.bridge", "com.facebook.soloader"})
public abstract class JsHostTest {

    protected ApiServer server;
    protected MainApplication app;
    protected ReactApplicationContext context;
    /** Every call JS modules received: {module interface, method name, args...}. */
    protected final List<Object[]> jsCalls = new ArrayList<>();
    /** Errors that no observer takes; on a device they kill the app. */
    protected final List<Throwable> crashes = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        server = new ApiServer();
        server.start();
        RxJavaPlugins.setErrorHandler(crashes::add);
        System.setProperty("api.base.url", server.baseUrl());
        app = (MainApplication) RuntimeEnvironment.getApplication();
        context = new ReactApplicationContext(app);
        context.initializeWithInstance(catalystInstance());
    }

    @After
    public void stopHost() throws Exception {
        server.shutdown();
        System.clearProperty("api.base.url");
        RxJavaPlugins.reset();
    }

    /** The packages as the app's ReactNativeHost lists them for the React instance. */
    @SuppressWarnings("unchecked")
    protected List<ReactPackage> packages() throws Exception {
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        return (List<ReactPackage>) getPackages.invoke(app.getReactNativeHost());
    }

    /**
     * A module as JS finds it: by its name, from the packages' createNativeModules. A lazy package
     * (React Native's own MainReactPackage) makes a module only when JS asks for one of its names.
     */
    @SuppressWarnings("unchecked")
    protected <T extends NativeModule> T module(String name) throws Exception {
        for (ReactPackage reactPackage : packages()) {
            if (reactPackage instanceof LazyReactPackage) {
                continue;
            }
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                if (module.getName().equals(name)) {
                    return (T) module;
                }
            }
        }
        throw new AssertionError("no module " + name);
    }

    /** Records JS module calls; everything else the bridge would do is left out. */
    CatalystInstance catalystInstance() {
        return (CatalystInstance) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{CatalystInstance.class}, (proxy, method, args) -> {
            if (method.getName().equals("getJSModule")) {
                final Class<?> jsModule = (Class<?>) args[0];
                return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{jsModule}, (p, m, a) -> {
                    List<Object> call = new ArrayList<>();
                    call.add(jsModule);
                    call.add(m.getName());
                    if (a != null) {
                        for (Object o : a) {
                            call.add(o);
                        }
                    }
                    jsCalls.add(call.toArray());
                    return null;
                });
            }
            if (method.getName().equals("getReactQueueConfiguration")) {
                return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ReactQueueConfiguration.class}, (p, m, a) -> null);
            }
            return method.getReturnType() == boolean.class ? false : null;
        });
    }

    /** Runs the main looper until the condition holds, while network calls finish elsewhere. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits until the server has answered n requests and their replies are handled. */
    protected void waitForRequests(int n) throws Exception {
        waitFor(() -> server.requests().size() >= n);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Screens made from now on get the API server's replies with this HTTP status, and without
     * the field named dropped (it is renamed) when that is not null.
     */
    protected void editReplies(int status, String dropped) {
        app.retrofit = app.getRetrofit().newBuilder().client(new OkHttpClient.Builder().addInterceptor(chain -> {
            okhttp3.Response reply = chain.proceed(chain.request());
            String body = reply.body().string();
            body = dropped == null ? body : body.replace("\"" + dropped + "\"", "\"dropped\"");
            return reply.newBuilder().code(status).body(ResponseBody.create(reply.body().contentType(), body)).build();
        }).build()).build();
    }

    /** The rows a list shows, each as the texts of the given views joined by "|". */
    protected List<String> rows(RecyclerView list, int... ids) throws Exception {
        waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                row.append(row.length() > 0 ? "|" : "").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** The form of the last request the server received. */
    protected Map<String, String> lastRequest() {
        List<Map<String, String>> requests = server.requests();
        return requests.get(requests.size() - 1);
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }
}
