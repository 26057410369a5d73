package app.cut.eraser.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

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
 * Downloads a shop item's package into its own folder of the sticker storage ("/s/"), where the
 * editor and "my materials" look for packages. A "zip" package is unpacked there; any other
 * extension is saved as one file. The callback is called on the main thread; a failed download
 * leaves no folder behind.
 */
public class Downloader {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public FragmentActivity activity;
    public Handler handler = new Handler(Looper.getMainLooper());

    public Downloader(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * The thumbnail is not stored: the shop lists show it from the server. The files go to the
     * folder named after name.
     */
    public void startDownload(FragmentActivity activity, String url, String thumbUrl, String id, String name,
                              DownloadCallback callback, String ext) {
        callback.onStart();
        File folder = new File(ViewUtils.getStorageDir(activity, "/s/", ""), name);
        executor.execute(() -> {
            try {
                List<String> paths = download(url, folder, name, ext);
                handler.post(() -> callback.onSuccess(paths));
            } catch (IOException e) {
                deleteFolder(folder);
                handler.post(callback::onFailure);
            }
        });
    }

    private static List<String> download(String url, File folder, String name, String ext) throws IOException {
        List<String> paths = new ArrayList<>();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            if (!folder.isDirectory() && !folder.mkdirs())
                throw new IOException("cannot make " + folder);
            try (InputStream in = connection.getInputStream()) {
                if ("zip".equalsIgnoreCase(ext)) {
                    ZipInputStream zip = new ZipInputStream(in);
                    for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                        if (entry.isDirectory()) continue;
                        // Only the file name is kept, so every file lands in the package folder.
                        File file = new File(folder, new File(entry.getName()).getName());
                        save(zip, file);
                        paths.add(file.getAbsolutePath());
                    }
                } else {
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
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        }
    }

    private static void deleteFolder(File folder) {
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
