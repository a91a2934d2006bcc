/*
 * Shows a web page in a BridgeWebView under a colored toolbar, opens a share panel when the page
 * calls the "shareAction" bridge handler, and reports each successful share to the server.
 * newInstance packs the URL and an opaque toolbar color into the intent. onCreate reads them back
 * from the saved state or the intent extras, then sets up the toolbar, loads the page and
 * registers the handler. A share request becomes a SharedModel and opens showSharedPanel. A
 * successful share answers the page and calls request(channel), which posts the count and, on
 * success, calls the page's "shareComplete" handler. Pending posts are held in requests until
 * onDestroy disposes them.
 */
package com.ixnotix.electricitytohire.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.ixnotix.electricitytohire.MainApplication;
import com.ixnotix.electricitytohire.R;
import com.ixnotix.electricitytohire.manager.GlobalPreferenceManager;
import com.ixnotix.electricitytohire.network.Api;
import com.ixnotix.electricitytohire.network.ApiInfo;
import com.ixnotix.electricitytohire.network.BaseResponse;
import com.ixnotix.electricitytohire.notification.jobs.SharedSuccessRequest;
import com.ixnotix.electricitytohire.util.RequestBuilder;
import com.ixnotix.electricitytohire.util.Serilazable;
import com.ixnotix.electricitytohire.util.ShareUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class JsBridgeWebViewActivity extends AppCompatActivity {
    static final String TAG=JsBridgeWebViewActivity.class.getSimpleName();
    /**
     * The same two keys are used for the intent extras and the saved state, so onCreate can read
     * either bundle the same way.
     */
    static final String ARGS_URL_STR="url";
    static final String ARGS_COLOR_STR="titleBarColor";

    String url="";
    BridgeWebView webView;
    int toolbarColorRealValue;
    Api apiService;
    BottomSheetDialog dialog;
    /**
     * Holds the subscription of every request() call, so onDestroy can cancel all of them at once.
     */
    CompositeDisposable requests=new CompositeDisposable();

    /**
     * Defaults to white: "#FFFFFF" parses to 0xFFFFFFFF.
     */
    public static Intent newInstance(Context context,String url){
        return newInstance(context,url,"#FFFFFF");
    }
    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the caller
     * must pass a valid color string such as "#E0256F".
     */
    public static Intent newInstance(Context context,String url,String colorString){
        return newInstance(context,url,Color.parseColor(colorString));
    }
    public static Intent newInstance(Context context,String url,int color){
        Intent intent=new Intent(context,JsBridgeWebViewActivity.class);
        Bundle bundle=new Bundle();
        // The color's alpha byte is forced to 0xFF below, so 0x00E0256F and 0x80E0256F both become
        // 0xFFE0256F and the toolbar is always opaque.
        bundle.putString(ARGS_URL_STR,url);
        //设定颜色,默认添加不透明度
        bundle.putInt(ARGS_COLOR_STR,color|0xFF000000);
        intent.putExtras(bundle);
        // NEW_TASK lets the intent be started from a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_bridge_web_view);
        // On first start there is no saved state, so the intent extras are used. After recreation,
        // onSaveInstanceState has written the same keys.
        savedInstanceState=savedInstanceState==null?getIntent().getExtras():savedInstanceState;
        setSupportActionBar(findViewById(R.id.toolbar));
        // setSupportActionBar must come first, or getSupportActionBar would have no toolbar to
        // return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        url=savedInstanceState.getString(ARGS_URL_STR);
        // newInstance always stores this key, so the default applies only to intents built some
        // other way.
        toolbarColorRealValue=savedInstanceState.getInt(ARGS_COLOR_STR,0xE0256F);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(toolbarColorRealValue));
        webView=findViewById(R.id.webview);

        //根据标题设置标题
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The activity title follows each page's HTML title as it loads.
                setTitle(title);
            }
        });
        //bridge传输框架
        webView.setWebViewClient(new BridgeWebViewClient(webView));
        // The bridge client is set before loading, so the first page load already goes through
        // BridgeWebViewClient.
        webView.loadUrl(url);
        //分享
        webView.registerHandler("shareAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Empty data returns without calling function, so the page's callback never fires.
                if (TextUtils.isEmpty(data))
                    return;
                Gson gson=new Gson();
                try {
                    // Malformed JSON throws JsonSyntaxException, which is caught below. The page
                    // then gets no answer and no panel opens.
                    SharedModel model=gson.fromJson(data,SharedModel.class);
                    if (model!=null){
                        showSharedPanel(model,function);

                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });


        // The service is used only by request(), which runs after a share succeeds, so creating it
        // after the handler is registered is early enough.
        apiService=((MainApplication)getApplication()).getRetrofit().create(Api.class);

    }

    /**
     * Each call builds a new bottom sheet and keeps it in dialog. The success callbacks dismiss
     * their own sheet. Each button shares through one channel. Only success answers the page with
     * "分享成功" and reports the channel. Cancel and failure do nothing, and the sheet stays open.
     */
    void showSharedPanel(final SharedModel model, final CallBackFunction callBackFunction){
        // The field is replaced on each call without dismissing the previous sheet. The final
        // local is what the callbacks close, so a later call cannot change which sheet a callback
        // dismisses.
        final BottomSheetDialog dialog=this.dialog=new BottomSheetDialog(this);
        dialog.setContentView(R.layout.view_shared_bottomsheet_dialog);

        // The channel codes sent to request() are "wx_friends" for this button, "wx_circle" for
        // mention, "qq_friends" for qq and "qq_circle" for qzone.
        dialog.findViewById(R.id.wechat_imagebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareWechat(model.title, model.content, model.pictureUrl, model.pictureLinking,
                        new ShareUtils.ShareCallback() {
                            @Override
                            public void shareSucc() {
                                // The page is answered first, then the server is told, then the
                                // sheet closes. A failed server post does not undo the page's
                                // answer.
                                callBackFunction.onCallBack("分享成功");
                                request("wx_friends");
                                dialog.dismiss();

                            }

                            @Override
                            public void shareCancaled() {

                            }

                            @Override
                            public void shareFailed() {

                            }
                        });
            }
        });
        dialog.findViewById(R.id.mention_imagebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareFri(model.title, model.content, model.pictureUrl, model.pictureLinking,
                        new ShareUtils.ShareCallback() {
                            @Override
                            public void shareSucc() {
                                callBackFunction.onCallBack("分享成功");

                                request("wx_circle");
                                dialog.dismiss();

                            }

                            @Override
                            public void shareCancaled() {

                            }

                            @Override
                            public void shareFailed() {

                            }
                        });

            }
        });
        dialog.findViewById(R.id.qq_imagebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareQQ(model.title, model.content, model.pictureUrl, model.pictureLinking,
                        new ShareUtils.ShareCallback() {
                            @Override
                            public void shareSucc() {
                                callBackFunction.onCallBack("分享成功");
                                request("qq_friends");
                                dialog.dismiss();

                            }

                            @Override
                            public void shareCancaled() {

                            }

                            @Override
                            public void shareFailed() {

                            }
                        });

            }
        });
        dialog.findViewById(R.id.qzone_imagebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareQZONE(model.title, model.content, model.pictureUrl, model.pictureLinking,
                        new ShareUtils.ShareCallback() {
                            @Override
                            public void shareSucc() {
                                callBackFunction.onCallBack("分享成功");
                                request("qq_circle");
                                dialog.dismiss();

                            }

                            @Override
                            public void shareCancaled() {

                            }

                            @Override
                            public void shareFailed() {

                            }
                        });

            }
        });
        dialog.show();

    }

    /**
     * Reports a successful share for the given channel. Results are observed on the main thread,
     * so toasts and WebView calls can run there. Answers that come after onDestroy are dropped.
     */
    void request(String channel){
        // Session fields are read from the global preferences on every call, so a share uses the
        // current login data.
        ApiInfo info=Serilazable.deserilaze(new GlobalPreferenceManager(this).getSharedPreferences(),ApiInfo.class);
        SharedSuccessRequest request=new SharedSuccessRequest(info,channel);
        apiService.putSharedCount(RequestBuilder.request(request))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the subscription to requests lets onDestroy cancel it, so a late
                        // answer never touches a destroyed WebView.
                        requests.add(d);
                    }

                    @Override
                    public void onSuccess(Response<ResponseBody> responseBodyResponse) {
                        try {
                            // string() reads and closes the body, so it can be read only once. A
                            // non-2xx answer has no body and fails like an empty one.
                            String json=responseBodyResponse.body()==null?null:responseBodyResponse.body().string();
                            if (TextUtils.isEmpty(json)){
                                showToast("分享失败");
                                return;
                            }
                            Gson gson=new Gson();
                            // The type is BaseResponse<Object>, so any shape of data parses. Only
                            // a null result counts as a failure here.
                            BaseResponse<Object> baseResponse=gson.fromJson(json,new TypeToken<BaseResponse<Object>>(){}.getType());
                            if (baseResponse==null){
                                showToast("分享失败");
                                return;
                            }
                            // The page's "shareComplete" handler receives "1". Its reply is only
                            // logged.
                            webView.callHandler("shareComplete", "1", new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {
                                    Log.i("","");
                                }
                            });
                            // An empty message is also sent through the bridge's default send
                            // channel after the handler call.
                            webView.send("");
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A read error on the body is shown the same way as an empty or
                            // unparsable answer.
                            showToast("分享失败");
                        }catch (JsonSyntaxException j){
                            showToast("分享失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and adapter errors end here. The user sees the same failure
                        // toast, and the page gets no shareComplete.
                        Log.i("e","aa");
                        showToast("分享失败");

                    }
                });
    }

    /**
     * Called from the observers on the main thread, which Toast needs.
     */
    void showToast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts exactly like the back button.
        if (item.getItemId()==android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(ARGS_URL_STR,url);
        // The color saved here is already opaque, because newInstance applied the alpha mask
        // before it was stored.
        outState.putInt(ARGS_COLOR_STR,toolbarColorRealValue);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // A disposed CompositeDisposable also disposes any subscription added afterwards, so a
        // request that starts late is cancelled at once.
        requests.dispose();
        super.onDestroy();
    }

}
