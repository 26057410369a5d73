/*
 * Entry 0 shows a square thumbnail of the current picture, and every other entry shows the
 * drawable at the same index. drawables therefore sets the count, and drawables[0] is never
 * displayed. A tap marks the entry, tells the selection listener if one is set, and then tells the
 * item listener. setBitmap replaces only entry 0's picture when the picture changes.
 */
package app.cut.eraser.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

/**
 * A horizontal list of light or texture images. Entry 0 ("none") shows the picture itself; the
 * selected entry gets the selected colour behind it.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ThumbHolder> {
    public interface ItemListener {
        void onItemClick(int position);
    }

    public interface SelectionListener {
        void onSelected(int index);
    }

    public Bitmap thumbBitmap;
    public int[] drawables;
    public ItemListener itemListener;
    public SelectionListener selectionListener;
    /**
     * Resolved colour values, not resource ids.
     */
    public int normalColor, selectedColor;
    /**
     * Side of entry 0's square thumbnail and the forced width of every cell.
     */
    public int thumbSize;
    public Context context;
    /**
     * Starts at 0, so the "none" entry is marked at first.
     */
    public int selectedIndex;
    /** Entries past this one are not applied when tapped (FilterFragment stops the loader instead). */
    public int itemCount;

    /**
     * thumbSize (FilterResources.getThumbSize) is capped at maxSize.
     */
    public FilterAdapter(Bitmap bitmap, int[] drawables, ItemListener itemListener, int normalColorRes, int selectedColorRes,
                         int maxSize, int thumbSize, Context context, int itemCount) {
        this.drawables = drawables;
        this.itemListener = itemListener;
        this.context = context;
        // Resolved once here, so the context must be usable at construction.
        this.normalColor = ContextCompat.getColor(context, normalColorRes);
        this.selectedColor = ContextCompat.getColor(context, selectedColorRes);
        // Example: a thumbSize of 180 with a maxSize of 150 gives 150.
        this.thumbSize = Math.min(thumbSize, maxSize);
        this.itemCount = itemCount;
        // Must come after thumbSize is set, because setBitmap reads it.
        setBitmap(bitmap);
    }

    public FilterAdapter setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setBitmap(Bitmap bitmap) {
        // extractThumbnail scales and centre-crops to a square. For example, a 1200×800 picture
        // with thumbSize 150 keeps the middle 800×800 and scales it to 150×150.
        thumbBitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbSize, thumbSize);
        // Only entry 0 shows this bitmap, so only that row is redrawn.
        notifyItemChanged(0);
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        // The cell width is forced to thumbSize on every bind, overriding the layout's width; the
        // height comes from the layout.
        holder.itemView.getLayoutParams().width = thumbSize;
        holder.itemView.setBackgroundColor(position == selectedIndex ? selectedColor : normalColor);
        if (position == 0) {
            holder.image.setImageBitmap(thumbBitmap);
        } else {
            // Entries are resource ids, read at the same index as the position.
            holder.image.setImageResource(drawables[position]);
        }
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            // The mark is set before the listeners run, so getSelectedIndex already returns the
            // tapped entry inside them.
            setSelectedIndex(index);
            if (selectionListener != null) {
                selectionListener.onSelected(index);
            }
            // Called without a null check, so an item listener must be passed to the constructor.
            itemListener.onItemClick(index);
        });
    }

    @Override
    public int getItemCount() {
        return drawables.length;
    }

    public static class ThumbHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ThumbHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imv_filter_thumb);
        }
    }
}
