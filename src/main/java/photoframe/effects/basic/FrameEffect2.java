/*
 * Paints circle with 1f over the box; FrameEffect71 calls circle with .7f, and FrameEffect104
 * wraps this circle in ring.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Circle. */
public class FrameEffect2 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, circle(cx, cy, cw, ch, 1f));
	}
}
