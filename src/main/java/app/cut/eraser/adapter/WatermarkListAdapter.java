/*
 * Binds each row as FrameListAdapter does and then, when titles are on and the item has a path,
 * shows the file name without its folder and last extension as the title.
 */
package app.cut.eraser.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import app.cut.eraser.ui.model.FrameItem;

/**
 * The watermark styles; each may carry its name under the picture.
 */
public class WatermarkListAdapter extends FrameListAdapter {

    public boolean showTitle = true;

    public WatermarkListAdapter(List<FrameItem> items, Context context, int itemLayout) {
        super(items, context, itemLayout);
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (showTitle && items.get(position).getPath() != null) {
            String name = items.get(position).getPath();
            // For "a/b/style.v2.png" this leaves "style.v2.png", and the next line gives
            // "style.v2"; a path without '/' is kept whole.
            name = name.substring(name.lastIndexOf('/') + 1);
            holder.title.setText(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            holder.title.setVisibility(View.VISIBLE);
        }
    }
}
