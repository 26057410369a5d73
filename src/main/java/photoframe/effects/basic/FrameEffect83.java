/*
 * Paints star with 9, .55f and 0, the only nine-count star, and hands it to paint with drawBG.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Nine-pointed star. */
public class FrameEffect83 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, star(cx, cy, cw, ch, 9, .55f, 0));
	}
}
