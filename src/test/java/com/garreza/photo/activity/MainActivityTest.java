/*
 * Drives MainActivity under Robolectric the way a user would. Each test taps a home button or a
 * shop row, answers the picker, chooser, camera or crop request through the shadow activity, and
 * then checks the next started intent: its component, request code and extras. StandInServer is
 * started once for the class, and HomeHost.reset runs before every test, so the catalogue fetch
 * and the shared home state start out the same each time. Helpers such as tapAndPick,
 * pickIntoPanel and assertSavedForSharing bundle the repeated click, answer and check steps.
 * waitFor and explicit main-looper idling let background loads and posted UI work finish before
 * anything is asserted.
 */
package com.garreza.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.test.HomeHost.pick;
import static app.test.HomeHost.picture;
import static app.test.HomeHost.startLoaded;
import static app.test.HomeHost.waitFor;
import static app.test.EditorHost.stroke;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdConfig;
import app.ads.AdState;
import app.cut.eraser.BlurFragment;
import app.cut.eraser.MotionFragment;
import app.cut.eraser.ads.NativeAdItem;
import app.cut.eraser.ui.model.FrameItem;
import app.cut.eraser.utils.AppData;
import app.cut.eraser.utils.DialogUtils;
import app.cut.eraser.utils.ViewUtils;
import app.standin.StandInServer;
import app.test.EditorHost;
import app.test.HomeHost;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONArray;

