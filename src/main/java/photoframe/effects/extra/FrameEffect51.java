/*
 * Paints flower with 8, .6f and 0, handing the result and drawBG to the inherited paint.
 */
package photoframe.effects.extra;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Eight-petal flower. */
public class FrameEffect51 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, flower(cx, cy, cw, ch, 8, .6f, 0));
	}
}
