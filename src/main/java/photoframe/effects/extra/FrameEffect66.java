/*
 * Builds a star with 5, .45 and 0 from the frame bounds, passes it to ring with .5, and paints it.
 */
package photoframe.effects.extra;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Star-shaped ring. */
public class FrameEffect66 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG,
				ring(cx, cy, cw, ch, star(cx, cy, cw, ch, 5, .45f, 0), .5f));
	}
}
