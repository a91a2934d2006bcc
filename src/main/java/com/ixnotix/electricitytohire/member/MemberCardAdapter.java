/*
 * Shows MemberCardViewModel entries as cards in a RecyclerView, using the same card layout for
 * every row. Each card's four texts and its background come from the model at that position. When
 * a listener is given, tapping the right-hand text reports that model and its position to the
 * listener; without one, the cards only display.
 */
package com.ixnotix.electricitytohire.member;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnotix.electricitytohire.OnItemClickListener;
import com.ixnotix.electricitytohire.R;

import java.util.List;

public class MemberCardAdapter extends RecyclerView.Adapter<MemberCardAdapter.CardViewHolder> {

    List<MemberCardViewModel> mList;
    OnItemClickListener listener;

    public MemberCardAdapter(List<MemberCardViewModel> list){
        this(list, null);
    }

    /**
     * The list is held by reference, not copied, so later changes to it show only after the caller
     * notifies the adapter.
     */
    public MemberCardAdapter(List<MemberCardViewModel> list, OnItemClickListener listener){
        mList = list;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the model's memberType only for models marked as existing; any other
        // model gives 0, and so does a null list. For example, a model with memberType 2 and
        // isExists false reports 0.
        return mList != null && mList.get(position).isExists() ? mList.get(position).getMemberType() : 0;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not used to pick a layout, so every type inflates item_member_card.
        int layout = R.layout.item_member_card;

        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, final int position) {
        final MemberCardViewModel model = mList.get(position);
        holder.mTitle.setText(model.getTitle());
        holder.mSubTitle.setText(model.getSubTitle());
        holder.mBody.setText(model.getBody());
        holder.mRightText.setText(model.getRightText());
        holder.background.setBackgroundResource(model.getBackgroundDrawableRes());
        if(listener != null) {
            holder.mRightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getItemId is not overridden here, so the id passed to the listener is the
                    // RecyclerView default, NO_ID.
                    listener.onItemClick(v, model, position, getItemId(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    class CardViewHolder extends RecyclerView.ViewHolder{

        public TextView mTitle;
        public TextView mSubTitle;
        public TextView mBody;
        public TextView mRightText;
        public View background;

        public CardViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.textview_0);
            mSubTitle = itemView.findViewById(R.id.textview_1);
            mBody = itemView.findViewById(R.id.textview_2);
            mRightText = itemView.findViewById(R.id.textview_right);
            background = itemView.findViewById(R.id.view_background);
        }
    }
}
