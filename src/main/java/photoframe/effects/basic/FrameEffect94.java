/*
 * Paints flower with 3, .6f and 180; FrameEffect52 passes 3, .3f and 0.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Fat three-petal flower, upside down. */
public class FrameEffect94 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, flower(cx, cy, cw, ch, 3, .6f, 180));
	}
}
