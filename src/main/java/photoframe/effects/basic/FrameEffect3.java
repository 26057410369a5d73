/*
 * Paints oval with 1f and .75f; FrameEffect4 swaps these two values, and FrameEffect72 uses 1f and
 * .5f.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Wide ellipse. */
public class FrameEffect3 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, oval(cx, cy, cw, ch, 1f, .75f));
	}
}
