/*
 * Runs the membership screen: it reads the passed-in user, loads the purchasable membership
 * amounts, and fills three lists: a head card, a fixed benefits menu and a fixed benefits list.
 * Control flows from onCreate into fetchItems, whose reply fills mAmounts and calls initHead;
 * initHead then shows either purchase cards or the current membership card. The shared fields user
 * and mAmounts are read by initHead, by the click handlers it installs and by onClick, so a fresh
 * user must be stored before initHead runs again. User refreshes come from two places: a
 * "refresh_user" broadcast and a RESULT_OK result from the recharge screen. Choosing an amount in
 * RechargeDialog reaches onClick, which creates an order and opens the order confirmation screen.
 */
package com.ixnotix.electricitytohire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.ixnotix.electricitytohire.manager.GlobalPreferenceManager;
import com.ixnotix.electricitytohire.member.MemberCardAdapter;
import com.ixnotix.electricitytohire.member.MemberCardExistsAdapter;
import com.ixnotix.electricitytohire.member.MemberCardExistsViewModel;
import com.ixnotix.electricitytohire.member.MemberCardViewModel;
import com.ixnotix.electricitytohire.member.MemberGrantListAdapter;
import com.ixnotix.electricitytohire.member.MemberGrantListViewModel;
import com.ixnotix.electricitytohire.member.MemberGrantMenuAdapter;
import com.ixnotix.electricitytohire.member.MemberGrantMenuViewModel;
import com.ixnotix.electricitytohire.member.OrderConfirmActivity;
import com.ixnotix.electricitytohire.member.RechargeDialog;
import com.ixnotix.electricitytohire.member.User;
import com.ixnotix.electricitytohire.network.Api;
import com.ixnotix.electricitytohire.network.ApiInfo;
import com.ixnotix.electricitytohire.network.BaseRequest;
import com.ixnotix.electricitytohire.network.BaseResponse;
import com.ixnotix.electricitytohire.network.member.Amount;
import com.ixnotix.electricitytohire.network.member.AmountResponse;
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

public class MemberCenterActivity extends AppCompatActivity implements RechargeDialog.OnClickListener {
    /**
     * Extras key under which the User parcel travels, both in the launch intent and in the saved
     * instance state.
     */
    static final String ARGS_USER_PARCEL = "userId";
    /**
     * Request code used when opening the recharge screen; onActivityResult does not check it and
     * reacts to any RESULT_OK.
     */
    static final int REQ_REFRESH_INT = 256;

    /**
     * Builds the launch intent with the user stored as a Parcelable; onCreate reads it back under
     * the same key.
     */
    public static Intent newInstance(Context context, User user) {
        Intent intent = new Intent(context, MemberCenterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_USER_PARCEL, user);
        intent.putExtras(bundle);
        return intent;
    }

    RecyclerView headRecyclerView;
    RecyclerView menuRecyclerView;
    RecyclerView bottomRecyclerView;
    User user;
    /**
     * Filled only by fetchItems and never cleared, so each successful call appends another copy of
     * the items; initHead and both head click handlers read it.
     */
    ArrayList<Amount> mAmounts = new ArrayList<>();
    Api api;

