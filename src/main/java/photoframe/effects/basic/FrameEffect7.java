/*
 * Paints round with .4f on every value, the largest of the three uniform round calls.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Strongly rounded rectangle. */
public class FrameEffect7 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, round(cx, cy, cw, ch, .4f, .4f, .4f, .4f));
	}
}
