/*
 * A RecyclerView whose top fading edge has zero strength, so with fading edges turned on only the
 * inherited bottom fade is drawn.
 */
package com.aldabex.stickersforwa.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class BottomFadingRecyclerView extends RecyclerView {
    public BottomFadingRecyclerView(Context context) {
        super(context);
    }

    public BottomFadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomFadingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
       // Returning 0 here turns off the top fade without touching the bottom one.
       return 0; //No top fading edge
    }
}
