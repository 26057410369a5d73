/*
 * Paints ShapeEffect's flower shape, built from the frame bounds with the values 7, .5 and 0,
 * passing the background flag along.
 */
package photoframe.effects.extra;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Seven-petal flower. */
public class FrameEffect57 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, flower(cx, cy, cw, ch, 7, .5f, 0));
	}
}
