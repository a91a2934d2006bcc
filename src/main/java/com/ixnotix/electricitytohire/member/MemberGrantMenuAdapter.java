/*
 * Binds a list of menu entries to RecyclerView rows. Each row is inflated from
 * item_member_grant_menu, and its view holder looks up the image and title views once.
 * onBindViewHolder then copies the entry's icon and label into them.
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

/**
 * Shows the benefit menu entries, icon above label, without click handling.
 */
public class MemberGrantMenuAdapter extends RecyclerView.Adapter<MemberGrantMenuAdapter.MenuViewHolder> {

    /**
     * The list is kept by reference, not copied. A null list shows no rows, and later changes show
     * only after a notify call on the adapter.
     */
    List<MemberGrantMenuViewModel> mList;
    Context context;

    public MemberGrantMenuAdapter(Context context, List<MemberGrantMenuViewModel> list) {
        this.context = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_grant_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        MemberGrantMenuViewModel model = mList.get(position);
        holder.mImageView.setImageResource(model.getIconRes());
        holder.mTitleTextView.setText(model.getTitle());
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;
        public TextView mTitleTextView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            // The item layout must contain both ids for binding to find the views.
            mImageView = itemView.findViewById(R.id.imageview);
            mTitleTextView = itemView.findViewById(R.id.title_textview);
        }
    }
}
