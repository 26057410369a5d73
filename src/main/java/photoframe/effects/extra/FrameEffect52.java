/*
 * Paints flower with 3, .3f and 0, half of the .6f that FrameEffect94 passes with 180.
 */
package photoframe.effects.extra;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Three-petal flower. */
public class FrameEffect52 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, flower(cx, cy, cw, ch, 3, .3f, 0));
	}
}
