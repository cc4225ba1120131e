package com.ellarex.makeinindia.utility;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the margin below each item of a vertical list only.
 */
public class ItemDecorationVerticalBottomOnly extends RecyclerView.ItemDecoration {
    private int margin;

    public ItemDecorationVerticalBottomOnly(int margin) {
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom gets the margin. Items are one margin apart and the first one sits flush
        // at the top.
        outRect.set(0, 0, 0, margin);
    }
}
