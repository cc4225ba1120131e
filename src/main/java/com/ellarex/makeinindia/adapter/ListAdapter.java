/*
 * Fills one horizontal strip with the children of a single Data group. The constructor copies the
 * group's children, column count, circle flag and click type. Each created cell is sized from the
 * device width and column count and inflated from the circle or the regular layout. Binding then
 * sets the title, image, click handler and margins for each cell.
 */
package com.ellarex.makeinindia.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ellarex.makeinindia.Constants;
import com.ellarex.makeinindia.R;
import com.ellarex.makeinindia.ViewHolder;
import com.ellarex.makeinindia.bean.Data;
import com.ellarex.makeinindia.listener.OnClickListener;
import com.ellarex.makeinindia.utility.Utils;

import java.util.List;

/**
 * Strip adapter used by HomeListAdapter for list rows; column count and circle style are fixed per
 * group at construction.
 */
public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ListViewHolder> {

    private Context context;
    private List<Data> dataList;
    private int deviceWidth;
    private int type;
    private float columnCount;
    private boolean isCircle;

    /**
     * The click type is PRODUCT_BY_CATEGORY if the group is a product, otherwise
     * PRODUCT_BY_COMPANY if it is a company, and stays 0 if it is neither; product wins when both
     * flags are set.
     */
    ListAdapter(Context context, Data data, int deviceWidth) {
        this.context = context;
        this.dataList = data.data;
        this.deviceWidth = deviceWidth;
        this.columnCount = data.column;
        this.isCircle = data.isCircle;
        if (data.isProduct)
            type = Constants.Type.PRODUCT_BY_CATEGORY;
        else if (data.isCompany)
            type = Constants.Type.PRODUCT_BY_COMPANY;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (isCircle) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_or_grid_circle, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_or_grid, parent, false);
        }
        ListViewHolder viewHolder = new ListViewHolder(v);
        int gridSpace = context.getResources().getDimensionPixelSize(R.dimen.grid_space);
        // Split the screen width into columns, leaving a grid space around each column
        int columnWidth = (int) ((deviceWidth - (gridSpace * ((int) (columnCount + 1)))) / columnCount);
        viewHolder.row.getLayoutParams().width = columnWidth;
        // Below two columns the image is half as tall as the cell is wide; otherwise it is square.
        if (columnCount < 2)
            viewHolder.imageView.getLayoutParams().height = columnWidth / 2;
        else
            viewHolder.imageView.getLayoutParams().height = columnWidth;

        // Only regular cards are raised, and only on API 21 and above; circle cells stay flat.
        if (!isCircle && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            viewHolder.row.setElevation(context.getResources().getDimensionPixelSize(R.dimen.elevation));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ListViewHolder viewHolder, int listPosition) {
        Data data = dataList.get(listPosition);
        // The title block hides when the name is empty, and the name is still parsed as HTML with
        // null turned into empty text.
        if (Utils.isEmpty(data.name)) {
            viewHolder.llTitle.setVisibility(View.GONE);
        } else {
            viewHolder.llTitle.setVisibility(View.VISIBLE);
        }
        viewHolder.tvTitle.setText(Html.fromHtml(Utils.nullToEmpty(data.name)));
        viewHolder.tvSubTitle.setVisibility(View.GONE);
        Utils.loadImage(context, viewHolder.imageView, data);
        viewHolder.row.setOnClickListener(new OnClickListener(context, data, type));

        int bot = context.getResources().getDimensionPixelSize(R.dimen.home_list_space);
        int small = context.getResources().getDimensionPixelSize(R.dimen.pad8);
        int large = context.getResources().getDimensionPixelSize(R.dimen.pad12);
        int pad2 = context.getResources().getDimensionPixelSize(R.dimen.pad2);
        // Circle cells allow two title lines with tighter padding and no bottom margin; regular
        // cells use one line, taller padding and the home list spacing below.
        if (isCircle) {
            viewHolder.tvTitle.setLines(2);
            viewHolder.llTitle.setPadding(pad2, small, pad2, small);
            bot = 0;
        } else {
            viewHolder.tvTitle.setLines(1);
            viewHolder.llTitle.setPadding(pad2, large, pad2, large);
        }
        // With several cells the first has a grid space on both sides and the rest only on the
        // right, so every gap between cells is one grid space; a single cell gets no side margins.
        // Margins are set on every bind so recycled holders do not keep stale values.
        if (dataList.size() > 1) {
            int grid_space = context.getResources().getDimensionPixelSize(R.dimen.grid_space);
            if (listPosition == 0) {
                ((RecyclerView.LayoutParams) viewHolder.row.getLayoutParams()).setMargins(grid_space, 0, grid_space, bot);
            } else {
                ((RecyclerView.LayoutParams) viewHolder.row.getLayoutParams()).setMargins(0, 0, grid_space, bot);
            }
        } else {
            ((RecyclerView.LayoutParams) viewHolder.row.getLayoutParams()).setMargins(0, 0, 0, bot);
        }
    }

    @Override
    public int getItemCount() {
        // A group with null children shows an empty strip.
        return (dataList != null) ? dataList.size() : 0;
    }

    static class ListViewHolder extends ViewHolder {

        ListViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
