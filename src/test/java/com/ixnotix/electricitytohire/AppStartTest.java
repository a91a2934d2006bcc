/*
 * Checks app start-up. The cached Retrofit must point at the test server, and the static
 * application must be the running one. Every JS-facing module and the live view must be found by
 * name in the app's own packages. The launcher intent must open MainActivity.
 */
package com.ixnotix.electricitytohire;

import android.content.Intent;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the app starts, and JS reaches every module and the live view by name. */
public class AppStartTest extends JsHostTest {

    @Test
    public void startsWithEveryModuleAndViewReachableByName() throws Exception {
        // Holds only when the system property api.base.url was set to the server's address before
        // the first getRetrofit call, since the built instance is cached.
        assertEquals(server.baseUrl(), app.getRetrofit().baseUrl().toString());
        assertTrue(MainApplication.getApplication() == app);

        List<ReactPackage> packages = packages();
        assertTrue(packages.get(0) instanceof MainReactPackage);
        Set<String> modules = new HashSet<>();
        Set<String> views = new HashSet<>();
        // The framework's own package is skipped, so the sets hold only names from the app's
        // packages.
        for (ReactPackage reactPackage : packages.subList(1, packages.size())) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.add(module.getName());
            }
            for (ViewManager viewManager : reactPackage.createViewManagers(context)) {
                views.add(viewManager.getName());
            }
        }
        // These are the names JS looks modules up by, so renaming a module's getName result breaks
        // this check.
        for (String name : new String[]{"NativeRouterModule", "NativeApp", "NativePayModule", "NativeShareModule",
                "NativeGetVersionModule", "NimChatRoomNative", "BaiduMapModule"}) {
            assertTrue(name, modules.contains(name));
        }
        assertTrue(views.contains("NimLiveView"));
        // The React instance ends in a session that never opened the member center.
        ((ReactNativeRouterModule) module("NativeRouterModule")).onCatalystInstanceDestroy();

        // Resolves the launcher activity from the manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    }
}
