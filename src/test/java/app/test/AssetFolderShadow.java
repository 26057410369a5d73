// Test-environment shim, not app code: Robolectric 4.18.1 lists a file of a subfolder as an entry
// "folder/file" of the parent folder, where Android lists the subfolder itself. The screens that
// browse asset folders (frames, backgrounds, sticker packs) are tested against Android's listing.
package app.test;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.TreeSet;

/**
 * Replaces AssetManager's native list call only when running at SDK 34 or above.
 */
@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class AssetFolderShadow extends ShadowArscAssetManager14 {

    /**
     * The folder's own files and subfolders, sorted, as Android gives them.
     */
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        // Null from the base listing passes straight through, so a missing folder still reads as
        // missing.
        String[] entries = ShadowArscAssetManager14.nativeList(ptr, path);
        if (entries == null) {
            return null;
        }
        TreeSet<String> names = new TreeSet<>();
        for (String entry : entries) {
            // Only the part before the first slash is kept, and the TreeSet drops repeats and
            // sorts: sky/b.png, sea/a.png, sky/a.png and x.png give sea, sky, x.png.
            names.add(entry.contains("/") ? entry.substring(0, entry.indexOf('/')) : entry);
        }
        return names.toArray(new String[0]);
    }
}
