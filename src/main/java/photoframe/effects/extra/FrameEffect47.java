/*
 * Paints heart with .15f, the smallest value given to heart among these effects.
 */
package photoframe.effects.extra;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Heart with a shallow notch. */
public class FrameEffect47 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, heart(cx, cy, cw, ch, .15f));
	}
}
