/*
 * Builds round with .5f, 0, .5f, 0 as its four values, wraps it in ring at .6f, then paints it
 * with drawBG.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Leaf-shaped ring. */
public class FrameEffect107 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG,
				ring(cx, cy, cw, ch, round(cx, cy, cw, ch, .5f, 0, .5f, 0), .6f));
	}
}
