/*
 * Shows two lists of Data passed in by intent, one Indian and one non-Indian, each in a six-column
 * grid. getSize sets each item's width from the list's length, so rows hold one, two or three
 * items. A share button turns the parent view into a bitmap and shares it through Utils with a
 * text that includes Constants.APP_LINK. A back button closes the screen.
 */
package com.ellarex.makeinindia;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellarex.makeinindia.adapter.CompareAdapter;
import com.ellarex.makeinindia.bean.Data;
import com.ellarex.makeinindia.utility.Utils;

import java.util.List;

public class CompareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare);
        TextView indian = findViewById(R.id.tv_indian);
        TextView nonIndian = findViewById(R.id.tv_non_indian);
        // These keys and "title" must match the extras DetailActivity puts on its compare intent.
        // The lists are captured as finals by the span lookups below.
        final List<Data> indianApps = getIntent().getParcelableArrayListExtra("indian");
        final List<Data> nonIndianApps = getIntent().getParcelableArrayListExtra("nonindian");
        final String title = getIntent().getStringExtra("title");
        indian.setText("Indian "+title);
        nonIndian.setText("Non Indian "+title);
        RecyclerView recyclerViewIndian = findViewById(R.id.recycler_view_indian);
        final CompareAdapter indianAdapter = new CompareAdapter(this, indianApps);

        // Six columns let spans of 6, 3 and 2 give one, two or three items per row.
        final GridLayoutManager mLayoutManagerIndian = new GridLayoutManager(this, 6);
        mLayoutManagerIndian.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The layout manager asks for each position's span, and the answer depends on the
                // whole list's size as well as on the position.
                return getSize(indianApps, position);
            }

        });


        recyclerViewIndian.setLayoutManager(mLayoutManagerIndian);
        recyclerViewIndian.setItemAnimator(new DefaultItemAnimator());
        recyclerViewIndian.setAdapter(indianAdapter);


        RecyclerView recyclerViewNonIndian = findViewById(R.id.recycler_view_non_indian);
        final CompareAdapter nonIndianAdapter = new CompareAdapter(this, nonIndianApps);
        final GridLayoutManager mLayoutManagerNonIndian = new GridLayoutManager(this, 6);
        mLayoutManagerNonIndian.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getSize(nonIndianApps, position);
            }

        });


        recyclerViewNonIndian.setLayoutManager(mLayoutManagerNonIndian);
        recyclerViewNonIndian.setItemAnimator(new DefaultItemAnimator());
        recyclerViewNonIndian.setAdapter(nonIndianAdapter);

        (findViewById(R.id.iv_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The capture covers the whole parent view, so both grids and their titles
                    // appear in the shared image.
                    Bitmap bitmap = Utils.loadBitmapFromView(findViewById(R.id.parent));
                    Utils.shareImage(CompareActivity.this, "Download this app and check the complete list " + Constants.APP_LINK + "\n" + "\uD83C\uDDEE\uD83C\uDDF3 \uD83C\uDDEE\uD83C\uDDF3 \uD83C\uDDEE\uD83C\uDDF3 \uD83C\uDDEE\uD83C\uDDF3 \uD83C\uDDEE\uD83C\uDDF3 \uD83C\uDDEE\uD83C\uDDF3 \uD83C\uDDEE\uD83C\uDDF3 \uD83C\uDDEE\uD83C\uDDF3", bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        (findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    // Span size (out of 6 columns) for the item at the given position, based on list length
    private int getSize(List<Data> data, int position) {

        // Any size that divides by 3 gives span 2 everywhere. For example, 6 items make two rows
        // of three.
        if (data.size() % 3 == 0)
            return three();
        else if (data.size() == 2 || data.size() == 4)
            return two();
        else if (data.size() == 1) {
            // A single item takes all six columns.
            return one();
        }  else {
            // For 5 items, positions 0–1 get span 3 (a row of two) and positions 2–4 get span 2 (a
            // row of three).
            if(position<2&&data.size()==5){
                return two();
            }else if(position>=2&&data.size()==5){
                return three();
            }  if(position<2&&data.size()==7){
                // For 7 items, positions 0–1 get span 3, 2–4 get span 2 and 5–6 get span 3, giving
                // rows of 2, 3 and 2.
                return two();
            }else  if(position<5&&data.size()==7){
                return three();
            } else  if(position>=5&&data.size()==7){
                return two();
            }
            else  if(position<2&&data.size()==8){
                // For 8 items the rows are 2, 3 and 3, because positions 5–7 also get span 2.
                return two();
            }else  if(position<5&&data.size()==8){
                return three();
            } else  if(position>=5&&data.size()==8){
                return three();
            }
            else  if(position<2&&data.size()==10){
                // For 10 items the rows are 2, 3, 3 and 2: positions 0–1 and 8–9 get span 3, and
                // positions 2–7 get span 2.
                return two();
            }else  if(position<5&&data.size()==10){
                return three();
            }  else  if(position<8&&data.size()==10){
                return three();
            } else  if(position>=8&&data.size()==10){
                return two();
            }else  if(position<2&&data.size()==11){
                // For 11 items, positions 0–1 get span 3 and the other nine get span 2, giving
                // rows of 2, 3, 3 and 3.
                return two();
            }else  {
                // Every other size, such as 13, uses span 2 throughout. That makes full rows of
                // three with a shorter last row (13 gives four rows of three and then one item).
                return three();
            }

        }
    }

    /**
     * Returns span 3 of 6, so two items fit in a row.
     */
    private int two() {
        return 3;
    }

    /**
     * Returns span 2 of 6, so three items fit in a row.
     */
    private int three() {
        return 2;
    }
    /**
     * Returns the full six columns, one item per row.
     */
    private int one() {
        return 6;
    }
}
