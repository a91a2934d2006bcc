/*
 * Shows the member's card, the recharge plans passed in and a fixed benefits menu, and turns the
 * chosen plan into a member order. newInstance packs the user and plan list into extras, and
 * onCreate reads them back from the extras or from saved state, preselects the first plan and
 * wires the pay button through initHead. The button calls createPayOrder, which posts the order
 * through the Retrofit Api and opens OrderConfirmActivity when the reply reports success. A
 * "refresh_user" broadcast runs fetchUserInfo, which replaces mUser and rebuilds the header. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.ixnotix.electricitytohire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixnotix.electricitytohire.manager.GlobalPreferenceManager;
import com.ixnotix.electricitytohire.member.MemberCardExistsAdapter;
import com.ixnotix.electricitytohire.member.MemberCardExistsViewModel;
import com.ixnotix.electricitytohire.member.MemberGrantMenuAdapter;
import com.ixnotix.electricitytohire.member.MemberGrantMenuViewModel;
import com.ixnotix.electricitytohire.member.OrderConfirmActivity;
import com.ixnotix.electricitytohire.member.User;
import com.ixnotix.electricitytohire.member.recharge.MemberRechargeItemAdapter;
import com.ixnotix.electricitytohire.member.recharge.MemberRechargeViewModel;
import com.ixnotix.electricitytohire.network.Api;
import com.ixnotix.electricitytohire.network.ApiInfo;
import com.ixnotix.electricitytohire.network.BaseRequest;
import com.ixnotix.electricitytohire.network.BaseResponse;
import com.ixnotix.electricitytohire.network.member.Amount;
import com.ixnotix.electricitytohire.network.recharge.RechargeRequest;
import com.ixnotix.electricitytohire.network.recharge.RechargeResponse;
import com.ixnotix.electricitytohire.util.DateUtil;
import com.ixnotix.electricitytohire.util.RequestBuilder;
import com.ixnotix.electricitytohire.util.Serilazable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class MemberRechargeActivity extends AppCompatActivity {

    /**
     * Key used both for the launch extras and for the saved-state bundle, so onCreate can read
     * either source the same way.
     */
    static final String ARGS_ITEMS_PARCEL_ARR = "items";

    /**
     * Key for the user, shared by the extras and onSaveInstanceState in the same way as the plan
     * key.
     */
    static final String ARGS_USER_PARCEL = "user";

    /**
     * Retrofit client built in onCreate; the user refresh and the order request both go through
     * it.
     */
    Api apiService;

    /**
     * Member shown in the header; replaced by fetchUserInfo and written out in
     * onSaveInstanceState.
     */
    User mUser;

    /**
     * Recharge plans; onCreate reads items.get(0), so the list must hold at least one plan.
     */
    ArrayList<Amount> items;

    Button mButton;

    /**
     * Format string for the pay label, filled with amount_value × amount_num as a float.
     */
    String templateString;

    RecyclerView headRecyclerView;

    RecyclerView itemRecyclerView;

    RecyclerView menuRecyclerView;

    /**
     * Builds the launching intent; the user and the plan list travel as Parcelables under the two
     * keys above.
     */
    public static Intent newInstance(Context context, User user, ArrayList<Amount> items) {
        Intent intent = new Intent(context, MemberRechargeActivity.class);

        Bundle args = new Bundle();
        args.putParcelable(ARGS_USER_PARCEL, user);
        args.putParcelableArrayList(ARGS_ITEMS_PARCEL_ARR, items);
        intent.putExtras(args);

        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_recharge);

        Toolbar actionBar = findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle data;

        // Saved state takes precedence over the intent, since onSaveInstanceState writes the same
        // keys after a recreation.
        if(savedInstanceState == null) {
            data = getIntent().getExtras();
        }
        else {
            data = savedInstanceState;
        }

        // With neither source there is no user or plan to show, so the activity closes before any
        // view or receiver is set up.
        if(data == null) {
            finish();
            return;
        }

        headRecyclerView = findViewById(R.id.head_recyclerview);
        itemRecyclerView = findViewById(R.id.item_recyclerview);
        menuRecyclerView = findViewById(R.id.head_menu_recyclerview);
        mButton = findViewById(R.id.button);

        templateString =  getString(R.string.template_pay);

        mUser = data.getParcelable(ARGS_USER_PARCEL);
        items = data.getParcelableArrayList(ARGS_ITEMS_PARCEL_ARR);
        // Both fields are strings parsed as floats, e.g. amount_value "29.9" and amount_num "2"
        // put 59.8 into the label; a non-numeric field throws NumberFormatException.
        mButton.setText(String.format(templateString,
                Float.parseFloat(items.get(0).amount_value)*Float.parseFloat(items.get(0).amount_num)));

        // Preselecting the first plan keeps the charge in line with the label, so tapping pay
        // before choosing buys that plan.
        chosenAmount = items.get(0);

        // The cast requires the application class to be MainApplication.
        apiService = ((MainApplication) getApplication()).getRetrofit().create(Api.class);

        // intentFilter is a field initialised at construction, so it already exists here although
        // it is declared further down.
        intentFilter.addAction("refresh_user");
        registerReceiver(receiver, intentFilter);

        // initHead reads mUser, items, mButton and templateString, so it must run after they are
        // set above.
        initHead();
        initMenu();
    }

    /**
     * Refetches the user when the "refresh_user" action arrives; any other action is ignored.
     */
    BroadcastReceiver  receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null)
                return;
            if(intent.getAction().equals("refresh_user"))
                fetchUserInfo();
        }
    };

    IntentFilter intentFilter = new IntentFilter();


    /**
     * The toolbar's up arrow behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a request naming the server method "dszg.user.getUserInfo" with the stored session
     * credentials, sends it and, on a usable reply, swaps in the new user and redraws the header.
     */
    void fetchUserInfo() {
        BaseRequest request = new BaseRequest();

        // The credentials are read from shared preferences on each call; appid must be a numeric
        // string or parseInt throws.
        ApiInfo info = Serilazable.deserilaze(new GlobalPreferenceManager(this).getSharedPreferences(),  ApiInfo.class);

        request.setApi_name("dszg.user.getUserInfo");
        request.setAppid(Integer.parseInt(info.appid));
        request.setPHPSESSID(info.PHPSESSID);
        request.setToken(info.token);
        request.setVersion_code(info.version_code);

        // The request runs on the io scheduler and the reply is handled on the main thread,
        // because initHead touches views.
        apiService.fetchRechargeItems(RequestBuilder.request(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Response<ResponseBody> value) {

                        // A null response, a non-2xx status (no body), an empty body or a reply
                        // without user data leaves the current user and header unchanged.
                        if (value == null || value.body() == null)
                            return;

                        try {
                            String body = value.body().string();
                            if (TextUtils.isEmpty(body))
                                return;

                            Gson gson = new Gson();
                            BaseResponse<User> user = gson.fromJson(body, new TypeToken<BaseResponse<User>>() {
                            }.getType());

                            if (user == null || user.data == null)
                                return;

                            // initHead rebuilds the item list and the pay listener too;
                            // chosenAmount keeps its earlier value.
                            mUser = user.data;

                            initHead();

                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged; the header keeps the previous user.
                        Log.e("aa", e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Plan the pay button charges; set in onCreate and by the list's selection listener and read
     * when the button is tapped.
     */
    Amount chosenAmount = null;

    /**
     * Maps a plan to its list row: amount_id "1" picks the month background and label, and any
     * other id, e.g. "2", picks the year ones.
     */
    MemberRechargeViewModel parse(Amount amount) {

        int resId = amount.amount_id.equals("1") ? R.drawable.recharge_month_bg : R.drawable.recharge_year_bg;

        MemberRechargeViewModel result = new MemberRechargeViewModel(amount.amount_id.equals("1") ? "续费月费会员" : "续费年费会员",
                "¥" + amount.amount_name, amount.cost_value, amount.amount_title, resId, amount);

        return result;
    }

    /**
     * Builds the one-card header, the selectable plan list and the pay listener; runs from
     * onCreate and again after each user refresh.
     */
    void initHead() {

        String expiresTemplate =  getString(R.string.template_member_expires);

        // is_year "1" (a yearly member) selects res 1 and the "(年会员)" label; any other value
        // selects 0 and "(月会员)".
        int res = mUser.is_year.equals("1")? 1:0;

        // end_time is parsed as a long timestamp before DateUtil formats it; a non-numeric value
        // throws NumberFormatException.
        MemberCardExistsViewModel viewModel = new MemberCardExistsViewModel(mUser.realname, mUser.headimgurl, mUser.is_year.equals("1")? "(年会员)":"(月会员)",
                String.format(expiresTemplate, DateUtil.parseFromTimeStamp(Long.parseLong(mUser.end_time))), res, false);

        ArrayList<MemberCardExistsViewModel> models = new ArrayList<>(1);
        models.add(viewModel);

        headRecyclerView.setAdapter(new MemberCardExistsAdapter(models, null));

        // The capacity 2 is only a starting size; the list grows for any number of plans.
        ArrayList<MemberRechargeViewModel> memberRechargeViewModels = new ArrayList<>(2);
        for(Amount amount: items) {
            memberRechargeViewModels.add(parse(amount));
        }

        // Each selection updates the label and chosenAmount together, so the button charges what
        // it shows.
        itemRecyclerView.setAdapter(new MemberRechargeItemAdapter(memberRechargeViewModels, null, new MemberRechargeItemAdapter.OnSelectListener() {
            @Override
            public void onChanged(MemberRechargeViewModel model) {
                mButton.setText(String.format(templateString, Float.parseFloat(model.getAmount().amount_value)*Float.parseFloat(model.getAmount().amount_num)));
                chosenAmount = model.getAmount();
            }
        }));

        // The listener reads chosenAmount at tap time, so it charges whatever plan was selected
        // last.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chosenAmount == null) {
                    return;
                }

                createPayOrder(chosenAmount.amount_id, Float.valueOf(chosenAmount.amount_num), Float.valueOf(chosenAmount.amount_value), chosenAmount.amount_title);
            }
        });
    }


    /**
     * Sends a member order for one plan and, when the server accepts it, opens the confirmation
     * screen with the new order id and the total, e.g. num 2.0 × value 99.0 gives totalPrice
     * "198.0".
     */
    void createPayOrder(String amountId, float amountNum, float amountValue, final String content) {

        // Declared final because the anonymous observer below reads it; String.valueOf on the
        // float product yields text such as "198.0".
        final String totalPrice = String.valueOf(amountNum*amountValue);

        // Only the plan id goes into the order body; the price shown on confirmation comes from
        // the local product.
        RechargeRequest rechargeRequest = new RechargeRequest(amountId);

        ApiInfo info = Serilazable.deserilaze(new GlobalPreferenceManager(this).getSharedPreferences(),  ApiInfo.class);

        rechargeRequest.setApi_name("dszg.order.createMemberOrder");
        rechargeRequest.setAppid(Integer.parseInt(info.appid));
        rechargeRequest.setPHPSESSID(info.PHPSESSID);
        rechargeRequest.setToken(info.token);
        rechargeRequest.setVersion_code(info.version_code);

        // Results are observed on the main thread, where startActivity and the Toast must run.
        apiService.putMemberOrder(RequestBuilder.request(rechargeRequest)).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Response<ResponseBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Response<ResponseBody> value) {
                // A non-2xx status has no body and ends here, like an empty body.
                if(value == null || value.body() == null)
                    return;

                try {
                    String body = value.body().string();
                    if(TextUtils.isEmpty(body))
                        return;

                    Gson gson = new Gson();
                    // The reply nests one BaseResponse inside another, and the codes of both
                    // layers are checked below.
                    BaseResponse<BaseResponse<RechargeResponse>> response = gson.fromJson(body, new TypeToken<BaseResponse<BaseResponse<RechargeResponse>>>(){}.getType());

                    if(response == null || response.data == null)
                        return;

                    // Only outer code "0" together with inner code "1" and a non-null order opens
                    // the confirmation; any other reply ends silently.
                    if(response.code.equals("0") && response.data.code.equals("1") && response.data.data != null) {
                        // totalPrice is passed for both price arguments.
                        Intent intent = OrderConfirmActivity.newInstance(MemberRechargeActivity.this, totalPrice, content, response.data.data.order_id, totalPrice);
                        startActivity(intent);
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // A network or conversion failure is logged and shown as a short toast.
            @Override
            public void onError(Throwable value) {
                Log.e("tag", "createMemberOrder failed", value);
                Toast.makeText(MemberRechargeActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the benefits strip with four fixed entries that do not depend on the user; built once
     * in onCreate.
     */
    void initMenu() {

        MemberGrantMenuViewModel model0 = new MemberGrantMenuViewModel(R.drawable.ic_member,"会员专享价");
        MemberGrantMenuViewModel model1 = new MemberGrantMenuViewModel(R.drawable.ic_birthday, "生日权益");
        MemberGrantMenuViewModel model2 = new MemberGrantMenuViewModel(R.drawable.ic_shopping, "购物奖励");
        MemberGrantMenuViewModel model3 = new MemberGrantMenuViewModel(R.drawable.ic_customer_service, "专属客服");

        ArrayList<MemberGrantMenuViewModel> menuViewModels = new ArrayList<>(4);
        menuViewModels.add(model0);
        menuViewModels.add(model1);
        menuViewModels.add(model2);
        menuViewModels.add(model3);

        menuRecyclerView.setAdapter(new MemberGrantMenuAdapter(this, menuViewModels));
    }

    /**
     * Stores the user and plans under the launch keys so onCreate can restore them; chosenAmount
     * is not saved, so after recreation the first plan is preselected again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putParcelable(ARGS_USER_PARCEL, mUser);
        outState.putParcelableArrayList(ARGS_ITEMS_PARCEL_ARR, items);

        super.onSaveInstanceState(outState);
    }

    /**
     * Unregisters the receiver registered in onCreate so it no longer refers to the destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(receiver != null)
            unregisterReceiver(receiver);
    }
}
