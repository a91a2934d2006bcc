/*
 * Shows an order's price and description, lets the user pick WeChat Pay or Alipay in a radio
 * group, and pays for the order. The button calls pay, which calls fetchPayInfo. fetchPayInfo asks
 * the server for payment data using the stored ApiInfo, then passes the reply to one of two
 * onPayResponse overloads, which hand it to the Alipay or WeChat SDK. When the SDK reports
 * success, the activity shows a toast, broadcasts refresh_user and closes; failure and cancel only
 * show a toast. The order fields come from saved state if there is any, and otherwise from the
 * launching Intent.
 */
package com.ixnotix.electricitytohire.member;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnotix.electricitytohire.MainApplication;
import com.ixnotix.electricitytohire.R;
import com.ixnotix.electricitytohire.manager.GlobalPreferenceManager;
import com.ixnotix.electricitytohire.network.Api;
import com.ixnotix.electricitytohire.network.ApiInfo;
import com.ixnotix.electricitytohire.network.BaseResponse;
import com.ixnotix.electricitytohire.network.pay.PayRequest;
import com.ixnotix.electricitytohire.network.pay.PayWXResponse;
import com.ixnotix.electricitytohire.util.RequestBuilder;
import com.ixnotix.electricitytohire.util.Serilazable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.xgr.alipay.alipay.AliPay;
import com.xgr.easypay.callback.IPayCallback;
import com.xgr.wechatpay.wxpay.WXPay;
import com.xgr.wechatpay.wxpay.WXPayInfoImpli;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class OrderConfirmActivity extends AppCompatActivity {

    TextView mTitleTextView;
    TextView mSubtitleTextView;
    RadioGroup radioGroup;
    Button mButton;

    /**
     * Holds the id of the checked radio button; -1 is the RadioGroup value for nothing checked.
     * Any id other than pay_weichat, -1 included, pays with Alipay.
     */
    int mCheckedId = -1;
    String title;
    String content;
    String orderId;
    String pay_amount;

    Api apiService;
    static final String ARGS_PAY_AMOUNT_STR = "pay_amount";
    static final String ARGS_TITLE_STR = "title";
    static final String ARGS_SUBTITLE_STR = "subtitle";
    static final String ARGS_ORDER_ID_STR = "order_id";

    /**
     * Builds the launch Intent. title should be the amount text without the currency sign, because
     * onCreate adds '¥' in front of it; pay_amount is sent to the server unchanged.
     */
    public static Intent newInstance(Context context, String title, String subtitle, String orderId, String pay_amount) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_TITLE_STR, title);
        bundle.putString(ARGS_SUBTITLE_STR, subtitle);
        bundle.putString(ARGS_ORDER_ID_STR, orderId);
        bundle.putString(ARGS_PAY_AMOUNT_STR, pay_amount);
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Saved state takes priority over the Intent extras, so values kept by onSaveInstanceState
        // survive recreation. If neither is present, the activity closes at once.
        Bundle bundle = savedInstanceState;
        if(null == bundle){
            bundle = getIntent().getExtras();
        }

        if(null == bundle){
            finish();
            return;
        }

        // A missing title still gets the sign and shows as '¥null', through Java string
        // concatenation.
        title = "¥" + bundle.getString(ARGS_TITLE_STR);
        content = bundle.getString(ARGS_SUBTITLE_STR);
        orderId = bundle.getString(ARGS_ORDER_ID_STR);
        pay_amount = bundle.getString(ARGS_PAY_AMOUNT_STR);

        mTitleTextView = findViewById(R.id.title_textview);
        mSubtitleTextView = findViewById(R.id.subtitle_textview);
        radioGroup = findViewById(R.id.middle);
        mButton = findViewById(R.id.button);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mCheckedId = checkedId;
            }
        });
        // Reads the starting selection because the change listener fires only on later changes;
        // without this, a button checked by default in the layout would be missed.
        mCheckedId = radioGroup.getCheckedRadioButtonId();
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(mCheckedId);
            }
        });
        mTitleTextView.setText(title);
        mSubtitleTextView.setText(content);

        apiService = ((MainApplication)getApplication()).getRetrofit().create(Api.class);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // title holds the "¥" that onCreate puts before the saved value.
        outState.putString(ARGS_TITLE_STR, title.substring(1));
        outState.putString(ARGS_SUBTITLE_STR, content);
        outState.putString(ARGS_ORDER_ID_STR, orderId);
        outState.putString(ARGS_PAY_AMOUNT_STR, pay_amount);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int viewID = item.getItemId();
        if(viewID == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void pay(int checkId){
        fetchPayInfo(checkId);
    }

    /**
     * This overload receives the order string the server returns for Alipay and passes it to the
     * SDK unchanged.
     */
    void onPayResponse(final String response){
        AliPay aliPay = new AliPay();
        aliPay.pay(this, response, new IPayCallback() {
            @Override
            public void success() {
                Toast.makeText(OrderConfirmActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                sendRefreshBroadCast();
                OrderConfirmActivity.this.finish();
            }
            @Override
            public void failed() {
                Toast.makeText(OrderConfirmActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void cancel() {
                Toast.makeText(OrderConfirmActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void resultStatusCallback(String resultStatus) { //支付结果详细信息，开发者可在此来判断是否支付成功
                Logger.i("支付宝支付 Code : " + resultStatus);
            }
        });
    }

    /**
     * Copies the server's WeChat fields into the SDK's info object, converting timestamp with
     * String.valueOf. The app id for the SDK instance comes from the manifest meta-data through
     * getWxAppId.
     */
    void onPayResponse(PayWXResponse response){
        WXPay wxPay = WXPay.getInstance(OrderConfirmActivity.this, getWxAppId());
        WXPayInfoImpli info = new WXPayInfoImpli();
        info.setTimestamp(String.valueOf(response.timestamp));
        info.setSign(response.paySign);
        info.setPrepayId(response.prepayid);
        info.setPartnerid(response.partnerid);
        info.setAppid(response.appid);
        info.setNonceStr(response.noncestr);
        info.setPackageValue(response.packageName);
        wxPay.pay(OrderConfirmActivity.this, info, new IPayCallback() {
            @Override
            public void success() {
                Toast.makeText(OrderConfirmActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                sendRefreshBroadCast();
                OrderConfirmActivity.this.finish();
            }
            @Override
            public void failed() {
                Toast.makeText(OrderConfirmActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void cancel() {
                Toast.makeText(OrderConfirmActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void resultStatusCallback(String resultStatus) { //支付结果详细信息，开发者可在此来判断是否支付成功
                Logger.i("微信支付 Code : " + resultStatus);
            }
        });
    }

    /**
     * Sends an implicit broadcast carrying only the action refresh_user and no extras; receivers
     * registered for that action decide what to reload.
     */
    void sendRefreshBroadCast(){
        Intent intent = new Intent();
        intent.setAction("refresh_user");
        sendBroadcast(intent);
    }

    /**
     * Maps the selection to a pay_tag, then builds a PayRequest from the ApiInfo stored in default
     * preferences plus the order id and amount, and sends it. The reply is parsed in the callbacks
     * below.
     */
    void fetchPayInfo(int checkId){
        final String pay_tag;
        if (checkId == R.id.pay_weichat){
            pay_tag = "mobile_wxpay";
        }else{
            pay_tag = "mobile_alipay";
        }
        ApiInfo apiInfo = Serilazable.deserilaze(new GlobalPreferenceManager(this).getSharedPreferences(), ApiInfo.class);
        PayRequest request = new PayRequest(apiInfo);
        request.order_id = orderId;
        request.pay_tag = pay_tag;
        request.pay_amount = pay_amount;
        request.setApi_name("dszg.pay.getPayInfoByAmountId");

        // observeOn moves only the callbacks to the main thread, which the toasts and SDK calls
        // that follow need.
        apiService.getPayInfo(RequestBuilder.request(request))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Response<ResponseBody> responseBodyResponse) {
                        try {
                            // A response body can be read only once, so it is kept as a String and
                            // parsed from there.
                            String body = responseBodyResponse.body().string();
                            // The reply type is chosen by the same pay_tag that was sent: a WeChat
                            // reply wraps an object with the payment fields, and an Alipay reply
                            // wraps a plain string.
                            if(pay_tag.equals("mobile_wxpay")){
                                // The anonymous TypeToken subclass keeps the generic type, so Gson
                                // can build BaseResponse with the right data type.
                                TypeToken<BaseResponse<PayWXResponse>> wxResult = new TypeToken<BaseResponse<PayWXResponse>>(){};
                                BaseResponse<PayWXResponse> payWXResponseBaseResponse = new Gson().fromJson(body, wxResult.getType());
                                onPayResponse(payWXResponseBaseResponse.data);
                            }else{
                                TypeToken<BaseResponse<String>> result = new TypeToken<BaseResponse<String>>(){};
                                BaseResponse<String> back = new Gson().fromJson(body, result.getType());
                                onPayResponse(back.data);
                            }
                            Log.i("aaa", "aaaa");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("aaa", "aaaa");
                    }
                });
    }

    //获取在AndroidManifest.xml设置的AppKey
    private String getWxAppId() {
        // Returns null when the package cannot be found, and WXPay.getInstance then receives null
        // as the app id.
        try {
            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // wxAppId is read from the application's meta-data; if the key is absent, getString
            // returns null.
            String appKey = app.metaData.getString("wxAppId");
            android.util.Log.d("Tag", " app key : " + appKey);
            return appKey;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
