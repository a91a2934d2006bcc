package com.ixnotix.electricitytohire;

import com.facebook.react.ReactActivity;

/**
 * Launcher screen: the React Native root that the JavaScript side draws into.
 */
public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "electricitytohire";
    }
}