    /**
     * Listens only for "refresh_user": it closes any dialog fragment tagged "dialog" (the
     * RechargeDialog that initHead shows) so stale amounts are not left open, then reloads the
     * user.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)return;
            // getAction() is compared directly, so a broadcast carrying no action would throw
            // here.
            if (intent.getAction().equals("refresh_user")) {
                if (getSupportFragmentManager().findFragmentByTag("dialog") != null) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("dialog");
                    if (fragment instanceof DialogFragment) {
                        DialogFragment dialogFragment = (DialogFragment) fragment;
                        dialogFragment.dismiss();
                    }
                }
                fetchUserInfo();
            }
        }
    };
    IntentFilter intentFilter = new IntentFilter();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A fresh launch reads the user from the intent extras; after recreation it reads the copy
        // that onSaveInstanceState wrote, which may be newer than the original extra.
        Bundle bundle;
        if (savedInstanceState == null) {
            bundle = getIntent().getExtras();
        } else {
            bundle = savedInstanceState;
        }
        user = bundle.getParcelable(ARGS_USER_PARCEL);
        headRecyclerView = findViewById(R.id.head_recyclerview);
        menuRecyclerView = findViewById(R.id.head_menu_recyclerview);
        bottomRecyclerView = findViewById(R.id.bottom_recyclerview);
        // The bottom list is laid out inside an outer scrolling container, so its own nested
        // scrolling is turned off and the whole page scrolls as one.
        bottomRecyclerView.setNestedScrollingEnabled(false);
        api = ((MainApplication) getApplication()).getRetrofit().create(Api.class);
        // The receiver is registered here and unregistered in onDestroy, so broadcasts are handled
        // for the activity's full lifetime, including while it is in the background.
        intentFilter.addAction("refresh_user");
        registerReceiver(receiver, intentFilter);
        // fetchItems only starts an asynchronous request, so initList fills the bottom list first;
        // the head and menu stay empty until the amounts reply arrives and initHead runs.
        fetchItems();
        initList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() ==android.R.id.home) {
            onBackPressed();
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks for the current user through the same Api call that fetchItems uses; only the api_name
     * differs. On a parsed reply it replaces the user field and redraws the head with the mAmounts
     * already loaded.
     */
    void fetchUserInfo() {
        BaseRequest baseRequest = new BaseRequest();
        GlobalPreferenceManager preferenceManager = new GlobalPreferenceManager(this);
        // Session values (appid, PHPSESSID, token, version code) come from shared preferences;
        // Integer.parseInt throws if the stored appid is not numeric.
        ApiInfo apiInfo = Serilazable.deserilaze(preferenceManager.getSharedPreferences(), ApiInfo.class);
        baseRequest.setApi_name("dszg.user.getUserInfo");
        baseRequest.setAppid(Integer.parseInt(apiInfo.appid));
        baseRequest.setPHPSESSID(apiInfo.PHPSESSID);
        baseRequest.setToken(apiInfo.token);
        baseRequest.setVersion_code(apiInfo.version_code);
        api.fetchRechargeItems(RequestBuilder.request(baseRequest)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Response<ResponseBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Response<ResponseBody> responseBodyResponse) {
                // A non-2xx status has no body and, like an empty body, leaves the current user
                // and the head unchanged.
                if (responseBodyResponse == null || responseBodyResponse.body() == null) {
                    return;
                }
                try {
                    String response = responseBodyResponse.body().string();
                    if (TextUtils.isEmpty(response))return;
                    Gson gson = new Gson();
                    BaseResponse<User> baseResponse = gson.fromJson(response, new TypeToken<BaseResponse<User>>() {}.getType());
                    // No code check is made on the envelope, so a reply with null data sets user
                    // to null, and initHead then shows the purchase cards.
                    user = baseResponse.data;
                    initHead();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("aa", e.getLocalizedMessage());
            }
        });
    }

    /**
     * Loads the purchasable membership amounts; the head is drawn only after this succeeds,
     * because initHead builds the purchase cards from mAmounts.
     */
    void fetchItems() {
        BaseRequest baseRequest = new BaseRequest();
        GlobalPreferenceManager preferenceManager = new GlobalPreferenceManager(this);
        ApiInfo apiInfo = Serilazable.deserilaze(preferenceManager.getSharedPreferences(), ApiInfo.class);
        baseRequest.setApi_name("dszg.user.getAmountList");
        baseRequest.setAppid(Integer.parseInt(apiInfo.appid));
        baseRequest.setPHPSESSID(apiInfo.PHPSESSID);
        baseRequest.setToken(apiInfo.token);
        baseRequest.setVersion_code(apiInfo.version_code);
        api.fetchRechargeItems(RequestBuilder.request(baseRequest)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Response<ResponseBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Response<ResponseBody> responseBodyResponse) {
                try {
                    String response = responseBodyResponse.body() == null ? null : responseBodyResponse.body().string();
                    Gson gson = new Gson();
                    BaseResponse<AmountResponse> baseResponse = gson.fromJson(response, new TypeToken<BaseResponse<AmountResponse>>() {}.getType());
                    // A non-2xx status (no body, so no envelope), a missing envelope or missing data
                    // shows a "数据错误" toast and leaves the head as it was.
                    if (baseResponse == null || baseResponse.data == null) {
                        Toast.makeText(MemberCenterActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mAmounts.addAll(baseResponse.data.items);
                    initHead();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("aa", e.getLocalizedMessage());
            }
        });
    }

    /**
     * Runs when the recharge screen started from the existing-membership card returns; RESULT_OK
     * reloads the user so the expiry date and plan type are redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            fetchUserInfo();
        }
    }

    /**
     * Picks the head layout from the user. A null user, or one whose flag is "3.0", gets one
     * purchase card per loaded amount; any other user gets a single card with name, avatar, plan
     * type and expiry date. The benefits menu below is rebuilt with four fixed entries on every
     * call.
     */
    void initHead() {
        if (user == null || user.flag.equals("3.0")) {
            ArrayList<MemberCardViewModel> viewModels = new ArrayList<>(2);
            for (Amount amount : mAmounts) {
                viewModels.add(parse(amount));
            }
            headRecyclerView.setAdapter(new MemberCardAdapter(viewModels, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object data, int position, long id) {
                    // Tapping a purchase card opens RechargeDialog with the current user and
                    // amounts; the tag "dialog" is the one the broadcast receiver looks up to
                    // dismiss it.
                    RechargeDialog.newInstance(user, mAmounts).show(getSupportFragmentManager(), "dialog");
                }
            }));
        } else {
            // Only is_year "1" counts as yearly; any other value, including an empty one, is shown
            // as a monthly member with style index 0.
            boolean isMonth = !user.is_year.equals("1");
            String s = getString(R.string.template_member_expires);
            MemberCardExistsViewModel viewModel;
            viewModel = new MemberCardExistsViewModel(user.realname, user.headimgurl,
                    isMonth?"月费会员":"年费会员"
                    , String.format(s, DateUtil.parseFromTimeStamp(Long.parseLong(user.end_time))),
                    isMonth?0:1, true);
            ArrayList<MemberCardExistsViewModel> exists = new ArrayList<>(1);
            exists.add(viewModel);
            headRecyclerView.setAdapter(new MemberCardExistsAdapter(exists, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object data, int position, long id) {
                    // An existing member is sent to the recharge screen for a result instead of
                    // the dialog, so a successful renewal comes back through onActivityResult.
                    Intent intent = MemberRechargeActivity.newInstance(MemberCenterActivity.this, user, mAmounts);
                    startActivityForResult(intent, REQ_REFRESH_INT);
                }
            }));
        }

        MemberGrantMenuViewModel menuViewModel0 = new MemberGrantMenuViewModel(R.drawable.ic_member, "会员专享价");
        MemberGrantMenuViewModel menuViewModel1 = new MemberGrantMenuViewModel(R.drawable.ic_birthday, "生日权益");
        MemberGrantMenuViewModel menuViewModel2 = new MemberGrantMenuViewModel(R.drawable.ic_shopping, "购物奖励");
        MemberGrantMenuViewModel menuViewModel3 = new MemberGrantMenuViewModel(R.drawable.ic_customer_service, "专属客服");
        ArrayList<MemberGrantMenuViewModel> viewModels = new ArrayList<>(4);
        viewModels.add(menuViewModel0);
        viewModels.add(menuViewModel1);
        viewModels.add(menuViewModel2);
        viewModels.add(menuViewModel3);
        menuRecyclerView.setAdapter(new MemberGrantMenuAdapter(this, viewModels));
    }

    /**
     * Maps one amount to a purchase card. Only amount_id "1" gives the monthly label and icon; for
     * example id "2" or any other id gives the yearly label and the year icon.
     */
    MemberCardViewModel parse(Amount amount) {
        return new MemberCardViewModel(amount.amount_id.equals("1")?"月费会员":"年费会员", amount.amount_name, amount.amount_title, amount.amount_id.equals("1")?R.drawable.ic_month:R.drawable.ic_year);
    }

    /**
     * Builds the static bottom list of four benefits; each row takes the background color at the
     * same index of resId, so the colors and rows must stay in the same order.
     */
    void initList() {
        int[] resId = new int[] {R.color.raw_grant_0, R.color.raw_grant_1, R.color.raw_grant_2, R.color.raw_grant_3};
        MemberGrantListViewModel viewModel0 = new MemberGrantListViewModel("权益一：会员专享价", "• 会员可获得特别优惠", "• 所有商品均享受批发价格", R.drawable.img_mall, resId[0]);
        MemberGrantListViewModel viewModel1 = new MemberGrantListViewModel("权益二：生日权益", "• 可获取神秘祝福", "• 趣逛工厂城专属生日礼", R.drawable.img_birthday, resId[1]);
        MemberGrantListViewModel viewModel2 = new MemberGrantListViewModel("权益三：购物奖励", "• 购物可获取积分", "• 积分可兑换礼品，红包，优惠券等", R.drawable.img_shopping, resId[2]);
        MemberGrantListViewModel viewModel3 = new MemberGrantListViewModel("权益四：专属客服", "• 会员专属通道，配备资深客服专员", "• 无需排队，急速处理问题", R.drawable.img_customer_service, resId[3]);
        ArrayList<MemberGrantListViewModel> list = new ArrayList<>(4);
        list.add(viewModel0);
        list.add(viewModel1);
        list.add(viewModel2);
        list.add(viewModel3);
        bottomRecyclerView.setAdapter(new MemberGrantListAdapter(this, list));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Keeps the latest user, which may have been replaced by fetchUserInfo, so that recreation
        // restores it in onCreate.
        outState.putParcelable(ARGS_USER_PARCEL, user);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends an "abc" broadcast when the screen closes; this activity's receiver does not
        // listen for that action, so it does not handle it itself.
        Intent intent = new Intent();
        intent.setAction("abc");
        sendBroadcast(intent);
        // receiver is assigned when the field is created, so this check always passes;
        // unregistering pairs with the registration in onCreate.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Called with the amount chosen in RechargeDialog; it creates a member order and, on success,
     * opens the order confirmation screen with the computed price and the amount's title.
     */
    @Override
    public void onClick(View v, Amount amount) {
        final String title = amount.amount_title;
        // Price is count times unit value, done in float: amount_num "3" and amount_value "10"
        // give 30.0f, which becomes the string "30.0". A non-numeric field throws
        // NumberFormatException before any request is sent.
        final String price = String.valueOf(Float.valueOf(amount.amount_num) * Float.valueOf(amount.amount_value));
        RechargeRequest rechargeRequest = new RechargeRequest(amount.amount_id);
        GlobalPreferenceManager preferenceManager = new GlobalPreferenceManager(this);
        ApiInfo apiInfo = Serilazable.deserilaze(preferenceManager.getSharedPreferences(), ApiInfo.class);
        rechargeRequest.setApi_name("dszg.order.createMemberOrder");
        rechargeRequest.setAppid(Integer.parseInt(apiInfo.appid));
        rechargeRequest.setPHPSESSID(apiInfo.PHPSESSID);
        rechargeRequest.setToken(apiInfo.token);
        rechargeRequest.setVersion_code(apiInfo.version_code);
        // Unlike the other two requests, this chain sets no subscribeOn, so the subscription runs
        // on the scheduler that putMemberOrder's Single already has.
        api.putMemberOrder(RequestBuilder.request(rechargeRequest))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Response<ResponseBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Response<ResponseBody> responseBodyResponse) {
                // A non-2xx status has no body and ends here, like an empty body.
                if (responseBodyResponse == null || responseBodyResponse.body() == null) {
                    return;
                }
                try {
                    String response = responseBodyResponse.body().string();
                    if (TextUtils.isEmpty(response))return;
                    Gson gson = new Gson();
                    // The reply is nested twice: an outer envelope whose data is itself an
                    // envelope carrying the RechargeResponse with the order id.
                    BaseResponse<BaseResponse<RechargeResponse>> baseResponse = gson.fromJson(response, new TypeToken<BaseResponse<BaseResponse<RechargeResponse>>>() {
                    }.getType());
                    if (baseResponse == null || baseResponse.data == null)return;
                    // Both levels must succeed: the outer code must be "0" and the inner code "1".
                    // Any other pair, or missing inner data, ends here without showing any
                    // message.
                    if (baseResponse.code.equals("0") && baseResponse.data.code.equals("1")) {
                        if (baseResponse.data.data == null)return;
                        // The same price string is passed in two argument positions, together with
                        // the title and the new order id.
                        Intent intent = OrderConfirmActivity.newInstance(MemberCenterActivity.this, price, title, baseResponse.data.data.order_id, price);
                        startActivity(intent);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("tag", "createMemberOrder failed", e);
                // A transport failure or other error is both logged with its stack trace and shown
                // to the user as an order-failed toast.
                Toast.makeText(MemberCenterActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
