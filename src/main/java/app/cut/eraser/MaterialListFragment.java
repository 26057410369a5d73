/*
 * Shows a five-column grid of image items taken either from a folder on the device or from a
 * folder inside the app's assets. The source is fixed when the fragment is created. Each factory
 * stores one path in the arguments, and initViews reads both keys to decide which source to scan.
 * The collected items go to an AssetListAdapter together with the host activity as click listener.
 */
package app.cut.eraser;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cut.eraser.adapter.AssetListAdapter;
import app.cut.eraser.base.BaseListFragment;
import app.cut.eraser.ui.model.FrameItem;
import app.cut.eraser.ui.model.ItemClickListener;
import app.cut.eraser.utils.ScreenSize;
import app.cut.eraser.utils.ViewUtils;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaterialListFragment extends BaseListFragment {

    public RecyclerView recyclerView;
    public AssetListAdapter listAdapter;
    public ItemClickListener itemListener;

    /**
     * Each factory sets only one of the two argument keys, so initViews finds the other one null
     * and picks the source by which key is present.
     */
    public static MaterialListFragment createAssetsFragment(String assets) {
        Bundle args = new Bundle();
        args.putString("assets", assets);
        MaterialListFragment fragment = new MaterialListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static MaterialListFragment createSdcardFragment(String path) {
        Bundle args = new Bundle();
        args.putString("sdcard", path);
        MaterialListFragment fragment = new MaterialListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity becomes the click listener only when it implements
            // ItemClickListener. Otherwise itemListener stays null and is still handed to the
            // adapter.
            itemListener = (ItemClickListener) context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_list_frame;
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews(View v) {
        String assets = getArguments().getString("assets");
        String sdCardPath = getArguments().getString("sdcard");
        List<FrameItem> mFrameList = new ArrayList<>();
        // Items come from the sdcard folder when one is given, else from the assets folder
        if (sdCardPath != null && !sdCardPath.equals("")) {
            File directory = new File(sdCardPath);

            if (directory.isDirectory()) {
                // listFiles can return null, for example on an I/O error, so the null and empty
                // checks leave the grid empty instead of throwing.
                File[] files = directory.listFiles();
                if (files != null && files.length > 0) {
                    // File ordering compares abstract pathnames lexicographically, so items appear
                    // in file-name order within the folder.
                    Arrays.sort(files);
                    for (int i = 0; i < files.length; i++) {
                        // Non-image files are skipped. Kept items store the absolute path, so the
                        // adapter can load them from disk.
                        if (ViewUtils.isImageFile(files[i].getName()))
                            mFrameList.add(new FrameItem(files[i].getAbsolutePath(), "", "", ""));
                    }
                }
            }
        } else {
            try {
                // AssetManager.list returns bare names, so each is prefixed with the folder to
                // form a path relative to the assets root. On IOException the list stays empty.
                String[] files = getActivity().getAssets().list(assets);
                for (String name : files) {
                    mFrameList.add(new FrameItem(-1, assets + "/" + name));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        listAdapter = new AssetListAdapter(mFrameList, mContext, itemListener);
        recyclerView = v.findViewById(R.id.rcv_data);
        // The grid height comes from ScreenSize.getListHeight rather than from the layout or the
        // item count.
        recyclerView.getLayoutParams().height = ScreenSize.getListHeight();
        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        ((GridLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(listAdapter);
    }

}
