/*
 * Builds a heart with .25 from the frame bounds, passes it to ring with .6, and paints the
 * resulting shape.
 */
package photoframe.effects.extra;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Heart-shaped ring. */
public class FrameEffect67 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, ring(cx, cy, cw, ch, heart(cx, cy, cw, ch, .25f), .6f));
	}
}
