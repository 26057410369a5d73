/*
 * Maps a Paint's text alignment to the editor's index. LEFT, and any value other than CENTER or
 * RIGHT, gives 0.
 */
package app.font;

import android.graphics.Paint;

public class TextAlignHelper {

    /**
     * 0 left, 1 centre, 2 right: the order the text editor cycles through.
     */
    public static int getAlignIndex(Paint paint) {
        Paint.Align align = paint.getTextAlign();
        if (align == Paint.Align.CENTER) {
            return 1;
        }
        if (align == Paint.Align.RIGHT) {
            return 2;
        }
        return 0;
    }
}
