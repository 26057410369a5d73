/*
 * Model of one shop, frame, background or sticker entry. The type field records both where the
 * picture comes from and the download state. The two constructors set type 0 for an asset and type
 * 2 for a file, and setDownloadState writes the same field. The loading flag is kept apart from
 * type. loadBitmap prefers a bitmap handed in with setBitmap and otherwise decodes the file at
 * path.
 */
package app.cut.eraser.ui.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One shop, frame, background or sticker item. The type tells where its picture comes from:
 * 0 is an asset (assetPath), 1 is a shop item not yet downloaded, 2 is a downloaded file
 * (filePath), 3 is a bitmap handed in with setBitmap. Background lists use 3 for assets and 0 for
 * files, and read the picture from getPath().
 */
public class FrameItem {

    public String assetPath;
    public String filePath;
    public String scale;
    /**
     * Drawable resource of the item, or -1 when it has none.
     */
    public int resourceId = -1;

    /**
     * Also the download state, because setType and setDownloadState write this same field.
     */
    private int type;
    private String id;
    private String url;
    private String thumbUrl;
    private String extension;
    private String category;
    private String packageName;
    private String path;
    private int group;
    private boolean premium;
    /**
     * Kept apart from type, so an item can be loading whatever its type is.
     */
    private boolean loading;
    private int spanType;
    /**
     * Checked before the path in loadBitmap, so a bitmap set here hides the file at path.
     */
    private Bitmap bitmap;

    public FrameItem() {
    }

    /**
     * An asset item: the path is kept both as its path and as its asset path, and the type is 0.
     */
    public FrameItem(int resourceId, String path) {
        this.resourceId = resourceId;
        // The same string is stored in path and assetPath, so getPath and assetPath agree for
        // asset items.
        this.path = path;
        this.assetPath = path;
        this.type = 0;
    }

    /**
     * A file item: the path is kept both as its path and as its file path, and the type is 2.
     */
    public FrameItem(String path, String id, String category, String packageName) {
        this.path = path;
        this.filePath = path;
        this.id = id;
        this.category = category;
        this.packageName = packageName;
        this.type = 2;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A finished download turns a shop item (1) into a downloaded one (2), so state and type are
     * the same value.
     */
    public void setDownloadState(int state) {
        this.type = state;
    }

    public boolean isDownloaded() {
        // Only type 2 counts, so asset items (0) and bitmap items (3) report false even though
        // their picture is already at hand.
        return type == 2;
    }

    /**
     * True while the item waits for its download to start; taps on it are then ignored.
     */
    public boolean isDownloading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getExtension() {
        return extension;
    }

    public String getCategory() {
        return category;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public int getGroup() {
        return group;
    }

    public boolean isPremium() {
        return premium;
    }

    /**
     * Layout span the shop list gives the item (native-ad items use 4 or 32).
     */
    public void setSpanType(int spanType) {
        this.spanType = spanType;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The bitmap given with setBitmap; without one, the file at path is decoded (null when there
     * is no path or it cannot be decoded).
     */
    public Bitmap loadBitmap() {
        if (bitmap != null)
            return bitmap;
        if (path == null)
            return null;
        // Decodes at full size with no sampling, unlike BitmapLoader.loadFileBitmap.
        return BitmapFactory.decodeFile(path);
    }
}
