/*
 * Paints star with 3, .4f and 0; FrameEffect82 repeats the call with 180 as the last argument.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Three-pointed star. */
public class FrameEffect81 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, star(cx, cy, cw, ch, 3, .4f, 0));
	}
}
