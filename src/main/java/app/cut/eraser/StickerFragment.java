/*
 * Keeps index-aligned state. packNames and packs are filled together by loadPacks, and
 * selectedPack indexes both. stickers holds a copy of the selected pack, and the grid adapter
 * reads only that copy. Every change of data or selection ends in showPack, which refills stickers
 * and refreshes both adapters. The public selection methods can run before the view exists; they
 * load the packs on demand, and onCreateView then skips loading and defaults to pack 0 only if
 * nothing was chosen.
 */
package app.cut.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cut.eraser.ui.model.FrameItem;
import app.cut.eraser.ui.model.ItemClickListener;
import app.cut.eraser.utils.DimenUtils;
import app.cut.eraser.utils.ViewUtils;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

/**
 * The sticker picker: a row of sticker packs and the stickers of the chosen pack. The packs are
 * the bundled "stickerDefault" folder, each folder under "stickers" in the assets, and each
 * downloaded pack folder under "/s/" holding more than one file. A tapped sticker goes to the
 * host's addSticker.
 */
public class StickerFragment extends Fragment {
    /**
     * The asset folder name, which is also shown as the pack's name.
     */
    public static final String DEFAULT_PACK = "stickerDefault";

    /**
     * Display names, index for index with packs.
     */
    private final List<String> packNames = new ArrayList<>();
    private final List<List<FrameItem>> packs = new ArrayList<>();
    /**
     * Contents of the selected pack; empty while selectedPack is -1 or out of range.
     */
    private final List<FrameItem> stickers = new ArrayList<>();
    /**
     * -1 means no pack is shown or highlighted.
     */
    private int selectedPack = -1;
    private String stickerName;
    /**
     * Set once loadPacks has a context. Later view creations then reuse the lists and the
     * selection instead of reading again.
     */
    private boolean loaded;
    /**
     * Null until onCreateView runs; showPack checks it before scrolling.
     */
    private RecyclerView packList;
    private final PackAdapter packAdapter = new PackAdapter();
    private final StickerAdapter stickerAdapter = new StickerAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sticker_list, container, false);
        packList = root.findViewById(R.id.rcv_sticker_pack);
        packList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        packList.setAdapter(packAdapter);
        RecyclerView stickerList = root.findViewById(R.id.rcv_sticker_items);
        stickerList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        stickerList.setAdapter(stickerAdapter);
        if (!loaded) {
            loadPacks();
            // A pack chosen earlier through selectIndex is kept; pack 0 is used only when nothing
            // was chosen.
            if (selectedPack < 0 && !packs.isEmpty()) {
                selectedPack = 0;
            }
        }
        // Runs on every view creation so the new adapters' views reflect the kept selection.
        showPack();
        return root;
    }

    private void loadPacks() {
        Context context = getContext();
        // Without a context nothing is read and loaded stays false, so the next call tries again.
        if (context == null) {
            return;
        }
        loaded = true;
        // Both lists are cleared together so they stay aligned after a reload.
        packNames.clear();
        packs.clear();
        List<FrameItem> defaults = assetItems(context, DEFAULT_PACK);
        // An asset pack with no image files is left out. When present, the default pack is always
        // first.
        if (!defaults.isEmpty()) {
            packNames.add(DEFAULT_PACK);
            packs.add(defaults);
        }
        // Each subfolder of "stickers" becomes a pack, in the order the asset listing returns
        // them.
        for (String folder : list(context, "stickers")) {
            List<FrameItem> items = assetItems(context, "stickers/" + folder);
            if (!items.isEmpty()) {
                packNames.add(folder);
                packs.add(items);
            }
        }
        File[] folders = ViewUtils.getStorageDir(context, "/s/", "").listFiles();
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                File[] files = folder.listFiles();
                // listFiles returns null for a plain file, so that check and isDirectory both
                // reject it. A folder needs more than one file of any kind, so a folder with a
                // single image is skipped. A folder whose files are all non-images still becomes
                // an empty pack.
                if (folder.isDirectory() && ViewUtils.isStickerFolder(folder.getName()) && files != null && files.length > 1) {
                    Arrays.sort(files);
                    List<FrameItem> items = new ArrayList<>();
                    for (File file : files) {
                        if (ViewUtils.isImageFile(file.getName())) {
                            // Downloaded stickers use the path constructor, while asset stickers
                            // use the (-1, asset path) form; thumbnail tells them apart by
                            // getType.
                            items.add(new FrameItem(file.getAbsolutePath(), file.getName(), "sticker", folder.getName()));
                        }
                    }
                    packNames.add(folder.getName());
                    packs.add(items);
                }
            }
        }
    }

    private static String[] list(Context context, String folder) {
        try {
            // A null result and an IOException both give an empty array, so callers just loop over
            // nothing.
            String[] names = context.getAssets().list(folder);
            return names == null ? new String[0] : names;
        } catch (IOException e) {
            return new String[0];
        }
    }

    private static List<FrameItem> assetItems(Context context, String folder) {
        List<FrameItem> items = new ArrayList<>();
        for (String name : list(context, folder)) {
            if (ViewUtils.isImageFile(name)) {
                // The path is relative to the asset root; for example, folder "stickers/pack1" and
                // name "a.png" give "stickers/pack1/a.png".
                items.add(new FrameItem(-1, folder + "/" + name));
            }
        }
        return items;
    }

    /**
     * The position of the pack with that name, or -1.
     */
    public int indexOfSticker(String name) {
        // Loading on demand lets a caller look up a pack before the view is created.
        if (!loaded) {
            loadPacks();
        }
        return packNames.indexOf(name);
    }

    public void clearSelection() {
        // The grid empties and no pack is highlighted; the pack list keeps its scroll position.
        selectedPack = -1;
        showPack();
    }

    /**
     * Shows the pack at that position; a position out of range changes nothing.
     */
    public void selectIndex(int index) {
        if (!loaded) {
            loadPacks();
        }
        // Any position outside the list, including the -1 from a failed lookup, is ignored, and
        // the previous selection stays.
        if (index >= 0 && index < packs.size()) {
            selectedPack = index;
            showPack();
        }
    }

    /**
     * The pack kept shown when the packs are read again.
     */
    public void setStickerName(String name) {
        stickerName = name;
    }

    /**
     * Reads the packs again (after a download), keeping the named pack if it is still there.
     */
    public void reloadStickers() {
        // Always reads again, even when the packs were already loaded.
        loadPacks();
        int index = stickerName == null ? -1 : packNames.indexOf(stickerName);
        // Example: stickerName "cats" now at 3 selects 3. With the name null or gone, a previous
        // selection of 5 and 4 packs left gives min(5, 3) = 3. With no packs the result is -1, and
        // a previous -1 stays -1.
        selectedPack = index >= 0 ? index : Math.min(selectedPack, packs.size() - 1);
        showPack();
    }

    /**
     * A negative position, that of a name not found after the reload, shows the last pack, where
     * a new download is listed.
     */
    public void selectStickerAt(int index) {
        // Example: -1 with 6 packs selects pack 5. With no packs, -1 is out of range and nothing
        // changes.
        selectIndex(index < 0 ? packs.size() - 1 : index);
    }

    public void selectSticker(String name) {
        // The name is stored before the lookup, so a later reloadStickers can still find this pack
        // if it was not there yet.
        stickerName = name;
        selectIndex(indexOfSticker(name));
    }

    private void showPack() {
        // Cleared first so that an invalid selection leaves the grid empty rather than showing the
        // old pack.
        stickers.clear();
        if (selectedPack >= 0 && selectedPack < packs.size()) {
            stickers.addAll(packs.get(selectedPack));
        }
        // Both lists are refreshed in full, because the highlight moves between two pack rows and
        // the whole grid changes.
        packAdapter.notifyDataSetChanged();
        stickerAdapter.notifyDataSetChanged();
        if (packList != null && selectedPack >= 0) {
            packList.scrollToPosition(selectedPack);
        }
    }

    /**
     * Decodes at a quarter of the width and height (inSampleSize 4), on every bind. Items of type
     * 0 are read from the assets and the rest from filePath. A failed decode gives null, and the
     * cell stays blank.
     */
    private Bitmap thumbnail(FrameItem item) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        if (item.getType() == 0) {
            try (InputStream in = requireContext().getAssets().open(item.assetPath)) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                return null;
            }
        }
        return BitmapFactory.decodeFile(item.filePath, options);
    }

    private class PackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            int pad = DimenUtils.dpToPx(parent.getContext(), 10);
            view.setPadding(pad, pad / 2, pad, pad / 2);
            view.setGravity(Gravity.CENTER);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView) holder.itemView;
            view.setText(packNames.get(position));
            // the shown pack is written in white on the accent colour
            view.setTextColor(position == selectedPack ? Color.WHITE : Color.LTGRAY);
            view.setBackgroundColor(position == selectedPack ? Color.rgb(255, 64, 129) : Color.TRANSPARENT);
            // The position is read at tap time, not captured at bind, so a recycled row selects
            // the pack it shows now.
            view.setOnClickListener(v -> selectIndex(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return packNames.size();
        }
    }

    private class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            int size = DimenUtils.dpToPx(parent.getContext(), 60);
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameItem item = stickers.get(position);
            ((ImageView) holder.itemView).setImageBitmap(thumbnail(item));
            holder.itemView.setOnClickListener(v -> {
                // The host activity must implement ItemClickListener, or a tap does nothing. The
                // position passed is the sticker's place within the current pack.
                if (getActivity() instanceof ItemClickListener) {
                    ((ItemClickListener) getActivity()).addSticker(item, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }
}
