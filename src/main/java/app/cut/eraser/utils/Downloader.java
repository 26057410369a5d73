/*
 * Fetches a shop package on a background thread and reports back on the main thread. startDownload
 * finds the item's category in the cached catalogue to choose the storage folder, then runs
 * download on the shared executor. download checks the HTTP response before making the folder,
 * then unpacks a zip or saves a single file, and returns the saved paths. On an IOException,
 * deleteFolder removes the files it wrote and the callback gets onFailure.
 */
package app.cut.eraser.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.cut.eraser.ui.model.FrameItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a shop item's package into its own folder of the storage of its category, where the
 * editor and "my materials" look for packages: frames in "/f/", backgrounds in "/bg/" and stickers
 * in "/s/". A "zip" package is unpacked there; any other extension is saved as one file. The
 * callback is called on the main thread; a failed download leaves no folder behind.
 */
public class Downloader {
    /**
     * Static and single-threaded, so downloads from every Downloader instance run one at a time in
     * the order they were started.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public FragmentActivity activity;
    /**
     * Bound to the main looper, so the callbacks always run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public Downloader(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * The files go to the folder named after name. The category is that of the catalogue item
     * with this id. The thumbnail is stored only for a background, as the pack's cover
     * "name.dat" beside its folder; the shop lists show it from the server.
     */
    public void startDownload(FragmentActivity activity, String url, String thumbUrl, String id, String name,
                              DownloadCallback callback, String ext) {
        // Called on the caller's thread before any work is queued.
        callback.onStart();
        String category = "sticker";
        // AppData.stickerCache must be set before this runs. If several items share the id, the
        // last match wins, and with no match the category stays "sticker".
        for (FrameItem item : AppData.stickerCache.getItems())
            if (item.getId().equals(id))
                category = item.getCategory();
        // For example, a "background" item named "pack1" with ext "zip" unpacks into <bg
        // storage>/pack1/, and its cover is saved as <bg storage>/pack1.dat.
        String storage = "frame".equals(category) ? "/f/" : "background".equals(category) ? "/bg/" : "/s/";
        // Storage is resolved from the activity parameter, not from the field.
        File folder = new File(ViewUtils.getStorageDir(activity, storage, ""), name);
        boolean cover = storage.equals("/bg/");
        executor.execute(() -> {
            try {
                List<String> paths = download(url, folder, name, ext);
                // The cover goes through the non-zip branch with ext "dat", so it is saved as
                // name.dat in the parent folder. If it fails, the package folder is deleted as
                // well.
                if (cover)
                    download(thumbUrl, folder.getParentFile(), name, "dat");
                // paths is posted as it is, so the callback gets the absolute paths in the order
                // they were written.
                handler.post(() -> callback.onSuccess(paths));
            } catch (IOException e) {
                // Runs on the executor thread, before the failure is posted.
                deleteFolder(folder);
                handler.post(callback::onFailure);
            }
        });
    }

    private static List<String> download(String url, File folder, String name, String ext) throws IOException {
        List<String> paths = new ArrayList<>();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Checked before the folder is made, so an HTTP error leaves nothing on disk.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            if (!folder.isDirectory() && !folder.mkdirs())
                throw new IOException("cannot make " + folder);
            try (InputStream in = connection.getInputStream()) {
                if ("zip".equalsIgnoreCase(ext)) {
                    ZipInputStream zip = new ZipInputStream(in);
                    for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                        // Directory entries are skipped, and their files are still written flat
                        // into the folder.
                        if (entry.isDirectory()) continue;
                        // Only the file name is kept, so every file lands in the package folder.
                        File file = new File(folder, new File(entry.getName()).getName());
                        save(zip, file);
                        paths.add(file.getAbsolutePath());
                    }
                } else {
                    // A single file takes the package name plus the extension as its file name.
                    File file = new File(folder, name + "." + ext);
                    save(in, file);
                    paths.add(file.getAbsolutePath());
                }
            }
        } finally {
            connection.disconnect();
        }
        return paths;
    }

    private static void save(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop. For a zip entry, the
            // end of the current entry ends it.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        }
    }

    private static void deleteFolder(File folder) {
        // listFiles gives null when the folder does not exist, which is the case when the failure
        // came before mkdirs.
        File[] files = folder.listFiles();
        if (files != null)
            for (File file : files)
                file.delete();
        folder.delete();
    }

    public interface DownloadCallback {
        void onStart();

        void onSuccess(List<String> uris);

        void onFailure();
    }
}
