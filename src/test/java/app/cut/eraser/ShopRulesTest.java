/*
 * Checks ShopAdapter and Downloader on their own, without the home screen. An adapter over 45
 * built items is paged, given a native ad and filtered by topic. A download of missing.zip is run
 * through to its callback. Both tests need the server from StandInServer, which is started once
 * for the class.
 */
package app.cut.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.cut.eraser.adapter.ShopAdapter;
import app.cut.eraser.ads.NativeAdItem;
import app.cut.eraser.ui.model.FrameItem;
import app.cut.eraser.utils.AppData;
import app.cut.eraser.utils.Downloader;
import app.standin.StandInServer;
import app.test.HomeHost;

/** The rules under the shop jobs: pages of 20 with ads kept in place, and a failed download. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void listShowsPagesOfTwentyAndKeepsAdsAcrossTopics() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<FrameItem> all = new ArrayList<>();
        // Items 0..29 are stickers and 30..44 are frames. So paging goes 20, 40, 45, and the frame
        // filter leaves 15 items.
        for (int i = 0; i < 45; i++)
            all.add(new FrameItem("p" + i, "id" + i, i < 30 ? "sticker" : "frame", "pkg" + i));
        ProgressBar progress = new ProgressBar(activity);
        // The adapter gets a copy of the list as well as the list itself; the click listener does
        // nothing here.
        ShopAdapter adapter = new ShopAdapter(progress, null, null, activity, new ArrayList<>(all), all, activity, (item, items, position) -> { });
        assertEquals(20, adapter.getItemCount());
        assertTrue(adapter.canLoadMore());
        // showLoadMore shows the progress bar and makes canLoadMore report false until the next
        // page is in.
        adapter.showLoadMore();
        assertFalse(adapter.canLoadMore());
        assertEquals(View.VISIBLE, progress.getVisibility());
        adapter.loadMoreFrom(20);
        // The second page brings the count to 40; the third holds only the last 5. So the count
        // reaches 45, nothing more can load and the bar is hidden again.
        adapter.loadMoreFrom(40);
        assertEquals(45, adapter.getItemCount());
        assertFalse(adapter.canLoadMore());
        assertEquals(View.GONE, progress.getVisibility());

        NativeAdItem ad = new NativeAdItem(null);
        // The ad is placed at index 4 of items.
        adapter.addNativeAds(List.of(ad), List.of(4));
        assertEquals(ad, adapter.items.get(4));
        // The topic is passed as FRAME while the items carry frame, so the filter is expected to
        // ignore case. The 15 frames plus the ad make 16, the ad keeps index 4 and the list starts
        // at id30.
        adapter.filterByTopics(new ArrayList<>(List.of("FRAME")));
        assertEquals(16, adapter.getItemCount());
        assertEquals(ad, adapter.items.get(4));
        assertEquals("id30", adapter.items.get(0).getId());
    }

    @Test
    public void failedDownloadReportsFailureAndLeavesNoFolder() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the shop's loaded catalogue, which does not hold the missing item
        AppData.stickerCache = new AppData.StickerCache(new ArrayList<>(), null);
        // A one-element array lets the anonymous callback record its outcome where the test can
        // read it; waitFor then polls until it is set.
        String[] result = {null};
        new Downloader(activity).startDownload(activity, StandInServer.baseUrl + "items/missing.zip", null, "missing", "missing",
                new Downloader.DownloadCallback() {
                    @Override public void onStart() { }
                    @Override public void onSuccess(List<String> uris) { result[0] = "success"; }
                    @Override public void onFailure() { result[0] = "failure"; }
                }, "zip");
        HomeHost.waitFor(() -> result[0] != null);
        assertEquals("failure", result[0]);
        // A failed download must not leave its target folder s/missing under the app's files
        // directory.
        assertFalse(new File(activity.getFilesDir(), "s/missing").exists());
    }
}
