/*
 * Exposes native screens to React Native JavaScript under the module name "NativeRouterModule".
 * Most methods parse connection data (ApiInfo) from the map JavaScript passes, write it to shared
 * preferences through Serilazable, and then start an activity, so the opened screen can read the
 * data back the way JobInviteDialog.request does. memberCenter also keeps a JavaScript callback
 * and registers a broadcast receiver that invokes it once; onCatalystInstanceDestroy drops the
 * callback and unregisters that receiver. InterviewCheckDialg fetches the user's interview notices
 * and, when one has status "3", shows JobInviteDialog over the current activity.
 */
package com.ixnotix.electricitytohire;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.ixnotix.electricitytohire.jobs.JobInviteDialog;
import com.ixnotix.electricitytohire.jobs.JobRequest;
import com.ixnotix.electricitytohire.jobs.JobsModel;
import com.ixnotix.electricitytohire.jsbridge.JsBridgeWebViewActivity;
import com.ixnotix.electricitytohire.logistics.LogisticsTraceActivity;
import com.ixnotix.electricitytohire.manager.GlobalPreferenceManager;
import com.ixnotix.electricitytohire.member.User;
import com.ixnotix.electricitytohire.network.Api;
import com.ixnotix.electricitytohire.network.ApiInfo;
import com.ixnotix.electricitytohire.network.BaseResponse;
import com.ixnotix.electricitytohire.notification.jobs.JobsNotifycationListActivity;
import com.ixnotix.electricitytohire.qrcode.ScanActivity;
import com.ixnotix.electricitytohire.util.Parser;
import com.ixnotix.electricitytohire.util.RequestBuilder;
import com.ixnotix.electricitytohire.util.Serilazable;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 *
 * 路由管理
 */
public class ReactNativeRouterModule extends ReactContextBaseJavaModule{

