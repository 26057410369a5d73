/*
 * Builds a polygon with 4 and 0 from the frame bounds, passes it to ring with .6, and paints the
 * result.
 */
package photoframe.effects.extra;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Diamond ring. */
public class FrameEffect68 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, ring(cx, cy, cw, ch, polygon(cx, cy, cw, ch, 4, 0), .6f));
	}
}
