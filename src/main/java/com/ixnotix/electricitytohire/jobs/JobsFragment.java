/*
 * Shows a paged, pull-to-refresh list of jobs for one user, fetched from a remote API. A pull-down
 * refresh resets the offset and empties the list, and a pull-up load more asks for the next page;
 * both go through fetchData. fetchData builds a request from session values in shared preferences
 * and appends the parsed rows to mList, which the adapter draws. currentIndex carries the paging
 * offset from one response to the next request, and load more is switched off once a page comes
 * back empty. Tapping a row opens an invite dialog for that job.
 */
package com.ixnotix.electricitytohire.jobs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixnotix.electricitytohire.MainApplication;
import com.ixnotix.electricitytohire.OnItemClickListener;
import com.ixnotix.electricitytohire.PageResponse;
import com.ixnotix.electricitytohire.R;
import com.ixnotix.electricitytohire.manager.GlobalPreferenceManager;
import com.ixnotix.electricitytohire.member.User;
import com.ixnotix.electricitytohire.network.Api;
import com.ixnotix.electricitytohire.network.ApiInfo;
import com.ixnotix.electricitytohire.network.BaseResponse;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class JobsFragment extends Fragment {
    /**
     * Keys shared by newInstance, onViewCreated and onSaveInstanceState; all three must use the
     * same values.
     */
    static final String ARGS_PARCEL_USER = "user";
    static final String ARGS_TYPE_STR = "type";
    RecyclerView mRecyclerView;
    SmartRefreshLayout mSmartRefreshLayout;
    List<JobsViewModel> mList;
    Api apiService;
    /**
     * List filter sent to the server as is_effective on each fetch.
     */
    int type;
    /**
     * Offset of the next page: -1 until the first refresh sets it to 0, then taken from each
     * response's nextFirstRow.
     */
    int currentIndex = -1;
    /**
     * Rows asked for per request, sent as fetchNum.
     */
    int pageSize = 10;
    User mUser;
    // Requests still running; they end with the view, since their replies update it.
    CompositeDisposable requests = new CompositeDisposable();

    /**
     * User and type travel as fragment arguments, and onSaveInstanceState carries them on, so a
     * recreated fragment still finds them in onViewCreated.
     */
    public static Fragment newInstance(User user, int type) {
        Fragment result = new JobsFragment();
        Bundle data = new Bundle();
        data.putParcelable(ARGS_PARCEL_USER, user);
        data.putInt(ARGS_TYPE_STR, type);
        result.setArguments(data);
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root's XML layout params are not applied against the container.
        return inflater.inflate(R.layout.fragment_jobs, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set, as newInstance does; a fresh fragment without them would fail on
        // the next line.
        if (savedInstanceState == null)
            savedInstanceState = getArguments();
        mUser = savedInstanceState.getParcelable(ARGS_PARCEL_USER);
        type = savedInstanceState.getInt(ARGS_TYPE_STR);

        mSmartRefreshLayout = view.findViewById(R.id.smartrefreshlayout);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        // The application context must be a MainApplication, whose Retrofit instance builds the
        // Api client.
        apiService = ((MainApplication) getActivity().getApplicationContext()).getRetrofit().create(Api.class);
        mList = new ArrayList<>();
        mRecyclerView.setAdapter(new JobsAdapter(mList,new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position, long id) {
                // Each adapter item is a JobsViewModel; the dialog gets the user id plus the job's
                // fields.
                JobsModel model = ((JobsViewModel) item).model;
                JobInviteDialog.newInstance(mUser.user_id,model.id,model.title,model.salary,
                        model.time,model.company,model.location)
                        .show(getActivity().getFragmentManager(),"dialog");
            }
        }));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starting a refresh here loads the first page without a user gesture and sets
        // currentIndex from -1 to 0.
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * Saves the keys onViewCreated reads from saved state, so a recreated fragment keeps its user
     * and type.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARGS_PARCEL_USER, mUser);
        outState.putInt(ARGS_TYPE_STR, type);
    }

    List<JobsModel> buildForTest() {
        List<JobsModel> list = new ArrayList<>();
        JobsModel model;
        for (int i = 0; i < 10; ++i) {
            model = new JobsModel();
            long l = System.currentTimeMillis();
            model.title = "title" + l;
            model.time = "" + l;
            model.company = "company";
            model.salary = (i + l) + "~20K";
            model.location = "location";
            model.status = "已接受";
            list.add(model);
        }
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unlike dispose, clear cancels running requests but still accepts new ones, so a view
        // recreated on this fragment can fetch again.
        requests.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Paging resets to offset 0 and the list empties, on screen too, before the request. The new
     * rows show when the request finishes and notifyDataSetChanged runs.
     */
    void refresh() {
        currentIndex = 0;
        clear();
        notifyDataSetChanged();
        fetchData(currentIndex);
    }

    /**
     * Requests the offset that the last response left in currentIndex; the new rows are appended
     * after those already shown.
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
     * Treats null and empty alike, so either one turns load more off.
     */
    boolean checkListIsNull(List<?> list) {
        return list == null || list.isEmpty();
    }

    void fetchData(int startIndex) {
        JobRequest request = new JobRequest();
        // Session values are read from shared preferences on every fetch; appid must be an integer
        // string, or parseInt throws before any request is sent.
        ApiInfo info = Serilazable.deserilaze(new GlobalPreferenceManager(getActivity()).getSharedPreferences(), ApiInfo.class);
        request.setApi_name("dszg.job.getInterview");
        request.setAppid(Integer.parseInt(info.appid));
        request.setPHPSESSID(info.PHPSESSID);
        request.setToken(info.token);
        request.setVersion_code(info.version_code);
        // Example: after a refresh with pageSize 10, this sends firstRow "0" and fetchNum "10"; if
        // the reply's nextFirstRow is "10", the next load more sends firstRow "10".
        request.firstRow = "" + currentIndex;
        request.fetchNum = "" + pageSize;
        request.is_effective = "" + type;
        request.status = "0";
        request.user_id = mUser.user_id;
        apiService.getJobInvatenotice(RequestBuilder.request(request))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        notifyDataSetChanged();
                        finishRefreshAndLoadMore();
                    }
                })
                .subscribe(new SingleObserver<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the request lets onDestroyView cancel it.
                        requests.add(d);
                    }


                    @Override
                    public void onSuccess(Response<ResponseBody> response) {
                        try {
                            // The body stream can be read only once; string() may throw
                            // IOException, which is caught below and leaves the list as it was.
                            String bs = response.body() == null ? null : response.body().string();
                            BaseResponse<PageResponse<JobsModel>> jobs = new Gson().fromJson(bs, new TypeToken<BaseResponse<PageResponse<JobsModel>>>() {
                            }.getType());
                            // On a failed status (no body), a null parse or missing data, a toast is
                            // shown and currentIndex and the list are left unchanged.
                            if (jobs == null || jobs.data == null) {
                                Toast.makeText(getActivity(), "数据为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            List<JobsModel> list = jobs.data.interview_list;
                            List<JobsViewModel> viewModels = new ArrayList<>();
                            // A null interview_list adds no rows and, through checkListIsNull,
                            // turns load more off.
                            if (list != null) {
                                for (JobsModel m : list) {
                                    viewModels.add(new JobsViewModel(m));
                                }
                            }
                            // Appends rather than replaces: refresh has already emptied the list,
                            // so successive load more pages pile up.
                            addAll(viewModels);
                            // keep paging only while the server still returns items
                            mSmartRefreshLayout.setEnableLoadMore(!checkListIsNull(list));
                            // nextFirstRow, when present, must be an integer string; it becomes the
                            // offset for the next loadMore.
                            if (jobs.data.nextFirstRow != null)
                                currentIndex = Integer.parseInt(jobs.data.nextFirstRow);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    void finishRefreshAndLoadMore() {
        // Both are ended because the same completion path serves refresh and load more.
        mSmartRefreshLayout.finishLoadMore();
        mSmartRefreshLayout.finishRefresh();
    }

    void notifyDataSetChanged() {
        // Covers calls made before the view exists or before the adapter is set.
        if (this.mRecyclerView == null || mRecyclerView.getAdapter() == null)
            return;
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }
}
