/*
 * Holds a full-screen preview together with a child FilterFragment, and passes what the user picks
 * from that child back to the host through FilterCallback. After the view is created, a posted
 * call to showFilterList adds the child, or reuses one found by tag, and wires its callbacks.
 * Those callbacks keep currentBitmap and the preview image in step with the child's output, and
 * keep pendingIndex in step with its selection. Apply copies pendingIndex to appliedIndex and
 * hands the bitmap and parameters to the host. Cancel reports the last applied index. The host
 * feeds new images in through updatePreview.
 */
package app.cut.eraser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import app.photo.editor.common.data.effect.DecorateItem;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

import com.squareup.picasso.Picasso;

import java.io.File;

public class FilterEditFragment extends Fragment {
    public String imagePath = "";

    public Bitmap currentBitmap;

    public Bitmap originalBitmap;

    public ImageView previewView;

    /**
     * Child fragment tagged "MY_FRAGMENT"; it stays null until showFilterList runs.
     */
    public FilterFragment filterList;

    /**
     * Set once an item is chosen in the child list.
     */
    public boolean filterApplied;

    /**
     * Index last reported by the child. It becomes appliedIndex only when the user presses apply;
     * -1 means none yet.
     */
    public int pendingIndex = -1;

    /**
     * Last index the host was told about. Cancel re-sends it so the host can go back to it.
     */
    public int appliedIndex = -1;

    public TextView titleView;

    public View headerView;



    /**
     * Must be set by the host before any apply or cancel click, since those paths call it without
     * a null check.
     */
    public FilterCallback callback;

    private void setPendingIndex(int pendingIndex) {
        this.pendingIndex = pendingIndex;
    }

    public Context context;

