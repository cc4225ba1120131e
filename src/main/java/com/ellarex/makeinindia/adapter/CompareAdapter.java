/*
 * Shows a list of item images as square tiles, sized so three fit across the screen with four
 * gaps, with each tile's title hidden and its margins zeroed. The screen width is read once in the
 * constructor, which needs an Activity as its context.
 */
package com.ellarex.makeinindia.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ellarex.makeinindia.R;
import com.ellarex.makeinindia.ViewHolder;
import com.ellarex.makeinindia.bean.Data;
import com.ellarex.makeinindia.utility.Utils;

import java.util.List;

public class CompareAdapter extends RecyclerView.Adapter<CompareAdapter.GridViewHolder> {

    private Context context;
    private List<Data> dataList;
    private int deviceWidth;

    public CompareAdapter(Context context, List<Data> rowDataList) {
        this.context = context;
        this.dataList = rowDataList;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        deviceWidth = displaymetrics.widthPixels;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_horizontal_or_grid, parent, false);
        GridViewHolder gridViewHolder = new GridViewHolder(row);
        int space = context.getResources().getDimensionPixelSize(R.dimen.grid_space) * 4;

        // Three columns share the width left after four grid gaps, for example (1080 − 4 × 12) / 3
        // = 344 px per side.
        int width = (deviceWidth - space) / 3;
        row.findViewById(R.id.ll_title).setVisibility(View.GONE);
        gridViewHolder.imageView.getLayoutParams().height = width;
        gridViewHolder.imageView.getLayoutParams().width = width;
        return gridViewHolder;
    }

    @Override
    public void onBindViewHolder(final GridViewHolder gridViewHolder, final int i) {
        Data row = dataList.get(i);
        // Only the image is bound, and the row margins are set to zero on every bind.
        Utils.loadImage(context, gridViewHolder.imageView, row);
        ((RecyclerView.LayoutParams) gridViewHolder.row.getLayoutParams()).setMargins(0, 0, 0, 0);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (dataList == null)
            return 0;
        return dataList.size();
    }

    static class GridViewHolder extends ViewHolder {
        GridViewHolder(View v) {
            super(v);
        }
    }

}
