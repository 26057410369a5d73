/*
 * Binds a list held by reference. The flags circular, horizontal, showHeader and selectable change
 * how rows are built or drawn, and they take effect only on rows created or bound after they are
 * set. A selection change redraws only the old and new rows. The static loadThumbnail is shared
 * with BackgroundListAdapter. It looks up FrameUtils.thumbnails by path, or by "res:" plus the
 * resource id, decodes on a miss, and stores the result for later binds.
 */
package app.cut.eraser.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import java.util.List;

import app.cut.eraser.ui.model.FrameItem;
import app.cut.eraser.utils.BitmapLoader;
import app.cut.eraser.utils.FrameUtils;

/**
 * Horizontal list of frames, overlays or watermarks, one thumbnail per item, with the chosen item
 * marked. The item layout must hold item_thumb, item_selected and item_title.
 */
public class FrameListAdapter extends RecyclerView.Adapter<FrameListAdapter.ItemHolder> {

    public interface OnItemClickListener {
        void onItemClick(FrameItem item, int position);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public View selectedMark;
        /**
         * Hidden on every bind in this adapter.
         */
        public TextView title;

        public ItemHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.item_thumb);
            selectedMark = view.findViewById(R.id.item_selected);
            title = view.findViewById(R.id.item_title);
        }
    }

    public List<FrameItem> items;
    public Context context;
    public int itemLayout;
    /**
     * -1 means no row is marked.
     */
    public int selectedPosition = -1;
    /**
     * When false, no row shows the mark, though selectedPosition is still kept.
     */
    public boolean selectable = true;
    /**
     * Applied in onCreateViewHolder, so it affects only rows created after it is set.
     */
    public boolean circular;
    /**
     * When false, rows fill the parent's width, as a vertical list needs.
     */
    public boolean horizontal = true;
    /**
     * With a header, item 0 is the "none" entry: it shows the none icon instead of a picture.
     */
    public boolean showHeader = true;
    public OnItemClickListener onItemClickListener;

    public FrameListAdapter(List<FrameItem> items, Context context, int itemLayout) {
        this.items = items;
        this.context = context;
        this.itemLayout = itemLayout;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Moves the mark to position; -1 leaves no item marked.
     */
    public void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        // Only the affected rows are redrawn, and -1 on either side skips that notify. Example:
        // moving from 2 to 5 redraws rows 2 and 5.
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void setSelected(int position) {
        // setSelected and selectItem both just forward here; none of the three calls the click
        // listener.
        setSelectedPosition(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Marks the item without telling the click listener, for a choice made elsewhere.
     */
    public void selectItem(int position) {
        setSelectedPosition(position);
    }

    public FrameItem getItem(int position) {
        // List.get throws for a position outside the list.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        if (!horizontal) {
            // The inflated view has layout params because the parent was passed with attachToRoot
            // false.
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        ItemHolder holder = new ItemHolder(view);
        if (circular) {
            holder.thumb.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The oval is taken from the view's size when the outline is requested, so it
                    // follows later size changes.
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            holder.thumb.setClipToOutline(true);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final FrameItem item = items.get(position);
        // The header row never decodes a bitmap, whatever item 0 holds.
        if (showHeader && position == 0) {
            holder.thumb.setImageResource(R.drawable.ic_item_none);
        } else {
            holder.thumb.setImageBitmap(loadThumbnail(context, item));
        }
        // INVISIBLE rather than GONE keeps the row's size the same whether marked or not.
        holder.selectedMark.setVisibility(selectable && position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.title.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                // The position is read at tap time. For the header row, the item passed is the
                // list's first item.
                onItemClickListener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    /**
     * The item's drawable, its own bitmap, or its picture from the files directory (a path that
     * starts with "/") or the assets, at most 200 px on the longer side. Null when there is none.
     */
    public static Bitmap loadThumbnail(Context context, FrameItem item) {
        String path = item.getPath();
        // Example: path "frames/a.png" gives key "frames/a.png"; no path and resource id 42 give
        // "res:42".
        String key = path != null ? path : "res:" + item.resourceId;
        // The cache is static and may be null; then every call decodes and nothing is stored.
        Bitmap bitmap = FrameUtils.thumbnails != null ? FrameUtils.thumbnails.get(key) : null;
        if (bitmap == null) {
            // A resource id takes precedence over a path and is decoded without the 200 px limit.
            if (item.resourceId > 0) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), item.resourceId);
            } else if (path == null) {
                // With neither a path nor a resource, the item's own bitmap is returned directly
                // and never cached.
                return item.loadBitmap();
            } else if (path.startsWith("/")) {
                // An absolute path is read as a file, and anything else as an asset path.
                bitmap = BitmapLoader.loadFileBitmap(path, 200);
            } else {
                bitmap = BitmapLoader.loadAssetBitmap(context, path, 200);
            }
            // A failed decode is not stored, so it is tried again on the next bind.
            if (bitmap != null && FrameUtils.thumbnails != null) {
                FrameUtils.thumbnails.put(key, bitmap);
            }
        }
        return bitmap;
    }
}
