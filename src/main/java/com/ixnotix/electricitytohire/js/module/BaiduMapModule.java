package com.ixnotix.electricitytohire.js.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The map module as BaiduMapPackage registers it; JS finds it under "BaiduMapModule".
 */
public class BaiduMapModule extends ReactContextBaseJavaModule {

    public BaiduMapModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "BaiduMapModule";
    }
}
