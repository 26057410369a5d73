/*
 * Paints star with 3, .4f and 180, the same call as FrameEffect81 except for the final 180.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Three-pointed star pointing down. */
public class FrameEffect82 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, star(cx, cy, cw, ch, 3, .4f, 180));
	}
}
