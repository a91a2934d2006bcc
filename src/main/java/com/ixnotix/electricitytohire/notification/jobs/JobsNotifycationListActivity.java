/*
 * Screen that lists job messages page by page, with pull-to-refresh and load-more. onCreate wires
 * the refresh layout and the adapter, then autoRefresh runs refresh, which resets the row index
 * and empties the list before fetchData asks for a page. Each reply is parsed on the main thread
 * and appended to the list the adapter reads. The reply also sets the row index for the next
 * loadMore.
 */
package com.ixnotix.electricitytohire.notification.jobs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.ixnotix.electricitytohire.MainApplication;
import com.ixnotix.electricitytohire.R;
import com.ixnotix.electricitytohire.manager.GlobalPreferenceManager;
import com.ixnotix.electricitytohire.network.Api;
import com.ixnotix.electricitytohire.network.ApiInfo;
import com.ixnotix.electricitytohire.network.BaseResponse;
import com.ixnotix.electricitytohire.notification.MessageModel;
import com.ixnotix.electricitytohire.notification.SystemNotifycationRequest;
import com.ixnotix.electricitytohire.notification.SystemNotifycationResponse;
import com.ixnotix.electricitytohire.util.RequestBuilder;
import com.ixnotix.electricitytohire.util.Serilazable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class JobsNotifycationListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    SmartRefreshLayout smartRefreshLayout;
    Api apiService;

    /**
     * Row offset sent as first_row. refresh resets it to 0, and each reply's nextFirstRow advances
     * it.
     */
    int currentIndex = 0;

    int pageSize = 10;
    /**
     * The same list instance the adapter reads. refresh and onSuccess change it, both on the main
     * thread, and each change is followed by notifyDataSetChanged.
     */
    List<JobsViewModel> mList = new ArrayList<>();
    // Requests still running; they end with the activity, since their replies update its views.
    CompositeDisposable requests = new CompositeDisposable();

    public static Intent newInstance(Context context) {
        return new Intent(context, JobsNotifycationListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs_notifycation_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        smartRefreshLayout = findViewById(R.id.smartrefreshlayout);
        recyclerView = findViewById(R.id.recyclerview);

        apiService = ((MainApplication) getApplication()).getRetrofit().create(Api.class);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        recyclerView.setAdapter(new JobsNotifycationAdapter(mList));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Starts the first load through the same onRefresh path that the user's pull uses.
        smartRefreshLayout.autoRefresh();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requests.dispose();
    }

    /**
     * Clearing and notifying before the fetch keeps the adapter's count in step with the now-empty
     * list, so old rows vanish before the first page arrives.
     */
    void refresh() {
        currentIndex = 0;
        clear();
        notifyDataSetChanged();
        fetchData(currentIndex);
    }

    /**
     * Reuses currentIndex as the last reply left it. If that reply had no nextFirstRow, the same
     * rows are requested again.
     */
    void loadMore() {
        fetchData(currentIndex);
    }

    void clear() {
        mList.clear();
    }

    void addAll(List<JobsViewModel> list) {
        mList.addAll(list);
    }

    /**
     * True for a null or empty list. fetchData uses it to turn off load-more once a page brings no
     * items.
     */
    boolean checkListIsNull(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Requests one page at the current offset and appends the parsed rows. doFinally stops both
     * the refresh and the load-more animations after success or error, including the early return
     * for empty data.
     */
    void fetchData(int first_row) {
        Gson gson = new Gson();

        ApiInfo apiInfo = Serilazable.deserilaze(
                new GlobalPreferenceManager(this).getSharedPreferences(), ApiInfo.class);
        SystemNotifycationRequest request = new SystemNotifycationRequest(apiInfo);
        // Form values are strings, so the ints are concatenated. With currentIndex 10 and pageSize
        // 10, this sends first_row "10" and fetch_num "10".
        request.first_row = "" + currentIndex;
        request.fetch_num = "" + pageSize;
        request.message_type = "9";
        // observeOn moves the callbacks to the main thread, which the Toast, list and adapter
        // calls need.
        apiService.getSystemNotifycationMessage(RequestBuilder.request(request))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        finishRefreshAndLoadMore();
                    }
                })
                .subscribe(new SingleObserver<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        requests.add(d);
                    }

                    @Override
                    public void onSuccess(Response<ResponseBody> responseBodyResponse) {
                        try {
                            // body() is null for a non-2xx reply. That payload then parses to null
                            // and falls into the empty-data branch below.
                            String payload = responseBodyResponse.body() == null ? null : responseBodyResponse.body().string();
                            // A TypeToken subclass keeps the generic type that erasure would drop,
                            // so data parses as SystemNotifycationResponse rather than as a map.
                            Type type = new TypeToken<BaseResponse<SystemNotifycationResponse>>() {
                            }.getType();
                            BaseResponse<SystemNotifycationResponse> response = gson.fromJson(payload, type);
                            if (response == null || response.data == null) {
                                Toast.makeText(JobsNotifycationListActivity.this, "数据为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            final List<MessageModel> items = response.data.items;
                            final List<JobsViewModel> list = new ArrayList<>();
                            if (items != null) {
                                // Each message becomes a JobsModel, which formats the time,
                                // wrapped in a JobsViewModel for the adapter.
                                for (MessageModel messageModel : items) {
                                    JobsModel jobsModel = new JobsModel(messageModel);
                                    JobsViewModel model = new JobsViewModel(jobsModel);
                                    list.add(model);
                                }
                            }

                            addAll(list);

                            // An empty or missing page disables load-more. A later fetch that
                            // brings items enables it again.
                            smartRefreshLayout.setEnableLoadMore(!checkListIsNull(items));
                            // For example, a first page that returns nextFirstRow 10 makes the
                            // next loadMore ask from row 10.
                            if (response.data.nextFirstRow != null) {
                                currentIndex = response.data.nextFirstRow;
                            }
                            notifyDataSetChanged();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("ee", "ee");
                    }
                });
    }

    /**
     * Called from doFinally so the spinner stops whichever gesture started the load.
     */
    void finishRefreshAndLoadMore() {
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();
    }

    void notifyDataSetChanged() {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        recyclerView.getAdapter().notifyDataSetChanged();

    }
}
