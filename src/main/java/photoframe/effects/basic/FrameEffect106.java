/*
 * Wraps cross at .4f in ring at .5f and paints the result; FrameEffect96 paints the same cross
 * without the ring step.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Plus-shaped ring. */
public class FrameEffect106 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, ring(cx, cy, cw, ch, cross(cx, cy, cw, ch, .4f), .5f));
	}
}
