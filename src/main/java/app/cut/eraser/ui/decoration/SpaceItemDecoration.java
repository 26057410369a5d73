/*
 * RecyclerView decoration that adds a fixed gap on the right of every item and on the left of
 * items in the first spanCount adapter positions. With space 8 and spanCount 1, item 0 gets 8 on
 * each side and every later item gets 8 on the right only.
 */
package app.cut.eraser.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space after every item and also before the items of the first row (spanCount items), so
 * a row of chips has the same gap at both ends and between chips.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels, written straight into the offsets.
     */
    public int space;
    public int spanCount;

    public SpaceItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = space;
        // Adapter position, not child index, so the first row is decided by the item's place in
        // the data.
        if (parent.getChildAdapterPosition(view) < spanCount)
            outRect.left = space;
    }
}
