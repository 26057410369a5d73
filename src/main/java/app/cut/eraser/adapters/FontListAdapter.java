/*
 * Loads one typeface per font name up front through FontCache, kept in typefaces by the same index
 * as fonts. getView then only sets the name and the matching typeface on an inflated or recycled
 * TextView.
 */
package app.cut.eraser.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.font.FontCache;

/**
 * The font grid of the text editor: each cell shows its font's name in that font. The fonts are
 * file names in the font_text assets folder.
 */
public class FontListAdapter extends BaseAdapter {
    public List<Typeface> typefaces;
    private final Activity activity;
    private final int layout;
    private final String[] fonts;

    public FontListAdapter(Activity activity, int layout, String[] fonts) {
        this.activity = activity;
        this.layout = layout;
        // A null array is treated as no fonts, so the count is 0.
        this.fonts = fonts == null ? new String[0] : fonts;
        typefaces = new ArrayList<>();
        for (String font : this.fonts) {
            // Each font is read from "font_text/" plus its file name.
            typefaces.add(FontCache.loadTypeface(activity, "font_text/" + font));
        }
    }

    @Override
    public int getCount() {
        return fonts.length;
    }

    @Override
    public Object getItem(int position) {
        return fonts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item layout's root must be a TextView, since the view is cast to one.
        TextView view = (TextView) (convertView != null ? convertView
                : activity.getLayoutInflater().inflate(layout, parent, false));
        String name = fonts[position];
        // For example, "Sans.ttf" is shown as "Sans"; a name without a dot is shown whole.
        view.setText(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        // When no typeface came back for a font, the view keeps the typeface it already has.
        if (typefaces != null && typefaces.get(position) != null) {
            view.setTypeface(typefaces.get(position));
        }
        return view;
    }
}
