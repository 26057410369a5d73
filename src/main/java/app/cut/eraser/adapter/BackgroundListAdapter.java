/*
 * One adapter serves two levels. With folders true, each row shows a folder's thumbnail and its
 * name from frameNames; with folders false, the name is blank. The selection is stored here, but
 * the adapter never redraws rows itself. setSelectedPosition reports (previous, next) to the
 * selection listener, which must update the visible rows. A click only reports the item and
 * position, and the click listener decides whether to select it. Thumbnails come from
 * FrameListAdapter.loadThumbnail and its shared cache.
 */
package app.cut.eraser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import java.util.List;

import app.cut.eraser.ui.model.FrameItem;

/**
 * The background list: either the background folders (each with its name) or the backgrounds of
 * one folder, with the chosen one marked.
 */
public class BackgroundListAdapter extends RecyclerView.Adapter<BackgroundListAdapter.FrameHolder> {

    public interface OnItemClickListener {
        void onItemClick(FrameItem item, int position);
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged(int previous, int next);
    }

    /**
     * name is null when the item layout has no item_title, and bind checks for that.
     */
    public static class FrameHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public View selectedMark;
        public TextView name;

        public FrameHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.item_thumb);
            selectedMark = view.findViewById(R.id.item_selected);
            name = view.findViewById(R.id.item_title);
        }
    }

    public List<FrameItem> items;
    public Activity activity;
    /**
     * True only for the folder level, the one case where names are shown.
     */
    public boolean folders;
    /**
     * Layout resource id inflated for every row.
     */
    public int itemLayout;
    /**
     * May be null or shorter than items; rows without a name show empty text.
     */
    public List<String> frameNames;
    /**
     * -1 means no row is marked.
     */
    public int selectedPosition = -1;
    public OnItemClickListener onItemClickListener;
    public OnSelectionChangeListener onSelectionChangeListener;

    public BackgroundListAdapter(List<FrameItem> items, Activity activity, boolean folders, int itemLayout) {
        this.items = items;
        this.activity = activity;
        this.folders = folders;
        this.itemLayout = itemLayout;
    }

    /**
     * Folder names, index for index with the items.
     */
    public void setFrameNames(List<String> frameNames) {
        this.frameNames = frameNames;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.onSelectionChangeListener = listener;
    }

    /**
     * Records the choice and lets the selection listener move the mark on the shown rows.
     */
    public void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        // Without a listener, the new mark appears only when the rows are bound again.
        if (onSelectionChangeListener != null) {
            onSelectionChangeListener.onSelectionChanged(previous, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameHolder(LayoutInflater.from(activity).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(final FrameHolder holder, int position) {
        final FrameItem item = items.get(position);
        // Decoded synchronously while binding, unless the shared cache already holds the bitmap.
        holder.thumb.setImageBitmap(FrameListAdapter.loadThumbnail(activity, item));
        // INVISIBLE rather than GONE keeps every row the same size whether marked or not.
        holder.selectedMark.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        if (holder.name != null) {
            // Example: with folders true and frameNames ["A", "B"], position 2 shows "".
            holder.name.setText(folders && frameNames != null && position < frameNames.size() ? frameNames.get(position) : "");
        }
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                // The position is read at tap time, so it follows the row after the list changes.
                onItemClickListener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }
}
