/*
 * Loads font files from the app's assets as Typefaces and caches each by file name, so repeat
 * calls return the same object.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {
    public static final Hashtable<String, Typeface> typefaces = new Hashtable<>();

    public static Typeface loadTypeface(Context context, String fileName) {
        synchronized (typefaces) {
            if (fileName == null || fileName.length() == 0 || fileName.compareTo("") == 0) {
                return null;
            }
            if (!(typefaces.containsKey(fileName))) {
                try {
                    typefaces.put(fileName, Typeface.createFromAsset(context.getAssets(), fileName));
                } catch (Exception ex) {
                }
            }
            return typefaces.get(fileName);
        }
    }
}
