/*
 * Callback from the beauty-filter list that passes the tapped item, its filter and its adapter
 * position.
 */
package app.cut.eraser.listener;

import app.cut.eraser.model.FilterItem;
import com.zomato.photofilters.imageprocessors.Filter;

/**
 * A tap on an entry of the beauty-filter list; position 0 is "None".
 */
public interface ItemClickListener {
    void onItemClick(FilterItem item, Filter filter, int position);
}
