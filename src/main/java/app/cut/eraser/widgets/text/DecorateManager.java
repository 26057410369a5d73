/*
 * Runs text decorations in a container. openTextEditor adds the editor fragment under EDITOR_TAG,
 * and its save listener turns the confirmed model into a TextDecorateView and removes the editor.
 * The back handlers look the editor up by that tag, so they still find it after the activity is
 * made again. saveState and restoreState move the texts through a bundle as models. lines,
 * textBounds and drawText share one layout, so the box TextDecorateView hit-tests is the box it
 * draws.
 */
package app.cut.eraser.widgets.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.cut.eraser.TextEditorFragment;
import app.cut.eraser.utils.DimenUtils;

/**
 * Adds text decorations to a container through the text editor, draws them, and keeps them across
 * the activity being made again.
 */
public class DecorateManager {
    public static final String EDITOR_TAG = "text_editor_fragment";
    public static final String STATE_KEY = "text_decorations";

    /**
     * Shows the text editor in the fragment container; the confirmed text is added to the text
     * container.
     */
    public void openTextEditor(FragmentActivity activity, FrameLayout container, int containerId) {
        TextEditorFragment editor = new TextEditorFragment();
        // an empty bundle makes the editor start from a new text
        editor.setArguments(new Bundle());
        // The listener holds this activity and container; restoreState replaces it after
        // recreation so the text goes to the new ones.
        editor.setTextSaveListener(saveListener(activity, container));
        activity.getSupportFragmentManager().beginTransaction().add(containerId, editor, EDITOR_TAG).commit();
    }

    private TextEditorFragment.TextSaveListener saveListener(final FragmentActivity activity, final FrameLayout container) {
        return new TextEditorFragment.TextSaveListener() {
            @Override
            public void onTextSaved(TextStickerModel model) {
                // The model is copied so the placed text keeps no state with the editor's model.
                TextStickerModel text = new TextStickerModel();
                text.copyFrom(model);
                container.addView(new TextDecorateView(activity, text));
                closeEditor(activity);
            }
        };
    }

    private static TextEditorFragment findEditor(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(EDITOR_TAG);
        // Null when nothing has the tag or a fragment of another type holds it.
        return fragment instanceof TextEditorFragment ? (TextEditorFragment) fragment : null;
    }

    private static boolean closeEditor(FragmentActivity activity) {
        TextEditorFragment editor = findEditor(activity);
        if (editor == null) {
            return false;
        }
        DimenUtils.closeKeyboard(activity);
        activity.getSupportFragmentManager().beginTransaction().remove(editor).commit();
        return true;
    }

    /**
     * Back first closes the editor's font or colour panel (back to the keyboard); true when one
     * was open.
     */
    public boolean closeEditorPanel(FragmentActivity activity) {
        TextEditorFragment editor = findEditor(activity);
        // Without a font grid the panels are not checked and back goes on.
        if (editor == null || editor.fontGrid == null) {
            return false;
        }
        if (editor.fontGrid.getVisibility() == View.VISIBLE || editor.colorContainer.getVisibility() == View.VISIBLE
                || editor.bgColorContainer.getVisibility() == View.VISIBLE) {
            editor.showPanel(0);
            return true;
        }
        return false;
    }

    /**
     * Back then closes the editor itself, dropping the text; true when it was open.
     */
    public boolean closeTextEditor(FragmentActivity activity) {
        return closeEditor(activity);
    }