    public FilterEditFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.fragment_full_filter, container, false);
        previewView = rootView.findViewById(R.id.imageView1);


        headerView = rootView.findViewById(R.id.full_fragment_apply_filter_header);
        titleView = rootView.findViewById(R.id.txt_fragment_effect_title);

        // Posted so the child is added after onCreateView has returned, once the
        // fragment_container view exists.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showFilterList(false);
            }
        });

        return rootView;


    }
    /**
     * The whole body runs only while filterList is null, so later calls do nothing and skipScale
     * is not applied again. A child found by tag, such as one left from a recreated fragment,
     * keeps its own source bitmap; only its scaling flag is updated.
     */
    public void showFilterList(boolean skipScale) {

        if (filterList == null) {
            filterList = (FilterFragment) getChildFragmentManager().findFragmentByTag("MY_FRAGMENT");

            if (filterList == null) {
                filterList = FilterFragment.newInstance();
                filterList.setSourceBitmap(originalBitmap);
                filterList.setNavigationVisible(false);
                filterList.setSkipScaling(skipScale);
                filterList.setArguments(getArguments());

                // Sets filterApplied and updates the header title from the tab title at the chosen
                // index.
                filterList.setPositionListener(new PositionListener() {
                    @Override
                    public void onItemChosen(int index) {

                        filterApplied = true;

                        titleView.setText(filterList.getTabTitle(index));
                    }
                });
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(beautyrooom.filtersforselfie.sweet.face.camera.R.id.fragment_container,
                        filterList, "MY_FRAGMENT");
                ft.commit();
            } else {
                filterList.setSkipScaling(skipScale);
            }

            // Shows the child in both branches, whether it is new or reused.
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.show(filterList);
            ft.commit();

            // Preview and final results go through the same path, so currentBitmap always holds
            // the child's latest output.
            filterList.setCallback(new FilterFragment.FilterCallback() {

                @Override
                public void onPreviewReady(Bitmap result) {
                    previewView.setImageBitmap(result);
                    currentBitmap = result;
                }

                @Override
                public void onFilterApplied(Bitmap result) {
                    previewView.setImageBitmap(result);
                    currentBitmap = result;
                }
            });
            filterList.setIndexListener(new FilterFragment.OnIndexChangedListener() {
                @Override
                public void onIndexChanged(int index) {
                    setPendingIndex(index);
                }
            });

            // PreviewCallback has no methods, so this listener reacts to nothing.
            filterList.setOnLoadListener(new PreviewCallback() {});
        }
    }

    /**
     * Does nothing unless the child exists and is visible; otherwise the host is not told that
     * filtering has closed.
     */
    public void finishFilterSelection() {

        if (filterList != null && filterList.isVisible()) {
            filterList.resetAndRefresh();
            callback.onFilterClosed();
        }
    }

    public void myClickHandler(View v) {
        if (v.getId() == R.id.button_apply_filter) {
            // With no output from the child there is nothing to apply, so apply just closes.
            if (currentBitmap == null) {
                callback.onFilterClosed();
            } else {
                appliedIndex = pendingIndex;
                // Copies the child's current effect parameters into a new DecorateItem for the
                // host.
                DecorateItem params = new DecorateItem(filterList.effectParams);

                callback.onFilterResult(currentBitmap, params);

                callback.onFilterIndexChanged(appliedIndex);
            }

        } else if (v.getId() == R.id.button_lib_cancel) {
            // Reverts the host to the last applied index before resetting the child.
            callback.onFilterIndexChanged(appliedIndex);
            filterList.resetAndRefresh();
            callback.onFilterClosed();
        }else {

            // Looked up again in case the field is null here.
            if (headerView == null) {
                headerView = getView().findViewById(beautyrooom.filtersforselfie.sweet.face.camera.R.id.full_fragment_apply_filter_header);
            }
            int id = v.getId();
            // The reset button also reveals the header; every other id, reset included, is passed
            // on to the child.
            if (id == R.id.button_filter_reset) {
                headerView.setVisibility( View.VISIBLE);
            }

            filterList.onControlClicked(id);
        }
    }

    /**
     * Always false, so callers never see pending changes.
     */
    public boolean hasChanges() {
        return false;
    }

    public void updatePreview(Bitmap bmp, DecorateItem param) {
        this.originalBitmap = bmp;

        if (previewView != null) {
            previewView.setImageBitmap(bmp);
        }
        if (filterList != null) {

            // A filter id that matches the child's current parameters takes the setSourceBitmap
            // path; any other id, or a null param, takes replaceSourceBitmap. For example, param
            // id 3 with effectParams.filterId 3 uses setSourceBitmap.
            if (param != null && filterList.effectParams != null &&
                    param.getFilterId() == filterList.effectParams.filterId) {
                filterList.setSourceBitmap(originalBitmap);
            }
            else {
                filterList.replaceSourceBitmap(originalBitmap);
            }

            filterList.updatePreview(originalBitmap);

            if (param != null) {
                filterList.applyParams(param);
            }
        }

        // The child's list is reloaded only for a non-null bitmap.
        if (originalBitmap != null) {
            if (filterList != null) {
                filterList.loadFilterList(originalBitmap);
            }
        }
    }

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // imagePath defaults to "", so the bitmap branch is taken unless the host sets a path.
        if (imagePath != null && !imagePath.isEmpty()) {
            // 图片预览
            Picasso.with(context).load(new File(imagePath)).into(previewView);

        } else {
            // Posted so the bitmap is set after the view has been attached.
            previewView.post(new Runnable() {
                @Override
                public void run() {
                    previewView.setImageBitmap(originalBitmap);
                }

            });
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Writes nothing to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * On apply, onFilterResult is called before onFilterIndexChanged. On cancel, only the index is
     * re-sent before onFilterClosed.
     */
    public interface FilterCallback {
        void onFilterClosed();

        void onFilterResult(Bitmap bitmap, DecorateItem params);

        void onFilterIndexChanged(int index);
    }

    /**
     * A simple interface to communicate with listeners
     */
    public interface PositionListener {
        void onItemChosen(int index);
    }

    /**
     * No methods, so any implementation is a no-op marker.
     */
    public interface PreviewCallback {
    }
}
