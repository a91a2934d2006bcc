/*
 * Registers one native module, BaiduMapModule, with React Native so JavaScript can call it; the
 * package adds no view managers.
 */
package com.ixnotix.electricitytohire.js;

import com.ixnotix.electricitytohire.js.module.BaiduMapModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BaiduMapPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new BaiduMapModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list, not null, tells React Native that this package adds no native UI
        // components.
        return Collections.emptyList();
    }
}
