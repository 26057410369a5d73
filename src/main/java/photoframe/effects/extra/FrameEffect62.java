/*
 * Builds a circle from the frame bounds with 1, passes it to ring with .6, and paints the
 * resulting shape.
 */
package photoframe.effects.extra;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Circular ring. */
public class FrameEffect62 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, ring(cx, cy, cw, ch, circle(cx, cy, cw, ch, 1f), .6f));
	}
}
