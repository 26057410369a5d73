package app.cut.eraser.widgets.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.cut.eraser.TextEditorFragment;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

/**
 * The text job: DecorateManager hosts TextEditorFragment in a fragment container and puts the
 * confirmed text into the text container, as FrameEditorActivity does with its sticker container.
 */
@RunWith(RobolectricTestRunner.class)
public class TextToolTest {

    private FragmentActivity activity;
    private FrameLayout texts;
    private int editorId;

    private TextEditorFragment open(DecorateManager manager) {
        if (activity == null) {
            activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            FrameLayout root = new FrameLayout(activity);
            texts = new FrameLayout(activity);
            root.addView(texts);
            FrameLayout editor = new FrameLayout(activity);
            editorId = View.generateViewId();
            editor.setId(editorId);
            root.addView(editor);
            activity.setContentView(root);
        }
        manager.openTextEditor(activity, texts, editorId);
        shadowOf(Looper.getMainLooper()).idle();
        return (TextEditorFragment) activity.getSupportFragmentManager().findFragmentByTag(DecorateManager.EDITOR_TAG);
    }

    @Test
    public void typedTextWithFontColourOpacityAndAlignmentBecomesADecorationKeptAcrossRecreation() {
        DecorateManager manager = new DecorateManager();
        TextEditorFragment editor = open(manager);
        View root = editor.getView();
        editor.editText.setText("Hello");
        GridView fonts = root.findViewById(R.id.gridview_font);
        assertEquals(2, fonts.getAdapter().getCount());
        fonts.performItemClick(null, 0, 0);
        root.findViewById(R.id.text_lib_color).performClick();
        assertTrue(manager.dismissEditor(activity));
        assertEquals(View.GONE, root.findViewById(R.id.gridViewColorContainer).getVisibility());
        GridView colors = root.findViewById(R.id.gridViewColor);
        colors.performItemClick(null, 3, 3);
        ((SeekBar) root.findViewById(R.id.seekbar_text_color_opacity)).setProgress(128);
        root.findViewById(R.id.text_lib_align).performClick();
        root.findViewById(R.id.text_lib_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag(DecorateManager.EDITOR_TAG));
        assertEquals(1, texts.getChildCount());
        TextStickerModel text = ((TextDecorateView) texts.getChildAt(0)).getTextData();
        assertEquals("Hello", text.text);
        assertEquals("font_text/DejaVuSansMono.ttf", text.getFontPath());
        assertEquals(Color.argb(128, 255, 0, 0), text.paint.getColor());
        assertEquals(Paint.Align.CENTER, text.paint.getTextAlign());
        assertTrue(DecorateManager.hasActiveText(texts));

        // the saved picture: the text drawn through its canvas matrix
        text.getCanvasMatrix().setTranslate(10, 0);
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.setMatrix(text.getCanvasMatrix());
        DecorateManager.drawText(canvas, text, 400);
        assertTrue(hasColour(picture));

        // saved into a bundle that is written out and read back, then restored into a new container
        Bundle state = new Bundle();
        manager.saveState(state, texts, null);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        FrameLayout again = new FrameLayout(activity);
        new DecorateManager().restoreState(activity, restored, again, editorId, null);
        TextStickerModel back = ((TextDecorateView) again.getChildAt(0)).getTextData();
        assertEquals("Hello", back.text);
        assertEquals(Color.argb(128, 255, 0, 0), back.paint.getColor());
        assertEquals(Paint.Align.CENTER, back.paint.getTextAlign());
        assertEquals(text.getCanvasMatrix(), back.getCanvasMatrix());
    }

    private static boolean hasColour(Bitmap picture) {
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                if (Color.alpha(picture.getPixel(x, y)) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void emptyTextAddsNothingAndBackClosesTheEditor() {
        DecorateManager manager = new DecorateManager();
        TextEditorFragment editor = open(manager);
        editor.editText.setText("");
        editor.getView().findViewById(R.id.text_lib_ok).performClick();
        assertEquals(activity.getString(R.string.canvas_text_enter_text), ShadowToast.getTextOfLatestToast());
        assertEquals(0, texts.getChildCount());
        assertFalse(DecorateManager.hasActiveText(texts));

        assertFalse(manager.dismissEditor(activity));
        assertTrue(manager.dismissPanel(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.dismissPanel(activity));
    }
}
