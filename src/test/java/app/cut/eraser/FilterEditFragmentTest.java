package app.cut.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.cut.eraser.model.FilterItem;
import app.photo.editor.common.data.effect.DecorateItem;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

/** The filter panel inside the full filter editor, as the editor screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class FilterEditFragmentTest {
    static final int GRAY = Color.rgb(128, 128, 128);
    final ExecutorService worker = Executors.newSingleThreadExecutor();
    final List<Object> results = new ArrayList<>();
    FragmentActivity activity;
    FilterEditFragment editor;

    @Before
    public void open() {
        ShadowPausedAsyncTask.overrideExecutor(worker);
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GRAY);
        editor = new FilterEditFragment();
        editor.setOriginalBitmap(photo);
        editor.setCallback(new FilterEditFragment.FilterCallback() {
            public void onFilterClosed() { results.add("closed"); }
            public void onFilterResult(Bitmap bitmap, DecorateItem params) { results.add(bitmap); results.add(params); }
            public void onFilterIndexChanged(int index) { results.add(index); }
        });
        activity = PanelHost.host(editor, "FULL_FRAGMENT");
    }

    @After
    public void stop() {
        worker.shutdownNow();
    }

    /** Shows a list as the tab buttons do (the editor screen forwards their clicks) and taps a row. */
    void choose(int tabId, int listId, int position) throws Exception {
        editor.myClickHandler(editor.filterList.getView().findViewById(tabId));
        PanelHost.layout(activity);
        RecyclerView list = editor.filterList.getView().findViewById(listId);
        list.scrollToPosition(position);
        PanelHost.layout(activity);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        render();
    }

    /** Waits for the render on the worker, then delivers its result on the UI thread. */
    void render() throws Exception {
        worker.submit(() -> { }).get();
        PanelHost.idle();
    }

    int shown() {
        return editor.currentBitmap.getPixel(20, 20);
    }

    @Test
    public void lightAndTextureBlendOffTheUiThreadAlphaBarAndReset() throws Exception {
        editor.myClickHandler(editor.filterList.getView().findViewById(R.id.button_light));
        PanelHost.layout(activity);
        RecyclerView lights = editor.filterList.getView().findViewById(R.id.overlay_RecyclerView);
        lights.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNull(editor.currentBitmap);
        render();
        // screen of orange (255,170,60) over gray
        assertEquals(Color.rgb(255, 213, 158), shown(), 0x030303);

        editor.filterList.filterSeekBar.setProgress(0);
        render();
        assertEquals(GRAY, shown());

        choose(R.id.button_texture, R.id.texture_RecyclerView, 1);
        // multiply by gray 150
        assertEquals(Color.rgb(75, 75, 75), shown(), 0x020202);

        editor.filterList.getView().findViewById(R.id.btn_toggle_reset).performClick();
        render();
        assertEquals(GRAY, shown());
    }

    @Test
    public void beautyListStartsWithNoneAndFiltersThumbsPictureAndOpacity() throws Exception {
        List<FilterItem> items = editor.filterList.beautyAdapter.items;
        List<Filter> pack = FilterPack.getFilterPack(activity);
        assertEquals(pack.size() + 1, items.size());
        assertEquals("None", items.get(0).filter.getName());
        Bitmap gray = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        gray.eraseColor(GRAY);
        for (int i = 0; i < pack.size(); i++) {
            int expected = pack.get(i).processFilter(gray.copy(Bitmap.Config.ARGB_8888, true)).getPixel(0, 0);
            assertEquals(pack.get(i).getName(), items.get(i + 1).filter.getName());
            assertEquals(expected, items.get(i + 1).bitmap.getPixel(5, 5));
            choose(R.id.button_beauty_filter, R.id.beauty_RecyclerView, i + 1);
            assertEquals(expected, shown());
        }

        editor.filterList.beautySeekBar.setProgress(128);
        assertEquals(128, Color.alpha(shown()), 1);
    }

    @Test
    public void fullEditorShowsPreviewApplyReturnsBitmapAndParamsCancelNothing() throws Exception {
        assertSame(editor.filterList, editor.getChildFragmentManager().findFragmentByTag("MY_FRAGMENT"));
        assertTrue(editor.filterList.isVisible());
        ImageView preview = editor.getView().findViewById(R.id.imageView1);
        assertSame(editor.originalBitmap, ((BitmapDrawable) preview.getDrawable()).getBitmap());

        choose(R.id.button_light, R.id.overlay_RecyclerView, 2);
        assertSame(editor.currentBitmap, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        editor.myClickHandler(editor.getView().findViewById(R.id.button_apply_filter));
        assertEquals(3, results.size());
        assertNotEquals(GRAY, ((Bitmap) results.get(0)).getPixel(20, 20));
        assertEquals(2, ((DecorateItem) results.get(1)).overlayIndex);

        results.clear();
        editor.myClickHandler(editor.getView().findViewById(R.id.button_lib_cancel));
        // Only a beauty filter moves the index; cancel reports the last applied one.
        assertEquals(List.of(-1, "closed"), results);
    }
}
