/*
 * Shows a swipeable pager of FrameItem previews with left and right arrow buttons, and decides
 * what a tap on each item does. Taps on type 1 items go through a premium check or a rewarded-ad
 * step before Downloader fetches them. Taps on other types are passed to the host activity's
 * ItemClickListener. A finished download marks the item and its match in AppData.stickerCache with
 * state 2 and relabels that page's button "USE". onCreateView passes the current items list to the
 * adapter, so setItems is called before the view is created.
 */
package app.cut.eraser;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import com.garreza.photo.widgets.PreviewViewPager;

import app.ads.sdk.core.manager.AdCallback;
import app.ads.sdk.core.manager.AdManager;
import app.cut.eraser.adapter.PreviewAdapter;
import app.cut.eraser.ui.model.FrameItem;
import app.cut.eraser.ui.model.ItemClickListener;
import app.cut.eraser.utils.AppData;
import app.cut.eraser.utils.DialogUtils;
import app.cut.eraser.utils.Downloader;
import app.cut.eraser.utils.FileSaver;

import java.util.List;

public class PreviewFragment extends Fragment {

    public PreviewViewPager viewPager;
    public PreviewAdapter adapter;
    public Handler handler;
    public List<FrameItem> items;
    public ItemClickListener listener;
    public Downloader downloader;
    public FragmentActivity hostActivity;
    /**
     * Counts successful rewarded-ad loads and is checked before it is incremented. Successes one
     * to six (count 0 to 5) only show the wait message; the seventh (count 6) downloads.
     */
    public int adsWatchCount = 0;


    /**
     * Stores the start page and the frame flag in the arguments. onCreateView reads "position"
     * from them to open the pager on that page.
     */
    public static PreviewFragment newInstance(int position, boolean isFrame) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putBoolean("is_frame", isFrame);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A visible premium dialog is only dismissed. Otherwise this fragment is removed from the
     * host. commitAllowingStateLoss lets the removal run even after the activity state is saved.
     * hostActivity is assigned in onCreateView, so this runs after the view exists.
     */
    public void showPremiumOrAd() {
        final PremiumDialog dialog = DialogUtils.findPremiumDialog(getActivity());
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }else {
            FragmentTransaction fragmentTransaction = hostActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Starts the download and reports back through the callback. onStart and onFailure are empty,
     * so a failed download leaves the item's state and label as they were.
     */
    public final void download(final FrameItem item, final int position, final boolean showAd) {
        Downloader.DownloadCallback downloadCallback = new Downloader.DownloadCallback() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(List<String> uris) {

                // Matches ids without regard to case and updates only the first cached entry that
                // matches.
                for (FrameItem frameItem : AppData.stickerCache.getItems()) {
                    if (frameItem.getId().equalsIgnoreCase(item.getId())) {
                        frameItem.setDownloadState(2);
                        break;
                    }
                }

                if (listener != null) {
                    listener.onItemDownloaded(item, position);
                }
                item.setDownloadState(2);
                // Pages are looked up by tag, so position 3 is found as "preview3". If no view
                // carries that tag, the label update is skipped.
                View view = viewPager.findViewWithTag("preview" + position);
                if (view != null) {
                    TextView textView = view.findViewById(R.id.txt_preview_download);
                    if (textView != null) {
                        textView.setText("USE");
                    }
                }
                // Only callers that pass true get an interstitial after success. Every call shown
                // here passes false.
                if(showAd) {
                    AdManager.showInterstitial(hostActivity, null);
                }

            }
            @Override
            public void onFailure() {
            }
        };
        downloader.startDownload(hostActivity, item.getUrl(),
                item.getThumbUrl(), item.getId(),
                item.getId(), downloadCallback, item.getExtension());
    }

    public void setItems(List<FrameItem> items) {
        this.items = items;
    }

