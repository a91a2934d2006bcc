package com.ixnotix.electricitytohire;

import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyMap;
import com.ixnotix.electricitytohire.js.module.NativeAppModule;
import com.ixnotix.electricitytohire.js.module.NativeGetVersionModule;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 and 15: rating opens the store page of the app, if a store is there; nowVersion answers the manifest's version. */
public class NativeAppTest extends JsHostTest {

    @Test
    public void ratingAppOpensMarketPage() throws Exception {
        ((NativeAppModule) module("NativeApp")).ratingApp();
        Intent market = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.ixnotix.electricitytohire", market.getDataString());

        shadowOf(app).checkActivities(true); // a device with no app store: nothing opens, nothing crashes
        ((NativeAppModule) module("NativeApp")).ratingApp();
        assertNull(nextStartedActivity());
    }

    @Test
    public void nowVersionAnswersManifestVersion() throws Exception {
        List<Object[]> answers = new ArrayList<>();
        ((NativeGetVersionModule) module("NativeGetVersionModule")).nowVersion(args -> answers.add(args));
        assertEquals(1, answers.size());
        assertEquals(JavaOnlyMap.of("result", "1.0", "versionName", "1.0", "versionCode", 1), answers.get(0)[0]);
    }
}
