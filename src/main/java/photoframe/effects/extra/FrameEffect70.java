/*
 * Builds a flower with 6, .5 and 0 from the frame bounds, passes it to ring with .5, and paints
 * the result.
 */
package photoframe.effects.extra;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Flower-shaped ring. */
public class FrameEffect70 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG,
				ring(cx, cy, cw, ch, flower(cx, cy, cw, ch, 6, .5f, 0), .5f));
	}
}
