/*
 * Shows a dialog listing the recharge options from the Amount objects it was given, keeps the one
 * currently chosen, shows its total price, and passes that Amount to the host when the button is
 * pressed. newInstance stores the user and the amount list in the fragment arguments.
 * onViewCreated reads them back, turns each Amount into a MemberRechargeViewModel through parse,
 * preselects the first, and installs the dialog adapter. The adapter's select callback updates
 * chosenAmount and redraws the price through notifyChanged. The host receives button clicks only
 * if its context implements OnClickListener when the fragment attaches.
 */
package com.ixnotix.electricitytohire.member;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixnotix.electricitytohire.R;
import com.ixnotix.electricitytohire.member.recharge.MemberRechargeItemDialogAdapter;
import com.ixnotix.electricitytohire.member.recharge.MemberRechargeViewModel;
import com.ixnotix.electricitytohire.network.member.Amount;

import java.util.ArrayList;

/**
 * 充值中会员续费选择的对话框
 */
public class RechargeDialog extends DialogFragment {

    /**
     * Bundle keys under which newInstance stores the user and the amount list, and onViewCreated
     * reads them back.
     */
    static final String ARGS_USER_PARCEL = "user";
    static final String ARGS_ITEMS_PARCEL_ARR = "items";
    RecyclerView mRecyclerView;
    TextView mTextView;
    String template;
    User mUser;
    ArrayList<Amount> mAmounts;

    Button mButton;

    /**
     * Amount reported by the button. It starts as the first entry and follows each selection in
     * the list.
     */
    Amount chosenAmount;
    /**
     * Set in onAttach only when the attaching context implements OnClickListener, and cleared in
     * onDetach. While it is null, button clicks do nothing.
     */
    OnClickListener listener;

    public interface OnClickListener {
        void onClick(View v, Amount amount);
    }

    public static RechargeDialog newInstance(User user, ArrayList<Amount> amounts) {
        RechargeDialog dialog = new RechargeDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_USER_PARCEL, user);
        args.putParcelableArrayList(ARGS_ITEMS_PARCEL_ARR,amounts);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_recharge_dialog, container, true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mTextView = view.findViewById(R.id.body_textview);
        mButton = view.findViewById(R.id.button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v,chosenAmount);
                }
            }
        });
        // The amounts list must hold at least one entry: the first is preselected here and again
        // in the adapter constructor, and get(0) throws on an empty list.
        mUser = getArguments().getParcelable(ARGS_USER_PARCEL);
        mAmounts = getArguments().getParcelableArrayList(ARGS_ITEMS_PARCEL_ARR);
        ArrayList<MemberRechargeViewModel> list = new ArrayList<>(2);
        for (Amount amount:mAmounts) {
            list.add(parse(amount));
        }
        chosenAmount = mAmounts.get(0);
        // Passing null as the item listener keeps the adapter's plain click handler, so tapping
        // the row that is already selected still calls onChanged and recomputes the text.
        mRecyclerView.setAdapter(new MemberRechargeItemDialogAdapter(list, null, new MemberRechargeItemDialogAdapter.OnSelectListener() {
            @Override
            public void onChanged(MemberRechargeViewModel item) {
                chosenAmount = item.getAmount();
                notifyChanged();
            }
        }));
        // The template must be loaded before the first notifyChanged, because that method formats
        // it.
        template = getString(R.string.template_pay_money);
        notifyChanged();
    }

    void notifyChanged() {
        // Total is amount_num times amount_value, both parsed as floats. For example "12" and "30"
        // give the text "360.0". A non-numeric value throws NumberFormatException.
        String f = String.valueOf(Float.valueOf(chosenAmount.amount_num)*Float.valueOf(chosenAmount.amount_value));
        mTextView.setText(Html.fromHtml(String.format(template,f)));
    }

    /**
     * 将充值类型对象转换为对话框列表项
     */
    MemberRechargeViewModel parse(Amount orig) {
        // An amount_id of "1" picks the first label and the month background; any other id picks
        // the second label and the year background. The subtitle is amount_name prefixed with a
        // yuan sign.
        MemberRechargeViewModel item = new MemberRechargeViewModel(
                orig.amount_id.equals("1") ? "月费会员" : "年费会员",
                "¥" + orig.amount_name,   //RMB
                orig.cost_value,
                orig.amount_title,
                orig.amount_id.equals("1")?R.drawable.recharge_month_bg:R.drawable.recharge_year_bg,
                orig
        );
        return item;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if ((context instanceof OnClickListener)) {
            listener = (OnClickListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
