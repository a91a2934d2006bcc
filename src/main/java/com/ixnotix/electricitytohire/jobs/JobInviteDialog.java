/*
 * Asks the user to accept or refuse an interview invitation. newInstance packs the user id, job id
 * and display fields into arguments. onViewCreated reads them back, from saved state when present,
 * fills four format templates and the salary label, and wires the two buttons to request(true) or
 * request(false). onActivityCreated builds the Api service that request uses. request reads the
 * ApiInfo that ReactNativeRouterModule saved, posts the chosen status, shows the server's message
 * as a toast and dismisses the dialog on code "0".
 */
package com.ixnotix.electricitytohire.jobs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnotix.electricitytohire.MainApplication;
import com.ixnotix.electricitytohire.R;
import com.ixnotix.electricitytohire.manager.GlobalPreferenceManager;
import com.ixnotix.electricitytohire.network.Api;
import com.ixnotix.electricitytohire.network.ApiInfo;
import com.ixnotix.electricitytohire.network.BaseResponse;
import com.ixnotix.electricitytohire.util.RequestBuilder;
import com.ixnotix.electricitytohire.util.Serilazable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class JobInviteDialog extends DialogFragment {

    /**
     * These keys are shared by the arguments bundle and saved state. The date key fills the clock
     * field, and the address key holds the location argument.
     */
    final static String ARGS_USER_ID_STR = "userId";
    final static String ARGS_JOB_ID_STR = "jobId";
    final static String ARGS_TIE_STR = "tie";
    final static String ARGS_SALARY_STR = "salary";
    final static String ARGS_DATE_STR = "date";
    final static String ARGS_COMPANY_STR = "company";
    final static String ARGS_ADDRESS_STR = "address";


    /**
     * Values travel through the arguments bundle, and onSaveInstanceState carries them on, so the
     * fragment can be re-created with them.
     */
    public static DialogFragment newInstance(String userId, String jobId, String tie, String salary, String date, String company, String location) {
        DialogFragment dialog = new JobInviteDialog();

        Bundle bundle = new Bundle();

        bundle.putString(ARGS_USER_ID_STR, userId);
        bundle.putString(ARGS_JOB_ID_STR, jobId);
        bundle.putString(ARGS_TIE_STR, tie);
        bundle.putString(ARGS_SALARY_STR, salary);
        bundle.putString(ARGS_DATE_STR, date);
        bundle.putString(ARGS_COMPANY_STR, company);
        bundle.putString(ARGS_ADDRESS_STR, location);

        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * clock holds the date argument and address holds the location argument; userId and jobId go
     * into the status request, not onto the screen.
     */
    String userId, jobId, tie, salary, clock, company, address;
    String templateTie, templateClock, templateCompany, templateLocation;


    TextView mTextView0, mTextView1, mTextView2, mTextView3, mTextViewRt;
    Button   mButtonConfirm, mButtonCancel;

    Api apiService;
    // Requests still running; they end with the dialog's view, since their replies toast and dismiss.
    CompositeDisposable requests = new CompositeDisposable();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_invate_dialog, container, true);
    }

    /**
     * When the host activity implements this interface, it is held in dialogInterface from
     * onAttach until onDetach.
     */
    interface OnDialogInterface{
        void onConfirm(View view);
        void onCancel(View view);
    }

    OnDialogInterface dialogInterface;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before content is set, so it is done here, before
        // the fragment's view is placed into the dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state is preferred. On first creation the arguments are read instead, which works
        // because both bundles use the same keys.
        if(savedInstanceState == null){
            savedInstanceState = getArguments();
        }
        tie = savedInstanceState.getString(ARGS_TIE_STR);
        clock = savedInstanceState.getString(ARGS_DATE_STR);
        company = savedInstanceState.getString(ARGS_COMPANY_STR);
        address = savedInstanceState.getString(ARGS_ADDRESS_STR);
        salary = savedInstanceState.getString(ARGS_SALARY_STR);

        userId = savedInstanceState.getString(ARGS_USER_ID_STR);
        jobId = savedInstanceState.getString(ARGS_JOB_ID_STR);

        mTextView0 = view.findViewById(R.id.lt_textview0);
        mTextView1 = view.findViewById(R.id.lt_textview1);
        mTextView2 = view.findViewById(R.id.lt_textview2);
        mTextView3 = view.findViewById(R.id.lt_textview3);
        mTextViewRt = view.findViewById(R.id.rt_textview0);

        mButtonConfirm = view.findViewById(R.id.confirm_button);
        mButtonCancel = view.findViewById(R.id.cancel_button);

        // Each template is filled with one value through String.format before it is shown.
        templateTie = getString(R.string.template_tie);
        templateClock = getString(R.string.template_clock);
        templateCompany = getString(R.string.template_company);
        templateLocation = getString(R.string.template_address);

        mTextView0.setText(String.format(templateTie, tie));
        mTextView1.setText(String.format(templateClock, clock));
        mTextView2.setText(String.format(templateCompany, company));
        mTextView3.setText(String.format(templateLocation, address));

        // The salary is shown as given, with no template.
        mTextViewRt.setText(salary);


        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request(false);
            }
        });

        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request(true);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // apiService is created once the host activity exists, because it comes from the
        // MainApplication's Retrofit instance.
        apiService = ((MainApplication)getActivity().getApplication()).getRetrofit().create(Api.class);
    }

    /**
     * Saves the keys onViewCreated reads from saved state, so a recreated dialog keeps its values.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARGS_USER_ID_STR, userId);
        outState.putString(ARGS_JOB_ID_STR, jobId);
        outState.putString(ARGS_TIE_STR, tie);
        outState.putString(ARGS_SALARY_STR, salary);
        outState.putString(ARGS_DATE_STR, clock);
        outState.putString(ARGS_COMPANY_STR, company);
        outState.putString(ARGS_ADDRESS_STR, address);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() cancels running requests but leaves the container usable, so a view created
        // again can add new ones.
        requests.clear();
    }

    void request(boolean isAccept){
        JobStatusRequest request = new JobStatusRequest();
        // This reads the ApiInfo that ReactNativeRouterModule saved. Its appid must parse as an
        // integer, just as in the module.
        ApiInfo apiInfo = Serilazable.deserilaze(new GlobalPreferenceManager(getActivity()).getSharedPreferences(), ApiInfo.class);
        request.setAppid(Integer.parseInt(apiInfo.appid));
        request.setPHPSESSID(apiInfo.PHPSESSID);
        request.setToken(apiInfo.token);
        request.setVersion_code(apiInfo.version_code);

        request.application_id = jobId;
        request.status = isAccept ? "1" : "2"; // 1【接受】 2【拒绝】
        request.user_id = userId;

        // The network call runs on the io scheduler, and the toast and dismiss run on the main
        // thread.
        apiService.fetchRechargeItems(RequestBuilder.request(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each request is registered so onDestroyView can cancel it before its
                        // reply touches a view that is gone.
                        requests.add(d);
                    }

                    @Override
                    public void onSuccess(Response<ResponseBody> responseBodyResponse) {

                        // With a null response, or a failed status that has no body, nothing is
                        // shown and the dialog stays open.
                        if(responseBodyResponse == null || responseBodyResponse.body() == null){
                            return;
                        }

                        try {
                            String response = responseBodyResponse.body().string();
                            // An empty body string shows nothing and leaves the dialog open.
                            if(TextUtils.isEmpty(response)){
                                return;
                            }
                            Gson gson = new Gson();

                            BaseResponse<String> baseResponse = gson.fromJson(response, new TypeToken<BaseResponse<String>>(){}.getType());

                            // The toast shows data when it is non-empty, otherwise error_msg. For
                            // example, data "" with error_msg "x" shows "x".
                            String message = TextUtils.isEmpty(baseResponse.data) ? baseResponse.error_msg : baseResponse.data;

                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                            // Only code "0" closes the dialog. On any other code it stays open
                            // after the toast, so the user can try again. The host may have saved
                            // its state by now, with the user gone before the reply.
                            if(baseResponse.code.equals("0")) {
                                dismissAllowingStateLoss();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; the dialog stays open, so the user can press a
                        // button again.
                        Log.e("aa", String.valueOf(e.getLocalizedMessage()));
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves dialogInterface null.
        if(context instanceof OnDialogInterface){
            dialogInterface = (OnDialogInterface)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The reference is cleared so the fragment keeps no detached host.
        dialogInterface = null;
    }
}
