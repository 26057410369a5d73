/*
 * Adds the home screen's overlay fragments and looks them up again. Each show method builds a
 * fresh fragment, wires its listener or items, and adds it to the given container through add. The
 * matching find method looks it up by the same tag constant and casts it, so a tag and its
 * fragment type must stay paired. Adds are asynchronous unless addGalleryFragment is called with
 * now.
 */
package app.cut.eraser.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.cut.eraser.BlurFragment;
import app.cut.eraser.EffectFragment;
import app.cut.eraser.FilterFragment;
import app.cut.eraser.MotionFragment;
import app.cut.eraser.PremiumDialog;
import app.cut.eraser.PreviewFragment;
import app.cut.eraser.ShopFragment;
import app.cut.eraser.StickerShopFragment;
import app.cut.eraser.ui.model.FrameItem;
import app.editor.common.fragment.GalleryFragment;

import java.util.List;

/**
 * Adds the home screen's overlay fragments into their containers under fixed tags, and finds them
 * again by those tags (null when not added).
 */
public class DialogUtils {
    /**
     * FragmentManager restores fragments with their tags after the activity is recreated, so these
     * lookups keep working after rotation.
     */
    public static final String TAG_STICKER_SHOP = "sticker_shop_fragment";
    public static final String TAG_MATERIALS = "my_materials_fragment";
    public static final String TAG_PREVIEW = "preview_fragment";
    public static final String TAG_PREMIUM = "premium_dialog";
    public static final String TAG_GALLERY = "gallery_fragment";
    public static final String TAG_BLUR = "blur_fragment";
    public static final String TAG_MOTION = "motion_fragment";
    public static final String TAG_EFFECT = "effect_fragment";
    public static final String TAG_FILTER = "filter_fragment";

    public static StickerShopFragment findStickerShopFragment(FragmentActivity activity) {
        return (StickerShopFragment) find(activity, TAG_STICKER_SHOP);
    }

    public static ShopFragment findMaterialsFragment(FragmentActivity activity) {
        return (ShopFragment) find(activity, TAG_MATERIALS);
    }

    public static PreviewFragment findPreviewFragment(FragmentActivity activity) {
        return (PreviewFragment) find(activity, TAG_PREVIEW);
    }

    public static PremiumDialog findPremiumDialog(FragmentActivity activity) {
        return (PremiumDialog) find(activity, TAG_PREMIUM);
    }

    public static GalleryFragment findGalleryFragment(FragmentActivity activity) {
        return (GalleryFragment) find(activity, TAG_GALLERY);
    }

    public static BlurFragment findBlurFragment(FragmentActivity activity) {
        return (BlurFragment) find(activity, TAG_BLUR);
    }

    public static MotionFragment findMotionFragment(FragmentActivity activity) {
        return (MotionFragment) find(activity, TAG_MOTION);
    }

    public static EffectFragment findEffectFragment(FragmentActivity activity) {
        return (EffectFragment) find(activity, TAG_EFFECT);
    }

    public static FilterFragment findFilterFragment(FragmentActivity activity) {
        return (FilterFragment) find(activity, TAG_FILTER);
    }

    private static Fragment find(FragmentActivity activity, String tag) {
        // A null activity gives null instead of throwing.
        return activity == null ? null : activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Opens the sticker shop; its back button calls backListener.
     */
    public static void showStickerShopFragment(FragmentActivity activity, int containerId, StickerShopFragment.OnBackListener backListener) {
        // Each call adds a new instance and does not check for one already under the tag.
        StickerShopFragment fragment = new StickerShopFragment();
        fragment.setBackListener(backListener);
        add(activity, containerId, fragment, TAG_STICKER_SHOP);
    }

    /**
     * Opens "my materials"; its back button calls backListener.
     */
    public static void showMaterialsFragment(FragmentActivity activity, int containerId, StickerShopFragment.OnBackListener backListener) {
        // Wired like the sticker shop, with the same back-listener type.
        ShopFragment fragment = ShopFragment.newInstance(null, true);
        fragment.setBackListener(backListener);
        add(activity, containerId, fragment, TAG_MATERIALS);
    }

    /**
     * Opens the preview pager over items at position.
     */
    public static void showPreviewFragment(FragmentActivity activity, int containerId, List<FrameItem> items, int position, boolean isFrame) {
        PreviewFragment fragment = PreviewFragment.newInstance(position, isFrame);
        fragment.setItems(items);
        add(activity, containerId, fragment, TAG_PREVIEW);
    }

    public static void showPremiumDialog(FragmentActivity activity, int containerId, boolean cancelable, PremiumDialog.Listener listener) {
        // The dialog goes into the container through a plain add, like the other panels.
        add(activity, containerId, PremiumDialog.newInstance(cancelable, listener), TAG_PREMIUM);
    }

    /**
     * Adds the collage gallery panel; with now the transaction runs at once, so the returned
     * fragment is already attached.
     */
    public static GalleryFragment addGalleryFragment(FragmentActivity activity, int containerId, boolean now) {
        GalleryFragment fragment = new GalleryFragment();
        if (now) {
            // commitNow runs the transaction before returning, so the fragment is attached and
            // findGalleryFragment finds it at once.
            activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, TAG_GALLERY).commitNowAllowingStateLoss();
        } else {
            add(activity, containerId, fragment, TAG_GALLERY);
        }
        return fragment;
    }

    private static void add(FragmentActivity activity, int containerId, Fragment fragment, String tag) {
        // The commit is scheduled, so a find right after a show may return null until the
        // transaction runs. Allowing state loss lets the call succeed after the state has been
        // saved, and the add may then be lost when the activity is restored.
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
    }
}