    public static boolean hasActiveText(FrameLayout container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof TextDecorateView) {
                return true;
            }
        }
        return false;
    }

    /**
     * After the activity is made again, an editor that was open sends its text to the new
     * container.
     */
    public void restoreState(FragmentActivity activity, FrameLayout container, int containerId) {
        TextEditorFragment editor = findEditor(activity);
        if (editor != null) {
            editor.setTextSaveListener(saveListener(activity, container));
        }
    }

    /**
     * @param key the bundle key; null for the default one
     */
    public void saveState(Bundle bundle, FrameLayout container, String key) {
        ArrayList<TextStickerModel> texts = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof TextDecorateView) {
                // getTextData first copies the view's current matrix into the model, so the saved
                // place is where the text stands now.
                texts.add(((TextDecorateView) container.getChildAt(i)).getTextData());
            }
        }
        // The same key, or null for both, must be given to restoreState to read the list back.
        bundle.putSerializable(key == null ? STATE_KEY : key, texts);
    }

    /**
     * Puts the saved texts back into the container, with their fonts, and reconnects an open
     * editor.
     */
    @SuppressWarnings("unchecked")
    public void restoreState(FragmentActivity activity, Bundle bundle, FrameLayout container, int containerId, String key) {
        // A missing key gives null and adds nothing, though an open editor is still reconnected
        // below.
        List<TextStickerModel> texts = (List<TextStickerModel>) bundle.getSerializable(key == null ? STATE_KEY : key);
        if (texts != null) {
            for (TextStickerModel text : texts) {
                // Deserialising gives a paint without the typeface, so the font is loaded again
                // from its path.
                if (text.getFontPath() != null) {
                    text.setFont(text.getFontPath(), activity);
                }
                container.addView(new TextDecorateView(activity, text));
            }
        }
        restoreState(activity, container, containerId);
    }

    /**
     * The text's lines: its own line breaks, and breaks where a line would pass the width (none
     * when the width is 0).
     */
    static List<String> lines(TextStickerModel text, int viewWidth) {
        List<String> lines = new ArrayList<>();
        // The -1 limit keeps trailing empty parts, so "a\n" gives the lines "a" and "".
        for (String line : text.text.split("\n", -1)) {
            while (viewWidth > 0 && line.length() > 1) {
                // Counts how many leading characters fit in viewWidth; e.g. if 7 of "hello world"
                // fit, the lines become "hello w" and "orld". Lines of one character are never
                // broken.
                int count = text.paint.breakText(line, true, viewWidth, null);
                if (count >= line.length()) {
                    break;
                }
                // At least one character per line, so a character wider than the view cannot loop
                // forever.
                count = Math.max(1, count);
                lines.add(line.substring(0, count));
                line = line.substring(count);
            }
            lines.add(line);
        }
        return lines;
    }

    /**
     * The box the text and its background take, before the canvas matrix: x is its left edge and
     * y the baseline of the first line.
     */
    static RectF textBounds(TextStickerModel text, int viewWidth) {
        Paint paint = text.paint;
        List<String> lines = lines(text, viewWidth);
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Padding on every side is a quarter of the text size, e.g. 10 px for 40 px text.
        float pad = paint.getTextSize() / 4;
        // Top is the first line's ascent above y; bottom adds one font spacing per extra line plus
        // the last line's descent, so three lines reach two spacings below y.
        return new RectF(text.x - pad, text.y + metrics.ascent - pad, text.x + width + pad,
                text.y + (lines.size() - 1) * paint.getFontSpacing() + metrics.descent + pad);
    }

    /**
     * Draws the background box, then each line placed by the paint's alignment within the box.
     */
    public static void drawText(Canvas canvas, TextStickerModel text, int viewWidth) {
        RectF bounds = textBounds(text, viewWidth);
        int background = text.getBackgroundColor();
        // The box is drawn only when the alpha byte is not 0, so a text without a chosen
        // background draws no box.
        if ((background >>> 24) != 0) {
            Paint paint = new Paint();
            paint.setColor(background);
            canvas.drawRect(bounds, paint);
        }
        float pad = text.paint.getTextSize() / 4;
        // Removes the pad again to get the text's own span, so left alignment starts at text.x.
        float left = bounds.left + pad, right = bounds.right - pad;
        float x = left;
        if (text.paint.getTextAlign() == Paint.Align.CENTER) {
            // The paint centres or right-aligns each line on this x, within the width measured for
            // the widest line.
            x = (left + right) / 2;
        } else if (text.paint.getTextAlign() == Paint.Align.RIGHT) {
            x = right;
        }
        List<String> lines = lines(text, viewWidth);
        for (int i = 0; i < lines.size(); i++) {
            // Each line sits one font spacing below the previous, the same spacing textBounds
            // used.
            canvas.drawText(lines.get(i), x, text.y + i * text.paint.getFontSpacing(), text.paint);
        }
    }
}
