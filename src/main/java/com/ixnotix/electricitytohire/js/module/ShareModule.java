/*
 * Lets JS share content through four ShareUtils calls (shareFri, shareWechat, shareQZONE and
 * shareQQ) and sign in through the ShareSDK Wechat platform. Each share method first runs
 * parseParams, which fills the shared title, content, url and imgUrl fields from the JS map, then
 * passes those fields to its ShareUtils call. wechatLoginWithCallback starts authorization and, on
 * completion, maps the platform's exported profile JSON onto a reply shape. It returns that shape
 * as a JSON string through a JS callback posted to the main thread.
 */
package com.ixnotix.electricitytohire.js.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixnotix.electricitytohire.util.ShareUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

public class ShareModule extends ReactContextBaseJavaModule {


    public ShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;

    }

    @Override
    public String getName() {
        return "NativeShareModule";
    }

    private Callback cancelCallBack, failedCallback, succCallback;
    /**
     * These hold the values from the last parseParams call and are overwritten on every share.
     * After parsing, each of them is "" rather than null.
     */
    private String title, imgUrl, content, url;
    private String siteTitle, siteUrl;
    private Context context;

    @ReactMethod
    public void shareFri(final ReadableMap params) {
        parseParams(params);
        ShareUtils.shareFri(title, content, url, imgUrl, new ShareUtils.ShareCallback() {
            @Override
            public void shareSucc() {

            }

            @Override
            public void shareFailed() {

            }

            @Override
            public void shareCancaled() {

            }
        });
    }

    @ReactMethod
    public void shareWechat(final ReadableMap params) {
        parseParams(params);
        ShareUtils.shareWechat(title, content, url, imgUrl, new ShareUtils.ShareCallback() {
            @Override
            public void shareSucc() {

            }

            @Override
            public void shareFailed() {

            }

            @Override
            public void shareCancaled() {

            }
        });
    }


    /**
     * title, imgUrl, content and url are read only when JS sent them. siteTitle and siteUrl are
     * each read in their own try, so a failure reading one does not stop the other.
     */
    private void parseParams(ReadableMap params) {


        Logger.i(params.toString());
        title = params.hasKey("title") ? params.getString("title") : null;
        imgUrl = params.hasKey("imgUrl") ? params.getString("imgUrl") : null;
        content = params.hasKey("content") ? params.getString("content") : null;
        url = params.hasKey("url") ? params.getString("url") : null;

        // If reading siteTitle or siteUrl throws, that field keeps whatever the previous call left
        // in it.
        try {
            siteTitle = params.getString("siteTitle");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            siteUrl = params.getString("siteUrl");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Missing or empty values become "", so ShareUtils never receives null. For example, a map
        // holding only url yields title, content and imgUrl all "".
        title = TextUtils.isEmpty(title) ? "" : title;
        imgUrl = TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
        content = TextUtils.isEmpty(content) ? "" : content;
        siteTitle = TextUtils.isEmpty(siteTitle) ? "" : siteTitle;
        siteUrl = TextUtils.isEmpty(siteUrl) ? "" : siteUrl;
        url = TextUtils.isEmpty(url) ? "" : url;
    }

    @ReactMethod
    public void shareQzone(final ReadableMap params) {
        parseParams(params);
        ShareUtils.shareQZONE(title, content, url, imgUrl, new ShareUtils.ShareCallback() {
            @Override
            public void shareSucc() {

            }

            @Override
            public void shareFailed() {

            }

            @Override
            public void shareCancaled() {

            }
        });
    }

    @ReactMethod
    public void shareQQ(final ReadableMap params) {
        parseParams(params);
        ShareUtils.shareQQ(title, content, url, imgUrl, new ShareUtils.ShareCallback() {
            @Override
            public void shareSucc() {

            }

            @Override
            public void shareFailed() {

            }

            @Override
            public void shareCancaled() {

            }
        });
    }

    void requestLogin(final Callback callback) {

    }

    @ReactMethod
    public void wechatLoginWithCallback(final Callback callback) {
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        weixin.SSOSetting(true);
        // The listener is set before authorize() is called below, so the authorization result
        // reaches it.
        weixin.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Profile data is read from the platform's stored db, not from the hashMap
                // argument. When there is no db, the JS callback is not invoked.
                PlatformDb db = weixin.getDb();
                if (db == null) {
                    return;
                }
                // exportData gives a JSON string, and ResponseModel maps its icon and unionid keys
                // onto headimgurl and union_id. For example, an export with icon "a" and unionid
                // "u" reaches JS as headimgurl "a" and union_id "u".
                String s = db.exportData();
                ResponseModel response;
                Gson gsonResponse = new Gson();
                response = gsonResponse.fromJson(s, ResponseModel.class);
                Respo respo = new Respo();
                respo.city = response.city;
                respo.country = response.country;
                respo.gender = response.gender;
                respo.headimgurl = response.headimgurl;
                respo.nickname = response.nickname;
                respo.openid = response.openid;
                respo.union_id = response.union_id;
                respo.province = response.province;

                // The JS callback is posted to the main looper instead of being invoked on the
                // listener's own thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Gson leaves out null fields by default, so a profile value missing from
                        // the export is absent from this JSON rather than sent as null.
                        callback.invoke(new Gson().toJson(respo));
                    }
                });
            }

            // Errors and cancellation only write an empty log line, so in those cases the JS
            // callback is never invoked.
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("", "");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i("", "");
            }
        });
        weixin.authorize();

    }

    /**
     * Shape of the JSON sent to JS; each SerializedName matches its field name, so the keys are
     * exactly the field names.
     */
    class Respo {
        @SerializedName("city")
        String city;
        @SerializedName("country")
        String country;
        @SerializedName("gender")
        String gender;
        @SerializedName("headimgurl")
        String headimgurl;
        @SerializedName("nickname")
        String nickname;
        @SerializedName("openid")
        String openid;
        @SerializedName("union_id")
        String union_id;
        @SerializedName("province")
        String province;
    }

    /**
     * Shape of the exported profile JSON as read here. The SerializedName values are the incoming
     * keys, which is how icon and unionid land in fields with other names.
     */
    class ResponseModel {
        @SerializedName("icon")
        String headimgurl;
        @SerializedName("nickname")
        String nickname;
        @SerializedName("openid")
        String openid;
        @SerializedName("unionid")
        String union_id;
        @SerializedName("gender")
        String gender;
        @SerializedName("province")
        String province;
        @SerializedName("country")
        String country;
        @SerializedName("city")
        String city;
    }

}
