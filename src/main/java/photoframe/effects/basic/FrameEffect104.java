/*
 * Feeds circle with 1f into ring at .8f and paints the result in the given box, forwarding drawBG
 * unchanged.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Thin circular ring. */
public class FrameEffect104 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, ring(cx, cy, cw, ch, circle(cx, cy, cw, ch, 1f), .8f));
	}
}
