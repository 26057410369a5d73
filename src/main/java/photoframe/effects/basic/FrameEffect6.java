/*
 * Paints round with .2f for all four values, between FrameEffect5's .08f and FrameEffect7's .4f.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Rounded rectangle. */
public class FrameEffect6 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, round(cx, cy, cw, ch, .2f, .2f, .2f, .2f));
	}
}
