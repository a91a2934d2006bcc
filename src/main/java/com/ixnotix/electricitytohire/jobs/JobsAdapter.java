/*
 * Binds a list of JobsViewModel items to item_job rows, with four text fields on the left and two
 * on the right. A row gets a click handler only when its model reports it is clickable and a
 * listener was supplied. Otherwise the handler is cleared, because holders are reused for other
 * rows.
 */
package com.ixnotix.electricitytohire.jobs;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnotix.electricitytohire.OnItemClickListener;
import com.ixnotix.electricitytohire.R;

import java.util.List;

public class JobsAdapter extends RecyclerView.Adapter<JobsAdapter.JobsViewHolder> {

    List<JobsViewModel> mList;
    OnItemClickListener listener;
    public JobsAdapter(List<JobsViewModel> list){
        // With this constructor there is no listener, so no row is clickable.
        this(list, null);
    }
    public JobsAdapter(List<JobsViewModel> list, OnItemClickListener listener) {
        // The list is kept by reference, so changes made by the caller appear only after the
        // adapter is notified.
        mList = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public JobsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_job, parent, false);
        JobsViewHolder viewHolder = new JobsViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull JobsViewHolder holder, int i) {
        // Each bind reads the model at index i and copies its six strings into the holder's views.
        final JobsViewModel model = mList.get(i);
        holder.ltTitle.setText(model.getTitle());
        holder.lmSubTitle.setText(model.getSubtitle());
        holder.lmBody0.setText(model.getBody0());
        holder.lmBody1.setText(model.getBody1());
        holder.rtTitle.setText(model.getRtTitle());
        holder.rmSubTitle.setText(model.getRmSubtitle());

        // The bound index is passed as both position arguments of onItemClick.
        final int position = i;

        if(model.isClickable() && listener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, model, position, position);
                }
            });
        } else {
            // Recycled holders keep their old listener, so clearing it stops a row that is no
            // longer clickable from firing a previous model's click.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }


    class JobsViewHolder extends RecyclerView.ViewHolder {

        TextView ltTitle;
        TextView lmSubTitle;
        TextView lmBody0;
        TextView lmBody1;


        TextView rtTitle;
        TextView rmSubTitle;

        /**
         * The six views are looked up once per holder and reused on every bind.
         */
        public JobsViewHolder(View itemView) {
            super(itemView);

            ltTitle = itemView.findViewById(R.id.lt_title_textview);
            lmSubTitle = itemView.findViewById(R.id.lm_subtitle_textview);
            lmBody0 = itemView.findViewById(R.id.lm_body0_textview);
            lmBody1 = itemView.findViewById(R.id.lm_body1_textview);


            rtTitle = itemView.findViewById(R.id.rt_title_textview);
            rmSubTitle = itemView.findViewById(R.id.rm_subtitle_textview);

        }
    }

}
