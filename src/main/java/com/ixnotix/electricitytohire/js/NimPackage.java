/*
 * Gives React Native one native module, NimChatRoomModule, and one view manager,
 * NimLiveViewManager.
 */
package com.ixnotix.electricitytohire.js;

import com.ixnotix.electricitytohire.js.module.NimChatRoomModule;
import com.ixnotix.electricitytohire.js.view.NimLiveViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class NimPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new NimChatRoomModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Unlike the other two packages, this one adds a view manager, so JavaScript can render
        // the live view as a component.
        return Arrays.<ViewManager>asList(new NimLiveViewManager());
    }
}
