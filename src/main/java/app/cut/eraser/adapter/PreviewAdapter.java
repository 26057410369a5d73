/*
 * Serves a pager with one page per item in items. instantiateItem inflates the page, fills it,
 * adds it to the container and returns the page view itself as the key, which isViewFromObject and
 * destroyItem rely on. After setLoading(true), a notifyDataSetChanged rebuilds every page, because
 * getItemPosition answers POSITION_NONE while loading is set. Pages are kept until loading is
 * cleared. Both buttons call the listener directly, so it must be set before pages are built.
 */
package app.cut.eraser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.cut.eraser.ui.model.FrameItem;
import app.cut.eraser.utils.FileSaver;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One page per shop item: its picture, a close button and the download button, which reads "USE"
 * for a downloaded item, the upgrade text for a premium item the user has not paid for (plain
 * download once paid), and the watch-a-video text for a free item. Each page is tagged "preview"
 * plus its position.
 */
public class PreviewAdapter extends PagerAdapter {
    public Activity activity;
    public List<FrameItem> items;
    public String upgradeText;
    /**
     * Whether the user has paid; given at construction and read again in setLoading(true).
     */
    public boolean isPremium;
    public boolean loading;
    public Listener listener;

    public PreviewAdapter(Activity activity, List<FrameItem> items, String upgradeText, boolean isPremium) {
        this.activity = activity;
        this.items = items;
        this.upgradeText = upgradeText;
        this.isPremium = isPremium;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * With loading set, the next notifyDataSetChanged builds every page again, reading the
     * premium status anew.
     */
    public void setLoading(boolean loading) {
        // Clearing the flag does not touch isPremium; it only stops getItemPosition from forcing
        // rebuilds.
        this.loading = loading;
        if (loading)
            isPremium = FileSaver.isPremiumUser(activity);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and re-create each page; POSITION_UNCHANGED keeps the
        // built ones.
        return loading ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of failing.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameItem item = items.get(position);
        View page = LayoutInflater.from(activity).inflate(R.layout.item_preview_page, container, false);
        // The tag, such as "preview3" for position 3, lets a page view be found in the container
        // by position.
        page.setTag("preview" + position);
        ImageView imvThumb = page.findViewById(R.id.imv_preview_thumb);
        // With no url, no load is started and the image view keeps what the layout gives it.
        if (item.getThumbUrl() != null && !item.getThumbUrl().isEmpty())
            Picasso.with(activity).load(item.getThumbUrl()).into(imvThumb);
        TextView txtDownload = page.findViewById(R.id.txt_preview_download);
        // A downloaded item always reads "USE", even when it is premium.
        if (item.isDownloaded())
            txtDownload.setText(R.string.use);
        else if (item.isPremium())
            txtDownload.setText(isPremium ? activity.getString(R.string.download) : upgradeText);
        else
            txtDownload.setText(R.string.download_watch_video);
        // position is the one at build time and is passed back with the item on a tap.
        txtDownload.setOnClickListener(v -> listener.onItemClick(v, item, position));
        page.findViewById(R.id.imv_preview_close).setOnClickListener(v -> listener.onBuyClick(v));
        // A pager adapter must attach the page itself; the pager only keeps the returned key.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the page view, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface Listener {
        void onItemClick(View view, FrameItem item, int position);

        void onBuyClick(View view);
    }
}