    /**
     * For an adapter with 5 pages, position 0 hides the left arrow and position 4 hides the right
     * one. A single page hides both. INVISIBLE keeps each arrow's layout space.
     */
    public final void updateArrows(int position, View imvLeft, View imvRight) {
        if (position == 0) {
            imvLeft.setVisibility(View.INVISIBLE);
        } else {
            imvLeft.setVisibility(View.VISIBLE);
        }
        if (position == adapter.getCount() -1) {
            imvRight.setVisibility(View.INVISIBLE);
        } else {
            imvRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Steps back one page, and does nothing on the first page.
     */
    private void showPrevious(View v) {
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    /**
     * Steps forward one page, and does nothing on the last page.
     */
    private void showNext(View v) {
        if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Sets the adapter's loading flag and redraws every page. It is called after the user confirms
     * premium.
     */
    public final void refreshAdapter() {
        if (adapter != null) {
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Registered in onCreateView as the rewarded-ad listener. A finished video downloads the item
     * saved in onAdStart, without an interstitial. An unfinished one only shows a toast.
     */
    private void onRewardResult(boolean done) {
        if (done) {
            if (pendingItem != null) {
                download(pendingItem, pendingPosition, false);
            }
        } else {
            Toast.makeText(hostActivity, getString(R.string.watch_entire_video),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set in onAdStart and read by onRewardResult. It stays null until an ad has started.
     */
    public FrameItem pendingItem;
    public int pendingPosition;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ItemClickListener leaves listener null. Every caller
        // checks for null first and skips the callback.
        try {
            listener = (ItemClickListener) context;
        } catch (ClassCastException e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview_thumbnail, container, false);
        hostActivity = getActivity();
        int position = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position");
        }
        // Runs on the main looper, so the delayed label reset touches views on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        downloader = new Downloader(getActivity());
        getArguments().getBoolean("is_frame", false);
        // Read once here and passed to the adapter. ThumbnailClickListener checks the premium
        // status again on each tap.
        boolean isPremiumUser = FileSaver.isPremiumUser(hostActivity);
        adapter = new PreviewAdapter(getActivity(), items,
                getString(R.string.upgrade_premium), isPremiumUser);
        adapter.setListener(new ThumbnailClickListener());

        AdManager.setRewardListener(getActivity(), this::onRewardResult);

        View imvArrowRight = view.findViewById(R.id.imv_preview_arrow_right);
        View imvArrowLeft = view.findViewById(R.id.imv_preview_arrow_left);
        imvArrowLeft.setOnClickListener(this::showPrevious);
        imvArrowRight.setOnClickListener(this::showNext);
        viewPager = view.findViewById(R.id.vpg_preview_img);
        // Keeps up to three pages on each side of the current one alive. This affects whether the
        // lookup by tag finds a page.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setAdapter(adapter);
        // The page change listener is added after this jump, so the arrows are updated directly
        // once for the start page.
        viewPager.setCurrentItem(position);
        updateArrows(position, imvArrowLeft, imvArrowRight);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                updateArrows(position, imvArrowLeft, imvArrowRight);
            }
        });
        return view;
    }

    /**
     * Routes adapter taps. Type 1 items need premium status or an ad before download. Any other
     * type goes to the host listener.
     */
    public class ThumbnailClickListener implements PreviewAdapter.Listener {

        @Override
        public void onItemClick(View view, final FrameItem item, final int position) {
            if (item.getType() == 1) {
                if (item.isPremium()) {
                    // Premium users download at once. Others get the premium dialog, and after
                    // confirmation the status is checked again before the adapter is refreshed.
                    if (FileSaver.isPremiumUser(hostActivity)) {
                        download(item, position, false);
                    } else {
                        DialogUtils.showPremiumDialog(hostActivity, R.id.fml_preview_buy_premium_dialog,
                                false, new PremiumDialog.Listener() {
                                    @Override
                                    public void onPremiumConfirmed() {
                                        if (FileSaver.isPremiumUser(hostActivity)) {
                                            refreshAdapter();
                                        }
                                    }
                                });
                    }
                } else {
                    // Ignores taps while the item is downloading, so the same item is not fetched
                    // twice.
                    if (item.isDownloading()) {
                        return;
                    }
                    AdManager.loadRewardedAd(hostActivity, new AdCallback() {
                        @Override
                        public void onAdStart() {
                            // Saves the tapped item so onRewardResult can download it once the
                            // video is watched.
                            pendingItem = item;
                            pendingPosition = position;
                        }

                        @Override
                        public void onAdResult(boolean success) {
                            // If loading the ad fails, the item is downloaded straight away, so
                            // the user is not blocked.
                            if (success) {
                                // after more than five attempts the item is downloaded directly
                                if (adsWatchCount > 5) {
                                    download(item, position, false);
                                } else {
                                    // Shows a wait message on the page and marks the item as
                                    // loading. resetDownloadText undoes both after 2000 ms.
                                    handler.postDelayed(() -> resetDownloadText(position, item), 2000);
                                    View view = viewPager.findViewWithTag("preview" + position);
                                    if (view != null) {
                                        TextView textView = view.findViewById(R.id.txt_preview_download);
                                        if (textView != null) {
                                            textView.setText("PLEASE WAIT FOR LOADING ADS");
                                        }
                                    }
                                    if (item != null) {
                                        item.setLoading(true);
                                    }
                                }
                                adsWatchCount++;
                            }
                            else {
                                download(item, position, false);
                            }
                        }
                        // Restores the watch-video label only if the button does not already read
                        // the "use" string, so a download that finished in the meantime keeps its
                        // label. It always clears the loading flag.
                        private void resetDownloadText(int position, FrameItem item) {
                            if (viewPager != null) {
                                if (hostActivity != null) {
                                    View view = viewPager.findViewWithTag("preview" + position);
                                    if (view != null) {
                                        TextView textView = view.findViewById(R.id.txt_preview_download);
                                        if (textView != null
                                                && !textView.getText().equals(hostActivity.getString(R.string.use))) {
                                            textView.setText(hostActivity.getString(R.string.download_watch_video));
                                        }
                                    }
                                }
                            }
                            if (item != null) {
                                item.setLoading(false);
                            }
                        }
                    });
                }
            } else {
                // Items of any other type are handed to the host without a download.
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        }

        @Override
        public void onBuyClick(View view) {
            showPremiumOrAd();
        }
    }
}
