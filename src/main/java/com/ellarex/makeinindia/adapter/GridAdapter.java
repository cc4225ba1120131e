/*
 * Lays out the items of one Data section as a grid of tiles whose column count, circle or square
 * layout and click type come from that section. Each tile's width is the screen width minus the
 * gaps, divided by the column count. Two-column grids also get elevation, single-line titles and
 * margins that form the gaps, while other counts get two-line titles. Clicks pass the item and a
 * type to OnClickListener: products by category for product sections, products by company for
 * company sections, otherwise 0.
 */
package com.ellarex.makeinindia.adapter;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ellarex.makeinindia.Constants;
import com.ellarex.makeinindia.R;
import com.ellarex.makeinindia.ViewHolder;
import com.ellarex.makeinindia.bean.Data;
import com.ellarex.makeinindia.listener.OnClickListener;
import com.ellarex.makeinindia.utility.Utils;

import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {

    private Context context;
    private List<Data> dataList;
    private int deviceWidth;
    private int columnCount, type;
    private boolean isCircle;

    GridAdapter(Context context, Data data, int deviceWidth) {
        this.context = context;
        this.dataList = data.data;
        this.deviceWidth = deviceWidth;
        // column is cast to int, dropping any fraction; it is later a divisor, so a section needs
        // at least one column.
        this.columnCount = (int) data.column;
        this.isCircle = data.isCircle;
        if (data.isProduct)
            this.type = Constants.Type.PRODUCT_BY_CATEGORY;
        else if (data.isCompany)
            this.type = Constants.Type.PRODUCT_BY_COMPANY;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row;
        if (isCircle) {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_or_grid_circle, parent, false);
        } else {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_or_grid, parent, false);
        }
        GridViewHolder gridViewHolder = new GridViewHolder(row);
        // Each column has a gap on either side, giving columns + 1 gaps, for example 3 columns
        // with 12 px gaps on 1080 px give (1080 − 48) / 3 = 344 px.
        int space = context.getResources().getDimensionPixelSize(R.dimen.grid_space) * (columnCount + 1);

        int width = (deviceWidth - space) / columnCount;
        gridViewHolder.row.getLayoutParams().width = width;
        // The image is square, as tall as the tile is wide.
        gridViewHolder.imageView.getLayoutParams().height = width;
        if (columnCount == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int elevation = context.getResources().getDimensionPixelSize(R.dimen.elevation);
            gridViewHolder.row.setElevation(elevation);
        }
        return gridViewHolder;
    }

    @Override
    public void onBindViewHolder(final GridViewHolder gridViewHolder, final int i) {
        Data row = dataList.get(i);
        gridViewHolder.tvTitle.setText(row.name);
        // A missing or empty description hides the subtitle; it is made visible again explicitly
        // because views are recycled.
        if (row.description == null || "".equalsIgnoreCase(row.description)) {
            gridViewHolder.tvSubTitle.setVisibility(View.GONE);
        } else {
            gridViewHolder.tvSubTitle.setVisibility(View.VISIBLE);
            gridViewHolder.tvSubTitle.setText(row.description);
        }
        // Four or more columns get 13 sp titles, fewer columns 14 sp.
        if (columnCount >= 4)
            gridViewHolder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        else
            gridViewHolder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        Utils.loadImage(context, gridViewHolder.imageView, row);
        gridViewHolder.row.setOnClickListener(new OnClickListener(context, row, type));
        int pad8 = context.getResources().getDimensionPixelSize(R.dimen.pad8);
        int pad12 = context.getResources().getDimensionPixelSize(R.dimen.pad12);
        int pad2 = context.getResources().getDimensionPixelSize(R.dimen.pad2);
        if (columnCount == 2) {
            gridViewHolder.llTitle.setPadding(pad2, pad12, pad2, pad12);
            gridViewHolder.tvTitle.setLines(1);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.grid_space);
            // Example for the check below: 5 items give (5 − 1) / 2 * 2 = 4, so only index 4 gets
            // half; 6 items also give 4, so indices 4 and 5 do; a single item keeps the full
            // spacing.
            int paddingBottom = padding;
            // The last row, one or two cells, gets half the bottom spacing
            if (dataList.size() > 1 && i >= (dataList.size() - 1) / 2 * 2)
                paddingBottom = padding / 2;
            // Even indices are the left column and get a right margin as the gap between columns;
            // odd indices are the right column and get none.
            if (i % 2 == 0) {
                ((RecyclerView.LayoutParams) gridViewHolder.row.getLayoutParams()).setMargins(0, 0,
                        padding, paddingBottom);
            } else {
                ((RecyclerView.LayoutParams) gridViewHolder.row.getLayoutParams()).setMargins(0, 0,
                        0, paddingBottom);
            }
        } else {
            gridViewHolder.llTitle.setPadding(pad2, pad8, pad2, pad8);
            gridViewHolder.tvTitle.setLines(2);
        }
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class GridViewHolder extends ViewHolder {
        GridViewHolder(View v) {
            super(v);
        }
    }

}
