/*
 * RecyclerView adapter that shows each JobsViewModel as a row with a title, a subtitle and a
 * formatted time. It keeps the caller's list by reference, so the owner changes that list and then
 * calls notifyDataSetChanged to redraw.
 */
package com.ixnotix.electricitytohire.notification.jobs;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnotix.electricitytohire.OnItemClickListener;
import com.ixnotix.electricitytohire.R;

import java.util.List;

public class JobsNotifycationAdapter extends RecyclerView.Adapter<JobsNotifycationAdapter.MessageViewHolder> {

    List<JobsViewModel> mList;
    OnItemClickListener listener;

    /**
     * Builds the adapter with no click listener, so that field stays null.
     */
    public JobsNotifycationAdapter(List<JobsViewModel> mList) {
        this(mList, null);
    }

    public JobsNotifycationAdapter(List<JobsViewModel> mList, OnItemClickListener mListener) {
        this.mList = mList;
        this.listener = mListener;
    }


    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the layout's params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_job_notification, parent, false);
        return new MessageViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        JobsViewModel viewModel = mList.get(position);
        holder.mTitleTextView.setText(viewModel.getTitle());
        holder.mSubTitleTextView.setText(viewModel.getSubtitle());
        holder.mBodyTextView.setText(viewModel.getBody());
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than throwing.
        return mList == null ? 0 : mList.size();
    }


    /**
     * Looks up the three text views once per inflated row, so binding only has to set text.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitleTextView, mSubTitleTextView, mBodyTextView;

        public MessageViewHolder(View itemView) {
            super(itemView);

            mTitleTextView = itemView.findViewById(R.id.title_textview);
            mSubTitleTextView = itemView.findViewById(R.id.subtitle_textview);
            mBodyTextView = itemView.findViewById(R.id.body_textview);

        }
    }
}
