/*
 * Abstract RecyclerView holder that looks up a fixed set of child views by id once, so adapters
 * can bind without repeated lookups; an id absent from a given item layout leaves that field null.
 */
package com.ellarex.makeinindia;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolder extends RecyclerView.ViewHolder{
    public RecyclerView recyclerView;
    public TextView tvTitle;
    public TextView tvSubTitle;
    public ImageView imageView;
    public TextView tvCheck;
    public View row;
    public View llTitle;

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recycler_view);
        tvTitle =itemView.findViewById(R.id.tv_title);
        tvSubTitle =itemView.findViewById(R.id.tv_sub_title);
        imageView=itemView.findViewById(R.id.iv_place);
        tvCheck = itemView.findViewById(R.id.tv_check_now);
        row = itemView.findViewById(R.id.main_container);
        llTitle = itemView.findViewById(R.id.ll_title);
    }
}
