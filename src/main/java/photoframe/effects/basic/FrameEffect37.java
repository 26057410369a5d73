/*
 * Paints star with 6, .35f and 30, so both its middle and last values differ from FrameEffect36.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Thin six-pointed star, turned. */
public class FrameEffect37 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, star(cx, cy, cw, ch, 6, .35f, 30));
	}
}
