package app.cut.eraser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.cut.eraser.ui.model.FrameItem;
import app.cut.eraser.ui.model.ItemClickListener;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Grid of images from storage files or from the assets; a tap goes to the listener, when there
 * is one.
 */
public class AssetListAdapter extends RecyclerView.Adapter<AssetListAdapter.AssetHolder> {
    /**
     * Held by reference; rows change only after a notify call.
     */
    public List<FrameItem> items;
    public Context context;
    public ItemClickListener listener;

    public AssetListAdapter(List<FrameItem> items, Context context, ItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public AssetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AssetHolder(LayoutInflater.from(context).inflate(R.layout.item_asset, parent, false));
    }

    @Override
    public void onBindViewHolder(AssetHolder holder, int position) {
        FrameItem item = items.get(position);
        if (item.filePath != null && !item.filePath.isEmpty())
            Picasso.with(context).load(new File(item.filePath)).into(holder.imageView);
        else
            Picasso.with(context).load("file:///android_asset/" + item.assetPath).into(holder.imageView);
        // The position is read at tap time, so it matches the row's current place.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null)
                listener.onItemClick(item, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class AssetHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public AssetHolder(View itemView) {
            super(itemView);
            // Looked up once per holder and reused on every bind.
            imageView = itemView.findViewById(R.id.imv_asset_item);
        }
    }
}
