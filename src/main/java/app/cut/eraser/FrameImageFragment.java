/*
 * Frames a photo with one image from a pack: loadPackage fills framePaths from the assets folder,
 * or from a storage folder when the assets hold nothing, showFrameList turns each path into a
 * tappable thumbnail, and selectItem decodes the chosen frame and draws it over a copy of the
 * photo. The fromAssets flag set by loadPackage decides how every later path is decoded, so paths
 * and flag always come from the same load. The photo must be set before a frame is chosen; apply
 * hands the framed bitmap to the listener, and close reports whether a frame was chosen.
 */
package app.cut.eraser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.cut.eraser.utils.ViewUtils;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the frames of one pack, a bundled one under assets "frames/<pack>" or a downloaded one in
 * the "/f/<pack>" storage folder, and shows the photo in the chosen frame. Apply hands the framed
 * photo to FrameImageListener.onBitmapReady; cancel and back report through onClose whether a
 * frame was chosen.
 */
public class FrameImageFragment extends Fragment implements View.OnClickListener {
    /**
     * Copied before a frame is drawn, so it is never changed.
     */
    public Bitmap sourceBitmap;
    /**
     * Null until a frame is chosen; it outlives the view, so a recreated view shows it again.
     */
    public Bitmap resultBitmap;
    public FrameImageListener listener;
    /**
     * Remembered so refreshStickers can read the same pack again.
     */
    public String packageName;
    /**
     * Asset paths for a bundled pack, file paths for a downloaded one.
     */
    public List<String> framePaths = new ArrayList<>();
    public boolean fromAssets;
    /**
     * -1 means no frame is chosen; loadPackage resets it.
     */
    public int selectedIndex = -1;
    public ImageView preview;
    public LinearLayout frameList;

    public interface FrameImageListener {
        void onBitmapReady(Bitmap bitmap);

        void onClose(boolean changed);
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    public void setListener(FrameImageListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        // True only while the fragment is added, not hidden and its view is attached and visible.
        return isVisible();
    }

    /**
     * A pack found in neither place, or a null name, lists nothing.
     */
    public void loadPackage(String name) {
        this.packageName = name;
        this.framePaths.clear();
        // Resetting first means a null name or a failed read leaves an empty list and no choice.
        this.selectedIndex = -1;
        if (name != null) {
            try {
                String[] assets = getContext().getAssets().list("frames/" + name);
                // A missing or empty assets folder counts as not bundled and moves the search to
                // storage.
                this.fromAssets = assets != null && assets.length > 0;
                if (this.fromAssets) {
                    for (String asset : assets) {
                        this.framePaths.add("frames/" + name + "/" + asset);
                    }
                }
            } catch (IOException e) {
                this.fromAssets = false;
            }
            // Storage is read only when the assets gave nothing; listFiles returns null when the
            // folder does not exist, which lists nothing.
            File[] files = this.fromAssets ? null : ViewUtils.getStorageDir(getContext(), "/f/", name).listFiles();
            if (files != null) {
                // Files sort by path name, so the thumbnails appear in name order.
                Arrays.sort(files);
                for (File file : files) {
                    // Subfolders and names starting with a dot are skipped.
                    if (file.isFile() && !file.getName().startsWith(".")) {
                        this.framePaths.add(file.getAbsolutePath());
                    }
                }
            }
        }
        showFrameList();
    }

    /**
     * Frames the photo with item index of the loaded pack and shows it; an index outside the list
     * does nothing.
     */
    public void selectItem(int index) {
        if (index < 0 || index >= this.framePaths.size()) {
            return;
        }
        // A frame that fails to decode leaves the previous choice and result as they were.
        Bitmap frame = loadFrame(this.framePaths.get(index));
        if (frame == null) {
            return;
        }
        this.selectedIndex = index;
        this.resultBitmap = frameBitmap(this.sourceBitmap, frame);
        // preview is set only in onCreateView, so a frame can only be chosen once the view has
        // been created.
        this.preview.setImageBitmap(this.resultBitmap);
    }

    /**
     * The shop has downloaded a pack: the loaded pack is read again.
     */
    public void refreshStickers() {
        // The index is saved before loadPackage resets it; if the reloaded pack is shorter,
        // selectItem ignores it and nothing stays chosen.
        int index = this.selectedIndex;
        loadPackage(this.packageName);
        selectItem(index);
    }

    /**
     * The shop asks to use a pack: it is loaded and its first frame chosen.
     */
    public void selectSticker(String name) {
        loadPackage(name);
        // An empty pack ignores index 0, so nothing is chosen.
        selectItem(0);
    }

    /**
     * Back: the same as cancel.
     */
    public void closeFrameImage() {
        if (this.listener != null) {
            this.listener.onClose(this.selectedIndex >= 0);
        }
    }

    public Bitmap loadFrame(String path) {
        if (!this.fromAssets) {
            // The flag, not the path, decides the source; an unreadable file decodes to null.
            return BitmapFactory.decodeFile(path);
        }
        // The stream is closed when decoding ends, and a failed open gives null like a failed
        // decode.
        try (InputStream stream = getContext().getAssets().open(path)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * One thumbnail per frame; a tap chooses it.
     */
    public void showFrameList() {
        if (this.frameList == null) {
            // loadPackage can run before the view exists; onCreateView builds the list later.
            return;
        }
        this.frameList.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.np_thumb_size);
        for (int i = 0; i < this.framePaths.size(); i++) {
            ImageView thumb = new ImageView(getContext());
            thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each thumbnail decodes the whole frame image and lets the ImageView scale it down; a
            // failed decode leaves the thumbnail empty.
            thumb.setImageBitmap(loadFrame(this.framePaths.get(i)));
            // The tag carries the frame's index for onClick.
            thumb.setTag(i);
            thumb.setOnClickListener(this);
            this.frameList.addView(thumb, new LinearLayout.LayoutParams(size, size));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_apply_action) {
            // Without a chosen frame there is nothing to apply.
            if (this.listener != null && this.resultBitmap != null) {
                this.listener.onBitmapReady(this.resultBitmap);
            }
        } else if (id == R.id.button_cancel_action) {
            closeFrameImage();
        } else {
            // Any other click is a thumbnail, whose tag is its index in framePaths.
            selectItem((Integer) view.getTag());
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        setRetainInstance(true);
        View rootView = layoutInflater.inflate(R.layout.fragment_frame_image, viewGroup, false);
        rootView.findViewById(R.id.button_apply_action).setOnClickListener(this);
        rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);
        this.preview = rootView.findViewById(R.id.image_preview);
        // A recreated view shows the last framed result, or the plain photo if none was chosen.
        this.preview.setImageBitmap(this.resultBitmap != null ? this.resultBitmap : this.sourceBitmap);
        this.frameList = rootView.findViewById(R.id.frame_list);
        showFrameList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without a list, showFrameList does nothing until a new view is created.
        this.frameList = null;
    }

    /**
     * The frame is stretched over the whole photo; its transparent middle lets the photo show.
     */
    public static Bitmap frameBitmap(Bitmap source, Bitmap frame) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        // The frame is stretched to the photo whatever its own proportions: a 500 x 500 frame over
        // a 1000 x 750 photo is scaled by 2 across and 1.5 down.
        new Canvas(result).drawBitmap(frame, null, new Rect(0, 0, result.getWidth(), result.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
