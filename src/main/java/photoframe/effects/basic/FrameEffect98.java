/*
 * Paints heart with .45f, the largest value passed to heart here, above FrameEffect46's .35f.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Heart with a very deep notch. */
public class FrameEffect98 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, heart(cx, cy, cw, ch, .45f));
	}
}
