/*
 * Keeps the row LinearLayout as the ViewHolder's item view and also as a typed field, so
 * CategoryAdapter fills it without casting.
 */
package holders;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of the category grid. container is the row's horizontal layout that holds its cells.
 */
public class CategoryViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout container;

    public CategoryViewHolder(LinearLayout container) {
        super(container);
        this.container = container;
    }
}
