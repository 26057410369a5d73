/*
 * Paints flower with 5, .25f and 36, differing from FrameEffect49 in both its middle and last
 * values.
 */
package photoframe.effects.extra;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Slim five-petal flower, turned. */
public class FrameEffect53 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, flower(cx, cy, cw, ch, 5, .25f, 36));
	}
}
