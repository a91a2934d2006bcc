/*
 * Renders recharge options inside the recharge dialog as a RecyclerView list with a single
 * selection, using the item_recharge_dialog row layout. The chosen item sits in a one-entry map
 * under the key true, starting with the first list item. Binding marks each row by comparing it
 * with that entry. Clicking a row runs performClick, which swaps the entry, calls
 * OnSelectListener.onChanged and rebinds all rows. RechargeDialog passes null as the
 * OnItemClickListener, so rows there keep the handler that reacts to every click.
 */
package com.ixnotix.electricitytohire.member.recharge;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnotix.electricitytohire.OnItemClickListener;
import com.ixnotix.electricitytohire.R;

import java.util.HashMap;
import java.util.List;

/**
 * member recharge item adapter for the recharge dialog
 */
public class MemberRechargeItemDialogAdapter extends RecyclerView.Adapter<MemberRechargeItemDialogAdapter.RechargeViewHolder> {
    List<MemberRechargeViewModel> mList;
    /**
     * Holds the current selection under the key true, the only key ever put, so the table is sized
     * for one entry.
     */
    HashMap<Boolean, MemberRechargeViewModel> hashMap = new HashMap<>(1, 1.0f);
    OnItemClickListener listener;
    OnSelectListener onSelectListener;

    /**
     * Needs a non-empty list: get(0) preselects the first item and throws on an empty list.
     */
    public MemberRechargeItemDialogAdapter(List<MemberRechargeViewModel> list, OnItemClickListener listener, OnSelectListener onSelectListener) {
        this.mList = list;
        this.listener = listener;
        this.onSelectListener = onSelectListener;
        hashMap.put(true, list.get(0));
    }

    @NonNull
    @Override
    public RechargeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_dialog, parent, false);
        RechargeViewHolder rechargeViewHolder = new RechargeViewHolder(v);
        return rechargeViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RechargeViewHolder holder, int position) {
        final MemberRechargeViewModel model = mList.get(position);

        // All row views take this row's selected state so selector resources in the dialog row
        // layout can restyle them; the checkbox mirrors it.
        holder.itemView.setSelected(isChecked(model));
        holder.mTitleTextView.setSelected(isChecked(model));
        holder.checkBox.setChecked(isChecked(model));
        holder.mSubtitleTextView.setSelected(isChecked(model));
        holder.mBody0TextView.setSelected(isChecked(model));
        holder.mBody1TextView.setSelected(isChecked(model));
        // Only the selected row shows its item's background resource; the others use the shared
        // shape drawable.
        if (isChecked(model)) {
            holder.mImageView.setImageResource(model.getBackgroundRes());
        } else {
            holder.mImageView.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.shape_img_bg_middle));
        }


        // The overload with FROM_HTML_MODE_COMPACT exists only from API 24; it separates block
        // elements with single line breaks.
        holder.mSubtitleTextView.setText(Html.fromHtml(model.getSubTitle(),Html.FROM_HTML_MODE_COMPACT));
        holder.mTitleTextView.setText(model.getTitle());
        holder.mBody0TextView.setText(model.getBody0());
        holder.mBody1TextView.setText(model.getBody1());
        // setFlags overwrites all paint flags, dropping anti-aliasing, which is why the following
        // call restores it after the strikethrough is set.
        holder.mBody0TextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.mBody0TextView.getPaint().setAntiAlias(true);
        // body0 is shown or hidden by the item's getShowSubtitle flag.
        holder.mBody0TextView.setVisibility(model.getShowSubtitle() ? View.VISIBLE : View.GONE);

        // Handler used when there is no item listener: every click, including on the selected row,
        // reselects and notifies.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick(model);
            }
        });

        // When an item listener is supplied, clicks on the already selected row are ignored, so
        // only a change of row reaches onChanged.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isChecked(model)) {
                        return;
                    }
                    performClick(model);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows for a null list.
        return mList == null ? 0 : mList.size();
    }

    class RechargeViewHolder extends RecyclerView.ViewHolder {

        public AppCompatCheckBox checkBox;
        public TextView mTitleTextView;
        public TextView mSubtitleTextView;
        public ImageView mImageView;
        public TextView mBody0TextView;
        public TextView mBody1TextView;

        public RechargeViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            mTitleTextView = itemView.findViewById(R.id.title_textview);
            mSubtitleTextView = itemView.findViewById(R.id.subtitle_textview);
            mImageView = itemView.findViewById(R.id.background);
            mBody0TextView = itemView.findViewById(R.id.body0_textview);
            mBody1TextView = itemView.findViewById(R.id.body1_textview);
        }

    }

    boolean isChecked(MemberRechargeViewModel item) {
        // Uses equals against the stored selection; the entry exists from construction onward, so
        // get(true) does not return null.
        return hashMap.get(true).equals(item);
    }



    /**
     * Store first, then notify, then rebind, so the callback and every rebound row see the new
     * selection; the previous row must redraw too, hence the full refresh.
     */
    void performClick(MemberRechargeViewModel item) {
        hashMap.put(true, item);
        if (onSelectListener != null) {
            onSelectListener.onChanged(item);
        }
        notifyDataSetChanged();
    }

    public interface OnSelectListener {
        void onChanged(MemberRechargeViewModel item);
    }

}
