/*
 * Runs the materials shop screen from the sticker cache in AppData: a horizontal topic filter row,
 * a search box, a paged shop list with native ads inserted into it, and one promoted ad loaded
 * from a remote endpoint. onCreateView binds the views and, when online, builds the adapters,
 * starts both kinds of ad loading and applies the requested material type. Ad bookkeeping is
 * shared through fields that createShopAdapter resets: loadedCount, totalRequests, pendingCount,
 * positions and pageCounter. The promoted ad is bound once through nativeAd, adView and adLoaded,
 * whichever of ad data or row view arrives first. setMaterialType must run before the view is
 * created for its value to matter.
 */
package app.cut.eraser;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.sdk.core.manager.AdCallback;
import app.ads.sdk.core.manager.AdManager;
import app.cut.eraser.adapter.ShopAdapter;
import app.cut.eraser.adapter.TopicAdapter;
import app.cut.eraser.ads.AdResponse;
import app.cut.eraser.ads.NativeAd;
import app.cut.eraser.ads.NativeAdItem;
import app.cut.eraser.api.ApiClient;
import app.cut.eraser.common.AdConfig;
import app.cut.eraser.utils.DialogUtils;
import app.cut.eraser.ui.decoration.SpaceItemDecoration;
import app.cut.eraser.ui.model.FrameItem;
import app.cut.eraser.ui.model.ItemClickListener;
import app.cut.eraser.utils.AppData;
import app.cut.eraser.utils.DimenUtils;
import app.cut.eraser.utils.LoadingIndicator;
import app.cut.eraser.utils.NetworkUtils;
import app.cut.eraser.utils.ScreenSize;
import app.cut.eraser.utils.ViewUtils;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import com.garreza.photo.custom.NestedScrollViewClickFixed;
import com.garreza.photo.widgets.textview.TextViewProximaRegular;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StickerShopFragment extends Fragment {
    /**
     * Static, so it is shared by every instance. onCreate sets it true, and scrollToMaterial sets
     * it false when a material type is given. While it is false, native ad results are dropped.
     */
    public static boolean isActive = true;

    public ItemClickListener itemClickListener;
    public FragmentActivity activity;
    public ShopAdapter shopAdapter;
    public RecyclerView rcvShop;
    public RecyclerView rcvTopic;
    public RecyclerView rcvDownloaded;
    public TopicAdapter topicAdapter;
    public NestedScrollViewClickFixed nestedScroll;
    public LinearLayout viewNoneData, viewNoConnected;
    public OnBackListener backListener;
    /**
     * An empty value means no specific material type. onCreateView reads it to hide the download
     * button, and scrollToMaterial reads it to lock the topic row.
     */
    public String materialType = "";

    public ArrayList<String> topicNames;
    public EditText edtSearch;
    public ProgressBar progressLoading;
    public View buttonDownload;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            itemClickListener = (ItemClickListener) context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        isActive = true;
        new LoadingIndicator(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        viewNoConnected = view.findViewById(R.id.viewNoConnected);
        nestedScroll = view.findViewById(R.id.nestedScrollView);
        progressLoading = view.findViewById(R.id.progressLoading);
        viewNoneData = view.findViewById(R.id.viewNoneData);
        // Both placeholder views fill the screen below a 156dp band. For example, on a 1920px
        // screen at density 3, 156dp is 468px, leaving 1452px.
        int heightView = ScreenSize.screenHeight - ViewUtils.dpToPx(activity, 156);
        viewNoneData.getLayoutParams().width = ScreenSize.screenWidth;
        viewNoneData.getLayoutParams().height = heightView;
        viewNoneData.requestLayout();
        viewNoConnected.getLayoutParams().width = ScreenSize.screenWidth;
        viewNoConnected.getLayoutParams().height = heightView;
        viewNoConnected.requestLayout();
        edtSearch = view.findViewById(R.id.edt_sticker_shop_search);
        rcvTopic = view.findViewById(R.id.rcvTopicMaterial);
        rcvDownloaded = view.findViewById(R.id.rcv_shop_downloaded_list);
        rcvShop = view.findViewById(R.id.rcvShopMaterial);
        ((TextView) view.findViewById(R.id.tv_title)).setText("Materials Shop");
        // Nested scrolling is turned off for the inner lists, so the outer
        // NestedScrollViewClickFixed does all scrolling and its scroll listener can detect the
        // bottom for paging.
        ViewCompat.setNestedScrollingEnabled(view.findViewById(R.id.rcvTopicMaterial), false);
        ViewCompat.setNestedScrollingEnabled(view.findViewById(R.id.rcvShopMaterial), false);
        ViewCompat.setNestedScrollingEnabled(view.findViewById(R.id.rcv_shop_premium_list), false);
        ViewCompat.setNestedScrollingEnabled(view.findViewById(R.id.rcv_shop_downloaded_list), false);
        buttonDownload = view.findViewById(R.id.buttonDownload);
        // INVISIBLE hides the button but keeps its space in the layout.
        if (!materialType.equals(""))
            buttonDownload.setVisibility(View.INVISIBLE);
        buttonDownload.setOnClickListener(this::onDownloadClick);
        // LinkedHashSet keeps the cache's topic order, and copying it into an ArrayList keeps that
        // order for the adapter.
        Set<String> topicSet = new LinkedHashSet<>();
        if (AppData.stickerCache != null && AppData.stickerCache.getTopics() != null)
            topicSet = AppData.stickerCache.getTopics();
        topicNames = new ArrayList<>(topicSet);
        topicAdapter = new TopicAdapter(activity, topicNames, new TopicAdapter.OnTopicListener() {
            @Override
            public void onAllTopicsSelected() {
                if (shopAdapter == null) return;
                // Clearing adLoaded lets the next bindAdView call bind the promoted ad again after
                // the full list is restored.
                adLoaded = false;
                shopAdapter.showAllItems();
            }

            @Override
            public void onTopicsSelected(ArrayList<String> topicList, int position) {
                if (shopAdapter == null) return;
                shopAdapter.filterByTopics(topicList);
            }
        });
        // The topic row is hidden when there is at most one topic, since there is nothing to
        // filter between.
        if (topicNames.size() <= 1)
            rcvTopic.setVisibility(View.GONE);
        rcvTopic.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        rcvTopic.addItemDecoration(new SpaceItemDecoration(DimenUtils.dpToPx(activity, 8f), 1));
        // Adapters and ad loading are set up only when a connection is present. Offline, the shop
        // list gets no adapter and only the no-connection view shows.
        if (NetworkUtils.isConnected()) {
            rcvTopic.setAdapter(topicAdapter);
            // createShopAdapter already assigns shopAdapter itself, so the callbacks it registers
            // can reach the adapter before this assignment.
            shopAdapter = createShopAdapter(rcvShop, activity, getAllItems());
            rcvShop.setAdapter(shopAdapter);
            loadAdData();
            scrollToMaterial(materialType);
            // With no ad config the no-connection view is shown even though a connection exists,
            // and search is never wired up.
            if (AppData.adConfig == null) {
                viewNoConnected.setVisibility(View.VISIBLE);
                buttonDownload.setVisibility(View.INVISIBLE);
            } else {
                viewNoConnected.setVisibility(View.GONE);
                setupSearch();
            }
            AdManager.preloadAds(activity, null);
        } else {
            viewNoConnected.setVisibility(View.VISIBLE);
            buttonDownload.setVisibility(View.INVISIBLE);
        }
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button does nothing until setBackListener has supplied a listener.
                if (backListener != null) {
                    DimenUtils.closeKeyboard(activity);
                    backListener.onBack();
                }
            }
        });
        // The downloaded list is hidden when the cache holds no type-2 items.
        if (getStickerItems().size() <= 0)
            rcvDownloaded.setVisibility(View.GONE);
        return view;
    }

    /**
     * Starts at 1 in createShopAdapter and rises with each loaded native ad, so the second ad to
     * load gets span type 32 and the others get 4.
     */
    public int pageCounter;
    public NativeAd nativeAd;
    public View adView;
    /**
     * Guards bindAdView so the promoted ad is bound into a row only once, until
     * onAllTopicsSelected clears it.
     */
    public boolean adLoaded = false;
    /**
     * Resets the ad counters, requests native ads and builds the adapter. nestedScroll and
     * progressLoading must already be bound from onCreateView. Also assigns shopAdapter before
     * returning it.
     */
    public final ShopAdapter createShopAdapter(RecyclerView shopRecycler, Context context, List<FrameItem> list) {
        // Vertical scrolling is disabled here, so the list lays out in full inside the outer
        // scroll view, which handles scrolling and bottom detection.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        shopRecycler.setLayoutManager(layoutManager);
        final List<FrameItem> shopItems = new ArrayList<>();
        shopItems.addAll(list);
        // The counters are reset on every call, so ad bookkeeping starts fresh each time the
        // adapter is rebuilt.
        loadedCount = 0;
        totalRequests = 0;
        pendingCount = 0;
        positions = new ArrayList<>();
        pageCounter = 1;
        List<Integer> adPositions = new ArrayList<>();
        List<FrameItem> admobs = new ArrayList<>();
        // Native ads are requested for at most three ad slots
        int sizeNeed = shopItems.size();
        if (sizeNeed > AdConfig.getAdInterval() * 3)
            sizeNeed = AdConfig.getAdInterval() * 3;
        // Example: with an interval of 5, a first position of 2 and 40 items, sizeNeed is capped
        // at 15 and requests go out for slots 2, 7 and 12. No request is made when the first
        // position is not below sizeNeed.
        for (int i = AdConfig.getFirstAdPosition(); i < sizeNeed; i += AdConfig.getAdInterval()) {
            positions.add(i);
            totalRequests++;
            // Every request's callback shares loadedCount and totalRequests, so insertion happens
            // once, when the last callback arrives.
            AdManager.loadNativeAd(activity, new AdCallback() {
                @Override
                public void onAdFailed() {
                    // A failure still counts toward completion, so the ads that did load are
                    // inserted without waiting for the failed request.
                    loadedCount++;
                    if (loadedCount >= totalRequests) {
                        if (shopAdapter != null) {
                            shopAdapter.setNativeAdsCount(pendingCount);
                            shopAdapter.addNativeAds(admobs, adPositions);
                        }
                    }
                }

                @Override
                public void onAdLoaded(Object output) {
                    // While isActive is false, the result is not counted toward loadedCount.
                    if (!isActive) return;
                    loadedCount++;
                    if (output != null) {
                        FrameItem admob = new NativeAdItem(output);
                        // pageCounter is 1 for the first loaded ad, so only the second loaded ad
                        // gets span type 32.
                        admob.setSpanType(pageCounter == 2 ? 32 : 4);
                        admobs.add(admob);
                        // Slots are paired by completion order, not by which request produced the
                        // ad. With slots [2, 7, 12], if the first callback fails (loadedCount 1),
                        // the next loaded ad takes index 1, which is slot 7.
                        adPositions.add(positions.get(loadedCount - 1));
                        pageCounter++;
                        // pendingCount is reset above, so it counts from 0 again whenever
                        // createShopAdapter runs again.
                        pendingCount++;
                    }
                    // Ads are inserted once every request has finished
                    if (loadedCount >= totalRequests) {
                        if (shopAdapter != null) {
                            shopAdapter.setNativeAdsCount(pendingCount);
                            shopAdapter.addNativeAds(admobs, adPositions);
                        }
                    }
                }
            });
        }
        ShopAdapter.OnItemClickListener listener = new ShopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FrameItem item, List<FrameItem> items, int position) {
                if (activity != null)
                    ViewUtils.hideKeyboard(activity);
                // Type-1 items open the preview with the whole list and the clicked position. Any
                // other type is passed to the host listener, if there is one.
                if (item.getType() == 1) {
                    openPreview(items, position, false);
                } else if (itemClickListener != null)
                    itemClickListener.onItemClick(item, position);
            }
        };
        shopAdapter = new ShopAdapter(progressLoading, layoutManager, null, getActivity(), shopItems, list, getContext(), listener);
        // Empty data shows the placeholder and locks outer scrolling. Loaded data hides the
        // placeholder and unlocks scrolling.
        shopAdapter.setOnLoadListener(new ShopAdapter.OnLoadListener() {
            @Override
            public void onDataLoaded() {
                if (viewNoneData != null)
                    viewNoneData.setVisibility(View.GONE);
                if (nestedScroll != null)
                    nestedScroll.setScrollingEnabled(true);
            }

            @Override
            public void onDataEmpty() {
                if (viewNoneData != null)
                    viewNoneData.setVisibility(View.VISIBLE);
                if (nestedScroll != null)
                    nestedScroll.setScrollingEnabled(false);
            }
        });
        nestedScroll.setOnScrollChangeListener(new NestedScrollViewClickFixed.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollViewClickFixed v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View view = v.getChildAt(0);
                // Reached the bottom of the scroll content
                if (scrollY == view.getMeasuredHeight() - v.getMeasuredHeight()) {
                    if (shopAdapter != null && shopAdapter.canLoadMore()) {
                        Log.d("dorin", "onScrollChange: ");
                        shopAdapter.showLoadMore();
                        // The next page is loaded 1000ms later on the main thread, after the
                        // load-more indicator has been shown.
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(() -> loadNextPage(), 1000);
                    }
                }
            }

            private void loadNextPage() {
                int nativeAdsCount = shopAdapter.getNativeAdsCount();
                // The offset counts the native ad rows already inserted plus the loaded items. For
                // example, 2 ads and 20 items continue from position 22.
                int nextPagePosition = nativeAdsCount + shopAdapter.getLoadedItemCount();
                shopAdapter.loadMoreFrom(nextPagePosition);
            }
        });
        shopAdapter.setOnAdRowListener(new ShopAdapter.OnAdRowListener() {
            @Override
            public void onAdRowBound(View view) {
                // Each bound ad row is handed to bindAdView, which remembers it and fills it in if
                // ad data has already arrived.
                bindAdView(view);
            }
        });
        return shopAdapter;
    }

    /**
     * Paired with bindAdView so the promoted ad is shown whether the data arrives before or after
     * the row view is bound.
     */
    public final void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        if (!adLoaded) {
            if (adView != null)
                bindAdView(adView);
        }
    }

    public final void bindAdView(View view) {
        this.adView = view;
        // The view is stored first, so a later setNativeAd can still bind it when the data was not
        // ready yet.
        if (nativeAd == null || adLoaded)
            return;
        adLoaded = true;

        UnifiedNativeAdView tnaView = view.findViewById(R.id.tnaRoot);

        RoundedImageView tnaHostIcon = tnaView.findViewById(R.id.ad_app_icon);
        CardView backgroundTransparent = tnaView.findViewById(R.id.backgroundTransparent);
        TextView tnaHeadlineView = tnaView.findViewById(R.id.ad_headline);
        TextView tnaBodyView = tnaView.findViewById(R.id.ad_body);
        ImageView tnaAdCover = tnaView.findViewById(R.id.imvCover);
        Button tnaCallToAction = tnaView.findViewById(R.id.ad_call_to_action);
        TextViewProximaRegular tv_advertiser = tnaView.findViewById(R.id.advertiserView);
        tv_advertiser.setText(nativeAd.getBody());

        tnaHostIcon.postInvalidate();

        Picasso.with(activity).load(nativeAd.getIconUrl()).into(tnaHostIcon);
        Picasso.with(activity).load(nativeAd.getCoverUrl()).into(tnaAdCover);
        tnaHeadlineView.setText(nativeAd.getHeadline());
        tnaBodyView.setText(nativeAd.getBody());
        tnaCallToAction.setText(nativeAd.getCallToAction());

        // Cover keeps a 16:9 ratio
        int coverHeight = (int) ((getResources().getDisplayMetrics().widthPixels - (int) getResources().getDimension(R.dimen.dimen_5x)) * 9f / 16f);
        // Example: 1080px width minus a 40px dimen leaves 1040px, giving a cover height of 1040 ×
        // 9 / 16 = 585px.
        tnaAdCover.getLayoutParams().height = coverHeight;
        tnaAdCover.requestLayout();
        tnaAdCover.setOnClickListener(v -> onAdIconClick(v));
        // The transparent card is given the same height as the cover so its click area covers the
        // same region.
        backgroundTransparent.getLayoutParams().height = coverHeight;
        backgroundTransparent.requestLayout();
        backgroundTransparent.setOnClickListener(v -> onAdBackgroundClick(v));
        tnaCallToAction.setOnClickListener(v -> onAdButtonClick(v));
    }

    /**
     * The cover, the background card and the button each open the store page for the ad's package,
     * and only when that package name is non-empty.
     */
    private void onAdIconClick(View v) {
        if (!ViewUtils.isEmpty(nativeAd.getPackageName()))
            ViewUtils.openStore(nativeAd.getPackageName(), activity);
    }

    private void onAdBackgroundClick(View v) {
        if (!ViewUtils.isEmpty(nativeAd.getPackageName()))
            ViewUtils.openStore(nativeAd.getPackageName(), activity);
    }

    private void onAdButtonClick(View v) {
        if (!ViewUtils.isEmpty(nativeAd.getPackageName()))
            ViewUtils.openStore(nativeAd.getPackageName(), activity);
    }

    public int pendingCount;

    /**
     * Requests the promoted ad list from the URL in the ad config and does nothing without one. A
     * null body or null list sets no ad, and a failed request is ignored.
     */
    public void loadAdData() {
        if (AppData.adConfig == null || TextUtils.isEmpty(AppData.adConfig.getUrl())) return;
        ApiClient.requestAds(new Callback<AdResponse>() {
            @Override
            public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
                AdResponse adResponse = response.body();
                if (adResponse != null) {
                    ArrayList<NativeAd> items = adResponse.getAds();
                    if (items == null)
                        return;
                    // Skip the ad that promotes this app itself
                    String myAppId = activity.getApplicationContext().getPackageName();
                    // A single ad is used as is, even when it names this app's package. Lists of
                    // any size other than one or two set no ad.
                    if (items.size() == 1)
                        setNativeAd(items.get(0));
                    else if (items.size() == 2) {
                        if (myAppId.equalsIgnoreCase(items.get(0).getPackageName()))
                            setNativeAd(items.get(1));
                        else
                            setNativeAd(items.get(0));
                    }
                }
            }

            @Override
            public void onFailure(Call<AdResponse> call, Throwable t) {

            }
        }, AppData.adConfig.getUrl());
    }

    public int loadedCount, totalRequests;
    public List<Integer> positions;

    /**
     * Collects only type-2 cache items. onCreateView uses the result to decide whether the
     * downloaded list is shown.
     */
    public final List<FrameItem> getStickerItems() {
        List<FrameItem> list = new ArrayList<>();
        if ((AppData.stickerCache != null) && (AppData.stickerCache.getItems() != null)) {
            for (FrameItem item : AppData.stickerCache.getItems()) {
                if (item.getType() == 2) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Returns a new list, so the adapter does not hold the cache's own list. It is empty when the
     * cache or its item list is null.
     */
    public final List<FrameItem> getAllItems() {
        List<FrameItem> list = new ArrayList<>();
        if ((AppData.stickerCache != null) && (AppData.stickerCache.getItems() != null)) {
            for (FrameItem item : AppData.stickerCache.getItems()) {
                list.add(item);
            }
        }
        return list;
    }

    private void onDownloadClick(View v) {
        // With an activity present, the materials fragment opens. Otherwise the activity is
        // fetched again and only a toast is shown.
        if (activity != null)
            showShopFragment();
        else {
            activity = getActivity();
            if (activity != null) {
                Toast.makeText(activity, getString(R.string.cannot_open_my_materials), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void updateShopItem(int position) {
        // Does nothing until createShopAdapter has built the adapter.
        if (shopAdapter != null) {
            shopAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void showShopFragment() {
        // The materials fragment receives removeShopFragment as its close callback.
        DialogUtils.showMaterialsFragment(activity, R.id.fml_main_sticker_shop_fragment, () -> removeShopFragment());
    }

    private void removeShopFragment() {
        ShopFragment fragment = DialogUtils.findMaterialsFragment(activity);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where a plain commit would throw.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public final void openPreview(List<FrameItem> list, int position, boolean isFrame) {
        // The shop item click handler always passes false for isFrame.
        DialogUtils.showPreviewFragment(activity, R.id.fml_preview_thumb_fragment, list, position, isFrame);
    }

    /**
     * Returns false when a preview fragment is found and its isVisible() check passes, leaving this
     * fragment in place. Otherwise removes this fragment and returns true.
     */
    public boolean handleBack() {
        ViewUtils.hideKeyboard(activity);
        PreviewFragment preview = DialogUtils.findPreviewFragment(getActivity());
        if (preview != null && preview.isVisible()) {
            preview.showPremiumOrAd();
            return false;
        }
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.commitAllowingStateLoss();
        return true;
    }

    public void setBackListener(OnBackListener listener) {
        backListener = listener;
    }

    /**
     * Known codes map to a type name. For example, 2312 gives "frame", and an unknown code leaves
     * materialType unchanged.
     */
    public void setMaterialType(int type) {
        if (type == 0) {
            materialType = "";
        } else if (type == 2311) {
            materialType = "sticker";
        } else if (type == 2312) {
            materialType = "frame";
        } else if (type == 2313) {
            materialType = "background";
        }
    }

    public final void scrollToMaterial(String title) {
        if (!TextUtils.isEmpty(title)) {
            // isActive is static, so this stops native ad results for every instance of the
            // fragment, not only this one.
            isActive = false;
            if (topicAdapter != null) {
                final int position = topicAdapter.getTopicPosition(title);
                // The topic row is changed after the next layout pass, when its view holders
                // exist. Only holders laid out at that moment are affected, since
                // findViewHolderForAdapterPosition returns null for others.
                rcvTopic.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // The listener removes itself first, so the locking runs only once.
                            // API 16 and later use the newer method name.
                            rcvTopic.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            rcvTopic.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        if (topicNames != null) {
                            for (int i = 0; i < topicNames.size(); i++) {
                                // The requested topic's item stops taking clicks, and every other
                                // laid-out topic is covered by its overlay, which fixes the row on
                                // that one topic.
                                if (i == position) {
                                    TopicAdapter.TopicHolder holder = (TopicAdapter.TopicHolder) rcvTopic.findViewHolderForAdapterPosition(i);
                                    if (holder != null)
                                        holder.itemView.setClickable(false);
                                } else {
                                    TopicAdapter.TopicHolder holder = (TopicAdapter.TopicHolder) rcvTopic.findViewHolderForAdapterPosition(i);
                                    if (holder != null)
                                        holder.overlayView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs only after createShopAdapter, so shopAdapter is set when the text watcher fires.
     */
    public final void setupSearch() {
        edtSearch.clearFocus();
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-filters the shop list through the adapter's Filter, using the
                // whole current text.
                shopAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action only hides the keyboard, since filtering already happens as
                // the user types. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ViewUtils.hideKeyboard(activity);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Implemented by the host so the back button can close the shop.
     */
    public interface OnBackListener {
        void onBack();
    }
}
