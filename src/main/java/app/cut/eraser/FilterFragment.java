package app.cut.eraser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import app.cut.eraser.adapter.BeautyAdapter;
import app.cut.eraser.adapter.FilterAdapter;
import app.cut.eraser.filter.FilterResources;
import app.cut.eraser.filter.FilterStore;
import app.cut.eraser.listener.ItemClickListener;
import app.cut.eraser.model.FilterItem;
import app.cut.eraser.utils.ViewUtils;
import app.photo.editor.common.data.effect.DecorateItem;
import app.photo.editor.common.task.AsyncActionTask;
import beautyrooom.filtersforselfie.sweet.face.camera.R;
import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterFragment extends Fragment {
    /**
     * Static, so it is shared by every instance and rebuilt by initFilterPaints on each
     * onActivityCreated; its colour filter removes all saturation.
     */
    public static Paint grayscalePaint;
    /**
     * When true at onCreate, FilterResources.initLibrary is called with the hosting activity
     * before any view exists.
     */
    public static boolean needsLibraryInit;
    /**
     * Static like grayscalePaint and rebuilt by the same initFilterPaints call, with a fixed 4x5
     * colour matrix as its filter.
     */
    public static Paint sepiaPaint;
    /**
     * Read only in onCreateView, so setNavigationVisible has to run before the view is inflated to
     * have any effect.
     */
    public boolean navigationVisible;
    /**
     * True makes blendBitmaps stretch the overlay to the target's exact width and height; false
     * scales it uniformly so it covers the target. The change-style button toggles it.
     */
    public boolean fitToScreen;
    public Button styleButton;

    public RelativeLayout changeStyleLayout;
    /**
     * Selects where renderPreview gets its overlay: true decodes the drawable id in resourceIndex
     * through loadOverlayBitmap, false looks up FilterResources.overlayResources at
     * effectParams.overlayIndex.
     */
    public boolean useResourceOverlay;
    /**
     * Holds a drawable resource id rather than a list position; the id R.drawable.no_pattern_frame
     * makes loadOverlayBitmap return null, so no overlay is drawn.
     */
    public int resourceIndex;
    /**
     * Lets the preview render and be delivered while the fragment is not added; PreviewTask and
     * applyOverlay test isAdded() || overlayActive.
     */
    public boolean overlayActive;
    public TabLayout tabLayout;
    public LinearLayout resetButtonLayout;
    public SeekBar beautySeekBar;
    public SeekBar overlaySeekBar;
    public SeekBar textureSeekBar;
    public LinearLayout overlayLayout;
    public LinearLayout beautyLayout;
    public LinearLayout textureLayout;
    public BeautyAdapter beautyAdapter;
    public Activity activity;

    public TextView labelText;
    /**
     * Copied from the source in setSourceBitmap; together with bitmapWidth it decides whether
     * loaded overlays are rotated. Both stay 0 until a source is set, and then no rotation
     * happens.
     */
    public int bitmapHeight;

    public FilterCallback callback;
    public OnIndexChangedListener indexListener;
    /**
     * Recycled and cleared by replaceSourceBitmap.
     */
    public Bitmap previousBitmap;
    public int bitmapWidth;
    public FilterResources.Loader loader;
    public Context context;
    public FilterResources.OnLoadingListener loadingListener;
    /**
     * Mutable working copy of sourceBitmap shared by PreviewTask, applyFilterAt, filter clicks and
     * the beauty slider. setSourceBitmap nulls it so the next user copies the new source instead
     * of reusing a buffer of the old size.
     */
    public Bitmap scratchBitmap;
    public FilterResources.OnReadyListener readyListener;
    public PreviewTask previewTask;
    public FilterEditFragment.PositionListener positionListener;
    /**
     * True from onPreExecute until doInBackground gives up or onPostExecute runs.
     */
    public boolean previewRunning;

    public FilterAdapter overlayAdapter;
    /**
     * Snapshot of effectParams taken by onControlClicked for every id except cancel; restoreParams
     * copies it back when the user cancels.
     */
    public DecorateItem pendingParams = new DecorateItem();
    /**
     * Current overlay and texture indexes. It is created only in onActivityCreated or
     * attachActivity; afterwards copyFrom and reset change it in place, so the adapter listeners
     * that write into it keep targeting the same object.
     */
    public DecorateItem effectParams;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public Animation slideBackInAnimation;
    public Animation slideBackOutAnimation;
    public Bitmap sourceBitmap;
    /**
     * Built lazily by updateLabel from the view; getTabTitle reads it without building it, so
     * updateLabel must have run first.
     */
    public Button[] tabButtons;
    public FilterAdapter textureAdapter;
    public ViewFlipper controlFlipper;
    public ViewSwitcher viewSwitcher;
    /**
     * The showControl index shown first by onActivityCreated; showControl(2) brings up page 2 and
     * labels it with the first tab button.
     */
    public int defaultTab = 2;
    /**
     * Stays true until the end of onActivityCreated, so the showControl calls made during setup
     * are not reported to positionListener.
     */
    public boolean initialized = true;
    /**
     * Passed to both FilterAdapter constructors in initAdapters.
     */
    public int maxSize = 1000;
    /**
     * Draws the overlay image in blendBitmaps. Its alpha sets how
     * strongly the overlay shows.
     */
    public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Draws the texture in applyOverlay. Its alpha sets how strongly
     * the texture shows.
     */
    public Paint texturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean lightEnabled = true;
    /**
     * One timestamp shared by all three sliders for throttling, so a recent update on one slider
     * also holds back updates from the others inside the window.
     */
    public long lastTouchTime = 0L;

    /**
     * Renders overlay and texture off the UI thread. startPreviewTask creates it and starts a new
     * one only when the previous instance is not RUNNING, so at most one task started there runs
     * at a time.
     */
    public class PreviewTask extends AsyncActionTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground; both exit paths below clear the flag
            // again.
            previewRunning = true;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Nothing is rendered unless isAdded() is true or overlayActive is set. Otherwise the task
            // just clears previewRunning.
            if (FilterFragment.this.isAdded() || overlayActive) {
                // The first run copies the source into a new mutable ARGB_8888 bitmap; later runs
                // reuse that buffer, erasing it and redrawing the source so the previous overlay
                // and texture do not stack.
                if (scratchBitmap == null) {
                    scratchBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                } else {
                    scratchBitmap.eraseColor(Color.TRANSPARENT);
                    new Canvas(scratchBitmap).drawBitmap(sourceBitmap, 0.0f, 0.0f, new Paint());
                }
                // Checked again because the fragment can be detached while the copy is made; then
                // the task cancels itself instead of rendering.
                if (FilterFragment.this.isAdded() || overlayActive) {
                    renderPreview(scratchBitmap);
                    return null;
                }
                cancel(true);
            }
            // Reached when the fragment is neither added nor overlayActive, or after the task
            // cancels itself; nothing is rendered.
            previewRunning = false;
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            previewRunning = false;
            if (FilterFragment.this.isAdded() || overlayActive) {
                // The host receives scratchBitmap itself, so the next preview run overwrites the
                // bitmap it was given.
                FilterFragment.this.callback.onPreviewReady(scratchBitmap);
            }
        }

        public void renderPreview(Bitmap bitmap) {
            // Both loaders return null for "no overlay": loadOverlayBitmap for the
            // no_pattern_frame id, loadFilterBitmap for index 0 or an index outside
            // overlayResources.
            Bitmap overlay = useResourceOverlay ? loadOverlayBitmap(resourceIndex) : loadFilterBitmap(effectParams.overlayIndex);
            // Blends only a decoded, live overlay; on API levels up to GINGERBREAD_MR1 it also
            // requires the overlay list selection to map to a nonzero blend index.
            if (overlay != null && !overlay.isRecycled() && (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 || blendModeIndex(overlayAdapter.getSelectedIndex()) != 0)) {
                // blendModeIndex turns the overlay index into a blend: index 2 draws plainly, any
                // other index blends with SCREEN.
                blendBitmaps(overlay, bitmap, blendModeIndex(effectParams.overlayIndex), fitToScreen);
            }
            // The texture is drawn after the overlay, so it sits on top of it; false asks
            // applyOverlay for the sampled decode.
            applyOverlay(bitmap, effectParams.textureIndex, false);
            new Canvas(bitmap).drawBitmap(bitmap, 0.0f, 0.0f, new Paint());
        }
    }

    /**
     * Static getters and setters that the anonymous listeners further down use to read and write
     * this fragment's fields.
     */
    public static boolean isOverlayActive(FilterFragment fragment) {
        return fragment.overlayActive;
    }

    public static Bitmap getSourceBitmap(FilterFragment fragment) {
        return fragment.sourceBitmap;
    }

    public static LinearLayout getBeautyLayout(FilterFragment fragment) {
        return fragment.beautyLayout;
    }

    public static LinearLayout getOverlayLayout(FilterFragment fragment) {
        return fragment.overlayLayout;
    }

    public static LinearLayout getTextureLayout(FilterFragment fragment) {
        return fragment.textureLayout;
    }

    public static BeautyAdapter getBeautyAdapter(FilterFragment fragment) {
        return fragment.beautyAdapter;
    }

    public static boolean isResourceMode(FilterFragment fragment) {
        return fragment.useResourceOverlay;
    }

    public static int getResourceIndex(FilterFragment fragment) {
        return fragment.resourceIndex;
    }

    public static boolean isFitToScreen(FilterFragment fragment) {
        return fragment.fitToScreen;
    }

    public static long getLastTouchTime(FilterFragment fragment) {
        return fragment.lastTouchTime;
    }

    /**
     * Returns the value it stored so a caller can use it inline.
     */
    public static long setLastTouchTime(FilterFragment fragment, long time) {
        fragment.lastTouchTime = time;
        return time;
    }

    public static BeautyAdapter setBeautyAdapter(FilterFragment fragment, BeautyAdapter beautyAdapter) {
        fragment.beautyAdapter = beautyAdapter;
        return beautyAdapter;
    }

    /**
     * Builds both static paints fresh on each call, replacing the ones from earlier calls.
     */
    public static void initFilterPaints() {
        sepiaPaint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // In this 4x5 matrix the fourth row passes alpha through unchanged, and each of the first
        // three rows mixes red, green and blue into one colour channel.
        colorMatrix.set(new float[]{0.393f, 0.769f, 0.189f, 0.0f, 0.0f, 0.349f, 0.686f, 0.168f, 0.0f, 0.0f, 0.272f, 0.534f, 0.131f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f});
        sepiaPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        grayscalePaint = new Paint();
        colorMatrix = new ColorMatrix();
        // A saturation of 0 makes every pixel a gray of its own brightness.
        colorMatrix.setSaturation(0.0f);
        grayscalePaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * Maps 2 to 2 and every other value to 1; for example overlay index 5 gives 1, which
     * blendBitmaps draws with SCREEN, and index 2 gives 2, which it draws with no transfer mode.
     */
    public static int blendModeIndex(int index) {
        return index == 2 ? 2 : 1;
    }

    /**
     * The reset row's click listener goes through the same path as the reset button id.
     */
    private void onResetClick(View view) {
        this.onControlClicked(R.id.button_filter_reset);
    }

    public static FilterFragment newInstance() {
        return new FilterFragment();
    }

    /**
     * The installed listener reads sourceBitmap when it runs, not when this method is called, so
     * setSourceBitmap may come after this call but must come before onActivityCreated.
     */
    public void setOnLoadListener(FilterEditFragment.PreviewCallback listener) {
        // The host's list is ready to load once onActivityCreated has built the views.
        this.readyListener = () -> loadFilterList(sourceBitmap);
    }

    public void setPositionListener(FilterEditFragment.PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * Switches renderPreview between a direct drawable id and the overlay list; index is a
     * resource id, see resourceIndex.
     */
    public void setResourceMode(boolean enabled, int index) {
        this.useResourceOverlay = enabled;
        this.resourceIndex = index;
    }

    /**
     * Copies into the existing effectParams rather than replacing it, then pushes the indexes to
     * the adapters and starts a preview.
     */
    public void applyParams(DecorateItem params) {
        this.effectParams.copyFrom(params);
        this.refreshAll();
    }

    /**
     * Has no body here; refreshAll and resetAndRefresh call it before refreshing.
     */
    public void onParamsChanged() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Pushes effectParams' indexes into both lists; either adapter may still be null before
     * initAdapters has run.
     */
    public void refreshAdapters() {
        if (this.textureAdapter != null) {
            this.textureAdapter.setSelectedIndex(this.effectParams.textureIndex);
        }
        if (this.overlayAdapter != null) {
            this.overlayAdapter.setSelectedIndex(this.effectParams.overlayIndex);
        }
    }

    /**
     * Each numbered branch sets the label, returns early when its page already shows, otherwise
     * picks the in and out animations from the page being left and flips to its page. Indexes 4
     * and 6 to 12 all share page 4. When no pair is chosen, as when going to page 2 from page 0 or
     * 1, the flipper keeps the animations set by the previous switch.
     */
    public void showControl(int index) {
        // positionListener is told about the choice only after setup, because initialized is true
        // until onActivityCreated finishes.
        if (!this.initialized && this.positionListener != null) {
            this.positionListener.onItemChosen(index);
        }
        // Every call shows switcher child 0; the ok and cancel branches of onControlClicked return
        // it to child 1.
        this.viewSwitcher.setDisplayedChild(0);
        int displayedChild = this.controlFlipper.getDisplayedChild();
        if (index == 0) {
            this.updateLabel(0);
            if (displayedChild == 0) {
                return;
            }

            this.controlFlipper.setInAnimation(this.slideInAnimation);
            this.controlFlipper.setOutAnimation(this.slideBackOutAnimation);
            this.controlFlipper.setDisplayedChild(0);
        }

        if (index == 1) {
            this.updateLabel(1);
            if (displayedChild == 1) {
                return;
            }

            // Page 1 is entered from page 0 with the slide-back-in and slide-out pair, and from
            // any later page with slide-in and slide-back-out.
            if (displayedChild == 0) {
                this.controlFlipper.setInAnimation(this.slideBackInAnimation);
                this.controlFlipper.setOutAnimation(this.slideOutAnimation);
            } else {
                this.controlFlipper.setInAnimation(this.slideInAnimation);
                this.controlFlipper.setOutAnimation(this.slideBackOutAnimation);
            }

            this.controlFlipper.setDisplayedChild(1);
        }

        if (index == 2) {
            this.updateLabel(0);
            if (displayedChild == 2) {
                return;
            }
            if (displayedChild > 2) {
                this.controlFlipper.setInAnimation(this.slideBackInAnimation);
                this.controlFlipper.setOutAnimation(this.slideBackOutAnimation);
            }

            this.controlFlipper.setDisplayedChild(2);
        }

        if (index == 3) {
            this.updateLabel(1);
            if (displayedChild == 3) {
                return;
            }

            if (displayedChild > 3) {
                this.controlFlipper.setInAnimation(this.slideBackInAnimation);
                this.controlFlipper.setOutAnimation(this.slideBackOutAnimation);
            } else if (displayedChild < 3) {
                this.controlFlipper.setInAnimation(this.slideInAnimation);
                this.controlFlipper.setOutAnimation(this.slideOutAnimation);
            }

            this.controlFlipper.setDisplayedChild(3);
        }

        if (index == 5) {
            this.updateLabel(2);
            if (displayedChild == 5) {
                return;
            }

            if (displayedChild > 5) {
                this.controlFlipper.setInAnimation(this.slideBackInAnimation);
                this.controlFlipper.setOutAnimation(this.slideBackOutAnimation);
            } else if (displayedChild < 5) {
                this.controlFlipper.setInAnimation(this.slideInAnimation);
                this.controlFlipper.setOutAnimation(this.slideOutAnimation);
            }

            this.controlFlipper.setDisplayedChild(5);
        }

        // No early return here: when page 4 already shows, only the label is updated.
        if (index == 4 || index == 6 || index == 7 || index == 8 || index == 9 || index == 10 || index == 11 || index == 12) {
            this.updateLabel(index);
            if (displayedChild != 4) {
                this.controlFlipper.setInAnimation(this.slideBackInAnimation);
                this.controlFlipper.setOutAnimation(this.slideOutAnimation);
                this.controlFlipper.setDisplayedChild(4);
            }
        }

    }

    /**
     * Needs the fragment's view for the first call, which builds tabButtons from the light,
     * texture and beauty buttons; a negative index leaves the label as it is.
     */
    public final void updateLabel(int index) {
        if (this.tabButtons == null) {
            this.tabButtons = new Button[3];
            this.tabButtons[0] = this.getView().findViewById(R.id.button_light);
            this.tabButtons[1] = this.getView().findViewById(R.id.button_texture);
            this.tabButtons[2] = this.getView().findViewById(R.id.button_beauty_filter);
        }

        // The label copies the chosen button's text, so renaming a button in the layout renames
        // the label too.
        if (index >= 0) {
            this.labelText.setText(this.tabButtons[index].getText());
        }
    }

    /**
     * alpha comes straight from slider progress; it stays on overlayPaint, so every later blend
     * uses it until it is changed again.
     */
    public void setOverlayAlpha(int alpha) {
        this.overlayPaint.setAlpha(alpha);
        this.refreshAll();
    }

    /**
     * Same as setOverlayAlpha but for texturePaint, which applyOverlay draws with.
     */
    public void setTextureAlpha(int alpha) {
        this.texturePaint.setAlpha(alpha);
        this.refreshAll();
    }

    /**
     * Tab positions 0, 1 and 2 act as the light, texture and beauty buttons; any other position is
     * ignored.
     */
    public final void setupTabs(TabLayout layout) {
        layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position != 0) {
                    if (position != 1) {
                        if (position != 2) {
                            return;
                        }

                        FilterFragment.this.onControlClicked(R.id.button_beauty_filter);
                        return;
                    }

                    FilterFragment.this.onControlClicked(R.id.button_texture);
                    return;
                }

                FilterFragment.this.onControlClicked(R.id.button_light);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that onActivityCreated reads, so the current choices survive
        // recreation.
        outState.putParcelable(this.getString(R.string.effect_parameter_bundle_name), this.effectParams);
        super.onSaveInstanceState(outState);
    }

    public void setNavigationVisible(boolean visible) {
        this.navigationVisible = visible;
    }

    /**
     * Does nothing while loader is null.
     */
    public void stopLoader() {
        if (this.loader != null) {
            this.loader.stop();
        }

    }

    /**
     * Gives both lists a new base bitmap for their thumbnails; either adapter may still be null.
     */
    public void updatePreview(Bitmap bitmap) {
        if (this.overlayAdapter != null) {
            this.overlayAdapter.setBitmap(bitmap);
        }

        if (this.textureAdapter != null) {
            this.textureAdapter.setBitmap(bitmap);
        }

    }

    /**
     * Copies each list's selection into effectParams, then starts a preview that renders it.
     */
    public void saveParams() {
        if (this.textureAdapter != null) {
            this.effectParams.textureIndex = this.textureAdapter.getSelectedIndex();
        }

        if (this.overlayAdapter != null) {
            this.effectParams.overlayIndex = this.overlayAdapter.getSelectedIndex();
        }
        this.startPreviewTask();

    }

    /**
     * position counts library filters from 0, and -1 means the "None" entry; values below -1 are
     * ignored.
     */
    public void applyFilterAt(int position, DecorateItem params) {
        if (position < -1) {
            return;
        }

        // A filter is applied only while neither an overlay nor a texture is chosen; otherwise the
        // call does nothing.
        if (params.overlayIndex != 0 || params.textureIndex != 0) {
            return;
        }

        if (position == -1) {
            // The None entry hands the unfiltered source bitmap to the callback.
            this.callback.onFilterApplied(this.sourceBitmap);
        } else {
            // An existing scratchBitmap is used as the filter input; a copy of the source is made
            // only when there is none.
            if (this.scratchBitmap == null) {
                this.scratchBitmap = this.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

            // position indexes the filter pack as the library returns it, which is why callers
            // subtract one for the None entry that loadFilterList puts in front.
            Bitmap filtered = com.zomato.photofilters.FilterPack.getFilterPack(this.context).get(position).processFilter(this.scratchBitmap);
            this.callback.onFilterApplied(filtered);
        }

    }

    @SuppressLint("NewApi")
    public void blendBitmaps(Bitmap bitmap, Bitmap target, int blendIndex, boolean fit) {
        this.overlayPaint.setFilterBitmap(true);
        PorterDuffXfermode xfermode;
        PorterDuff.Mode mode = blendIndex == 0 ? PorterDuff.Mode.OVERLAY : PorterDuff.Mode.SCREEN;

        xfermode = new PorterDuffXfermode(mode);
        if (blendIndex == 2) {
            xfermode = null;
        }

        this.overlayPaint.setXfermode(xfermode);
        Matrix matrix = new Matrix();
        // Example: target 1000x500, overlay 500x500 gives scaleX 2 and scaleY 1. Fit stretches the
        // overlay to exactly 1000x500; otherwise both axes use 2, so the overlay becomes 1000x1000
        // and its lower half falls outside the canvas.
        float scaleX = (float)target.getWidth() / (float)bitmap.getWidth();
        float scaleY = (float)target.getHeight() / (float)bitmap.getHeight();
        matrix.reset();
        Canvas canvas = new Canvas(target);
        if (fit) {
            matrix.postScale(scaleX, scaleY);
        } else {
            float max = Math.max(scaleX, scaleY);
            matrix.postScale(max, max);
        }

        canvas.drawBitmap(bitmap, matrix, this.overlayPaint);
    }

    /**
     * Posted through a Handler bound to the calling thread's message loop, so the list is built on
     * a later turn of that loop, after onActivityCreated has returned and the view is in place.
     */
    public void loadFilterList(Bitmap bitmap) {
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                final List filters = com.zomato.photofilters.FilterPack.getFilterPack(FilterFragment.this.context);
                // A "None" entry is inserted at position 0. Because of this, list position p
                // refers to library filter p-1, which is why position - 1 is passed on below.
                Filter noneFilter = new Filter();
                // The None entry carries a brightness subfilter with value 0 so it can be
                // processed like any other filter.
                noneFilter.setName("None");
                noneFilter.addSubFilter(new com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter(0));
                filters.add(0, noneFilter);
                // The store is cleared before refilling, so loading the list again does not
                // duplicate entries.
                FilterStore.clear();
                if (filters != null && filters.size() > 0) {
                    // Walks a copy of the list; each item pairs a filter with the same source
                    // bitmap for its thumbnail.
                    Iterator iterator = (new ArrayList(filters)).iterator();

                    while(iterator.hasNext()) {
                        Filter filter = (Filter)iterator.next();
                        FilterItem item = new FilterItem();
                        item.bitmap = bitmap;
                        item.filter = filter;
                        FilterStore.add(item);
                    }

                    final List<FilterItem> items = FilterStore.load(FilterFragment.this.context);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(FilterFragment.this.context);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    RecyclerView recyclerView = FilterFragment.this.getView().findViewById(R.id.beauty_RecyclerView);
                    recyclerView.setLayoutManager(layoutManager);

                    ItemClickListener listener = new ItemClickListener() {
                        @Override
                        public void onItemClick(FilterItem item, Filter filter, int position) {
                            LinearLayout layout = FilterFragment.getBeautyLayout(FilterFragment.this);
                            // Position 0 is None: all three slider rows are hidden. Any other
                            // filter shows the beauty slider and clears the overlay and texture
                            // choices in effectParams and both lists.
                            if (position == 0) {
                                layout.setVisibility(View.INVISIBLE);
                                FilterFragment.getOverlayLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                                FilterFragment.getTextureLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                            } else {
                                layout.setVisibility(View.VISIBLE);
                                FilterFragment.this.effectParams.overlayIndex = 0;
                                FilterFragment.this.effectParams.textureIndex = 0;
                                FilterFragment.this.textureAdapter.setSelectedIndex(0);
                                FilterFragment.this.overlayAdapter.setSelectedIndex(FilterFragment.this.effectParams.overlayIndex);
                            }

                            // Back to full opacity, matching the fresh filter result that follows.
                            FilterFragment.this.beautySeekBar.setProgress(255);
                            // Each pick filters a new copy of the source, so filters never stack
                            // on one another.
                            FilterFragment.this.scratchBitmap = getSourceBitmap(FilterFragment.this).copy(Bitmap.Config.ARGB_8888, true);
                            FilterFragment.this.callback.onFilterApplied(filter.processFilter(FilterFragment.this.scratchBitmap));
                            if (FilterFragment.this.indexListener != null) {
                                // The listener gets the library index: None reports -1, the first
                                // library filter 0.
                                FilterFragment.this.indexListener.onIndexChanged(position - 1);
                            }
                        }
                    };

                    FilterFragment.setBeautyAdapter(FilterFragment.this, new BeautyAdapter(items, FilterFragment.this.context, listener));
                    recyclerView.setAdapter(FilterFragment.getBeautyAdapter(FilterFragment.this));
                    recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                    if (FilterFragment.getBeautyAdapter(FilterFragment.this) != null) {
                        // Reapplies the adapter's current selection. Example: selection 0 (None)
                        // calls applyFilterAt(-1), which sends the unfiltered source to the
                        // callback, provided both overlay and texture indexes are 0.
                        FilterFragment.getBeautyAdapter(FilterFragment.this).setSelectedPosition(FilterFragment.getBeautyAdapter(FilterFragment.this).getSelectedPosition());
                        FilterFragment.this.applyFilterAt(FilterFragment.getBeautyAdapter(FilterFragment.this).getSelectedPosition() - 1, FilterFragment.this.effectParams);
                    }

                    FilterFragment.getBeautyAdapter(FilterFragment.this).notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Undo for the cancel button: only when effectParams has changed since the snapshot are the
     * old indexes copied back, shown in both lists and re-rendered.
     */
    public final void restoreParams() {
        if (this.effectParams.differsFrom(this.pendingParams)) {
            this.effectParams.copyFrom(this.pendingParams);
            this.textureAdapter.setSelectedIndex(this.effectParams.textureIndex);
            this.overlayAdapter.setSelectedIndex(this.effectParams.overlayIndex);
            this.startPreviewTask();
        }

    }

    /**
     * A request made while a task is RUNNING starts nothing; the running task reads effectParams
     * only when it reaches renderPreview. Exceptions from execute are swallowed, so a failed start
     * leaves the preview unchanged.
     */
    public void startPreviewTask() {
        if (this.previewTask == null || this.previewTask.getStatus() != AsyncActionTask.Status.RUNNING) {
            this.previewTask = new PreviewTask();

            try {
                this.previewTask.execute(new Void[0]);
            } catch (Exception e) {
            }
        }
    }

    @SuppressLint("NewApi")
    public void applyOverlay(Bitmap bitmap, int textureIndex, boolean fullSize) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (textureIndex == 0 || !this.isAdded() && !this.overlayActive) return;
        PorterDuff.Mode mode;

        // The blend type stored for the texture picks the mode; OVERLAY falls back to MULTIPLY on
        // API levels up to GINGERBREAD_MR1, and any other type uses SCREEN.
        if (FilterResources.blendTypes[textureIndex] == FilterResources.BLEND_MULTIPLY) {
            mode = PorterDuff.Mode.MULTIPLY;
        } else if (FilterResources.blendTypes[textureIndex] == FilterResources.BLEND_OVERLAY && sdkInt > Build.VERSION_CODES.GINGERBREAD_MR1) {
            mode = PorterDuff.Mode.OVERLAY;
        } else if (FilterResources.blendTypes[textureIndex] == FilterResources.BLEND_OVERLAY && sdkInt <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            mode = PorterDuff.Mode.MULTIPLY;
        } else {
            mode = PorterDuff.Mode.SCREEN;
        }

        this.texturePaint.setXfermode(new PorterDuffXfermode(mode));
        Bitmap texture = null;
        Matrix matrix = new Matrix();
        // fullSize decodes the texture at its native size; otherwise the decode is sampled to save
        // memory.
        if (fullSize) {
            texture = BitmapFactory.decodeResource(this.activity.getResources(), FilterResources.textureResources[textureIndex]);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Above the heap threshold the texture is decoded at full resolution; otherwise
            // inSampleSize 2 halves each side, using a quarter of the pixels.
            if (FilterResources.heapSize() > 1.024E7D) {
                options.inSampleSize = 1;
            } else {
                options.inSampleSize = 2;
            }

            texture = BitmapFactory.decodeResource(this.activity.getResources(), FilterResources.textureResources[textureIndex], options);
        }

        // The texture is stretched on each axis to cover bitmap exactly; for example a 1200x800
        // image and a 600x600 texture give scales 2 and about 1.33.
        float scaleX = (float)bitmap.getWidth() / (float)texture.getWidth();
        float scaleY = (float)bitmap.getHeight() / (float)texture.getHeight();
        matrix.reset();
        Canvas canvas = new Canvas(bitmap);
        matrix.postScale(scaleX, scaleY);

        canvas.drawBitmap(texture, matrix, this.texturePaint);
        // The decoded texture belongs to this method and is recycled right after drawing.
        if (texture != null && bitmap != texture) {
            texture.recycle();
        }

    }

    /**
     * Maps a showControl index to a tab button's text: 3 becomes 1, 2 and 5 become 0, other
     * indexes are used as they are, and a negative index gives "Effect".
     */
    public String getTabTitle(int index) {
        if (index >= 0) {
            if (index == 3) {
                index = 1;
            } else if (index == 2 || index == 5) {
                index = 0;
            }

            return this.tabButtons[index].getText().toString();
        } else {
            return "Effect";
        }
    }

    /**
     * Decodes a drawable id directly, as ARGB_8888 and at half size on small heaps, and turns it
     * to the source's orientation.
     */
    public Bitmap loadOverlayBitmap(int resourceId) {
        if (resourceId == R.drawable.no_pattern_frame) return null;

        BitmapFactory.Options options;
        Bitmap loadedBitmap;

        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (FilterResources.heapSize() > 1.024E7D) {
            options.inSampleSize = 1;
        } else {
            options.inSampleSize = 2;
        }
        loadedBitmap = BitmapFactory.decodeResource(activity.getResources(), resourceId, options);
        // When the decoder ignores the preferred config, an ARGB_8888 copy replaces the decoded
        // bitmap, which is recycled unless the copy is the same object.
        if (loadedBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap argbBitmap = loadedBitmap.copy(Bitmap.Config.ARGB_8888, false);
            if (argbBitmap != loadedBitmap) {
                loadedBitmap.recycle();
            }
            loadedBitmap = argbBitmap;
        }

        int width = loadedBitmap.getWidth();
        int height = loadedBitmap.getHeight();
        // rotate the frame when its orientation differs from the source image
        if ((bitmapHeight > bitmapWidth && height < width) || (bitmapHeight < bitmapWidth && height > width)) {
            // Example: for a 600x900 portrait source and a 1200x800 landscape frame, the frame is
            // turned 90 degrees to 800x1200. When either the source or the frame is square,
            // nothing is rotated.
            Matrix matrix = new Matrix();
            matrix.postRotate(90.0F);
            Bitmap rotatedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight(), matrix, true);
            if (rotatedBitmap != loadedBitmap) {
                loadedBitmap.recycle();
            }
            loadedBitmap = rotatedBitmap;
        }
        return loadedBitmap;
    }

    /**
     * Same decode, conversion and rotation as loadOverlayBitmap, but resourceId here is a position
     * in FilterResources.overlayResources.
     */
    public Bitmap loadFilterBitmap(int resourceId) {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (FilterResources.heapSize() > 1.024E7D) {
            decodeOptions.inSampleSize = 1;
        } else {
            decodeOptions.inSampleSize = 2;
        }
        // Position 0, which stands for no overlay, and any position outside the array give null
        // before anything is decoded.
        if (resourceId <= 0 || resourceId >= FilterResources.overlayResources.length) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), FilterResources.overlayResources[resourceId], decodeOptions);
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap argb8888Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            if (argb8888Bitmap != bitmap) {
                bitmap.recycle();
            }
            bitmap = argb8888Bitmap;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if ((bitmapHeight > bitmapWidth && height < width) || (bitmapHeight < bitmapWidth && height > width)) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90.0F);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotatedBitmap != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotatedBitmap;
        }

        return bitmap;
    }

    /**
     * Needs the fragment's view and a non-null effectParams; onActivityCreated calls it once both
     * exist. The texture list and the overlay list are built alike, each with its own resources
     * and slider row.
     */
    public final void initAdapters() {
        (this.textureAdapter = new FilterAdapter(
                        this.sourceBitmap,
                        FilterResources.textureResources,
                        new FilterAdapter.ItemListener() {
                            @Override
                            public void onItemClick(int position) {
                                LinearLayout linearLayout;
                                // Position 0 is the "none" item and hides all three slider rows;
                                // any other item shows this list's own slider row.
                                if (position == 0) {
                                    linearLayout = FilterFragment.getBeautyLayout(FilterFragment.this);
                                    linearLayout.setVisibility(View.INVISIBLE);
                                    FilterFragment.getOverlayLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                                    FilterFragment.getTextureLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                                } else {
                                    linearLayout = FilterFragment.getTextureLayout(FilterFragment.this);
                                    linearLayout.setVisibility(View.VISIBLE);
                                }

                                // Positions up to the adapter's itemCount, or any position while
                                // skipScaling is set, save the selections and render a preview; a
                                // position past itemCount stops the loader instead.
                                if (FilterResources.skipScaling || position <= FilterFragment.this.textureAdapter.itemCount) {
                                    FilterFragment.this.saveParams();
                                } else {
                                    FilterFragment.this.stopLoader();
                                }

                            }
                        },
                        R.color.bg_main4,
                        R.color.red_main,
                        FilterFragment.this.maxSize,
                        FilterResources.getThumbSize(FilterFragment.this.activity), this.getContext(), 10))
                        .setSelectionListener(new FilterAdapter.SelectionListener() {
                            @Override
                            public void onSelected(int index) {
                                // Writes the index straight into effectParams without rendering;
                                // saveParams or refreshAll does the rendering.
                                FilterFragment.this.effectParams.textureIndex = index;
                            }
                        });

        (this.overlayAdapter = new FilterAdapter(
                        this.sourceBitmap,
                        FilterResources.overlayResources,
                        new FilterAdapter.ItemListener() {
                            @Override
                            public void onItemClick(int position) {
                                LinearLayout linearLayout;
                                // Same rule as the texture list: position 0 hides every slider
                                // row, any other position shows the overlay row.
                                if (position == 0) {
                                    linearLayout = FilterFragment.getBeautyLayout(FilterFragment.this);
                                    linearLayout.setVisibility(View.INVISIBLE);
                                    FilterFragment.getOverlayLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                                    FilterFragment.getTextureLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                                } else {
                                    linearLayout = FilterFragment.getOverlayLayout(FilterFragment.this);
                                    linearLayout.setVisibility(View.VISIBLE);
                                }

                                if (FilterResources.skipScaling || position <= FilterFragment.this.overlayAdapter.itemCount) {
                                    FilterFragment.this.saveParams();
                                } else {
                                    FilterFragment.this.stopLoader();
                                }
                            }
                        },
                        R.color.bg_main4,
                        R.color.red_main,
                        FilterFragment.this.maxSize,
                        FilterResources.getThumbSize(FilterFragment.this.activity), this.getContext(), 20))
                        .setSelectionListener(new FilterAdapter.SelectionListener() {
                            @Override
                            public void onSelected(int index) {
                                // Records the overlay choice without rendering, like the texture
                                // listener above.
                                FilterFragment.this.effectParams.overlayIndex = index;
                            }
                        });

        RecyclerView textureRecyclerView = this.getView().findViewById(R.id.texture_RecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        textureRecyclerView.setLayoutManager(layoutManager);
        textureRecyclerView.setAdapter(this.textureAdapter);
        textureRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        RecyclerView overlayRecyclerView = this.getView().findViewById(R.id.overlay_RecyclerView);
        LinearLayoutManager overlayLayoutManager = new LinearLayoutManager(this.context);
        overlayLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        overlayRecyclerView.setLayoutManager(overlayLayoutManager);
        overlayRecyclerView.setAdapter(this.overlayAdapter);
        overlayRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // Both lists start on the indexes already in effectParams, so restored state is shown.
        this.textureAdapter.setSelectedIndex(this.effectParams.textureIndex);
        this.overlayAdapter.setSelectedIndex(this.effectParams.overlayIndex);

    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Saved state wins over fragment arguments; when neither has the parameters, a fresh
        // DecorateItem is used.
        if (bundle == null) {
            if (this.getArguments() != null) {
                bundle = this.getArguments();
                this.effectParams = bundle.getParcelable(this.getString(R.string.effect_parameter_bundle_name));
            }
        } else {
            this.effectParams = bundle.getParcelable(this.getString(R.string.effect_parameter_bundle_name));
        }

        if (this.effectParams == null) {
            this.effectParams = new DecorateItem();
        }
        this.context = this.getActivity();
        this.activity = this.getActivity();
        FilterFragment.initFilterPaints();
        // Must follow the effectParams lookup above, because the adapters start on its indexes.
        this.initAdapters();
        this.viewSwitcher = this.getView().findViewById(R.id.viewswitcher);
        this.controlFlipper = this.getView().findViewById(R.id.control_container);
        this.slideInAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.slide_right_to_left_for_start);
        this.slideOutAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.slide_right_to_left_for_exit);
        this.slideBackInAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.slide_left_to_right_for_start);
        this.slideBackOutAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.slide_left_to_right_for_exit);
        this.labelText = this.getView().findViewById(R.id.lib_current_adjustmen_label);
        // Runs while initialized is still true, so positionListener is not told; it shows switcher
        // child 0, which the next line switches back to child 1.
        this.showControl(this.defaultTab);
        this.viewSwitcher.setDisplayedChild(1);
        // Overrides the label showControl just set: with defaultTab 2 the label shows the third
        // tab button's text.
        this.updateLabel(this.defaultTab);
        if (this.loadingListener != null) {
            this.loadingListener.onLoading();
        }

        if (this.readyListener != null) {
            // readyListener starts loadFilterList, which needs sourceBitmap and the beauty
            // RecyclerView that now exists.
            this.readyListener.onReady();
        }

        // From here on showControl reports choices to positionListener.
        this.initialized = false;
    }

    /**
     * Sets activity and context without the lifecycle and replaces effectParams with a fresh,
     * empty DecorateItem.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
        this.context = activity;
        this.effectParams = new DecorateItem();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = this.getActivity();
        this.activity = this.getActivity();
    }

    /**
     * The flag is static, so it changes the click rule in initAdapters for every instance.
     */
    public void setSkipScaling(boolean skip) {
        FilterResources.skipScaling = skip;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needsLibraryInit) {
            FilterResources.initLibrary(this.getActivity());
        }

    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size holding originalImage drawn at the given
     * alpha over transparency; the original is not changed. For example alpha 128 gives about half
     * opacity and 255 an opaque copy.
     */
    public Bitmap withAlpha(Bitmap originalImage, int alpha) {
        Bitmap transparentImage = Bitmap.createBitmap(originalImage.getWidth(), originalImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transparentImage);
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAlpha(alpha);

        canvas.drawBitmap(originalImage, 0, 0, paint);
        return transparentImage;
    }

    /**
     * Handles every control id. Any id but cancel first snapshots effectParams into pendingParams,
     * so cancel can roll back to the state before the last control was used.
     */
    public void onControlClicked(int resId) {
        if (resId != R.id.button_lib_cancel) {
            this.pendingParams.copyFrom(this.effectParams);
            // setProgress notifies the beauty slider's listener when the value changes, which can
            // send a full-opacity copy of scratchBitmap to the callback.
            this.beautySeekBar.setProgress(255);
        }

        if (resId == R.id.button_light) {
            // The fit/scale row is visible only on the overlay page; the texture and beauty
            // branches hide it.
            changeStyleLayout.setVisibility(View.VISIBLE);
            this.showControl(2);
            if (this.overlayAdapter != null) {
                // On the overlay page, the slider row shows only while an overlay is chosen;
                // overlay index 0 hides every row.
                if (this.overlayAdapter.getSelectedIndex() == 0) {
                    textureLayout.setVisibility(View.INVISIBLE);
                    beautyLayout.setVisibility(View.INVISIBLE);
                    overlayLayout.setVisibility(View.INVISIBLE);
                } else {
                    overlayLayout.setVisibility(View.VISIBLE);
                }
            }
            this.lightEnabled = false;
        } else if (resId == R.id.button_texture) {
            changeStyleLayout.setVisibility(View.GONE);
            this.showControl(3);
            if (this.textureAdapter == null) {
                return;
            }
            if (this.textureAdapter.getSelectedIndex() == 0) {
                textureLayout.setVisibility(View.INVISIBLE);
                beautyLayout.setVisibility(View.INVISIBLE);
                overlayLayout.setVisibility(View.INVISIBLE);

            } else {
                textureLayout.setVisibility(View.VISIBLE);
            }
        } else if (resId == R.id.button_beauty_filter) {
            changeStyleLayout.setVisibility(View.GONE);
            this.showControl(5);
            if (this.beautyAdapter == null) {
                return;
            }

            // The beauty slider shows only for a real filter; position 0 is None, and -1 also
            // hides every row.
            if (this.beautyAdapter.getSelectedPosition() != 0 && this.beautyAdapter.getSelectedPosition() != -1) {
                beautyLayout.setVisibility(View.VISIBLE);
            } else {
                textureLayout.setVisibility(View.INVISIBLE);
                beautyLayout.setVisibility(View.INVISIBLE);
                overlayLayout.setVisibility(View.INVISIBLE);

            }
        } else if (resId == R.id.button_filter_reset) {
            // Clears effectParams and re-renders; the beauty slider is put back to full opacity.
            this.resetParams();
            this.beautySeekBar.setProgress(255);
        } else if (resId == R.id.button_lib_cancel) {
            this.restoreParams();
            this.viewSwitcher.setDisplayedChild(1);
        } else if (resId == R.id.button_lib_ok) {
            this.viewSwitcher.setDisplayedChild(1);
        } else if (resId == R.id.btn_filter_change_style) {
            // The button text names the mode now in use: "Fit" while stretching, "Scale" while
            // covering.
            if (fitToScreen) {
                fitToScreen = false;
                styleButton.setText("Scale");
            } else {
                fitToScreen = true;
                styleButton.setText("Fit");
            }
            refreshAll();
        }

    }

    public void resetParams() {
        this.effectParams.reset();
        this.refreshAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.getResources().getDimension(R.dimen.thumb_save_size);
        View view = inflater.inflate(R.layout.horizontal_fragment_filter, container, false);
        LinearLayout navigationLayout = view.findViewById(R.id.ll_fragment_effect_navigation);
        // Uses navigationVisible as set before inflation.
        if (this.navigationVisible) {
            navigationLayout.setVisibility(View.VISIBLE);
        } else {
            navigationLayout.setVisibility(View.GONE);
        }

        styleButton = view.findViewById(R.id.btn_filter_change_style);
        changeStyleLayout = view.findViewById(R.id.rlt_filter_change_style);

        tabLayout = view.findViewById(R.id.tabLayoutFilter);
        ViewUtils.setupTabLayout(tabLayout, this.context);
        this.setupTabs(tabLayout);
        resetButtonLayout = view.findViewById(R.id.btn_toggle_reset);
        resetButtonLayout.setOnClickListener(clicked -> {
            onResetClick(clicked);
        });

        overlaySeekBar = view.findViewById(R.id.skb_filter_transparent);
        beautySeekBar = view.findViewById(R.id.beauty_filter_transparent);
        textureSeekBar = view.findViewById(R.id.texture_filter_transparent);
        overlayLayout = view.findViewById(R.id.llOverlay);
        beautyLayout = view.findViewById(R.id.llBeauty);
        textureLayout = view.findViewById(R.id.llTexture);

        ViewUtils.tintSeekBar(activity, overlaySeekBar);

        overlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // throttle preview updates while the thumb is dragged
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Example: a drag starts at 0 ms, which stamps the time; a change at 200 ms is
                // skipped, one at 360 ms is applied and restamps, and the release always applies
                // the final value.
                if (System.currentTimeMillis() - getLastTouchTime(FilterFragment.this) > 350L) {
                    FilterFragment.setLastTouchTime(FilterFragment.this, System.currentTimeMillis());

                    int alpha = seekBar.getProgress();

                    setOverlayAlpha(alpha);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                FilterFragment.setLastTouchTime(FilterFragment.this, System.currentTimeMillis());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int alpha = seekBar.getProgress();
                // Applies the final value on release so the last position is never lost to
                // throttling.
                setOverlayAlpha(alpha);
            }
        });
        if (fitToScreen) {
            styleButton.setText("Fit");
        } else {
            styleButton.setText("Scale");
        }

        ViewUtils.tintSeekBar(activity, textureSeekBar);
        textureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The texture slider uses a 400 ms window instead of 350 ms.
                if (System.currentTimeMillis() - getLastTouchTime(FilterFragment.this) > 400L) {
                    FilterFragment.setLastTouchTime(FilterFragment.this, System.currentTimeMillis());
                    int alpha = seekBar.getProgress();
                    setTextureAlpha(alpha);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                FilterFragment.setLastTouchTime(FilterFragment.this, System.currentTimeMillis());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int alpha = seekBar.getProgress();
                // Applies the final texture value on release, bypassing the throttle.
                setTextureAlpha(alpha);
            }
        });

        ViewUtils.tintSeekBar(activity, beautySeekBar);
        beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (System.currentTimeMillis() - getLastTouchTime(FilterFragment.this) > 350L) {
                    FilterFragment.setLastTouchTime(FilterFragment.this, System.currentTimeMillis());
                    // Does not start a preview: it sends a copy of scratchBitmap at the slider's
                    // alpha, so progress 255 gives an opaque copy and 0 a fully transparent one.
                    FilterFragment.this.callback.onFilterApplied(FilterFragment.this.withAlpha(scratchBitmap, progress));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                FilterFragment.setLastTouchTime(FilterFragment.this, System.currentTimeMillis());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int opacity = seekBar.getProgress();
                // Sends the final opacity on release, bypassing the throttle.
                FilterFragment.this.callback.onFilterApplied(FilterFragment.this.withAlpha(scratchBitmap, opacity));
            }
        });

        // The rows stay hidden until a list selection or a page change shows one.
        this.overlayLayout.setVisibility(View.INVISIBLE);
        this.beautyLayout.setVisibility(View.INVISIBLE);
        this.textureLayout.setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * Clears effectParams and moves both lists back without starting a preview, unlike
     * resetParams.
     */
    public void resetAndRefresh() {
        this.effectParams.reset();
        this.refreshAdapters();
        this.onParamsChanged();
    }

    /**
     * Lists are brought in line with effectParams before the preview task starts to render it.
     */
    public void refreshAll() {
        this.onParamsChanged();
        this.refreshAdapters();
        this.startPreviewTask();
    }

    public void setIndexListener(OnIndexChangedListener listener) {
        this.indexListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Caches the source size for overlay rotation and drops scratchBitmap so the next render or
     * filter copies the new source; bitmap must not be null.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = this.sourceBitmap.getHeight();
        this.scratchBitmap = null;
    }

    /**
     * Installs the new source, then recycles a previousBitmap that is still live and clears the
     * field.
     */
    public void replaceSourceBitmap(Bitmap bitmap) {
        this.setSourceBitmap(bitmap);
        if (this.previousBitmap != null && !this.previousBitmap.isRecycled()) {
            this.previousBitmap.recycle();
        }
        this.previousBitmap = null;
    }

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    /**
     * True keeps previews rendering and being delivered even while the fragment is not added.
     */
    public void setOverlayActive(boolean active) {
        this.overlayActive = active;
    }

    /**
     * onPreviewReady receives scratchBitmap from the preview task; onFilterApplied receives filter
     * results and the beauty slider's alpha copies.
     */
    public interface FilterCallback {
        void onPreviewReady(Bitmap bitmap);

        void onFilterApplied(Bitmap bitmap);
    }

    /**
     * Receives the filter list position minus one, so None reports -1.
     */
    public interface OnIndexChangedListener {
        void onIndexChanged(int index);
    }
}
