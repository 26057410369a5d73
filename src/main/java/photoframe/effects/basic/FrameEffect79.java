/*
 * Paints round with 0 in the first position and .5f in the other three, forwarding the box and
 * drawBG.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Round rectangle with the top-left corner square. */
public class FrameEffect79 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, round(cx, cy, cw, ch, 0, .5f, .5f, .5f));
	}
}