/** The home screen's jobs, each started from its button as the user does; the next screens are checked by their intents. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs once before any test, so the config and catalogue fetches MainActivity makes at start
     * have a server to reach for the whole class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Runs before every test so that state kept by HomeHost does not carry over from one test into
     * the next; the server from startServer stays up.
     */
    @Before
    public void reset() {
        HomeHost.reset();
    }

    /**
     * Clicks the given home button, then lets HomeHost.pick answer whatever the click started and
     * return the next activity-for-result, so callers only check which screen opened.
     */
    private static ShadowActivity.IntentForResult tapAndPick(MainActivity activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        return pick(activity);
    }

    /**
     * Compares the started component by fully qualified class name and checks the request code
     * passed to startActivityForResult; both must match.
     */
    private static void assertOpens(Class<?> screen, int requestCode, ShadowActivity.IntentForResult started) {
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
    }

    @Test
    public void startShowsLoadingThenTheFetchedShopListAndTheEditorLabel() throws Exception {
        // setup() drives the activity through create, start, resume and first layout in one call,
        // so the checks below see its state straight after start-up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the list waits for the config fetch's status-1 broadcast
        assertNotNull(activity.processResponseReceiver);
        assertEquals(View.VISIBLE, activity.loadingGif.getVisibility());
        assertEquals(View.GONE, activity.noNetworkView.getVisibility());
        assertEquals("Editor", ((TextView) activity.findViewById(R.id.txt_home_edit)).getText().toString());

        // The list arrives from a background fetch, so the test polls until it is visible rather
        // than asserting at once.
        waitFor(() -> activity.shopListView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.rlt_home_loading_list).getVisibility());
        assertEquals(View.VISIBLE, activity.moreButton.getVisibility());
        // the group-1 items of the catalogue, in its order, with the house ad row at the first ad position
        assertEquals(7, activity.homeAdapter.getItemCount());
        assertEquals("frame_1", activity.homeAdapter.items.get(0).getPackageName());
        assertTrue(activity.homeAdapter.items.get(4) instanceof NativeAdItem);
        assertEquals("background_3", activity.homeAdapter.items.get(6).getPackageName());
        // A RecyclerView only creates view holders during layout, so the list is measured and laid
        // out at 1000x5000 before findViewHolderForAdapterPosition can return the ad row.
        activity.shopListView.measure(0, 0);
        activity.shopListView.layout(0, 0, 1000, 5000);
        View ad = activity.shopListView.findViewHolderForAdapterPosition(4).itemView;
        // The ad headline is filled in asynchronously, so the test waits until it reads Sketch
        // Book before clicking the ad's root view.
        waitFor(() -> "Sketch Book".contentEquals(((TextView) ad.findViewById(R.id.ad_headline)).getText()));
        ad.findViewById(R.id.tnaRoot).performClick();
        // Clicking the ad opens a store link built from the advertised package id, which is read
        // from the next plain startActivity.
        assertEquals("market://details?id=org.example.standin.sketchbook", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineShowsTheNoNetworkViewAndComingBackOnlineFetchesAgain() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be put back once the offline start has been
        // checked.
        android.net.NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network, the activity takes its offline branch at start: the no-network
        // view is shown and the loading animation is hidden.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.noNetworkView.getVisibility());
        assertEquals(View.GONE, activity.loadingGif.getVisibility());

        shadowOf(manager).setActiveNetworkInfo(online);
        // Putting the network back is not noticed on its own. The connectivity broadcast is what
        // reaches networkReceiver, and idling the main looper delivers it.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // On reconnect the activity shows the waiting toast and clears its networkReceiver field;
        // the list then loads as it does in the online case.
        assertEquals("Waiting for data", ShadowToast.getTextOfLatestToast());
        assertNull(activity.networkReceiver);
        waitFor(() -> activity.shopListView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void photoAsksForStorageThenOpensTheFrameEditorOnThePickedImage() throws Exception {
        // Both storage permissions start out denied, so the photo button has to ask for them
        // before any picker opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = startLoaded();
        activity.findViewById(R.id.btn_home_photo).performClick();
        // Robolectric records a permission request as a started activity with the
        // REQUEST_PERMISSIONS action, which is why it is read from the started-for-result queue.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Grants the permissions in the shadow application, then makes the result callback by hand
        // with two zero results, PERMISSION_GRANTED, to act out the user's answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});

        ShadowActivity.IntentForResult editor = pick(activity);
        assertOpens(FrameEditorActivity.class, 404, editor);
        // The editor receives the path of a real file plus the fixed extras of the plain photo
        // entry; MAX_SIZE only has to be positive.
        assertTrue(new File(editor.intent.getStringExtra("selectedImagePath")).isFile());
        assertEquals("_default_overlay", editor.intent.getStringExtra("selectedSticker"));
        assertEquals(-2, editor.intent.getIntExtra("selectedFrameType", 0));
        assertFalse(editor.intent.getBooleanExtra("shop", true));
        assertTrue(editor.intent.getIntExtra("MAX_SIZE", 0) > 0);
    }

    @Test
    public void aPictureFromAProviderWithoutAFilePathOpensTheFrameEditor() throws Exception {
        MainActivity activity = startLoaded();
        // The picture is moved under getFilesDir and handed over through FileProvider, so the
        // result carries a content uri rather than a file path.
        File shared = new File(activity.getFilesDir(), "shared.jpg");
        picture("shared.jpg").renameTo(shared);
        activity.findViewById(R.id.btn_home_photo).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", shared);
        // receiveResult delivers RESULT_OK, with that uri as data, to the request the photo button
        // started.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowActivity.IntentForResult[] editor = new ShadowActivity.IntentForResult[1];
        // The editor can start after receiveResult returns, so the test polls for it; the one-slot
        // array lets the lambda keep the intent it found.
        waitFor(() -> (editor[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertOpens(FrameEditorActivity.class, 404, editor[0]);
        // The default of -1 tells a missing orientationImage apart from the 0 expected for this
        // picture.
        assertEquals(0, editor[0].intent.getIntExtra("orientationImage", -1));
    }

    @Test
    public void cameraOpensTheFrameEditorOnTheCapturedPicture() throws Exception {
        MainActivity activity = startLoaded();
        activity.findViewById(R.id.btn_home_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The camera is started for request 509; the result below comes with null data, so the
        // capture is found by its file rather than in the result.
        assertEquals(509, camera.requestCode);
        File captured = ViewUtils.createTempFile("tmppic141218.jpg", activity, "", "");
        picture("camera.jpg").renameTo(captured);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertOpens(FrameEditorActivity.class, 404, editor);
        assertEquals(captured.getAbsolutePath(), editor.intent.getStringExtra("selectedImagePath"));
    }

    @Test
    public void beautyAndHairColourOpenTheBodyEditor() throws Exception {
        MainActivity activity = startLoaded();
        ShadowActivity.IntentForResult beauty = tapAndPick(activity, R.id.btn_home_beauty);
        assertOpens(SlimBodyActivity.class, 404, beauty);
        // The beauty entry passes the picked picture under path and leaves HairColor false.
        assertNotNull(beauty.intent.getStringExtra("path"));
        assertFalse(beauty.intent.getBooleanExtra("HairColor", false));

        // The hair button in the sheet opens the same body editor for the same request; only the
        // HairColor extra differs.
        ShadowActivity.IntentForResult hair = tapAndPick(activity, R.id.btn_sheet_hair);
        assertOpens(SlimBodyActivity.class, 404, hair);
        assertTrue(hair.intent.getBooleanExtra("HairColor", false));
    }

    @Test
    public void collageGoesThroughTheGalleryPanelToTheCollageEditorAndCollectionToTheGallery() throws Exception {
        MainActivity activity = startLoaded();
        activity.findViewById(R.id.btn_home_collage).performClick();
        // Idling runs the posted fragment transaction that adds the gallery panel.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(DialogUtils.findGalleryFragment(activity));
        ShadowActivity.IntentForResult collage = pick(activity);
        assertOpens(CollageArtActivity.class, 404, collage);
        // One picked photo gives one orientation entry, and wherefrom carries the FROM_MAIN
        // marker.
        assertEquals(1, collage.intent.getIntArrayExtra("photo_orientation_list").length);
        assertEquals(CollageArtActivity.FROM_MAIN, collage.intent.getExtras().get("wherefrom"));

        // back from the collage editor closes the gallery panel
        shadowOf(activity).receiveResult(collage.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DialogUtils.findGalleryFragment(activity));

        // Clears the earlier starts so getNextStartedActivity below sees only what the collection
        // button started.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.btn_home_collection).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cutCropsFirstThenOpensTheCutScreenAndCutToShareHandsThePickedImage() throws Exception {
        MainActivity activity = startLoaded();
        activity.findViewById(R.id.btn_home_cut).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        // Answering the chooser with a file uri does not open the cut screen yet; the activity
        // first starts a crop for request 69.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("cut.jpg"))));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        // An empty OK result from the crop is enough for the activity to go on to CutActivity,
        // which receives from set to -5.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult cut = shadow.getNextStartedActivityForResult();
        assertOpens(CutActivity.class, 404, cut);
        assertEquals(-5, cut.intent.getIntExtra("from", 0));

        // The cut-to-share button picks a photo and passes its path straight to CutActivity, with
        // no from extra.
        ShadowActivity.IntentForResult share = tapAndPick(activity, R.id.btn_sheet_cut_share);
        assertOpens(CutActivity.class, 404, share);
        assertNotNull(share.intent.getStringExtra("path"));
        assertFalse(share.intent.hasExtra("from"));
    }

    @Test
    public void colourSplashAndMotionShowTheirPanelAndSaveTheResultForSharing() throws Exception {
        // The picture is 400x300, left half red, right half blue.
        MainActivity activity = startLoaded();
        activity.findViewById(R.id.btn_sheet_splash).performClick();
        // pickIntoPanel answers the picker with the half red, half blue picture and waits until
        // the splash panel fragment is attached.
        BlurFragment splash = pickIntoPanel(activity, () -> DialogUtils.findBlurFragment(activity));
        // One stroke along row 150 paints the colour back into the grey copy.
        float[] row = {0, 150, 200, 150, 400, 150};
        // The row is given in picture pixels, running through x 0, 200 and 400 at the middle row
        // 150. It is mapped through the brush view's matrix into view coordinates before it is
        // stroked.
        splash.brushView.matrix.mapPoints(row);
        stroke(splash.brushView, row);
        splash.getView().findViewById(R.id.button_apply_action).performClick();
        Bitmap saved = assertSavedForSharing(activity);
        assertNull(DialogUtils.findBlurFragment(activity));
        // At (100,150), on the stroke in the red half, the colour is back: strongly red and barely
        // green. At (100,20), off the stroke, red and green agree within 10, as they do in a grey
        // pixel.
        assertTrue(Color.red(saved.getPixel(100, 150)) > 200 && Color.green(saved.getPixel(100, 150)) < 50);
        assertEquals(Color.red(saved.getPixel(100, 20)), Color.green(saved.getPixel(100, 20)), 10);

        activity.findViewById(R.id.btn_sheet_motion).performClick();
        MotionFragment motion = pickIntoPanel(activity, () -> DialogUtils.findMotionFragment(activity));
        // A region drawn in the blue half (the panel fits the picture to the screen) trails copies into the red half.
        int w = motion.bitmap.getWidth(), h = motion.bitmap.getHeight();
        // The five points trace a rectangle from 60 to 90 percent of the width and from 30 to 70
        // percent of the height, and the last corner is given twice to end the stroke there.
        stroke(motion.eraseView, w * .6f, h * .3f, w * .9f, h * .3f, w * .9f, h * .7f, w * .6f, h * .7f, w * .6f, h * .7f);
        motion.getView().findViewById(R.id.button_apply_action).performClick();
        saved = assertSavedForSharing(activity);
        assertNull(DialogUtils.findMotionFragment(activity));
        assertEquals(w, saved.getWidth());
        // Just left of centre, in the red half at mid-height, blue above 100 shows a trailed copy;
        // near the top, outside the region's rows, blue stays under 50.
        assertTrue(Color.blue(saved.getPixel(w / 2 - 2, h / 2)) > 100);
        assertTrue(Color.blue(saved.getPixel(w / 2 - 2, h / 10)) < 50);
    }

    private static <T> T pickIntoPanel(MainActivity activity, java.util.function.Supplier<T> panel) throws Exception {
        Bitmap picture = EditorHost.solid(400, 300, Color.RED);
        Canvas canvas = new Canvas(picture);
        // Clipping to x 200 to 400 makes drawColor paint only the right half blue, leaving the
        // left 200 columns red.
        canvas.clipRect(200, 0, 400, 300);
        canvas.drawColor(Color.BLUE);
        // Takes the chooser that the panel button just started and answers it with a PNG of that
        // picture written to the cache folder.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(
                EditorHost.write(new File(activity.getCacheDir(), "panel.png"), picture))));
        // The panel fragment appears only after the picture has loaded, so it is polled for rather
        // than looked up once.
        waitFor(() -> panel.get() != null);
        return panel.get();
    }

    private static Bitmap assertSavedForSharing(MainActivity activity) {
        // Idles the main looper so the panel's save can finish. It then expects
        // SaveAndShareActivity started for request 204 and decodes the file whose path came in
        // KEY_CHOOSE.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertOpens(SaveAndShareActivity.class, 204, share);
        return BitmapFactory.decodeFile(share.intent.getStringExtra("KEY_CHOOSE"));
    }

    @Test
    public void shopItemsOpenThePreviewOrThePickerAndThenTheEditorWithThePackage() throws Exception {
        MainActivity activity = startLoaded();
        // Exact 1080x1920 measure specs give the list a real size, so layout creates holders for
        // the first rows that are clicked below.
        activity.shopListView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        activity.shopListView.layout(0, 0, 1080, 1920);
        // frame_1 is a shop item (kind 1): its preview
        activity.shopListView.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(DialogUtils.findPreviewFragment(activity));

        // frame_3 is downloaded: picker, then the editor with the frame package
        FrameItem frame = activity.homeAdapter.items.get(1);
        assertEquals("frame_3", frame.getPackageName());
        activity.shopListView.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult editor = pick(activity);
        assertOpens(FrameEditorActivity.class, 404, editor);
        // From a shop row, the editor gets shop set to true plus the item's typeItem and package.
        assertTrue(editor.intent.getBooleanExtra("shop", false));
        assertEquals("frame", editor.intent.getStringExtra("typeItem"));
        assertEquals("frame_3", editor.intent.getStringExtra("package"));
    }

    @Test
    public void moreMenuOpensAndClosesAndRemovedMaterialLeavesTheList() throws Exception {
        MainActivity activity = startLoaded();
        activity.findViewById(R.id.btn_home_more).performClick();
        // Advances the clock by a second so the sheet's animated change settles before its state
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.moreMenuLayout.getVisibility());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.bottomSheet.getState());
        // A second tap on the same button collapses the sheet again.
        activity.findViewById(R.id.btn_home_more).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.bottomSheet.getState());

        // Removal arrives as a local broadcast naming the package to drop. frame_1 was row 0, so
        // the count falls from 7 to 6 and frame_3 moves up to row 0.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("remove-material-broadcastintent").putExtra("packageNameSticker", "frame_1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, activity.homeAdapter.getItemCount());
        assertEquals("frame_3", activity.homeAdapter.items.get(0).getPackageName());
    }

    @Test
    public void backClosesTheTopPanelThenExitsOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        MainActivity activity = startLoaded();
        activity.findViewById(R.id.btn_home_collage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With a panel open, back pops the gallery fragment and does not start the exit sequence.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DialogUtils.findGalleryFragment(activity));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The first back press on a bare screen only shows the exit hint toast.
        assertEquals(activity.getString(R.string.please_click_back_to_exit), ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the two-second window, so the next press counts as a first press again;
        // only the press right after it finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The stand-in server's config with the app's block changed to a newer version_code and the given status, as the fetch hands it on. */
    private static void configArrives(MainActivity activity, int status) throws Exception {
        // Reads the fixture from the working directory, sets the wanted status and raises
        // version_code from 1 to 99. Both replace calls depend on the exact spacing of those keys
        // in the file; without a match the JSON passes through unchanged.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server-data/config.json")), "UTF-8")
                .replace("\"status\": 0", "\"status\": " + status).replace("\"version_code\": 1", "\"version_code\": 99");
        // Passing the parsed array to AdConfig.parseUpdateStatus with current version 1 sets
        // AppData.launchState, and idling lets the home screen show its update dialog in response.
        AppData.launchState = AdConfig.parseUpdateStatus(activity, new JSONArray(json), activity.getPackageName(), 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewerVersionAsksOnceToUpdateAndAForcedOneOpensTheStoreAndEndsTheHomeScreen() throws Exception {
        MainActivity activity = startLoaded();
        assertNull(ShadowDialog.getLatestDialog());
        // Status 1 is the optional update: a dialog whose negative button is visible.
        configArrives(activity, 1);
        AlertDialog optional = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(optional.isShowing());
        assertEquals(View.VISIBLE, optional.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // a second home screen does not ask again
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(activity.isFinishing());

        // Status 2 gives the forced dialog with its negative button hidden; its positive button
        // opens the store page for this package and finishes the home screen.
        configArrives(activity, 2);
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withAdsNotEnabledTheHomeButtonsRunTheirActionAfterTheAdStandInHasNoAd() throws Exception {
        MainActivity activity = startLoaded();
        // Ads are disabled after the screen has loaded; each button tap still goes through the ad
        // step, which logs "no ad" under PhotoFrame before the action runs.
        AdState.getInstance().setEnabled(false);
        // Clearing the log first means the count below covers only the two taps.
        ShadowLog.clear();
        activity.findViewById(R.id.btn_home_camera).performClick();
        assertEquals(509, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.findViewById(R.id.btn_home_collection).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, ShadowLog.getLogsForTag("PhotoFrame").stream().filter(log -> log.msg.equals("no ad")).count());
    }
}
