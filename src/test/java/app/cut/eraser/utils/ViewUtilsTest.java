package app.cut.eraser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    public void blurProgressAndRadiusConvertBothWays() {
        assertEquals(10f, ViewUtils.progressToBlurRadius(40), 0f);
        assertEquals(40, ViewUtils.blurToProgress(10));
        assertEquals(100, ViewUtils.blurToProgress((int) ViewUtils.progressToBlurRadius(100)));
    }

    @Test
    public void folderAndImageNames() {
        assertTrue(ViewUtils.hasExtension("a.png"));
        assertFalse(ViewUtils.hasExtension(".nomedia"));
        assertTrue(ViewUtils.isStickerFolder("cats"));
        assertFalse(ViewUtils.isStickerFolder("cats.zip"));
        assertTrue(ViewUtils.isImageFile("A.JPG"));
        assertFalse(ViewUtils.isImageFile("a.txt"));
    }

    @Test
    public void rotationAndScalingKeepTheRatio() {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Bitmap turned = ViewUtils.rotateBitmap(bitmap, null, 90);
        assertEquals(300, turned.getWidth());
        assertEquals(400, turned.getHeight());
        assertEquals(375, ViewUtils.enlargeBitmap(bitmap).getHeight());
        assertEquals(750, ViewUtils.shrinkBitmap(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888)).getHeight());
    }

    @Test
    public void sizeBoundShrinksWithMemoryAndCount() {
        Context context = RuntimeEnvironment.getApplication();
        int one = ViewUtils.calculateMaxSize(context, 1, 100000f);
        assertTrue(one < 100000);
        assertEquals(one / 2, ViewUtils.calculateMaxSize(context, 4, 100000f), 1);
        assertEquals(10, ViewUtils.calculateMaxSize(context, 1, 10f));
    }

    @Test
    public void fileUriForOwnUseAndContentUriForOtherApps() {
        Context context = RuntimeEnvironment.getApplication();
        File file = ViewUtils.createTempFile("tmp.jpg", context, "", "");
        Uri own = ViewUtils.getFileUri(context, file, true);
        assertEquals(file.getAbsolutePath(), own.getPath());
        Uri shared = ViewUtils.getFileUri(context, file, false);
        assertEquals("content", shared.getScheme());
        assertEquals(context.getPackageName() + ".fileprovider", shared.getAuthority());
    }
}
