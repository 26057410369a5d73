/*
 * Paints circle with .7f instead of the 1f passed by FrameEffect2, with the box and drawBG
 * forwarded.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Small circle. */
public class FrameEffect71 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, circle(cx, cy, cw, ch, .7f));
	}
}
