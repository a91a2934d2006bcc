/*
 * Supplies four native modules to the React Native bridge, each built with the same application
 * context. JS reaches each module by the name its getName returns, not by its class name.
 */
package com.ixnotix.electricitytohire.js;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.ixnotix.electricitytohire.ReactNativeRouterModule;
import com.ixnotix.electricitytohire.js.module.NativeAppModule;
import com.ixnotix.electricitytohire.js.module.PayModule;
import com.ixnotix.electricitytohire.js.module.ShareModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the router, app, pay and share modules with the React Native bridge. It adds no
 * native views.
 */
public class NativeRouterPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new ReactNativeRouterModule(reactContext),
                new NativeAppModule(reactContext),
                new PayModule(reactContext),
                new ShareModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list means this package registers no view managers, so JS gets no native
        // component from it.
        return Collections.emptyList();
    }
}
