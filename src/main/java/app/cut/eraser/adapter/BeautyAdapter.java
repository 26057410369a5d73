/*
 * Each FilterItem carries a prepared bitmap and a filter, and binding only displays them, with the
 * selected row's background set to red_main. A tap first makes that row the selection and redraws
 * the whole list. It then passes the item, its filter and its index to the listener, so the
 * listener already sees the new selection through getSelectedPosition.
 */
package app.cut.eraser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.cut.eraser.listener.ItemClickListener;
import app.cut.eraser.model.FilterItem;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

/**
 * The beauty-filter list: each entry's filtered thumbnail and name. -1 means nothing selected.
 */
public class BeautyAdapter extends RecyclerView.Adapter<BeautyAdapter.FilterHolder> {
    public List<FilterItem> items;
    public Context context;
    public ItemClickListener listener;
    public int selectedPosition = -1;

    public BeautyAdapter(List<FilterItem> items, Context context, ItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Every row is redrawn because the previously selected row is not tracked separately.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        FilterItem item = items.get(position);
        // The bitmap is shown as given; nothing is decoded here.
        holder.image.setImageBitmap(item.bitmap);
        holder.name.setText(item.filter.getName());
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, position == selectedPosition ? R.color.red_main : R.color.bg_main4));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time. The listener is called without a null check, so
            // one must be passed to the constructor.
            int index = holder.getAdapterPosition();
            setSelectedPosition(index);
            listener.onItemClick(items.get(index), items.get(index).filter, index);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class FilterHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public FilterHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imv_filter_thumb);
            name = view.findViewById(R.id.txt_filter_name);
        }
    }
}
