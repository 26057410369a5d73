package app.shared.module.media.picker.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    @Test
    public void pickedImageIsCopiedToALocalFileThenSelected() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File source = new File(activity.getFilesDir(), "gallery.jpg");
        byte[] bytes = {1, 2, 3, 4};
        Files.write(source.toPath(), bytes);
        List<String> calls = new ArrayList<>();
        PhotoPicker picker = new PhotoPicker(activity);
        picker.setCallback(new PhotoPicker.Callback() {
            @Override
            public void onLoadStart() {
                calls.add("start");
            }

            @Override
            public void onLoadEnd() {
                calls.add("end");
            }

            @Override
            public void onSelected() {
                calls.add("selected");
            }
        });

        picker.handleResult(new Intent().setData(Uri.fromFile(source)), 9);
        for (int i = 0; i < 100 && calls.size() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(List.of("start", "end", "selected"), calls);
        assertArrayEquals(bytes, Files.readAllBytes(new File(picker.selectedPath).toPath()));
    }
}
