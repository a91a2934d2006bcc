/*
 * Reports the installed package's version to JS through a one-shot callback under the bridge name
 * NativeGetVersionModule. nowVersion looks up PackageInfo for the app's own package and hands back
 * a map. If the lookup throws, the defaults are sent instead.
 */
package com.ixnotix.electricitytohire.js.module;

import android.content.pm.PackageInfo;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class NativeGetVersionModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "NativeGetVersionModule";

    private ReactApplicationContext context;

    public NativeGetVersionModule(ReactApplicationContext context) {
        super(context);
        this.context = context;

    }

    @ReactMethod
    public void nowVersion(Callback callback) {
        // These defaults reach JS whenever the package lookup throws, so JS then receives
        // versionName "0" and versionCode 0.
        String versionName = "0";
        int versionCode = 0;
        try {
            PackageInfo packageInfo = getReactApplicationContext().getPackageManager().getPackageInfo(getReactApplicationContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        WritableMap params = Arguments.createMap();
        // result carries the same string as versionName, so JS can read either key. For example, a
        // build with versionName 1.2.0 and versionCode 12 yields result and versionName both
        // "1.2.0" and versionCode 12.
        params.putString("result", versionName);
        params.putString("versionName", versionName);
        params.putInt("versionCode", versionCode);
        callback.invoke(params);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
