/*
 * Binds MemberCardExistsViewModel entries into item_member_card_exists rows, using the shared
 * MemberViewHolder for the views. Each row shows an HTML-formatted title, a plain subtitle and
 * body, a circle-cropped avatar loaded by Glide, an optional right button and a background
 * resource. Taps on the button go to the listener with the row's model and position.
 */
package com.ixnotix.electricitytohire.member;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnotix.electricitytohire.OnItemClickListener;
import com.ixnotix.electricitytohire.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class MemberCardExistsAdapter extends RecyclerView.Adapter<MemberViewHolder> {

    List<MemberCardExistsViewModel> mList;
    OnItemClickListener listener;

    public MemberCardExistsAdapter(List<MemberCardExistsViewModel> list, OnItemClickListener listener){
        this.mList = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_card_exists, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MemberViewHolder holder, final int position) {
        final MemberCardExistsViewModel model = mList.get(position);
        // The title goes through Html.fromHtml, so markup in it is rendered, and plain text
        // containing '<' or '&' may not show as typed.
        holder.mTitleTextView.setText(Html.fromHtml(model.getTitle()));
        holder.mSubTitleTextView.setText(model.getSubtitle());
        holder.mBodyTextView.setText(model.getBody());
        // If the avatar fails to load, Glide falls back to the bundled default avatar drawable.
        Glide.with(holder.itemView.getContext())
                .load(model.getAvatar())
                .error(Glide.with(holder.itemView.getContext()).load(R.drawable.nim_avatar_default))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.mAvatarImageView);

        // Visibility is set both ways on every bind because holders are reused across rows.
        holder.rightButton.setVisibility(model.isShowRightButton() ?View.VISIBLE:View.GONE);
        if(null != listener){
            holder.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, model, position, getItemId(position));
                }
            });
        }
        holder.mBackground.setBackgroundResource(model.getBackgroundRes());
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
