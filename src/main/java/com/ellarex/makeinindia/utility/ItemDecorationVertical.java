package com.ellarex.makeinindia.utility;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same margin around each item of a vertical list.
 */
public class ItemDecorationVertical extends RecyclerView.ItemDecoration {
    private int margin;

    public ItemDecorationVertical(int margin) {
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // All four sides get the margin, so two neighbouring items end up 2 × margin apart.
        outRect.set(margin, margin, margin, margin);
    }
}
