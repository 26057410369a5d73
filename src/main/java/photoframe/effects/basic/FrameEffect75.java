/*
 * Paints round with .5f in the first position and 0 in the other three, forwarding the box and
 * drawBG.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Rectangle with the top-left corner round. */
public class FrameEffect75 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, round(cx, cy, cw, ch, .5f, 0, 0, 0));
	}
}
