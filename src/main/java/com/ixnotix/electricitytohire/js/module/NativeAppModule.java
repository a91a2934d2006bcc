/*
 * Exposes one JS-callable action under the bridge name NativeApp, which opens this app's own
 * listing in an installed app store through a market: link. The link is built from the running
 * package name, so it points at whatever package the build is installed as.
 */
package com.ixnotix.electricitytohire.js.module;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class NativeAppModule extends ReactContextBaseJavaModule {

    private Context reactContext;

    public NativeAppModule(ReactApplicationContext reactContext) {

        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "NativeApp";
    }

    @ReactMethod
    public void ratingApp() {
        String packageName = reactContext.getPackageName();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The module holds an application context rather than an Activity, and Android requires a
        // new task flag to start an activity from a non-Activity context.
        goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A device with no app store has nothing to handle the market link.
        try {
            reactContext.startActivity(goMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

}
