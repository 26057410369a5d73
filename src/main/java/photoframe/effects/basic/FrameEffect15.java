/*
 * Paints polygon with 3 and 180, the same call as FrameEffect14 apart from its last argument,
 * which is 0 there.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Triangle pointing down. */
public class FrameEffect15 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, polygon(cx, cy, cw, ch, 3, 180));
	}
}
