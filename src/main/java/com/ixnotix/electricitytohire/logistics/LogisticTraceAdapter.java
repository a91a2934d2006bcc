/*
 * Binds logistics trace entries to list rows that show each entry's content and date beside a
 * timeline made of a top line, a middle dot and a bottom line. The first row hides its top line
 * and marks its dot activated. The last row hides its bottom line. The dot size is read once from
 * the layout params of the first dot bound and kept in widthB and heightB. The first row's dot
 * keeps that size, and every other row's dot gets half of it.
 */
package com.ixnotix.electricitytohire.logistics;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnotix.electricitytohire.R;

import java.util.List;

public class LogisticTraceAdapter extends RecyclerView.Adapter<LogisticTraceAdapter.TraceViewHolder> {
    List<TraceViewModel> mList;
    /**
     * A value of -1 means the dot size has not been read yet.
     */
    int widthB=-1,heightB=-1;

    public LogisticTraceAdapter(List<TraceViewModel> list){
        mList=list;
    }

    @NonNull
    @Override
    public TraceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_logistics,parent,false);
        return new TraceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TraceViewHolder holder, int position) {
        TraceViewModel model=mList.get(position);
        holder.mTitleTextView.setText(model.getContent());
        holder.mSubtitleTextView.setText(model.getDate());
        // A one-item list is both first and last, so that row shows neither line.
        boolean indexZero=position==0;
        boolean isLast=position==(mList.size()-1);
        holder.top.setVisibility(indexZero?View.GONE:View.VISIBLE);
        holder.bottom.setVisibility(isLast?View.GONE:View.VISIBLE);
        holder.middle.setActivated(indexZero);
        // Requests a redraw so the changed line visibility and activated state are painted.
        holder.itemView.postInvalidate();


        //整体的宽高参数
        if (widthB<0){
            // The size is read before any resize. resize rewrites the same params, so reading them
            // afterwards on a recycled view would give the halved size.
            measureBigSize(holder.middle);
        }

        // Every bind resizes, so a recycled view that was the first row shrinks back to half size
        // when it shows a later entry.
        resize(holder.middle,holder.middle.isActivated());
    }


    /**
     * Integer halving: with widthB 24 and heightB 25, a small dot is 12 by 12.
     */
    void resize(View v,boolean big){
        int width,height;
        width=big?widthB:widthB/2;
        height=big?heightB:heightB/2;
        ViewGroup.LayoutParams params=v.getLayoutParams();
        params.width=width;
        params.height=height;
        v.setLayoutParams(params);
    }



    /**
     * Takes the declared layout params, not measured pixels, so it gives the size set in the item
     * layout.
     */
    void measureBigSize(View v){
        ViewGroup.LayoutParams params=v.getLayoutParams();
        widthB=params.width;
        heightB=params.height;

    }





    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return mList==null?0:mList.size();
    }

    class TraceViewHolder extends RecyclerView.ViewHolder{
        TextView mTitleTextView,mSubtitleTextView;
        View top,middle,bottom;
        public TraceViewHolder(View itemView) {
            super(itemView);
            mTitleTextView=itemView.findViewById(R.id.title_textview);
            mSubtitleTextView=itemView.findViewById(R.id.subtitle_textview);
            top=itemView.findViewById(R.id.top);
            middle=itemView.findViewById(R.id.middle);
            bottom=itemView.findViewById(R.id.bottom);
        }
    }
}
