/*
 * A full-screen panel with two buttons: pick hands off to EditorLauncher, which checks storage
 * permission before asking the home activity to open the gallery picker, and close removes the
 * fragment through its own fragment manager. The host sets the mode flags and collageType through
 * the setters before the panel shows; nothing in this class reads them.
 */
package app.editor.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garreza.photo.activity.MainActivity;

import app.editor.common.permission.EditorLauncher;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

/**
 * The collage panel of the home screen: the photo is chosen in the device's gallery and goes to the
 * collage editor (the home screen's pick action 205). Its close button, or back, removes it.
 */
public class GalleryFragment extends Fragment {
    public static final int DEFAULT_COLLAGE_TYPE = 0;

    public boolean shapeMode;
    public boolean fromCollage;
    public boolean scrapBookMode;
    /**
     * Starts at -1, distinct from DEFAULT_COLLAGE_TYPE (0), until setCollageType is called.
     */
    public int collageType = -1;

    public void setShapeMode(boolean shapeMode) {
        this.shapeMode = shapeMode;
    }

    public void setFromCollage(boolean fromCollage) {
        this.fromCollage = fromCollage;
    }

    public void setScrapBookMode(boolean scrapBookMode) {
        this.scrapBookMode = scrapBookMode;
    }

    public void setCollageType(int collageType) {
        this.collageType = collageType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_gallery, container, false);
        view.findViewById(R.id.btn_gallery_close).setOnClickListener(v -> dismissGallery());
        view.findViewById(R.id.btn_gallery_pick).setOnClickListener(v -> loadGallery());
        return view;
    }

    /**
     * Opens the device's gallery for the collage photo.
     */
    public void loadGallery() {
        // The host must be a MainActivity, or the cast throws ClassCastException; requireActivity
        // throws IllegalStateException when the fragment is not attached.
        EditorLauncher.launchPicker((MainActivity) requireActivity(), 409, 205);
    }

    public void dismissGallery() {
        // commitAllowingStateLoss lets the removal go through after the activity has saved its
        // state, where commit would throw; the removal can then be lost if that saved state is
        // restored.
        requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
