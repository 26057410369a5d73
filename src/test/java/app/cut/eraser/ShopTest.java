package app.cut.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.cut.eraser.ui.model.FrameItem;
import app.cut.eraser.ui.model.ItemClickListener;
import app.cut.eraser.utils.AppData;
import app.cut.eraser.utils.DialogUtils;
import app.cut.eraser.utils.FileSaver;
import app.editor.common.remote.RemoteDataFetcher;
import app.standin.StandInServer;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

/** The shop as the home screen opens it: catalogue from the stand-in server, preview, download, my materials, back. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /** Stands in for the home screen: its two shop containers and the host callbacks. */
    public static class Host extends FragmentActivity implements ItemClickListener {
        final List<String> used = new ArrayList<>(), downloaded = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            for (int id : new int[]{R.id.fml_main_sticker_shop_fragment, R.id.fml_preview_thumb_fragment}) {
                FrameLayout container = new FrameLayout(this);
                container.setId(id);
                root.addView(container);
            }
            setContentView(root);
        }

        @Override
        public void onItemClick(FrameItem item, int position) {
            used.add(item.getId());
        }

        @Override
        public void onItemDownloaded(FrameItem item, int position) {
            downloaded.add(item.getId());
        }
    }

    Host host;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void openShop() {
        AppData.stickerCache = null;
        new RemoteDataFetcher(RuntimeEnvironment.getApplication()).fetch();
        waitFor(() -> AppData.stickerCache != null && AppData.adConfig != null);
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @After
    public void unpaid() {
        FileSaver.setPremiumUserForTest(false);
    }

    static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    StickerShopFragment shop() {
        DialogUtils.showFragment(host, R.id.fml_main_sticker_shop_fragment, () -> { });
        ShadowLooper.idleMainLooper();
        return DialogUtils.findStickerShopFragment(host);
    }

    static void tap(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    static List<String> shown(StickerShopFragment shop) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < shop.shopAdapter.getItemCount(); i++)
            ids.add(shop.shopAdapter.items.get(i).getId());
        return ids;
    }

    @Test
    public void shopListsCatalogueFiltersByTopicAndSearch() {
        StickerShopFragment shop = shop();
        assertEquals(9, shown(shop).size());
        assertEquals(View.GONE, shop.viewNoConnected.getVisibility());

        int sticker = shop.topicAdapter.getTopicPosition("Sticker");
        tap(shop.rcvTopic, sticker);
        assertEquals(List.of("sticker_1", "sticker_2", "sticker_3"), shown(shop));
        tap(shop.rcvTopic, shop.topicAdapter.getTopicPosition("background"));
        assertEquals(6, shown(shop).size());
        tap(shop.rcvTopic, sticker);
        tap(shop.rcvTopic, shop.topicAdapter.getTopicPosition("background"));
        assertEquals(9, shown(shop).size());

        EditText search = shop.edtSearch;
        search.setText("FRAME_2");
        waitFor(() -> shown(shop).equals(List.of("frame_2")));
        search.setText("nothing like it");
        waitFor(() -> shown(shop).isEmpty());
        assertEquals(View.VISIBLE, shop.viewNoneData.getVisibility());
        search.setText("");
        waitFor(() -> shown(shop).size() == 9);
        assertEquals(View.GONE, shop.viewNoneData.getVisibility());
    }

    @Test
    public void withoutConnectionTheShopShowsTheNoConnectionView() {
        ConnectivityManager manager = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        StickerShopFragment shop = shop();
        assertEquals(View.VISIBLE, shop.viewNoConnected.getVisibility());
        assertNull(shop.shopAdapter);
    }

    @Test
    public void kindOneOpensThePreviewAtTheItemOthersGoToTheHost() {
        StickerShopFragment shop = shop();
        tap(shop.rcvShop, 2);
        assertEquals(List.of("frame_3"), host.used);
        assertNull(DialogUtils.findPreviewFragment(host));
        tap(shop.rcvShop, 3);
        PreviewFragment preview = DialogUtils.findPreviewFragment(host);
        assertEquals(3, preview.viewPager.getCurrentItem());
        assertEquals("sticker_1", preview.items.get(preview.viewPager.getCurrentItem()).getId());
    }

    TextView button(PreviewFragment preview, int position) {
        preview.viewPager.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        return preview.viewPager.findViewWithTag("preview" + position).findViewById(R.id.txt_preview_download);
    }

    @Test
    public void freeItemDownloadsAfterTheFailedAdAndIsThenUsedPremiumOpensTheDialog() {
        StickerShopFragment shop = shop();
        tap(shop.rcvShop, 3);
        PreviewFragment preview = DialogUtils.findPreviewFragment(host);
        TextView free = button(preview, 3);
        assertEquals(host.getString(R.string.download_watch_video), free.getText().toString());
        free.performClick();
        waitFor(() -> "USE".contentEquals(free.getText()));
        assertEquals(List.of("sticker_1"), host.downloaded);
        File folder = new File(host.getFilesDir(), "s/sticker_1");
        assertEquals(2, folder.list().length);
        free.performClick();
        assertEquals(List.of("sticker_1"), host.used);

        TextView premium = button(preview, 4);
        assertEquals(host.getString(R.string.upgrade_premium), premium.getText().toString());
        premium.performClick();
        ShadowLooper.idleMainLooper();
        PremiumDialog dialog = DialogUtils.findPremiumDialog(host);
        assertTrue(dialog.isShowing());
        dialog.getView().findViewById(R.id.btn_premium_upgrade).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(new File(host.getFilesDir(), "s/sticker_2").exists());

        FileSaver.setPremiumUserForTest(true);
        premium.performClick();
        waitFor(() -> "USE".contentEquals(premium.getText()));
        assertNull(DialogUtils.findPremiumDialog(host));
    }

    @Test
    public void myMaterialsShowDownloadedPackagesOrTheEmptyView() throws Exception {
        StickerShopFragment shop = shop();
        shop.buttonDownload.performClick();
        ShadowLooper.idleMainLooper();
        ShopFragment empty = DialogUtils.findMaterialsFragment(host);
        assertEquals(View.VISIBLE, empty.getView().findViewById(R.id.view_materials_empty).getVisibility());
        empty.getView().findViewById(R.id.btn_materials_back).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(DialogUtils.findMaterialsFragment(host));

        tap(shop.rcvShop, 0);
        TextView frame = button(DialogUtils.findPreviewFragment(host), 0);
        frame.performClick();
        waitFor(() -> "USE".contentEquals(frame.getText()));
        shop.buttonDownload.performClick();
        ShadowLooper.idleMainLooper();
        ShopFragment materials = DialogUtils.findMaterialsFragment(host);
        assertEquals(View.GONE, materials.getView().findViewById(R.id.view_materials_empty).getVisibility());
        MaterialListFragment grid = (MaterialListFragment) materials.getChildFragmentManager().findFragmentById(R.id.fml_materials_list);
        assertEquals(2, grid.listAdapter.getItemCount());
        assertTrue(grid.listAdapter.items.get(0).getPath().endsWith("s/frame_1/frame_1_1.png"));
    }

    @Test
    public void backClosesThePremiumDialogThenThePreviewThenTheShop() {
        StickerShopFragment shop = shop();
        tap(shop.rcvShop, 1);
        PreviewFragment preview = DialogUtils.findPreviewFragment(host);
        button(preview, 1).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(DialogUtils.findPremiumDialog(host));

        assertFalse(shop.handleBack());
        ShadowLooper.idleMainLooper();
        assertNull(DialogUtils.findPremiumDialog(host));
        assertFalse(shop.handleBack());
        ShadowLooper.idleMainLooper();
        assertNull(DialogUtils.findPreviewFragment(host));
        assertTrue(shop.handleBack());
        ShadowLooper.idleMainLooper();
        assertNull(DialogUtils.findStickerShopFragment(host));
    }
}
