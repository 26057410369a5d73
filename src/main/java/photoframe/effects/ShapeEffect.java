/*
 * Turns a cell's position and size into a vector outline and paints it as a frame. With drawBG the
 * cell is filled and the shape is drawn with the transfer mode; otherwise only the outline is
 * stroked. Every builder first shrinks the cell with box, then places points relative to that box,
 * mostly by angle around its inscribed ellipse through polarX and polarY, so shapes stretch with
 * cells that are not square. ring works on a finished path by subtracting a scaled copy.
 * colorFilter, xfermode, enabled and strokeWidth are inherited.
 */
package photoframe.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import app.effect.CanvasEffect;

/**
 * Shared drawing for the FrameEffect shapes: each effect only builds its Path with one of the
 * builders below and hands it to {@link #paint}.
 * <p>
 * Effects are shared singletons (see {@link CanvasEffect#effects}), so nothing here keeps state
 * between calls: paints and paths are created per call, and the statics are read on every draw.
 * {@code mode} is the caller's selection into {@code effects}; the effects themselves do not read it.
 */
public abstract class ShapeEffect extends CanvasEffect {
	/** Colour of the painted cell and of the outline, before {@link #colorFilter} is applied. */
	public static final int FRAME_COLOR = Color.WHITE;

	/**
	 * With drawBG: paints the cell (cx, cy, cw, ch), then clears {@code shape} with
	 * {@link #xfermode} so the picture below shows through; if {@link #enabled} it also outlines the
	 * shape. Without drawBG: only outlines the shape, {@link #strokeWidth} wide.
	 */
	protected void paint(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG,
			Path shape) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(FRAME_COLOR);
		// The filter tints FRAME_COLOR for both the fill and the outline.
		p.setColorFilter(colorFilter);
		if (drawBG) {
			c.drawRect(cx, cy, cx + cw, cy + ch, p);
			Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
			// A separate paint carries the transfer mode, leaving p unchanged for the outline
			// drawn afterwards.
			clear.setXfermode(xfermode);
			c.drawPath(shape, clear);
		}
		// With drawBG true and enabled false, only the shape pass runs and no outline is drawn.
		if (!drawBG || enabled) {
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(strokeWidth);
			// Round joins keep sharp star and polygon corners from spiking out past the box.
			p.setStrokeJoin(Paint.Join.ROUND);
			c.drawPath(shape, p);
		}
	}

	/** The cell inset by half the stroke (plus a pixel for anti-aliasing), so outlines stay inside. */
	protected static RectF box(float cx, float cy, float cw, float ch) {
		// The inset is capped at a quarter of the shorter side, so small cells keep a box with
		// positive size. Example: strokeWidth 10 gives min(6, 25) = 6 in a 200x100 cell and min(6,
		// 4) = 4 in a 16x16 cell.
		float inset = Math.min(strokeWidth / 2f + 1f, Math.min(cw, ch) / 4f);
		return new RectF(cx + inset, cy + inset, cx + cw - inset, cy + ch - inset);
	}

	/** Ellipse of the given fractions of the box's width and height, centred. */
	protected static Path oval(float cx, float cy, float cw, float ch, float fw, float fh) {
		RectF b = box(cx, cy, cw, ch);
		// Example: a 200x100 box with fw 1 and fh 0.75 gives dx 0 and dy 12.5, so the oval is
		// 200x75.
		float dx = b.width() * (1 - fw) / 2, dy = b.height() * (1 - fh) / 2;
		Path p = new Path();
		p.addOval(new RectF(b.left + dx, b.top + dy, b.right - dx, b.bottom - dy), Path.Direction.CW);
		return p;
	}

	/** Circle of diameter f times the box's shorter side, centred. */
	protected static Path circle(float cx, float cy, float cw, float ch, float f) {
		RectF b = box(cx, cy, cw, ch);
		Path p = new Path();
		p.addCircle(b.centerX(), b.centerY(), Math.min(b.width(), b.height()) * f / 2, Path.Direction.CW);
		return p;
	}

	/** Rectangle with corner radii tl, tr, br, bl as fractions of the box's shorter side. */
	protected static Path round(float cx, float cy, float cw, float ch, float tl, float tr, float br,
			float bl) {
		RectF b = box(cx, cy, cw, ch);
		float s = Math.min(b.width(), b.height());
		// addRoundRect takes an x and a y radius for each corner, clockwise from top-left, so each
		// fraction appears twice. Example: s 100 and tl 0.5 give a 50 px radius that meets the
		// sides at their midpoints.
		float[] r = {tl * s, tl * s, tr * s, tr * s, br * s, br * s, bl * s, bl * s};
		Path p = new Path();
		p.addRoundRect(b, r, Path.Direction.CW);
		return p;
	}

	/**
	 * Star with n points on the box's inscribed ellipse and n inner corners at the given ratio of
	 * it, the first point rot degrees clockwise from straight up.
	 */
	protected static Path star(float cx, float cy, float cw, float ch, int n, float inner, float rot) {
		RectF b = box(cx, cy, cw, ch);
		Path p = new Path();
		p.moveTo(polarX(b, rot, 1f), polarY(b, rot, 1f));
		// The 2n vertices alternate between outer (even i) and inner (odd i), 180/n degrees apart;
		// i = 0 is the moveTo. Example: n = 5 gives ten corners 36° apart.
		for (int i = 1; i < 2 * n; i++) {
			float a = rot + 180f * i / n, r = i % 2 == 0 ? 1f : inner;
			p.lineTo(polarX(b, a, r), polarY(b, a, r));
		}
		p.close();
		return p;
	}

	/** Regular n-gon on the box's inscribed ellipse, first corner rot degrees from straight up. */
	protected static Path polygon(float cx, float cy, float cw, float ch, int n, float rot) {
		// An inner ratio of cos(π/n) puts each odd vertex exactly on the chord between its
		// neighbours, so the star becomes a polygon. Example: n = 4 gives about 0.707.
		return star(cx, cy, cw, ch, n, (float) Math.cos(Math.PI / n), rot);
	}

	/**
	 * Flower with n petals: curves between n inner points at the given ratio of the box's inscribed
	 * ellipse, each bulging out to touch it. An inner ratio near 1 gives a scalloped circle.
	 */
	protected static Path flower(float cx, float cy, float cw, float ch, int n, float inner, float rot) {
		RectF b = box(cx, cy, cw, ch);
		// The control radius makes each curve's midpoint touch the ellipse. A quadratic's midpoint
		// is half the control point plus half the chord midpoint (inner·cos(π/n)), so out = 2 −
		// inner·cos(π/n). Example: n 8 and inner 0.8 give out ≈ 1.26.
		float out = 2f - inner * (float) Math.cos(Math.PI / n);
		Path p = new Path();
		p.moveTo(polarX(b, rot, inner), polarY(b, rot, inner));
		for (int i = 0; i < n; i++) {
			// a is where the petal starts, m is its middle where it bulges, and e is the next
			// inner point where it ends.
			float a = rot + 360f * i / n, m = a + 180f / n, e = a + 360f / n;
			p.quadTo(polarX(b, m, out), polarY(b, m, out), polarX(b, e, inner), polarY(b, e, inner));
		}
		p.close();
		return p;
	}

	/** Heart filling the box; dip is how far (0..1 of the height) the top notch reaches down. */
	protected static Path heart(float cx, float cy, float cw, float ch, float dip) {
		RectF b = box(cx, cy, cw, ch);
		float l = b.left, t = b.top, w = b.width(), h = b.height();
		Path p = new Path();
		// The path starts and ends at the notch on the vertical centre line, dip of the height
		// below the top.
		p.moveTo(l + w / 2, t + h * dip);
		// Left lobe: from the notch up over the top-left to the left side at 30% height, then down
		// to the bottom point.
		p.cubicTo(l + w / 2, t, l, t, l, t + h * 0.3f);
		p.cubicTo(l, t + h * 0.6f, l + w / 2, t + h * 0.8f, l + w / 2, b.bottom);
		// The right lobe mirrors the left one, running back up from the bottom point to the notch.
		p.cubicTo(l + w / 2, t + h * 0.8f, b.right, t + h * 0.6f, b.right, t + h * 0.3f);
		p.cubicTo(b.right, t, l + w / 2, t, l + w / 2, t + h * dip);
		p.close();
		return p;
	}

	/** Plus sign whose arms are f (0..1) of the box's width and height thick. */
	protected static Path cross(float cx, float cy, float cw, float ch, float f) {
		RectF b = box(cx, cy, cw, ch);
		float dx = b.width() * (1 - f) / 2, dy = b.height() * (1 - f) / 2;
		float[] xs = {b.left, b.left + dx, b.right - dx, b.right};
		float[] ys = {b.top, b.top + dy, b.bottom - dy, b.bottom};
		// Index pairs into xs and ys for the 12 corners, clockwise from the top arm's left edge;
		// the first pair is the moveTo, so the loop starts at 2.
		int[] corners = {1, 0, 2, 0, 2, 1, 3, 1, 3, 2, 2, 2, 2, 3, 1, 3, 1, 2, 0, 2, 0, 1, 1, 1};
		Path p = new Path();
		p.moveTo(xs[1], ys[0]);
		for (int i = 2; i < corners.length; i += 2) p.lineTo(xs[corners[i]], ys[corners[i + 1]]);
		p.close();
		return p;
	}

	/** Teardrop: a round bottom narrowing to a point at the top, the circle r (0..1) of the width. */
	protected static Path drop(float cx, float cy, float cw, float ch, float r) {
		RectF b = box(cx, cy, cw, ch);
		// rw and rh are the radii of the round bottom, and my is its centre, rh above the bottom.
		// Example: r 1 makes the round part span the full width.
		float rw = b.width() * r / 2, rh = b.height() * r / 2, mx = b.centerX();
		float my = b.bottom - rh, h = my - b.top;
		Path p = new Path();
		p.moveTo(mx, b.top);
		p.cubicTo(mx + rw * 0.5f, b.top + h * 0.35f, mx + rw, b.top + h * 0.6f, mx + rw, my);
		// Sweeps 180° clockwise from the circle's right side, through its bottom, to its left
		// side; the arc starts where the previous curve ended.
		p.arcTo(new RectF(mx - rw, my - rh, mx + rw, b.bottom), 0, 180);
		p.cubicTo(mx - rw, b.top + h * 0.6f, mx - rw * 0.5f, b.top + h * 0.35f, mx, b.top);
		p.close();
		return p;
	}

	/** Makes shape a ring: cuts a copy scaled to f (0..1) about the cell centre out of it. */
	protected static Path ring(float cx, float cy, float cw, float ch, Path shape, float f) {
		Path hole = new Path(shape);
		Matrix m = new Matrix();
		// Scaled about the cell centre rather than the shape's own centre, so a shape that is not
		// centred gets a hole that is not centred either.
		m.setScale(f, f, cx + cw / 2, cy + ch / 2);
		hole.transform(m);
		// The passed path itself is changed and then returned.
		shape.op(hole, Path.Op.DIFFERENCE);
		return shape;
	}

	/** Point deg degrees clockwise from straight up, r of the way from the box centre to its ellipse. */
	private static float polarX(RectF b, float deg, float r) {
		return b.centerX() + (float) Math.sin(Math.toRadians(deg)) * r * b.width() / 2;
	}

	private static float polarY(RectF b, float deg, float r) {
		// Minus because screen y grows downward: 0° points up and 90° points right.
		return b.centerY() - (float) Math.cos(Math.toRadians(deg)) * r * b.height() / 2;
	}
}
