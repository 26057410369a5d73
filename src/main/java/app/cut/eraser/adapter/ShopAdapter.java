/*
 * Keeps the shown list items as one page after another of the current selection, with stored
 * native ads inserted by position. showSelection is where every change of selection lands, whether
 * all items, topic chips or a search. It resets paging, re-inserts ads and tells the load
 * listener. Paging is driven from outside: canLoadMore, then showLoadMore, then loadMoreFrom,
 * which appends the next PAGE_SIZE items. loadedCount counts selection items only, never ads. Row
 * types come from the element class, NativeAdItem for ads.
 */
package app.cut.eraser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cut.eraser.ads.NativeAdItem;
import app.cut.eraser.ui.model.FrameItem;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The shop list. It shows the items of the current selection (all items, the chosen topics or
 * a search) 20 at a time, with the native ads at the positions they were given. The shown list
 * passed in is the adapter's own list; the full list is only read.
 */
public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public static final int PAGE_SIZE = 20;
    private static final int TYPE_ITEM = 0, TYPE_AD = 1;

    public ProgressBar progressBar;
    public LinearLayoutManager layoutManager;
    public FragmentActivity activity;
    public Context context;
    /**
     * The shown list, ads included; it is the list given to the constructor and is cleared and
     * refilled in place.
     */
    public List<FrameItem> items;
    public List<FrameItem> allItems;
    /**
     * The list pages are cut from: allItems, a topic result or a search result.
     */
    public List<FrameItem> selection;
    /**
     * How many selection items are in items; ads are not counted, so it can index the selection.
     */
    public int loadedCount;
    public boolean loadingMore;
    public int nativeAdsCount;
    /**
     * adItems and adPositions are paired by index and only grow.
     */
    public List<FrameItem> adItems = new ArrayList<>();
    public List<Integer> adPositions = new ArrayList<>();
    public OnItemClickListener itemClickListener;
    public OnLoadListener loadListener;
    public OnAdRowListener adRowListener;
    public Filter filter;

    public ShopAdapter(ProgressBar progressBar, LinearLayoutManager layoutManager, OnLoadListener loadListener,
                       FragmentActivity activity, List<FrameItem> items, List<FrameItem> allItems,
                       Context context, OnItemClickListener listener) {
        this.progressBar = progressBar;
        this.layoutManager = layoutManager;
        this.loadListener = loadListener;
        this.activity = activity;
        this.items = items;
        this.allItems = allItems;
        this.context = context;
        this.itemClickListener = listener;
        // Runs during construction, so the load listener already passed in gets its first
        // onDataLoaded or onDataEmpty here.
        showSelection(allItems);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public void setOnAdRowListener(OnAdRowListener listener) {
        adRowListener = listener;
    }

    public void setNativeAdsCount(int count) {
        nativeAdsCount = count;
    }

    public int getNativeAdsCount() {
        return nativeAdsCount;
    }

    /**
     * Each ad goes in at its position in the list as it stands, in order; a position past the end
     * is skipped. The ads are kept and put back whenever the selection changes.
     */
    public void addNativeAds(List<FrameItem> ads, List<Integer> positions) {
        adItems.addAll(ads);
        adPositions.addAll(positions);
        // Ads go in one after another, so a later position counts the earlier ads. With 20 items
        // and ads at 4 and 10, the first ad becomes row 4 and the second row 10 of a 21-row list.
        insertAds(ads, positions);
        notifyDataSetChanged();
    }

    private void insertAds(List<FrameItem> ads, List<Integer> positions) {
        for (int i = 0; i < ads.size() && i < positions.size(); i++) {
            // A position equal to the size appends; a larger one skips that ad for this list.
            if (positions.get(i) <= items.size())
                items.add(positions.get(i), ads.get(i));
        }
    }

    public void showAllItems() {
        showSelection(allItems);
        notifyDataSetChanged();
    }

    /**
     * Keeps the items whose category is one of the topics, ignoring case.
     */
    public void filterByTopics(ArrayList<String> topics) {
        List<FrameItem> list = new ArrayList<>();
        for (FrameItem item : allItems) {
            for (String topic : topics) {
                // equalsIgnoreCase(null) is false, so an item without a category never matches;
                // break adds an item once even when topics repeat.
                if (topic.equalsIgnoreCase(item.getCategory())) {
                    list.add(item);
                    break;
                }
            }
        }
        showSelection(list);
        notifyDataSetChanged();
    }

    /**
     * Shows the first page of the selection and tells the load listener whether it is empty.
     */
    private void showSelection(List<FrameItem> list) {
        selection = list;
        items.clear();
        // For example, 45 items give a first page of 20, 5 give 5, and an empty selection gives 0.
        loadedCount = Math.min(PAGE_SIZE, list.size());
        items.addAll(list.subList(0, loadedCount));
        // Stored ads are placed again in every new first page. With 5 items, an ad at 4 goes in
        // and an ad at 10 is skipped.
        insertAds(adItems, adPositions);
        if (loadListener != null) {
            if (list.isEmpty())
                loadListener.onDataEmpty();
            else
                loadListener.onDataLoaded();
        }
    }

    public boolean canLoadMore() {
        // With 45 items this holds after 20 and 40 are loaded and fails at 45; it also fails
        // between showLoadMore and loadMoreFrom.
        return !loadingMore && loadedCount < selection.size();
    }

    public void showLoadMore() {
        // Set before the spinner shows so that repeated scroll checks through canLoadMore do not
        // ask for the same page twice.
        loadingMore = true;
        progressBar.setVisibility(View.VISIBLE);
    }

    public int getLoadedItemCount() {
        return loadedCount;
    }

    /**
     * Adds the next page of the selection at the given list position (the end when it is past
     * it).
     */
    public void loadMoreFrom(int position) {
        loadingMore = false;
        progressBar.setVisibility(View.GONE);
        // With 45 items and 40 loaded, the page is items 40 to 44, five of them; subList is a
        // view, copied into items by addAll.
        List<FrameItem> page = selection.subList(loadedCount, Math.min(loadedCount + PAGE_SIZE, selection.size()));
        // Ads inside the list can make the caller's position pass the end, so it is clamped to an
        // append.
        position = Math.min(position, items.size());
        items.addAll(position, page);
        loadedCount += page.size();
        // Only the new rows are announced, so the rows already shown keep their place.
        notifyItemRangeInserted(position, page.size());
    }

    /**
     * Searches the whole list: an item matches when its package name, category or id holds the
     * text, ignoring case. An empty text shows all items. One filter serves every search, so a
     * newer text replaces a pending one.
     */
    @Override
    public Filter getFilter() {
        if (filter != null)
            return filter;
        return filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Locale.ROOT keeps the lowercasing the same on every device language.
                String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                List<FrameItem> list = new ArrayList<>();
                // performFiltering runs on the Filter's worker thread and only reads allItems; the
                // shown list is not touched here.
                for (FrameItem item : allItems) {
                    if (text.isEmpty() || contains(item.getPackageName(), text)
                            || contains(item.getCategory(), text) || contains(item.getId(), text))
                        list.add(item);
                }
                FilterResults results = new FilterResults();
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the main thread, so the result replaces the selection
                // there, resetting paging to its first 20 items plus ads.
                showSelection((List<FrameItem>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    private static boolean contains(String value, String text) {
        // A null field never matches.
        return value != null && value.toLowerCase(Locale.ROOT).contains(text);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof NativeAdItem ? TYPE_AD : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_AD)
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_shop_native_ad, parent, false)) {
            };
        return new ItemHolder(inflater.inflate(R.layout.item_shop_material, parent, false));
    }

    /**
     * An ad row is handed to the ad-row listener, which fills it with the house ad.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder that is not an ItemHolder is an ad row.
        if (!(holder instanceof ItemHolder)) {
            if (adRowListener != null)
                adRowListener.onAdRowBound(holder.itemView);
            return;
        }
        ItemHolder itemHolder = (ItemHolder) holder;
        FrameItem item = items.get(position);
        itemHolder.txtName.setText(item.getPackageName());
        // Downloaded wins over premium, as on the preview pages.
        if (item.isDownloaded())
            itemHolder.txtState.setText(R.string.use);
        else if (item.isPremium())
            itemHolder.txtState.setText(R.string.shop_premium);
        else
            itemHolder.txtState.setText(R.string.shop_free);
        if (item.getThumbUrl() != null && !item.getThumbUrl().isEmpty())
            Picasso.with(context).load(item.getThumbUrl()).into(itemHolder.imvThumb);
        itemHolder.itemView.setOnClickListener(v -> {
            // Read at tap time; NO_POSITION means the row is on its way out, so the tap is
            // dropped.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION)
                itemClickListener.onItemClick(items.get(pos), items, pos);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView imvThumb;
        public TextView txtName, txtState;

        public ItemHolder(View itemView) {
            super(itemView);
            imvThumb = itemView.findViewById(R.id.imv_shop_item_thumb);
            txtName = itemView.findViewById(R.id.txt_shop_item_name);
            txtState = itemView.findViewById(R.id.txt_shop_item_state);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(FrameItem item, List<FrameItem> items, int position);
    }

    public interface OnLoadListener {
        void onDataLoaded();

        void onDataEmpty();
    }

    public interface OnAdRowListener {
        void onAdRowBound(View view);
    }
}
