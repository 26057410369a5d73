/*
 * Paints flower with 6, .5f and 0, forwarding the canvas, box and drawBG to paint.
 */
package photoframe.effects.extra;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Six-petal flower. */
public class FrameEffect50 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, flower(cx, cy, cw, ch, 6, .5f, 0));
	}
}
