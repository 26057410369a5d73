/*
 * Paints polygon with 6 and 0; FrameEffect23 repeats the call with 30 as the final argument
 * instead.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Hexagon, pointy top. */
public class FrameEffect22 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, polygon(cx, cy, cw, ch, 6, 0));
	}
}
