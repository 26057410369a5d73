/*
 * Paints star with 20, .7f and 0, forwarding the canvas, box and drawBG to paint unchanged.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Sun with 20 rays. */
public class FrameEffect87 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, star(cx, cy, cw, ch, 20, .7f, 0));
	}
}
