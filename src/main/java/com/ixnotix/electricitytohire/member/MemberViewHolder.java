/*
 * Caches the title, avatar, right button, subtitle, body and background views of a member row, so
 * adapters such as MemberCardExistsAdapter can bind rows without repeating the lookups.
 */
package com.ixnotix.electricitytohire.member;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnotix.electricitytohire.R;

public class MemberViewHolder extends RecyclerView.ViewHolder {

    public TextView mTitleTextView;
    public ImageView mAvatarImageView;
    /**
     * Kept as a plain View; the shown adapter only sets its visibility and click listener.
     */
    public View rightButton;
    public TextView mSubTitleTextView;
    public TextView mBodyTextView;
    public View mBackground;

    public MemberViewHolder(View itemView) {
        super(itemView);
        mTitleTextView = itemView.findViewById(R.id.title_textview);
        mAvatarImageView = itemView.findViewById(R.id.avatar_imageview);
        rightButton = itemView.findViewById(R.id.right_textview);
        mSubTitleTextView = itemView.findViewById(R.id.subtitle_textview);
        mBodyTextView = itemView.findViewById(R.id.body_textview);
        mBackground = itemView.findViewById(R.id.background_viewgroup);
    }
}
