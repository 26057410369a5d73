/*
 * Paints star with 4, .15f and 0, half of FrameEffect31's middle value of .3f.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Very thin four-pointed star. */
public class FrameEffect88 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, star(cx, cy, cw, ch, 4, .15f, 0));
	}
}
