/*
 * Binds poll entries into cards and opens SurveyActivity for the poll that is tapped. When there
 * is more than one poll, onCreateViewHolder makes each card narrower than the free width.
 * onBindViewHolder then sets margins so the first card has space on both sides and later cards
 * only on the right. Each card's subtitle and button text depend on a saved answer read from
 * SharedPrefUtils under "poll" plus the poll id. The context must be an Activity, because a click
 * casts it to start the survey for a result with request code 101.
 */
package com.ellarex.makeinindia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ellarex.makeinindia.R;
import com.ellarex.makeinindia.SurveyActivity;
import com.ellarex.makeinindia.ViewHolder;
import com.ellarex.makeinindia.bean.Data;
import com.ellarex.makeinindia.utility.SharedPrefUtils;

import java.util.List;

public class PollAdapter extends RecyclerView.Adapter<PollAdapter.PollViewHolder> {
    private Context context;
    private List<Data> dataList;
    private int deviceWidth;
    /**
     * The divisor is 1.1 rather than a whole count, so a card takes slightly less than the free
     * width.
     */
    private static final float columnCount=1.1f;

    PollAdapter(Context context, List<Data> dataList, int deviceWidth) {
        this.context = context;
        this.dataList = dataList;
        this.deviceWidth=deviceWidth;
    }

    @Override
    public PollViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poll, parent, false);
        PollViewHolder viewHolder=new PollViewHolder(v);
        if(dataList.size()>1){
            int space=context.getResources().getDimensionPixelSize(R.dimen.grid_space);
            // The width is (deviceWidth minus 2.1 spaces) / 1.1. For example, 1080 px and a 16 px
            // space give (1080 - 33.6) / 1.1 ≈ 951 px. A single poll keeps the width set in the
            // layout.
            viewHolder.row.getLayoutParams().width=(int)((deviceWidth-space*2.1f)/columnCount);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.row.setElevation(context.getResources().getDimensionPixelSize(R.dimen.elevation));
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(PollViewHolder holder, final int position) {
        final Data data=dataList.get(position);

        // A null result means no saved answer for this poll id.
        String stringChoosed = SharedPrefUtils.getString(context,"poll"+data.id,null);

        // Three cases. Saved text other than "na" replaces the poll name and shows "check again".
        // "na" keeps the name but still shows "check again". No saved value shows the name and
        // "check now".
        if(stringChoosed!=null&&!"na".equals(stringChoosed)) {
            holder.tvSubTitle.setText(Html.fromHtml(stringChoosed));
            holder.tvCheck.setText(context.getString(R.string.check_again));
        }
        else if("na".equals(stringChoosed)){
            holder.tvSubTitle.setText(Html.fromHtml(data.name));
            holder.tvCheck.setText(context.getString(R.string.check_again));
        }
        else {
            holder.tvSubTitle.setText(Html.fromHtml(data.name));
            holder.tvCheck.setText(context.getString(R.string.check_now));
        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(context, SurveyActivity.class);
                // putExtra accepts Data only because Data is Serializable or Parcelable, so the
                // survey gets the whole entry.
                intent.putExtra("data",data);
                ((Activity) context).startActivityForResult(intent,101);
            }
        });

        int spaceBottom=context.getResources().getDimensionPixelSize(R.dimen.space_poll_bottom);
        // With several polls, only position 0 gets a left margin, so each gap between cards is one
        // space wide. A lone poll gets no side margins, only the bottom space.
        if(dataList.size()>1){
            int space=context.getResources().getDimensionPixelSize(R.dimen.grid_space);
            if(position==0){
                ((RecyclerView.LayoutParams)holder.row.getLayoutParams()).setMargins(space,0,space,spaceBottom);
            }
            else {
                ((RecyclerView.LayoutParams)holder.row.getLayoutParams()).setMargins(0,0,space,spaceBottom);
            }
        }
        else {
            ((RecyclerView.LayoutParams)holder.row.getLayoutParams()).setMargins(0,0,0,spaceBottom);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so no holders are created or bound.
        return dataList != null ? dataList.size() : 0;
    }

    static class PollViewHolder extends ViewHolder{
        PollViewHolder(View itemView) {
            super(itemView);
        }
    }
}
