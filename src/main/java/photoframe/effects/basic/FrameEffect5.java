/*
 * Paints round with .08f on all four values; FrameEffect6 and FrameEffect7 use .2f and .4f
 * instead.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Slightly rounded rectangle. */
public class FrameEffect5 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, round(cx, cy, cw, ch, .08f, .08f, .08f, .08f));
	}
}
