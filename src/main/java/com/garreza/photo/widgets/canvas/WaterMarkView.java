/*
 * Draws one line of watermark text over the fitted picture and treats it as a tap target.
 * measureText recomputes the text size and its rectangle from the picture's on-screen extent on
 * every draw, touch and getter call, so nothing goes stale when layout changes. Both drawing and
 * touch handling require visible to be true and active to be false. setVisible only hides the text
 * on screen, while setShowWatermark and reset change active, which the getters report to whoever
 * renders the saved image. The position getters return the baseline origin in view coordinates,
 * which is exactly what onDraw passes to drawText.
 */
package com.garreza.photo.widgets.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

/**
 * The watermark text at the bottom right of the picture on screen. The picture is the given
 * bitmap drawn at (offX, offY) with the fit scale. Tapping the text runs onClick; touches
 * elsewhere go through to the views below. The saved image gets the same text at the same place
 * unless the watermark was removed.
 */
public class WaterMarkView extends View {

    private final Bitmap bitmap;
    /**
     * Where the bitmap's top-left corner lands in view pixels and the factor it is drawn at;
     * measureText derives the picture's right and bottom edges from these.
     */
    private final float offX, offY, fitScale;
    private final Runnable onClick;
    /**
     * Shared by drawing, hit testing and the exported paint; measureText overwrites its text size
     * before each use.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused rectangle holding the last measured text area; both hit testing and the position
     * getters read it.
     */
    private final RectF textBounds = new RectF();
    private final String text;
    /**
     * True once the user removed the watermark; the rebuilt view takes it over.
     */
    private boolean active;
    /**
     * Screen-only flag: hiding the view leaves active untouched, so the saved-image state does not
     * change.
     */
    private boolean visible = true;

    public WaterMarkView(Context context, Bitmap bitmap, float offX, float offY, float fitScale, boolean active,
                         Runnable onClick) {
        super(context);
        this.bitmap = bitmap;
        this.offX = offX;
        this.offY = offY;
        this.fitScale = fitScale;
        this.active = active;
        this.onClick = onClick;
        text = context.getString(R.string.watermark_text);
        textPaint.setColor(Color.WHITE);
        // The dark offset shadow keeps white text readable over light parts of the picture.
        textPaint.setShadowLayer(2.0F, 1.0F, 1.0F, Color.BLACK);
    }

    public boolean isVisible() {
        return visible;
    }

    public void show() {
        setVisible(true);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        invalidate();
    }

    /**
     * false removes the watermark from the screen and from the saved image.
     */
    public void setShowWatermark(boolean show) {
        // The stored flag is inverted, because active means removed: passing true stores false.
        active = !show;
        invalidate();
    }

    /**
     * Puts the watermark back.
     */
    public void reset() {
        active = false;
        invalidate();
    }

    public void refresh() {
        // Unlike invalidate, postInvalidate may be called from a thread other than the UI thread.
        postInvalidate();
    }

    public boolean isActive() {
        return active;
    }

    public boolean isWaterMarkRemoved() {
        return active;
    }

    public String getWaterMarkText() {
        return text;
    }

    public float getWaterMarkPositionX() {
        measureText();
        return textBounds.left;
    }

    public float getWaterMarkPositionY() {
        measureText();
        // The rectangle's bottom is the baseline plus the descent, so subtracting the descent
        // gives back the baseline that drawText expects.
        return textBounds.bottom - textPaint.descent();
    }

    public Paint getWaterMarkTextPaint() {
        // Makes sure the returned paint has the text size for the current picture before a caller
        // draws with it.
        measureText();
        return textPaint;
    }

    /**
     * The text is a twentieth of the picture's width high (at least 12 px) and sits a text height
     * in from the picture's right and bottom edges.
     */
    private void measureText() {
        float right, bottom;
        if (bitmap != null) {
            // With no bitmap, the view's own width and height are used as the picture's right and
            // bottom edges.
            right = offX + bitmap.getWidth() * fitScale;
            bottom = offY + bitmap.getHeight() * fitScale;
        } else {
            right = getWidth();
            bottom = getHeight();
        }
        // Example: a picture 1080 px wide at scale 0.5 drawn from offX 20 gives right 560 and size
        // max(12, 540/20) = 27.
        float size = Math.max(12.0F, (right - offX) / 20.0F);
        textPaint.setTextSize(size);
        float width = textPaint.measureText(text);
        // The baseline sits at bottom - size, the rectangle's top a full size above it and its
        // bottom one descent below it. Example: right 560, bottom 800, size 27 and width 150 give
        // left 383, right 533 and baseline 773.
        textBounds.set(right - size - width, bottom - size * 2.0F, right - size, bottom - size + textPaint.descent());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (visible && !active) {
            canvas.drawText(text, getWaterMarkPositionX(), getWaterMarkPositionY(), textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!visible || active) {
            return false;
        }
        // Recomputed so the hit area matches the current layout and bitmap.
        measureText();
        if (!textBounds.contains(event.getX(), event.getY())) {
            // Returning false lets touches outside the text reach the views beneath.
            return false;
        }
        // Every event inside the text is consumed, so the later events of the gesture keep
        // arriving, but the click fires only on release inside the text.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onClick != null) {
            onClick.run();
        }
        return true;
    }
}
