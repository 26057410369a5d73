/*
 * Builds star(8, .5f, 0) over the box, wraps it with ring at .5f, and passes that outline to paint
 * with drawBG.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Eight-pointed star ring. */
public class FrameEffect105 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG,
				ring(cx, cy, cw, ch, star(cx, cy, cw, ch, 8, .5f, 0), .5f));
	}
}
