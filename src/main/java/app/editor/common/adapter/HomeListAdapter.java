/*
 * Feeds the home shop list to a RecyclerView from items, where a NativeAdItem entry becomes an ad
 * row and any other entry a shop row. items decides positions, while shopItems holds the same shop
 * entries without the ads; click reports index into shopItems. The host fills ad rows through
 * AdRowListener each time one is bound. refreshPackage and removePackage find rows by package name
 * and notify the adapter so the list redraws.
 */
package app.editor.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import app.cut.eraser.ads.NativeAdItem;
import app.cut.eraser.ui.model.FrameItem;
import app.shared.module.ads.ShopItemListener;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's shop list: one row per shop item, with the house-ad rows (NativeAdItem) at the
 * places the catalogue gave them. A tapped item is reported with its place among the shop items
 * alone (shopItems), the list the preview pages through.
 */
public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD = 1;

    public LinearLayoutManager layoutManager;
    public Context context;
    public ArrayList<FrameItem> shopItems;
    public List<FrameItem> items;
    public ShopItemListener host;
    public ItemSelectListener selectListener;
    public AdRowListener adRowListener;
    public int adCount;

    public interface ItemSelectListener {
        void onItemSelected(FrameItem item, List<FrameItem> dataList, int position);
    }

    /**
     * Told each time an ad row is shown, with the row's view, to put the house ad into it.
     */
    public interface AdRowListener {
        void onAdRowBound(View view);
    }

    public HomeListAdapter(LinearLayoutManager layoutManager, Context context, ArrayList<FrameItem> shopItems, List<FrameItem> items, ShopItemListener host, ItemSelectListener selectListener) {
        this.layoutManager = layoutManager;
        this.context = context;
        this.shopItems = shopItems;
        this.items = items;
        this.host = host;
        this.selectListener = selectListener;
    }

    public void setAdRowListener(AdRowListener adRowListener) {
        this.adRowListener = adRowListener;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    /**
     * Redraws the rows of packageName, e.g. once it is downloaded.
     */
    public void refreshPackage(String packageName) {
        for (int i = 0; i < items.size(); i++) {
            // A null name matches no row; every row of the package is refreshed, not just the
            // first.
            if (packageName != null && packageName.equals(items.get(i).getPackageName()))
                notifyItemChanged(i);
        }
    }

    /**
     * Drops the rows of packageName, e.g. once the user has deleted it.
     */
    public void removePackage(String packageName) {
        // Walks backwards so removing a row does not shift the rows still to be checked, and each
        // notified index is the row's place at that moment.
        for (int i = items.size() - 1; i >= 0; i--) {
            FrameItem item = items.get(i);
            if (packageName != null && packageName.equals(item.getPackageName())) {
                items.remove(i);
                // Keeps shopItems in step with items so click indexes still match; remove drops
                // the first equal entry.
                shopItems.remove(item);
                notifyItemRemoved(i);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof NativeAdItem ? TYPE_AD : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_AD)
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_home_native_ad, parent, false)) {
            };
        return new ItemHolder(inflater.inflate(R.layout.item_home_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ItemHolder)) {
            // Without a listener the ad row stays as inflated.
            if (adRowListener != null)
                adRowListener.onAdRowBound(holder.itemView);
            return;
        }
        ItemHolder itemHolder = (ItemHolder) holder;
        FrameItem item = items.get(position);
        itemHolder.name.setText(item.getPackageName());
        // Set on every bind, since a recycled row may have shown a downloaded item.
        itemHolder.downloaded.setVisibility(item.isDownloaded() ? View.VISIBLE : View.GONE);
        // A missing or empty URL shows the placeholder directly, so a recycled row never keeps the
        // previous item's thumbnail.
        if (item.getThumbUrl() != null && !item.getThumbUrl().isEmpty())
            Picasso.with(context).load(item.getThumbUrl()).placeholder(R.drawable.home_item_placeholder).into(itemHolder.thumb);
        else
            itemHolder.thumb.setImageResource(R.drawable.home_item_placeholder);
        // Reports the index in shopItems, not the row position: with items [A, ad, B] and
        // shopItems [A, B], tapping B gives 1. indexOf gives -1 for an item not in shopItems.
        itemHolder.itemView.setOnClickListener(v -> {
            if (selectListener != null)
                selectListener.onItemSelected(item, shopItems, shopItems.indexOf(item));
        });
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView name;
        public View downloaded;

        public ItemHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.imv_home_item_thumb);
            name = itemView.findViewById(R.id.txt_home_item_name);
            downloaded = itemView.findViewById(R.id.imv_home_item_downloaded);
        }
    }
}
