/*
 * Paints flower with 4, .2f and 45; FrameEffect48 uses .4f with 0, and FrameEffect56 uses .6f with
 * 45.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Slim four-petal flower, turned 45 degrees. */
public class FrameEffect91 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, flower(cx, cy, cw, ch, 4, .2f, 45));
	}
}
