/*
 * Keeps everything needed to draw and restore one text decoration. copyFrom copies every field by
 * value, and the accessors fold opacity into colours. writeObject and readObject carry the
 * transient paint and matrix, which Java serialisation cannot write itself. Only colour, size,
 * alignment and the matrix survive this way; DecorateManager reloads the typeface from fontPath.
 */
package app.cut.eraser.widgets.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import app.font.FontCache;

/**
 * One text decoration: the text, its paint (colour, opacity, size, alignment, font), its
 * background colour and opacity, the baseline of its first line (x, y) and where it was moved to
 * on the screen (the canvas matrix). The paint and the matrix are written out by hand when the
 * model is serialised.
 */
public class TextStickerModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The colours offered for the text background and, white first, for the text.
     */
    public static int[] colors = {
            Color.WHITE, Color.BLACK, Color.GRAY, Color.RED, Color.rgb(255, 128, 0), Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.rgb(128, 0, 255), Color.MAGENTA, Color.rgb(255, 105, 180)
    };

    /**
     * Transient because Paint cannot be serialised; readObject builds a new one.
     */
    public transient Paint paint;
    public String text = "Preview Text";
    public float x, y;
    private int backgroundColor = Color.TRANSPARENT;
    /**
     * 255 leaves the background colour's own alpha unchanged.
     */
    private int backgroundOpacity = 255;
    private String fontPath;
    private boolean frozen;
    private transient Matrix canvasMatrix = new Matrix();

    public TextStickerModel() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
    }

    public TextStickerModel(float textSize) {
        this();
        paint.setTextSize(textSize);
    }

    public void copyFrom(TextStickerModel other) {
        // paint.set copies the settings into this model's own paint, so the two models share no
        // paint.
        paint.set(other.paint);
        text = other.text;
        x = other.x;
        y = other.y;
        backgroundColor = other.backgroundColor;
        backgroundOpacity = other.backgroundOpacity;
        fontPath = other.fontPath;
        frozen = other.frozen;
        // Copies the matrix values rather than the object, for the same reason.
        canvasMatrix.set(other.canvasMatrix);
    }

    public void setBackgroundOpacity(int opacity) {
        backgroundOpacity = opacity;
    }

    public int getBackgroundOpacity() {
        return backgroundOpacity;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * The background colour with the background opacity laid over its own alpha; transparent
     * until a colour is chosen.
     */
    public int getBackgroundColor() {
        // Scales alpha by opacity with integer maths, e.g. alpha 255 and opacity 128 give 128; the
        // default transparent colour stays at 0 whatever the opacity.
        return Color.argb(Color.alpha(backgroundColor) * backgroundOpacity / 255, Color.red(backgroundColor),
                Color.green(backgroundColor), Color.blue(backgroundColor));
    }

    /**
     * Takes the colour for the text and keeps the text opacity; returns the colour as drawn.
     */
    public int applyTextColor(int color) {
        // setColor replaces the alpha too, so it is saved and put back; e.g. alpha 128 with white
        // gives 0x80FFFFFF.
        int alpha = paint.getAlpha();
        paint.setColor(color);
        paint.setAlpha(alpha);
        return paint.getColor();
    }

    public String getFontPath() {
        return fontPath;
    }

    /**
     * The font is an asset path; one that cannot be loaded keeps the paint's typeface.
     */
    public void setFont(String path, Context context) {
        // The path is kept even when loading fails, so a later restore tries it again.
        fontPath = path;
        Typeface typeface = FontCache.loadTypeface(context, path);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }

    /**
     * A frozen text is drawn where x and y put it, without its canvas matrix.
     */
    public boolean isFrozen() {
        return frozen;
    }

    public Matrix getCanvasMatrix() {
        return canvasMatrix;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The order written here must match the order readObject reads: colour with alpha, size,
        // alignment ordinal, then the nine matrix values.
        out.writeInt(paint.getColor());
        out.writeFloat(paint.getTextSize());
        out.writeInt(paint.getTextAlign().ordinal());
        float[] values = new float[9];
        canvasMatrix.getValues(values);
        for (float v : values) {
            out.writeFloat(v);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Other paint settings, such as the typeface, start at their defaults here.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(in.readInt());
        paint.setTextSize(in.readFloat());
        paint.setTextAlign(Paint.Align.values()[in.readInt()]);
        float[] values = new float[9];
        for (int i = 0; i < 9; i++) {
            values[i] = in.readFloat();
        }
        canvasMatrix = new Matrix();
        canvasMatrix.setValues(values);
    }
}