    /**
     * The React application context from the constructor; it is the same object
     * getReactApplicationContext() returns, and it is used here to open GlobalPreferenceManager.
     */
    Context context;
    public ReactNativeRouterModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }


    @Override
    public String getName() {
        // JavaScript reaches this module by this name through NativeModules, so renaming it breaks
        // every JavaScript caller.
        return "NativeRouterModule";
    }


    /**
     * Only the latest callback is kept. A second memberCenter call replaces the first, and the
     * receiver invokes whichever one is current, once.
     */
    Callback mCallback;

    /**
     * Whether memberCenter has registered the receiver, so that onCatalystInstanceDestroy only
     * unregisters a registered one.
     */
    boolean receiverRegistered;

    @ReactMethod
    public void memberCenter(ReadableMap options, Callback callback) {


        // The callback is stored before the activity starts and before the receiver is registered,
        // so a broadcast arriving at any point afterwards finds it.
        mCallback = callback;


        // Here userInfo and apiInfo arrive as nested maps inside options; Parser turns each one
        // into its model class.
        User user = Parser.parse(options.getMap("userInfo"), User.class);

        ApiInfo apiInfo = Parser.parse(options.getMap("apiInfo"), ApiInfo.class);

        // ApiInfo is written to preferences before the screen starts, so the screen can read it
        // when it opens.
        Serilazable.serilze(new GlobalPreferenceManager(context).edit(), apiInfo);
        Intent intent = MemberCenterActivity.newInstance(getReactApplicationContext(), user);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; without
        // it, Android refuses the start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getReactApplicationContext().startActivity(intent);
        IntentFilter intentFilter = new IntentFilter();
        // The receiver listens for this single action only; any broadcast carrying it fires the
        // stored callback.
        intentFilter.addAction("abc");
        getReactApplicationContext().registerReceiver(receiver, intentFilter);
        // The flag is set only after registration succeeds, so onCatalystInstanceDestroy
        // unregisters only a receiver that is really registered.
        receiverRegistered = true;
    }


    /**
     * Invokes the callback with an empty string as a bare signal; no data goes back to JavaScript.
     * The callback is dropped then, as React Native allows a callback one invocation.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mCallback != null) {
                mCallback.invoke("");
                mCallback = null;
            }
        }
    };

    /**
     * The callback is dropped before unregistering, so a late broadcast has nothing to invoke. The
     * receiver is unregistered only if a memberCenter call registered it.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        mCallback = null;
        if (receiverRegistered) {
            getReactApplicationContext().unregisterReceiver(receiver);
        }
    }


    @ReactMethod
    public void  scan(){
        // scan takes no map and stores no ApiInfo; it only opens the scanner screen.
        Intent intent = ScanActivity.newInstance(getReactApplicationContext());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getReactApplicationContext().startActivity(intent);
    }

    @ReactMethod
    public void InterviewList(ReadableMap options) {
        User user = new User();
        // Unlike memberCenter, the whole options map is parsed as ApiInfo, so the connection
        // fields sit at the top level beside user_id. The User carries only user_id.
        ApiInfo apiInfo = Parser.parse(options, ApiInfo.class);
        Serilazable.serilze(new GlobalPreferenceManager(context).edit(), apiInfo);
        user.user_id = options.getString("user_id");
        Intent intent = JobsActivity.newInstance(getReactApplicationContext(), user);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getReactApplicationContext().startActivity(intent);
    }

    @ReactMethod
    public void logisticsInfo(ReadableMap options){
        ApiInfo apiInfo = Parser.parse(options, ApiInfo.class);
        Serilazable.serilze(new GlobalPreferenceManager(context).edit(), apiInfo);
        // order_id is optional; when it is absent, the trace screen gets an empty string.
        String orderId = "";
        if(options.hasKey("order_id")){
            orderId = options.getString("order_id");
        }
        Intent intent = LogisticsTraceActivity.newInstance(getReactApplicationContext(), orderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getReactApplicationContext().startActivity(intent);
    }


    @ReactMethod
    public void InterviewCheckDialg(ReadableMap readableMap){
        Activity activity = getCurrentActivity();
        // The method needs both a foreground activity, which hosts the dialog, and a user_id. If
        // either is missing, it logs and sends no request.
        if(activity == null || !assertHasKey(readableMap, "user_id")){
            Log.e("InterviewCheckDialg", "the activity is null");
            return;
        }
        // This saves the nested apiInfo map when one is present, otherwise the flat map, so
        // JobInviteDialog can read the data back when a button is pressed.
        saveApiInfoIfContaint(readableMap);
        String user_id = readableMap.getString("user_id");
        MainApplication application = (MainApplication) activity.getApplication();
        JobRequest request = new JobRequest();
        // The request's credentials come from the top-level map even when an apiInfo sub-map was
        // the one saved above.
        ApiInfo apiInfo = Parser.parse(readableMap, ApiInfo.class);

        // apiInfo.appid has to be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException.
        request.setAppid(Integer.parseInt(apiInfo.appid));
        request.setPHPSESSID(apiInfo.PHPSESSID);
        request.setToken(apiInfo.token);
        request.setVersion_code(apiInfo.version_code);
        // These query values are fixed; only user_id changes between calls.
        request.firstRow = "0";
        request.fetchNum = "1";
        request.is_effective = "1";
        request.status = "0";
        request.user_id = user_id;

        // The subscription is handed to the application through addRequest, not kept by this
        // module.
        application.addRequest(application.getRetrofit().create(Api.class)
                .getJobInvatenotice(RequestBuilder.request(request))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ResponseBody>>() {
                    @Override
                    public void accept(Response<ResponseBody> responseBodyResponse) throws Exception {
                        ResponseBody responseBody = responseBodyResponse.body();
                        // A non-2xx status has no body; it parses as no envelope and ends below.
                        String response = responseBody == null ? null : responseBody.string();
                        Gson gson = new Gson();
                        BaseResponse<PageResponse<JobsModel>> baseResponse = gson.fromJson(response, new TypeToken<BaseResponse<PageResponse<JobsModel>>>(){}.getType());
                        // Each level is null-checked. For example, a body of "{}" parses to an
                        // envelope with null data, so models is null and the method returns.
                        List<JobsModel> models = baseResponse != null && baseResponse.data != null ? baseResponse.data.interview_list : null;
                        if(baseResponse == null || baseResponse.data == null || models == null || models.isEmpty()){
                            return;
                        }
                        JobsModel jobsModel = null;

                        // 取第一条状态为 "3" 的面试
                        for(JobsModel m : models){
                            if(m.status.equals("3")){
                                jobsModel = m;
                                break;
                            }
                        }

                        // If no model has status "3", no dialog is shown.
                        if(jobsModel == null){
                            return;
                        }


                        // Runs on the main thread because of observeOn, which the fragment
                        // transaction in showInterviewDialog needs.
                        showInterviewDialog(activity, user_id, jobsModel);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.i("", "");
                    }
                }));
    }

    /**
     * jobsModel.id becomes the dialog's job id, which the dialog later sends as application_id.
     * The reply may come after the activity saved its state, so the dialog is added allowing
     * state loss.
     */
    void showInterviewDialog(Activity activity, String userId, JobsModel jobsModel){
        // Each call adds a new dialog under the tag "dialog"; an earlier one with the same tag is
        // not removed first.
        activity.getFragmentManager().beginTransaction().add(JobInviteDialog.newInstance(userId, jobsModel.id, jobsModel.title, jobsModel.salary, jobsModel.time, jobsModel.company, jobsModel.location),
                "dialog").commitAllowingStateLoss();
    }

    /**
     * Reports a missing map or key by logging and returning false instead of throwing, so callers
     * can use it as a guard.
     */
    boolean assertHasKey(ReadableMap readableMap, String key){
        if(readableMap == null){
            Log.e("assertHasKey", "map is null");
            return false;
        }
        if(!readableMap.hasKey(key)){
            Log.e("assertHasKey", "map is not containt key:" + key );
            return false;
        }
        return true;
    }


    /**
     * 保存apiInfo信息，未传入apiInfo时使用整个map
     */
    void saveApiInfoIfContaint(ReadableMap readableMap){
        if(readableMap == null){
            return;
        }

        // For example, {user_id, apiInfo:{appid, token}} saves the inner map, while a flat
        // {user_id, appid, token} is parsed whole.
        ReadableMap map = readableMap.hasKey("apiInfo") ? readableMap.getMap("apiInfo") : readableMap;

        ApiInfo apiInfo = Parser.parse(map, ApiInfo.class);
        Serilazable.serilze(new GlobalPreferenceManager(context).edit(), apiInfo);
    }


    @ReactMethod
    public void openWeb(ReadableMap readableMap){

        String url = readableMap.getString("url");
        String user_id = readableMap.getString("user_id");
        // A null or empty url returns before any ApiInfo is saved.
        if(TextUtils.isEmpty(url)){
            return;
        }
        saveApiInfoIfContaint(readableMap);
        // user_id is appended as a query string. For example, url "page" with user_id "42" opens
        // "page?user_id=42".
        Intent intent = JsBridgeWebViewActivity.newInstance(getReactApplicationContext(), url + "?user_id=" + user_id, 0xffffff);
        getReactApplicationContext().startActivity(intent);
    }

    @ReactMethod
    public void interviewMessage(ReadableMap readableMap){
        // The notification list reads its connection data from what is saved here.
        saveApiInfoIfContaint(readableMap);
        Intent intent = JobsNotifycationListActivity.newInstance(getReactApplicationContext());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getReactApplicationContext().startActivity(intent);
    }

    @ReactMethod
    public void openPdfView(ReadableMap readableMap){

        // With no map or no url, the method returns silently and stores no ApiInfo.
        if(readableMap == null || !readableMap.hasKey("url")){
            return;
        }

        String url = readableMap.getString("url");

        Intent intent = PdfActivity.newInstance(getReactApplicationContext(), url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getReactApplicationContext().startActivity(intent);
    }
}
