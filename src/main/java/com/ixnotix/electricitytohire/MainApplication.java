package com.ixnotix.electricitytohire;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.ixnotix.electricitytohire.js.BaiduMapPackage;
import com.ixnotix.electricitytohire.js.NativeGetVersionPackage;
import com.ixnotix.electricitytohire.js.NativeRouterPackage;
import com.ixnotix.electricitytohire.js.NimPackage;
import com.ixnotix.electricitytohire.network.Api;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Hosts React Native and the one Retrofit instance every screen creates its Api from. The base
 * URL is the system property "api.base.url" when set, else Api.BASE_URL.
 */
public class MainApplication extends Application implements ReactApplication {

    static MainApplication application;

    Retrofit retrofit;

    CompositeDisposable requests = new CompositeDisposable();

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new NativeRouterPackage(),
                    new NativeGetVersionPackage(),
                    new NimPackage(),
                    new BaiduMapPackage()
            );
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    public static MainApplication getApplication() {
        return application;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        SoLoader.init(this, false);
    }

    /**
     * Calls are subscribed on the io scheduler by the call adapter, since several callers only
     * choose the thread they observe on.
     */
    public Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base.url", Api.BASE_URL))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build();
        }
        return retrofit;
    }

    /**
     * Keeps a running request so that it lives as long as the application.
     */
    public void addRequest(Disposable disposable) {
        requests.add(disposable);
    }
}
