/*
 * Exposes NativeGetVersionModule to React Native as this package's only native module, with no
 * view managers.
 */
package com.ixnotix.electricitytohire.js;

import com.ixnotix.electricitytohire.js.module.NativeGetVersionModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NativeGetVersionPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module is built for each ReactApplicationContext passed in, so it is bound to that
        // context.
        return Arrays.<NativeModule>asList(new NativeGetVersionModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
