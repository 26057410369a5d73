/*
 * Builds a round shape with .2 for each of its four values, passes it to ring with .7, and paints
 * the result.
 */
package photoframe.effects.extra;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Rounded-rectangle ring. */
public class FrameEffect64 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG,
				ring(cx, cy, cw, ch, round(cx, cy, cw, ch, .2f, .2f, .2f, .2f), .7f));
	}
}
