/*
 * Paints flower with 6, .3f and 30; FrameEffect50 uses the same count with .5f and 0.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Slim six-petal flower, turned. */
public class FrameEffect92 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, flower(cx, cy, cw, ch, 6, .3f, 30));
	}
}
