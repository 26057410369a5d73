/*
 * Paints flower with 4, .6f and 45, matching FrameEffect91's count and last value but with .6f
 * instead of .2f.
 */
package photoframe.effects.extra;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Four-leaf clover, turned 45 degrees. */
public class FrameEffect56 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, flower(cx, cy, cw, ch, 4, .6f, 45));
	}
}
