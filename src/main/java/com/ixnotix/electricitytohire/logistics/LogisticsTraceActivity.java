/*
 * Shows one order's shipping status and its trace history. newInstance stores the order id.
 * onCreate restores it, binds the views, creates the Api service, starts request() and shows the
 * refresh indicator. request() sends a LogisticRequest carrying the stored session fields and
 * parses the answer as BaseResponse<LogisticsModel>. It then fills the header from the first item
 * and the status fields, shows the receiver address, and installs a LogisticTraceAdapter of
 * TraceViewModels. Each missing piece stops processing, either silently or with a toast. doFinally
 * ends the refresh indicator in every outcome, and onDestroy disposes the pending call.
 */
package com.ixnotix.electricitytohire.logistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnotix.electricitytohire.MainApplication;
import com.ixnotix.electricitytohire.R;
import com.ixnotix.electricitytohire.logistics.models.AddressInfo;
import com.ixnotix.electricitytohire.logistics.models.LogisticsModel;
import com.ixnotix.electricitytohire.logistics.models.Trace;
import com.ixnotix.electricitytohire.manager.GlobalPreferenceManager;
import com.ixnotix.electricitytohire.network.Api;
import com.ixnotix.electricitytohire.network.ApiInfo;
import com.ixnotix.electricitytohire.network.BaseResponse;
import com.ixnotix.electricitytohire.util.RequestBuilder;
import com.ixnotix.electricitytohire.util.Serilazable;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class LogisticsTraceActivity extends AppCompatActivity {
    static final String ARGS_ORDER_ID_STR="order_id";
    String order_id;
    ImageView mImageView;
    TextView mTitleTextView,mSubTitleTextView,mBody0TextView,mBody1TextView,mAddressTextView;
    SmartRefreshLayout mSmartRefreshLayout;
    RecyclerView mRecyclerView;
    Api apiService;
    /**
     * Set in onSubscribe so onDestroy can cancel the call.
     */
    Disposable disposable;


    public static Intent newInstance(Context context, String order_id) {
        Intent intent=new Intent(context,LogisticsTraceActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString(ARGS_ORDER_ID_STR,order_id);
        intent.putExtras(bundle);
        return intent;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_trace);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Saved state wins over the intent extras, matching the keys written by newInstance and
        // onSaveInstanceState.
        savedInstanceState=savedInstanceState==null?getIntent().getExtras():savedInstanceState;
        order_id=savedInstanceState.getString(ARGS_ORDER_ID_STR);
        mImageView=findViewById(R.id.imageview);
        mTitleTextView=findViewById(R.id.title_textview);
        mSubTitleTextView=findViewById(R.id.subtitle_textview);
        mBody0TextView=findViewById(R.id.body0_textview);
        mBody1TextView=findViewById(R.id.body1_textview);
        mAddressTextView=findViewById(R.id.address_textview);

        mSmartRefreshLayout=findViewById(R.id.smartrefreshlayout);
        mRecyclerView=findViewById(R.id.recyclerview);
        mRecyclerView.setNestedScrollingEnabled(false);
        apiService=((MainApplication)getApplication()).getRetrofit().create(Api.class);
        // request() runs before autoRefresh, so the call is already under way when the indicator
        // appears.
        request();
        // autoRefresh shows the refresh state. doFinally in request() ends it when the call
        // finishes.
        mSmartRefreshLayout.autoRefresh();
    }

    void request(){
        LogisticRequest request=new LogisticRequest(order_id);
        ApiInfo info=Serilazable.deserilaze(new GlobalPreferenceManager(this).getSharedPreferences(),ApiInfo.class);
        // appid is stored as a string and converted here, so a value that is not a number throws
        // NumberFormatException.
        request.setAppid(Integer.parseInt(info.appid));
        request.setPHPSESSID(info.PHPSESSID);
        request.setToken(info.token);
        request.setVersion_code(info.version_code);
        apiService.getLogistics(RequestBuilder.request(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally runs after onSuccess, after onError or on disposal, so the
                        // indicator stops whichever way the call ends.
                        mSmartRefreshLayout.finishRefresh();
                    }
                })
                .subscribe(new SingleObserver<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable=d;
                    }

                    @Override
                    public void onSuccess(Response<ResponseBody> responseBodyResponse) {
                        // A non-2xx answer has no body and ends like an empty one.
                        if (responseBodyResponse==null||responseBodyResponse.body()==null)return;
                        try {
                            // string() reads and closes the body, so it can be read only once.
                            String json=responseBodyResponse.body().string();
                            if (TextUtils.isEmpty(json))return;
                            Gson gson=new Gson();
                            BaseResponse<LogisticsModel> baseResponse;
                            try {
                                // If data does not fit LogisticsModel, for example when the server
                                // puts a message string there, Gson throws. The fallback parses
                                // the same JSON with data as a String and shows that message.
                                baseResponse=gson.fromJson(json,new TypeToken<BaseResponse<LogisticsModel>>(){}.getType());
                            }catch (JsonSyntaxException e){
                                e.printStackTrace();
                                Toast.makeText(LogisticsTraceActivity.this,((BaseResponse<String>)gson.fromJson(json,new TypeToken<BaseResponse<String>>(){}.getType())).data,Toast.LENGTH_SHORT).show();
                                return;
                            }
                            LogisticsModel model=baseResponse.data;
                            if (model==null){
                                Toast.makeText(LogisticsTraceActivity.this,"暂无物流信息",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (model.itemInfo==null||model.itemInfo.isEmpty()){
                                Toast.makeText(LogisticsTraceActivity.this,"商品信息获取失败",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The header is filled before traces are checked, so an answer with
                            // items but no traces still shows the status, number, company and
                            // phone.
                            setHeader(model.itemInfo.get(0).smallPic,model.state,model.logisticCode,model.companyName,model.expPhone);
                            List<Trace> list=model.traces;
                            if (list==null||list.isEmpty()){
                                Toast.makeText(LogisticsTraceActivity.this,"暂无物流信息",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            List<TraceViewModel> viewModelList=new ArrayList<>();
                            AddressInfo addressInfo=model.addressInfo;
                            // The address is shown only when there is at least one trace, because
                            // the empty-trace case returned above.
                            setReceiverAddress(addressInfo.provinceName,addressInfo.cityName,addressInfo.areaName,addressInfo.address);
                            for (Trace item : list){
                                // The traces keep the server's order. The adapter treats index 0
                                // as the newest, activated entry.
                                viewModelList.add(new TraceViewModel(item));
                            }

                            // Only the first successful load installs an adapter. Later results
                            // would not replace the list.
                            if (mRecyclerView.getAdapter()==null)
                                mRecyclerView.setAdapter(new LogisticTraceAdapter(viewModelList));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged. The user sees no toast, only the indicator
                        // stopping through doFinally.
                        Log.e("aa",String.valueOf(e.getLocalizedMessage()));

                    }
                });
    }

    /**
     *
     * @param image img
     * @param status 状态{1:在途中,2:正在派件,3:已签收,4:派送失败}
     * @param trc 运单编号
     * @param company 快递公司名字
     * @param phone 快递电话
     */
    void setHeader(String image,String status,String trc,String company,String phone){
        // A failed image load falls back to the ic_error drawable.
        Glide.with(this).load(image).error(Glide.with(this).load(R.drawable.ic_error)).into(mImageView);
        String mstatus="";
        // Status codes outside 1 to 4 fall to the default label instead of throwing.
        switch (Integer.parseInt(status)){
            case 1:
                mstatus="在途中";
                break;
            case 2:
                mstatus="正在派件";
                break;
            case 3:
                mstatus="已签收";
                break;
            case 4:
                mstatus="派送失败";
                break;
                default:
                    mstatus="未知状态";

        }

        String statusStr=getString(R.string.template_logistic_status);
        String numberStr=getString(R.string.template_logistic_number);
        String companyStr=getString(R.string.template_logistic_company);
        String phoneStr=getString(R.string.template_logistic_phone);
        // The status and phone templates go through Html.fromHtml, so they may carry markup. The
        // number and company templates are set as plain text.
        mTitleTextView.setText(Html.fromHtml(String.format(statusStr,mstatus)));
        mSubTitleTextView.setText(String.format(numberStr,trc));
        mBody0TextView.setText(String.format(companyStr,company));
        mBody1TextView.setText(Html.fromHtml(String.format(phoneStr,phone)));


    }
    void setReceiverAddress(String provinceStr,String cityStr,String areaStr,String addressStr){
        // The parts are joined with no separators. For example, provinceStr "A", cityStr "B",
        // areaStr "C" and addressStr "D" give "[收货地址]ABCD".
        mAddressTextView.setText("[收货地址]"+provinceStr+cityStr+areaStr+addressStr);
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
        // Saving the id lets a recreated activity repeat the same request without the intent.
        outState.putString(ARGS_ORDER_ID_STR,order_id);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // A request still running is dropped, so its answer no longer reaches this screen.
        if (disposable!=null)disposable.dispose();
        super.onDestroy();
    }
}
