/*
 * Builds the tab list on every view creation by scanning three storage categories. Each tab's
 * position indexes packages, and showPackage hands that folder's absolute path to a child
 * MaterialListFragment. Tabs are added unselected, and the select listener is attached before the
 * first tab is selected. That order makes the initial selection load its list through the same
 * path as a tap.
 */
package app.cut.eraser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.cut.eraser.utils.ViewUtils;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * "My materials": one tab per downloaded package (a folder of the frame, background or sticker
 * storage holding files), showing the package's images in a MaterialListFragment; the "package"
 * argument picks the first tab shown. With no package it shows its empty view. The back button
 * shows only when asked for.
 */
public class ShopFragment extends Fragment {
    /**
     * Receives the back-button tap; when null, the tap does nothing.
     */
    public StickerShopFragment.OnBackListener backListener;
    /**
     * Index for index with the tabs: tab i shows packages.get(i).
     */
    public List<File> packages = new ArrayList<>();

    public static ShopFragment newInstance(Bundle args, boolean showBack) {
        ShopFragment fragment = new ShopFragment();
        // Copies the caller's bundle so that adding show_back does not change it; a null bundle
        // starts empty.
        Bundle bundle = args != null ? new Bundle(args) : new Bundle();
        bundle.putBoolean("show_back", showBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setBackListener(StickerShopFragment.OnBackListener listener) {
        backListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_materials, container, false);
        View btnBack = view.findViewById(R.id.btn_materials_back);
        // Relies on the arguments that newInstance always sets.
        btnBack.setVisibility(getArguments().getBoolean("show_back") ? View.VISIBLE : View.GONE);
        btnBack.setOnClickListener(v -> {
            if (backListener != null)
                backListener.onBack();
        });
        // Downloaded packs are stored by category: frames, backgrounds, stickers.
        for (String storage : new String[]{"/f/", "/bg/", "/s/"}) {
            // listFiles returns null when the directory is missing or unreadable, and the check
            // below skips that category.
            File[] folders = ViewUtils.getStorageDir(getActivity(), storage, "").listFiles();
            if (folders != null) {
                // Sorting by path gives a stable tab order within a category. The categories
                // themselves stay in the order frames, backgrounds, stickers.
                Arrays.sort(folders);
                for (File folder : folders) {
                    String[] files = folder.list();
                    // File.list returns null for a plain file and an empty array for an empty
                    // folder, so both are left out.
                    if (files != null && files.length > 0)
                        packages.add(folder);
                }
            }
        }
        view.findViewById(R.id.view_materials_empty).setVisibility(packages.isEmpty() ? View.VISIBLE : View.GONE);
        TabLayout tabs = view.findViewById(R.id.tab_materials);
        // Without a "package" argument, selected is null and never matches, so tab 0 is chosen. If
        // two categories hold folders with the same name, the later one wins.
        String selected = getArguments().getString("package");
        int selectedTab = 0;
        for (int i = 0; i < packages.size(); i++) {
            // Passing false stops TabLayout from selecting the first added tab on its own before
            // the listener exists.
            tabs.addTab(tabs.newTab().setText(packages.get(i).getName()), false);
            if (packages.get(i).getName().equals(selected))
                selectedTab = i;
        }
        // Attached before the select call below so the initial tab also shows its list.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPackage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // With no packages there are no tabs and getTabAt would return null. Otherwise, selecting
        // a tab while none is selected fires onTabSelected.
        if (!packages.isEmpty())
            tabs.getTabAt(selectedTab).select();
        return view;
    }

    private void showPackage(int position) {
        // replace swaps out the previous package's list in the container. commitAllowingStateLoss
        // lets a tap made after the state is saved still go through.
        getChildFragmentManager().beginTransaction().replace(R.id.fml_materials_list,
                MaterialListFragment.createSdcardFragment(packages.get(position).getAbsolutePath())).commitAllowingStateLoss();
    }
}
