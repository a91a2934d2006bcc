/*
 * Lists MemberGrantListViewModel entries in a RecyclerView. Every row uses item_grant, with a
 * title, two grant lines, a background and an image, all taken from the model at that position.
 * Rows have no click handling. The single GrantViewHolder type finds its views once at creation,
 * so binding only sets values.
 */
package com.ixnotix.electricitytohire.member;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnotix.electricitytohire.R;

import java.util.List;

public class MemberGrantListAdapter extends RecyclerView.Adapter<MemberGrantListAdapter.GrantViewHolder> {

    List<MemberGrantListViewModel> mList;
    Context context;

    public MemberGrantListAdapter(Context context, List<MemberGrantListViewModel> list){
        this.context = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public GrantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grant, parent, false);
        return new GrantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GrantViewHolder holder, int position) {
        MemberGrantListViewModel model = mList.get(position);
        holder.mTitleTextView.setText(model.getTitle());
        holder.mBodyTextView0.setText(model.getGrant0());
        holder.mBodyTextView1.setText(model.getGrant1());
        // Both getters must return valid resource ids; setBackgroundResource treats 0 as removing
        // the background.
        holder.mBackgroundView.setBackgroundResource(model.getBackgroundColorRes());
        holder.mImageView.setImageResource(model.getImgRes());
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return mList == null ? 0 : mList.size();
    }

    class GrantViewHolder extends RecyclerView.ViewHolder{

        public TextView mTitleTextView;
        public TextView mBodyTextView0;
        public TextView mBodyTextView1;
        public View mBackgroundView;
        public ImageView mImageView;

        /**
         * Each id looked up here must exist in item_grant; a missing one leaves its field null,
         * and binding then throws.
         */
        public GrantViewHolder(View itemView) {
            super(itemView);
            mTitleTextView = itemView.findViewById(R.id.title_textview);
            mBodyTextView0 = itemView.findViewById(R.id.body0_textview);
            mBodyTextView1 = itemView.findViewById(R.id.body1_textview);
            mBackgroundView = itemView.findViewById(R.id.background_viewgroup);
            mImageView = itemView.findViewById(R.id.imageview);
        }
    }
}
