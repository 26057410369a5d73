/*
 * Paints star with 5, .38f and 180, the same call as FrameEffect33 but with 180 in place of 0.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Five-pointed star pointing down. */
public class FrameEffect35 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, star(cx, cy, cw, ch, 5, .38f, 180));
	}
}
