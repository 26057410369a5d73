/*
 * Paints oval with .5f and 1f, the reverse of FrameEffect72's pair, passing drawBG through.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Narrow ellipse. */
public class FrameEffect73 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, oval(cx, cy, cw, ch, .5f, 1f));
	}
}
