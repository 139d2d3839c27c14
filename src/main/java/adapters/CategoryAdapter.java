/*
 * Shows a flat list of sticker packs as a grid by making every RecyclerView item one horizontal
 * row of pack names. The constructor or setItems supplies the list, and updateGrid supplies the
 * column count and spacing. getItemCount turns the pack count into a row count. onBindViewHolder
 * maps a row position back to its slice of packs and rebuilds that row's TextViews.
 * CategoryViewHolder only carries the row created in onCreateViewHolder.
 */
package adapters;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldabex.stickersforwa.R;
import com.aldabex.stickersforwa.entity.StickerPack;

import java.util.List;
import java.util.Locale;

import holders.CategoryViewHolder;

/**
 * Lays the sticker packs out as a grid inside a vertical list: each row holds up to columnCount
 * cells, each category_item_size wide with spacing pixels between them, and shows the pack's name
 * in the device language, or in "en" when the pack has none.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
    private List<StickerPack> items;
    /**
     * Must stay at least 1, because getItemCount divides by it and onBindViewHolder multiplies by
     * it; starting at 1 keeps that true before the first updateGrid.
     */
    private int columnCount = 1;
    private int spacing = 0;

    public CategoryAdapter(List<StickerPack> items) {
        this.items = items;
    }

    public void setItems(List<StickerPack> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Called on every global layout, so the rows are regrouped only when a value changed.
     */
    public void updateGrid(int columnCount, int spacing) {
        if (columnCount != this.columnCount || spacing != this.spacing) {
            this.columnCount = columnCount;
            this.spacing = spacing;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Ceiling division: 6 packs in 4 columns give (6 + 3) / 4 = 2 rows, and an empty list
        // gives 0 rows.
        return (items.size() + columnCount - 1) / columnCount;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CategoryViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        // Rows are recycled, so the cells from the previous binding are dropped before this row's
        // packs are added.
        holder.container.removeAllViews();
        int itemSize = holder.container.getResources().getDimensionPixelSize(R.dimen.category_item_size);
        int first = position * columnCount;
        // Position 1 with 4 columns covers packs 4 to 7; the min caps the last row, so with 6
        // packs it shows only 4 and 5.
        for (int i = first; i < Math.min(items.size(), first + columnCount); i++) {
            StickerPack pack = items.get(i);
            String language = Locale.getDefault().getLanguage();
            if (!pack.getName().containsKey(language)) language = "en";

            TextView cell = new TextView(holder.container.getContext());
            cell.setText(pack.getName().get(language));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Spacing goes only between cells, so a row of n cells starts flush and gets n - 1
            // gaps.
            if (i > first) params.setMarginStart(spacing);
            holder.container.addView(cell, params);
        }
    }
}
