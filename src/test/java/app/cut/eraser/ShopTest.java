/*
 * Drives the sticker shop from MainActivity against the catalogue served by StandInServer. It
 * covers opening the shop, topic and search filters, house ads, the offline view, the preview,
 * free and premium downloads, frame and background packs in the editor, my materials and back
 * navigation. Every test starts from a freshly loaded home screen, opens the shop with shop(), and
 * works its lists through tap() and button(). The tests rely on the catalogue's nine items in
 * order: frame_1 at 0, premium items at 1 and 4, frame_3 at 2, sticker_1 at 3 and background_1 at
 * 6.
 */
package app.cut.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.test.HomeHost.waitFor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garreza.photo.activity.CutActivity;
import com.garreza.photo.activity.FrameEditorActivity;
import com.garreza.photo.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.cut.eraser.utils.AppData;
import app.cut.eraser.utils.DialogUtils;
import app.cut.eraser.utils.FileSaver;
import app.standin.StandInServer;
import app.test.EditorHost;
import app.test.HomeHost;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

/** The shop as the home screen opens it: catalogue from the stand-in server, preview, download, my materials, back. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Replaced before every test by HomeHost.startLoaded, after HomeHost.reset.
     */
    MainActivity home;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void startHome() throws Exception {
        HomeHost.reset();
        home = HomeHost.startLoaded();
    }

    @After
    public void unpaid() {
        // The premium flag is static state that some tests set; clearing it after each test keeps
        // the next test on the unpaid path.
        FileSaver.setPremiumUserForTest(false);
    }

    /**
     * Opens the shop from the home screen's button, then idles the main looper so the fragment
     * transaction runs before the fragment is looked up.
     */
    StickerShopFragment shop() {
        home.findViewById(R.id.btn_home_sticker_shop).performClick();
        ShadowLooper.idleMainLooper();
        return DialogUtils.findStickerShopFragment(home);
    }

    /**
     * RecyclerView creates view holders only during layout, so the list is measured and laid out
     * on a 1000x5000 area first. Without that, findViewHolderForAdapterPosition returns null. Work
     * the click posts to the main looper is then run.
     */
    public static void tap(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads ids up to getItemCount, the number the list displays, rather than the size of items.
     */
    static List<String> shown(StickerShopFragment shop) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < shop.shopAdapter.getItemCount(); i++)
            ids.add(shop.shopAdapter.items.get(i).getId());
        return ids;
    }

    @Test
    public void shopListsCatalogueFiltersByTopicAndSearch() throws Exception {
        StickerShopFragment shop = shop();
        // The whole catalogue of 9 is shown, and the no-connection view stays hidden while online.
        assertEquals(9, shown(shop).size());
        assertEquals(View.GONE, shop.viewNoConnected.getVisibility());

        int sticker = shop.topicAdapter.getTopicPosition("Sticker");
        tap(shop.rcvTopic, sticker);
        // Topics act as toggles that add up. Sticker alone gives its three items, adding
        // background gives 6, and tapping both again clears the filter back to all 9.
        assertEquals(List.of("sticker_1", "sticker_2", "sticker_3"), shown(shop));
        tap(shop.rcvTopic, shop.topicAdapter.getTopicPosition("background"));
        assertEquals(6, shown(shop).size());
        tap(shop.rcvTopic, sticker);
        tap(shop.rcvTopic, shop.topicAdapter.getTopicPosition("background"));
        assertEquals(9, shown(shop).size());

        EditText search = shop.edtSearch;
        // Search matches ids regardless of case and is not applied at once, so each result is
        // awaited with waitFor.
        search.setText("FRAME_2");
        waitFor(() -> shown(shop).equals(List.of("frame_2")));
        search.setText("nothing like it");
        waitFor(() -> shown(shop).isEmpty());
        // A search with no hits shows viewNoneData; clearing the text brings back all 9 and hides
        // it again.
        assertEquals(View.VISIBLE, shop.viewNoneData.getVisibility());
        search.setText("");
        waitFor(() -> shown(shop).size() == 9);
        assertEquals(View.GONE, shop.viewNoneData.getVisibility());
    }

    @Test
    public void houseAdsWhoseFirstHasNoPackageNameShowTheFirstAtHomeAndInTheShop() throws Exception {
        // The first ad has no packageName; the test expects it to be shown anyway, both at home
        // and in the shop.
        byte[] ads = "{\"ads\": [{\"headline\": \"Unnamed\"}, {\"packageName\": \"org.example.other\", \"headline\": \"Other\"}]}"
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 on the loopback address takes a free port, which is read back from getAddress to
        // build the ad config URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, ads.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(ads);
            }
        });
        server.start();
        try {
            // Setting adConfig.url to this server before loadAdData makes the home screen fetch
            // these two ads.
            AppData.adConfig.url = "http://localhost:" + server.getAddress().getPort() + "/ads.json";
            home.loadAdData();
            StickerShopFragment shop = shop();
            waitFor(() -> "Unnamed".equals(home.nativeAd.getHeadline()) && shop.nativeAd != null);
            assertEquals("Unnamed", shop.nativeAd.getHeadline());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void withoutConnectionTheShopShowsTheNoConnectionView() {
        ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network set before the shop opens, the shop shows viewNoConnected and
        // never builds shopAdapter.
        shadowOf(manager).setActiveNetworkInfo(null);
        StickerShopFragment shop = shop();
        assertEquals(View.VISIBLE, shop.viewNoConnected.getVisibility());
        assertNull(shop.shopAdapter);
    }

    @Test
    public void kindOneOpensThePreviewAtTheItemOthersGoToTheHomePicker() {
        StickerShopFragment shop = shop();
        // Tapping frame_3 at position 2 records it as selectedShopItem and starts an activity for
        // result with request code 409. No preview opens.
        tap(shop.rcvShop, 2);
        assertEquals("frame_3", home.selectedShopItem.getId());
        assertEquals(409, shadowOf(home).getNextStartedActivityForResult().requestCode);
        assertNull(DialogUtils.findPreviewFragment(home));
        // Tapping sticker_1 at position 3 opens the preview paged to the same position 3, so the
        // preview's items follow the shop's order.
        tap(shop.rcvShop, 3);
        PreviewFragment preview = DialogUtils.findPreviewFragment(home);
        assertEquals(3, preview.viewPager.getCurrentItem());
        assertEquals("sticker_1", preview.items.get(preview.viewPager.getCurrentItem()).getId());
    }

    /**
     * Pages are found by the tag preview plus their position. The pager is moved there and the
     * looper idled first so that the page exists.
     */
    public static TextView button(PreviewFragment preview, int position) {
        preview.viewPager.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        return preview.viewPager.findViewWithTag("preview" + position).findViewById(R.id.txt_preview_download);
    }

    @Test
    public void freeItemDownloadsAfterTheFailedAdAndUseOpensTheEditorPremiumOpensTheDialog() throws Exception {
        StickerShopFragment shop = shop();
        tap(shop.rcvShop, 3);
        PreviewFragment preview = DialogUtils.findPreviewFragment(home);
        TextView free = button(preview, 3);
        // A free item's button reads download_watch_video. After the click, the label turning to
        // USE marks the end of the download, which leaves two files in s/sticker_1.
        assertEquals(home.getString(R.string.download_watch_video), free.getText().toString());
        free.performClick();
        waitFor(() -> "USE".contentEquals(free.getText()));
        assertEquals(2, new File(home.getFilesDir(), "s/sticker_1").list().length);
        free.performClick();
        // HomeHost.pick answers the picker and returns the editor intent, which carries the item
        // id in its package extra.
        ShadowActivity.IntentForResult editor = HomeHost.pick(home);
        assertEquals(FrameEditorActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals("sticker_1", editor.intent.getStringExtra("package"));

        TextView premium = button(preview, 4);
        // sticker_2 at position 4 is premium. While unpaid, its button opens PremiumDialog, and
        // tapping upgrade there closes the dialog without creating s/sticker_2.
        assertEquals(home.getString(R.string.upgrade_premium), premium.getText().toString());
        premium.performClick();
        ShadowLooper.idleMainLooper();
        PremiumDialog dialog = DialogUtils.findPremiumDialog(home);
        assertTrue(dialog.isShowing());
        dialog.getView().findViewById(R.id.btn_premium_upgrade).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(new File(home.getFilesDir(), "s/sticker_2").exists());

        // Once the user is premium, the same button downloads directly, with no dialog.
        FileSaver.setPremiumUserForTest(true);
        premium.performClick();
        waitFor(() -> "USE".contentEquals(premium.getText()));
        assertNull(DialogUtils.findPremiumDialog(home));
    }

    /** Downloads the preview's item at position, then taps USE and answers the picker. */
    ShadowActivity.IntentForResult downloadAndUse(int position) throws Exception {
        // Calls shop() each time, so the shop is opened again from home before the item is tapped.
        tap(shop().rcvShop, position);
        TextView button = button(DialogUtils.findPreviewFragment(home), position);
        button.performClick();
        waitFor(() -> "USE".contentEquals(button.getText()));
        button.performClick();
        return HomeHost.pick(home);
    }

    @Test
    public void framePackIsListedAndAppliedInTheEditor() throws Exception {
        // frame_1 holds two frames, listed from f/frame_1; applying must change the photo's
        // top-left pixel.
        FrameEditorActivity editor = EditorHost.start(downloadAndUse(0).intent);
        FrameImageFragment frames = editor.frameImageFragment;
        assertEquals(2, frames.framePaths.size());
        assertTrue(frames.framePaths.get(0).endsWith("f/frame_1/frame_1_1.png"));
        int before = editor.originalBitmap.getPixel(0, 0);
        editor.findViewById(R.id.button_apply_action).performClick();
        EditorHost.idle();
        assertNotEquals(before, editor.originalBitmap.getPixel(0, 0));
    }

    /** Asserts that the rendered canvas shows the background's pixel at (x, y), given as fractions of its size. */
    static void assertShowsBackground(Bitmap drawn, Bitmap background, float x, float y) {
        // Fractions let the two bitmaps differ in size: at x 0.5, a 600-wide picture is read at
        // column 300 and a 1200-wide one at 600.
        assertEquals(background.getPixel((int) (x * background.getWidth()), (int) (y * background.getHeight())),
                drawn.getPixel((int) (x * drawn.getWidth()), (int) (y * drawn.getHeight())));
    }

    @Test
    public void backgroundPackOpensTheEditorOnItsBackgroundAfterTheCut() throws Exception {
        ShadowActivity.IntentForResult cut = downloadAndUse(6);
        // Downloading background_1 writes bg/background_1.dat as well as the pack folder the
        // editor later reads its picture from.
        assertTrue(new File(home.getFilesDir(), "bg/background_1.dat").isFile());
        // a 600x400 green photo; the cut-out keeps its size on the background, from its top-left corner
        EditorHost.write(new File(cut.intent.getStringExtra("path")), EditorHost.solid(600, 400, Color.GREEN));
        // The cut activity is started from the intent the home screen sent, on the green photo
        // just written to its path.
        CutActivity cutActivity = Robolectric.buildActivity(CutActivity.class, cut.intent).setup().get();
        ShadowLooper.idleMainLooper();
        View cutView = cutActivity.findViewById(R.id.cut_view);
        float y = cutView.getHeight() / 2f;
        // One stroke along the view's middle row, from 30% to 70% of its width, is drawn before
        // done is tapped.
        EditorHost.stroke(cutView, cutView.getWidth() * 0.3f, y, cutView.getWidth() * 0.7f, y, cutView.getWidth() * 0.7f, y);
        cutActivity.findViewById(R.id.btn_cut_done).performClick();
        FrameEditorActivity editor = EditorHost.start(shadowOf(cutActivity).getNextStartedActivity());
        // The editor receives two overlay stickers, the first being the pack's background picture.
        assertEquals(2, editor.overlayStickers.size());
        assertTrue(editor.overlayStickers.get(0).getPath().endsWith("bg/background_1/background_1_1.png"));
        Bitmap background = BitmapFactory.decodeFile(editor.overlayStickers.get(0).getPath());
        // The background reaches originalBitmap only after the editor starts, so its corner pixel
        // is awaited rather than read at once.
        EditorHost.waitFor(() -> editor.originalBitmap.getPixel(0, 0) == background.getPixel(0, 0));
        Bitmap drawn = editor.canvasView.renderBitmap();
        // At a fifth of the width and height, the canvas still shows the green cut-out.
        assertEquals(Color.GREEN, drawn.getPixel(drawn.getWidth() / 5, drawn.getHeight() / 5));
        // below the cut-out, and in the stroke across the photo's middle (row 200, columns 180..420)
        assertShowsBackground(drawn, background, 0.5f, 0.92f);
        assertShowsBackground(drawn, background, 0.5f, 0.4f);
    }

    @Test
    public void myMaterialsShowDownloadedPackagesOrTheEmptyView() throws Exception {
        StickerShopFragment shop = shop();
        // With nothing downloaded, my materials shows view_materials_empty, and its back button
        // removes the fragment.
        shop.buttonDownload.performClick();
        ShadowLooper.idleMainLooper();
        ShopFragment empty = DialogUtils.findMaterialsFragment(home);
        assertEquals(View.VISIBLE, empty.getView().findViewById(R.id.view_materials_empty).getVisibility());
        empty.getView().findViewById(R.id.btn_materials_back).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(DialogUtils.findMaterialsFragment(home));

        tap(shop.rcvShop, 0);
        TextView frame = button(DialogUtils.findPreviewFragment(home), 0);
        frame.performClick();
        waitFor(() -> "USE".contentEquals(frame.getText()));
        // After frame_1 is downloaded, the materials list shows its two pictures, with
        // frame_1_1.png first.
        shop.buttonDownload.performClick();
        ShadowLooper.idleMainLooper();
        ShopFragment materials = DialogUtils.findMaterialsFragment(home);
        assertEquals(View.GONE, materials.getView().findViewById(R.id.view_materials_empty).getVisibility());
        MaterialListFragment grid = (MaterialListFragment) materials.getChildFragmentManager().findFragmentById(R.id.fml_materials_list);
        assertEquals(2, grid.listAdapter.getItemCount());
        assertTrue(grid.listAdapter.items.get(0).getPath().endsWith("f/frame_1/frame_1_1.png"));
    }

    @Test
    public void backClosesThePremiumDialogThenThePreviewThenTheShop() {
        StickerShopFragment shop = shop();
        tap(shop.rcvShop, 1);
        // Position 1 is a premium item, so its button opens PremiumDialog on top of the preview.
        button(DialogUtils.findPreviewFragment(home), 1).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(DialogUtils.findPremiumDialog(home));

        // Each back press closes only the topmost layer: the dialog, then the preview, then the
        // shop. After the third press, home is still not finishing.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(DialogUtils.findPremiumDialog(home));
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(DialogUtils.findPreviewFragment(home));
        assertNotNull(DialogUtils.findStickerShopFragment(home));
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(DialogUtils.findStickerShopFragment(home));
        assertFalse(home.isFinishing());
    }
}
