/*
 * Backs a grid whose cells are plain views filled with one colour each. The list is built once in
 * a constructor, either from a given array or from a chosen colour followed by the text colours;
 * getItem returns the boxed colour.
 */
package app.cut.eraser.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import app.cut.eraser.utils.DimenUtils;
import app.cut.eraser.widgets.text.TextStickerModel;

/**
 * A grid of colour swatches; each item is the colour as an Integer.
 */
public class ColorGridAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Kept as a list so the second constructor can drop duplicates of the chosen colour while
     * building it.
     */
    private final List<Integer> colors = new ArrayList<>();

    public ColorGridAdapter(Activity activity, int[] colors) {
        this.activity = activity;
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    /**
     * The given colour first, then the text colours that differ from it.
     */
    public ColorGridAdapter(Activity activity, int color) {
        this.activity = activity;
        colors.add(color);
        for (int c : TextStickerModel.colors) {
            // Every copy of the given colour is dropped from the rest, so it appears exactly once,
            // at position 0.
            if (c != color) {
                colors.add(c);
            }
        }
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a new cell gets the 36dp square size; a recycled one keeps its size and just takes
        // the new colour.
        if (view == null) {
            view = new View(activity);
            int size = DimenUtils.dpToPx(activity, 36);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        view.setBackgroundColor(colors.get(position));
        return view;
    }
}
