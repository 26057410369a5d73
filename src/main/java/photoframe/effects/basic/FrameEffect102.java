/*
 * An ellipse of full width and three-quarter height, minus a copy scaled to 0.6 about the cell
 * centre.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Elliptical ring. */
public class FrameEffect102 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, ring(cx, cy, cw, ch, oval(cx, cy, cw, ch, 1f, .75f), .6f));
	}
}
