/*
 * Builds a polygon with 3 and 0 from the frame bounds, passes it to ring with .5, and paints the
 * result.
 */
package photoframe.effects.extra;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Triangular ring. */
public class FrameEffect69 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, ring(cx, cy, cw, ch, polygon(cx, cy, cw, ch, 3, 0), .5f));
	}
}
