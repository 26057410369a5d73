/*
 * Passes polygon(8, 22.5f) through ring at .65f, then hands that outline, the cx, cy, cw, ch box
 * and drawBG to paint.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Octagonal ring. */
public class FrameEffect103 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG,
				ring(cx, cy, cw, ch, polygon(cx, cy, cw, ch, 8, 22.5f), .65f));
	}
}
