/*
 * Paints oval with .75f and 1f, the two values of FrameEffect3 in swapped order.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Tall ellipse. */
public class FrameEffect4 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, oval(cx, cy, cw, ch, .75f, 1f));
	}
}
