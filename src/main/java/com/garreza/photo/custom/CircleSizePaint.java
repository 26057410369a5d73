package com.garreza.photo.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the eraser brush while its size or hardness bar is dragged: a circle of the brush
 * size in the middle of the view, solid for the hardness share of its radius and fading out
 * beyond.
 */
public class CircleSizePaint extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean show;
    private int size = 50;
    private int hardness = 50;

    public CircleSizePaint(Context context) {
        this(context, null);
    }

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(2.0F);
        outline.setColor(Color.WHITE);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    /**
     * 0..100: 100 is a hard edge, 0 fades from the centre.
     */
    public void setHardness(int hardness) {
        this.hardness = hardness;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!show || size <= 0) {
            return;
        }
        float radius = size / 2.0F + 1.0F;
        float cx = getWidth() / 2.0F, cy = getHeight() / 2.0F;
        float solid = Math.min(0.99F, Math.max(0.0F, hardness / 100.0F));
        paint.setShader(new RadialGradient(cx, cy, radius, new int[]{0xCCFF4081, 0xCCFF4081, 0x00FF4081},
                new float[]{0.0F, solid, 1.0F}, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, radius, paint);
        canvas.drawCircle(cx, cy, radius, outline);
    }
}
